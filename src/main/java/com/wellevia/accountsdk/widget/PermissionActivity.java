/*
 * Requests runtime permissions for a caller that may not be an activity. start keeps the callback
 * in a static field and launches this activity with the permissions, which it requests when
 * created. The answer goes to that callback once, and then the activity finishes.
 */
package com.wellevia.accountsdk.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.wellevia.accountsdk.callback.PermissionCallback;

/**
 * Asks for permissions from a context that may not be an activity, hands the answer to the
 * callback and closes.
 */
public class PermissionActivity extends Activity {

    /**
     * A second start before the first answer replaces this callback.
     */
    private static PermissionCallback pendingCallback;

    public static void start(Context context, String[] permissions, PermissionCallback callback) {
        pendingCallback = callback;
        Intent intent = new Intent(context, PermissionActivity.class);
        if (!(context instanceof Activity)) {
            // Starting an activity from a context that is not an activity requires a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("permissions", permissions);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestPermissions(getIntent().getStringArrayExtra("permissions"), 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionCallback callback = pendingCallback;
        // Cleared before the call, so the callback runs once and is not kept afterwards.
        pendingCallback = null;
        if (callback != null) {
            callback.onResult(permissions, grantResults);
        }
        finish();
    }
}
