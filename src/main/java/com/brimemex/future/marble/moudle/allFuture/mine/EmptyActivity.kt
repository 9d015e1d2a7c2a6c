/*
 * Hosts DefaultFragment in fl_container under a transparent, light status bar, and actionStart
 * launches the activity from any Context.
 */
package com.brimemex.future.marble.moudle.allFuture.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.bratelor.dls.marble.basesdk.utils.WindowUtils
import com.brimemex.future.marble.R
import com.brimemex.future.marble.common.fragmentation.FutureSupportActivity

class EmptyActivity : FutureSupportActivity() {
    companion object {
        fun actionStart(context: Context) {
            context.startActivity(Intent(context, EmptyActivity::class.java))
        }
    }

    override fun getContentViewID() = R.layout.all_future_activity_report


    override fun initView(savedInstanceState: Bundle?) {
        WindowUtils.setTransparentStatusBar(window)
        WindowUtils.setLightStatus(window)
        // After recreation the fragment manager already holds the restored fragment, so this check
        // stops a second DefaultFragment from being stacked on top.
        if (supportFragmentManager.findFragmentById(R.id.fl_container) == null) {
            loadRootFragment(R.id.fl_container, DefaultFragment())
        }

    }

    override fun initData(savedInstanceState: Bundle?) {

    }

}
