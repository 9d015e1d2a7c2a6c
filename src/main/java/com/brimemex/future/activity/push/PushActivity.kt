/*
 * Receives a notification click delivered through the Umeng push SDK, parses the message JSON
 * carried in the intent, marks it as clicked and passes it to the application's click handler. The
 * screen finishes itself as soon as it is created.
 */
package com.brimemex.future.activity.push

import android.content.Intent
import android.os.Bundle
import com.brimemex.future.activity.MyApplication
import com.umeng.message.UmengNotifyClickActivity
import com.umeng.message.entity.UMessage
import org.json.JSONException
import org.json.JSONObject

class PushActivity : UmengNotifyClickActivity() {


    companion object {
        const val SP_FILE = "push"
        const val KEY_LAST_TIME = "lastNotifyTime"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        finish()
    }


    override fun onMessage(intent: Intent) {
        super.onMessage(intent);
        // The "body" extra must be present, because `!!` throws before the try block is reached.
        // Only a malformed JSON body is caught, and it is then ignored.
        var body = intent.getStringExtra("body")!!
        try {
            val uMessage = UMessage(JSONObject(body))
            uMessage.clickOrDismiss = true
            (MyApplication.getInstance() as MyApplication).notifyClickHandler.handleMessage(this, uMessage)

        } catch (e: JSONException) {
        }
    }

}
