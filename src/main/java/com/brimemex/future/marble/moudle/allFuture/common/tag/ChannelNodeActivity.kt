/*
 * Hosts ChannelNodeFragment in a full-screen, transparent-status-bar window for one id and one
 * starting tab. actionStart packs both values into the Intent under "intent_param_1" and
 * "intent_param_2", and onCreate reads them back with the same keys.
 */
package com.brimemex.future.marble.moudle.allFuture.common.tag

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.bratelor.dls.marble.basesdk.utils.WindowUtils
import com.brimemex.future.marble.R
import com.brimemex.future.marble.common.fragmentation.FutureSupportActivity

class ChannelNodeActivity : FutureSupportActivity() {

    companion object {
        const val TAB_ACTIVITY = 0
        const val TAB_CIRCLE = 1
        @JvmStatic
        fun actionStart(context: Context, id: Long, tab: Int = TAB_ACTIVITY) {
            val intent = Intent(context, ChannelNodeActivity::class.java)
            intent.putExtra("intent_param_1", id)
            intent.putExtra("intent_param_2", tab)
            context.startActivity(intent)
        }
    }

    private var id_2 = -1L
    private var curTab = 0
    override fun initView(savedInstanceState: Bundle?) {

    }

    override fun getContentViewID(): Int {
        return R.layout.all_future_activity_post_comment
    }

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WindowUtils.setTransparentStatusBarAndFullScreen(window)
        WindowUtils.setLightStatus(window)
        // A missing id becomes -1, and a missing tab falls back to TAB_ACTIVITY.
        id_2 = intent.getLongExtra("intent_param_1", -1)
        curTab = intent.getIntExtra("intent_param_2", TAB_ACTIVITY)
        // After recreation the restored fragment is already in fl_container, so the check stops a
        // second copy from being loaded on top of it.
        if (supportFragmentManager.findFragmentById(R.id.fl_container) == null) {
            loadRootFragment(R.id.fl_container,
                ChannelNodeFragment.newInstance(id_2, curTab))
        }
    }
}
