/*
 * Hosts RenameFragment, using the "userName" extra that actionStart puts on the intent. initView
 * reads that extra, styles the status bar, and loads the fragment once. A non-empty name goes to
 * RenameFragment.newInstance. Otherwise the no-argument constructor is used.
 */
package com.brimemex.future.marble.moudle.allFuture.mine.information

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.bratelor.dls.marble.basesdk.utils.WindowUtils
import com.brimemex.future.marble.R
import com.brimemex.future.marble.common.fragmentation.FutureSupportActivity

class RenameActivity : FutureSupportActivity() {

    private lateinit var userName: String

    override fun getContentViewID(): Int {
        return R.layout.all_future_activity_report
    }

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun initView(savedInstanceState: Bundle?) {
        // The extra is read under the same "userName" key that actionStart writes.
        userName = intent.getStringExtra("userName")
        WindowUtils.setTransparentStatusBar(window)
        WindowUtils.setLightStatus(window)

        if (supportFragmentManager.findFragmentById(R.id.fl_container) == null) {
            // An empty name falls back to the plain RenameFragment. The check on fl_container
            // keeps a recreated activity from loading the fragment twice.
            loadRootFragment(R.id.fl_container, if (!TextUtils.isEmpty(userName)) RenameFragment.newInstance(userName) else RenameFragment())
        }
    }


    companion object {
        /**
         * The name given here is what initView later reads back as the "userName" extra.
         */
        fun actionStart(context: Context, userName: String) {
            val intent = Intent(context, RenameActivity::class.java)
            intent.putExtra("userName", userName)
            context.startActivity(intent)
        }
    }

}
