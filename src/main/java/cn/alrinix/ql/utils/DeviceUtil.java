/*
 * Display helpers plus a mapping from the SIM's MCC+MNC string to one of three carrier codes; any
 * unknown value gives an empty string.
 */
package cn.alrinix.ql.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

public class DeviceUtil {

    public static int dipTopx(Context context, int dip) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dip at density 2.75 is
        // 27.5, and adding 0.5 gives 28.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * The SIM's carrier: "CMCC", "CUCC" or "CTCC" by its MCC+MNC, else "".
     */
    public static String getSimOperator(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A missing telephony service and a null operator both end in "".
        String operator = manager == null ? null : manager.getSimOperator();
        if (operator == null) {
            return "";
        }
        switch (operator) {
            case "46000":
            case "46002":
            case "46004":
            case "46007":
            case "46008":
                return "CMCC";
            case "46001":
            case "46006":
            case "46009":
                return "CUCC";
            case "46003":
            case "46005":
            case "46011":
                return "CTCC";
            default:
                return "";
        }
    }
}
