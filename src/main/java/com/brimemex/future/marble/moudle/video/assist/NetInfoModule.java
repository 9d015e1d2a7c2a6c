/*
 * Turns the device's active network into one of four type strings and pushes that string to a
 * listener on every connectivity broadcast. The receiver lives on the application context and is
 * attached in onHostResume and detached in onHostPause. The host is expected to call these in
 * pairs, so changes during a pause are missed. getCurrentConnectionType can also be polled
 * directly at any time.
 */
package com.brimemex.future.marble.moudle.video.assist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 监听网络连接类型的变化，在宿主可见期间（onHostResume 到 onHostPause）回调。
 */
public class NetInfoModule {

    public static final String CONNECTION_TYPE_NONE = "NONE";
    public static final String CONNECTION_TYPE_WIFI = "WIFI";
    public static final String CONNECTION_TYPE_MOBILE = "MOBILE";
    public static final String CONNECTION_TYPE_UNKNOWN = "UNKNOWN";

    public interface NetChangeListener {
        void onNetChanged(String netState);
    }

    private final Context mContext;
    private final NetChangeListener mListener;
    private final ConnectivityManager mConnectivityManager;
    /**
     * Guards both calls so that repeated resumes register only once, and a pause without a resume
     * does not reach unregisterReceiver, which throws for a receiver that is not registered.
     */
    private boolean mRegistered = false;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each connectivity broadcast reports the type read fresh at that moment rather than
            // anything from the intent. It arrives on the main thread, because the receiver is
            // registered without a handler.
            if (mListener != null) {
                mListener.onNetChanged(getCurrentConnectionType());
            }
        }
    };

    public NetInfoModule(Context context, NetChangeListener listener) {
        // The application context keeps the receiver from holding an activity; registration and
        // unregistration both use this same context, as they must.
        mContext = context.getApplicationContext();
        mListener = listener;
        mConnectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public String getCurrentConnectionType() {
        // A missing service, no active network, and a network that is still connecting all count
        // as NONE.
        NetworkInfo info = mConnectivityManager == null ? null : mConnectivityManager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return CONNECTION_TYPE_NONE;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return CONNECTION_TYPE_WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                return CONNECTION_TYPE_MOBILE;
            // Ethernet, Bluetooth, VPN and any other transport fall here as UNKNOWN.
            default:
                return CONNECTION_TYPE_UNKNOWN;
        }
    }

    public void onHostResume() {
        if (!mRegistered) {
            mContext.registerReceiver(mReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            mRegistered = true;
        }
    }

    public void onHostPause() {
        if (mRegistered) {
            mContext.unregisterReceiver(mReceiver);
            mRegistered = false;
        }
    }
}
