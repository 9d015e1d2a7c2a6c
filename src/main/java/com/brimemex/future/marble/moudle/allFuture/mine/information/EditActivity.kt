/*
 * A host activity that makes the status bar transparent and light, then loads
 * InformationEditFragment into its fl_container frame. It shares its layout with RenameActivity.
 */
package com.brimemex.future.marble.moudle.allFuture.mine.information

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.bratelor.dls.marble.basesdk.utils.WindowUtils
import com.brimemex.future.marble.R
import com.brimemex.future.marble.common.fragmentation.FutureSupportActivity

class EditActivity : FutureSupportActivity() {

    companion object {
        /**
         * Starts the screen with a plain intent that carries no extras.
         */
        fun actionStart(context: Context) {
            val intent = Intent(context, EditActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun getContentViewID(): Int {
        return R.layout.all_future_activity_report
    }

    override fun initData(savedInstanceState: Bundle?) {}

    override fun initView(savedInstanceState: Bundle?) {
        WindowUtils.setTransparentStatusBar(window)
        WindowUtils.setLightStatus(window)
        // After recreation the fragment manager has already restored the fragment in fl_container.
        // Skipping the load in that case keeps a second InformationEditFragment from being
        // stacked.
        if (supportFragmentManager.findFragmentById(R.id.fl_container) == null) {
            loadRootFragment(R.id.fl_container, InformationEditFragment())
        }
    }
}
