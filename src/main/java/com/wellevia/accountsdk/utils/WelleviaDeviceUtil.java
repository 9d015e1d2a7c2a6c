/*
 * Static device and app helpers for the account SDK. They give pixel sizes from the display
 * metrics and the package and OS versions. They also read the Android id, which is stored in
 * TempUtil before the listener hears it.
 */
package com.wellevia.accountsdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

public class WelleviaDeviceUtil {

    public interface IInitDeviceInfoListener {
        void onFinish(String deviceId);
    }

    public static int dip2px(Context context, float dip) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 3 dip at density 1.5 is 4.5, and
        // adding 0.5 casts to 5.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package gives an empty version instead of an exception.
            return "";
        }
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getOsReleaseVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * The device's Android id, kept in TempUtil for the account page's parameters.
     */
    public static void getDeviceId(Context context, IInitDeviceInfoListener listener) {
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        TempUtil.getInstance().setDeviceId(deviceId);
        // The listener runs synchronously, before this method returns.
        listener.onFinish(deviceId);
    }
}
