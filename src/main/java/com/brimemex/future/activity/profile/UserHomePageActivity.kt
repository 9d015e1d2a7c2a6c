/*
 * Hosts a user's home page. actionStart puts the user id into the intent, and initView reads it
 * back and loads UserHomePageFragment into the container.
 */
package com.brimemex.future.activity.profile

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.bratelor.dls.marble.basesdk.utils.WindowUtils
import com.brimemex.future.activity.R
import com.brimemex.future.marble.common.fragmentation.FutureSupportActivity

class UserHomePageActivity : FutureSupportActivity() {

    companion object {
        fun actionStart(context: Context, userId: Long) {
            val intent = Intent(context, UserHomePageActivity::class.java)
            intent.putExtra("intent_param_1", userId)
            context.startActivity(intent)
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        WindowUtils.setTransparentStatusBar(window)
        WindowUtils.setLightStatus(window)
        // A missing extra falls back to 0.
        val userId = intent.getLongExtra("intent_param_1", 0L)
        // Skips loading when the container already holds a fragment, such as one restored after
        // recreation, so a second copy isn't stacked.
        if (supportFragmentManager.findFragmentById(R.id.fl_container) == null) {
            loadRootFragment(R.id.fl_container, UserHomePageFragment.newInstance(userId))
        }
    }

    override fun getContentViewID(): Int {
        return R.layout.activity_container
    }
}
