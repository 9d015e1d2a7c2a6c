/*
 * Reports the SDK as initialized once UniSDK's singleton holds a non-empty business id.
 */
package cn.alrinix.ql;

import android.text.TextUtils;

public class EMayHelper {

	/** 
	 * 是否初始化成功
	 * */
    public static boolean isInited() {
       return !TextUtils.isEmpty(UniSDK.getInstance().mBusinessId);
    }
}
