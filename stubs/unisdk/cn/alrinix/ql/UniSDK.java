// Stand-in for the carrier one-tap login SDK (cn.alrinix.ql.UniSDK), a sign-in service that reads the
// phone number from the mobile carrier's network: there is no carrier here. Init keeps the app id as
// its business id; every login answers that one-tap login is not available, so the account SDK falls
// back to its account page. Written from the app's callers only.
package cn.alrinix.ql;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import cn.alrinix.ql.utils.LoginUiConfig;

public class UniSDK {

    private static final UniSDK INSTANCE = new UniSDK();

    /**
     * Set by initAuth; EMayHelper takes a non-empty id as initialised.
     */
    public String mBusinessId;

    public static UniSDK getInstance() {
        return INSTANCE;
    }

    public void initAuth(Context context, String appId, String appKey) {
        mBusinessId = appId;
    }

    public void login(Activity activity, LoginCallback callback, LoginUiConfig config, boolean debug) {
        callback.onFailed("本机不支持一键登录");
    }

    /**
     * No auth page is ever open.
     */
    public void closeAuthActivity() {
    }

    public void addOnCustomClickListener(View view, OnCustomListener listener) {
        view.setOnClickListener(listener::onClick);
    }
}
