/*
 * Opens a screen whose only content is a FavorFragment, passing it a message id and an optional
 * type. actionStart stores both under the keys that FavorFragment.newInstance uses, and initView
 * reads them back from the intent.
 */
package com.brimemex.future.marble.moudle.allFuture.mine.notice

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.bratelor.dls.marble.basesdk.utils.WindowUtils
import com.brimemex.future.marble.R
import com.brimemex.future.marble.common.fragmentation.FutureSupportActivity

class LikeUserActivity : FutureSupportActivity() {
    companion object{
        fun actionStart(context: Context, userMsgId: String, type: String? = null) {
            val intent = Intent(context, LikeUserActivity::class.java)
            intent.putExtra("intent_param_1", userMsgId)
            // A null type is still put into the intent, and getStringExtra then returns null, so
            // newInstance leaves that key out.
            intent.putExtra("intent_param_2", type)
            context.startActivity(intent)
        }
    }

    override fun getContentViewID(): Int {
        return R.layout.all_future_activity_report
    }

    override fun initView(savedInstanceState: Bundle?) {
        WindowUtils.setTransparentStatusBar(window)
        WindowUtils.setLightStatus(window)

        // After recreation the fragment manager already holds the fragment, so this check keeps a
        // second copy from being loaded.
        if (supportFragmentManager.findFragmentById(R.id.fl_container) == null) {
            loadRootFragment(R.id.fl_container, FavorFragment.newInstance(intent.getStringExtra("intent_param_1"),intent.getStringExtra("intent_param_2")))
        }
    }

    /**
     * Left empty; all loading is done by the fragment.
     */
    override fun initData(savedInstanceState: Bundle?) {

    }
}
