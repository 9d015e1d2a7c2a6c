/*
 * Popup activity that asks the user to turn on notifications and, on accept, opens the system
 * settings for this app. It runs inside the popup queue through PopActivity, so finishing it lets
 * the queue show its next popup.
 */
package com.brimemex.future.marble.other.notification

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import com.brimemex.future.marble.R
import com.brimemex.future.marble.other.popmanager.PopActivity

class NotificationDialogActivity: PopActivity() {

    override fun getContentViewID(): Int {
        return R.layout.activity_notification_dialog
    }

    override fun getTopbarID(): Int {
        return 0
    }

    override fun initViews(savedInstanceState: Bundle?) {
        // Declining only finishes the activity, which frees the host queue to show its next popup.
        findViewById<View>(R.id.v_not).setOnClickListener { finish() }
        findViewById<View>(R.id.v_open).setOnClickListener {
            // Finishing comes first, so the popup closes whether or not a settings screen can be
            // opened.
            finish()
            val intent = Intent()
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            try {
                intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                // Both the platform extra keys and the plain "app_package"/"app_uid" keys are set,
                // so settings screens that read either set get the package.
                intent.putExtra("android.provider.extra.APP_PACKAGE", packageName)
                intent.putExtra("android.provider.extra.CHANNEL_ID", applicationInfo.uid)
                intent.putExtra("app_package", packageName)
                intent.putExtra("app_uid", applicationInfo.uid)
                startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
                intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
                intent.putExtra("package", packageName)
                intent.data = Uri.fromParts("package", packageName, null)
                startActivity(intent)
            }
        }
    }

    override fun initDatas(savedInstanceState: Bundle?) {}
}
