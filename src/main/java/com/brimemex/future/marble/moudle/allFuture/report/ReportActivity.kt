/*
 * Hosts ReportFragment in fl_container, passing it three intent extras: a module type, a content
 * id and a report title. The actionStart overloads write those extras under the same keys. The
 * overload without arguments sends no extras, so the fragment receives 0, 0 and null.
 */
package com.brimemex.future.marble.moudle.allFuture.report

import android.content.Intent
import android.os.Bundle
import com.bratelor.dls.marble.basesdk.utils.WindowUtils
import com.brimemex.future.marble.R
import com.brimemex.future.marble.common.base.ActivityStarter
import com.brimemex.future.marble.common.fragmentation.FutureSupportActivity

class ReportActivity : FutureSupportActivity(), ActivityStarter {


    override fun getContentViewID(): Int = R.layout.all_future_activity_report

    override fun initView(savedInstanceState: Bundle?) {

        WindowUtils.setTransparentStatusBar(this.window)
        WindowUtils.setLightStatus(this.window)

        // Missing extras default to 0 for the type and id, and to null for the title.
        var mResourceType = intent.getIntExtra("intent_param_1", 0)
        var mResourceId = intent.getLongExtra("intent_param_2", 0)
        var mResourceTitle = intent.getStringExtra("intent_param_3")

        // After recreation the restored fragment already fills the container, so loading only when
        // it is empty avoids stacking a second copy.
        if (supportFragmentManager.findFragmentById(R.id.fl_container) == null) {
            loadRootFragment(R.id.fl_container, ReportFragment.newInstance(mResourceType, mResourceId, mResourceTitle))
        }

    }

    override fun initData(savedInstanceState: Bundle?) {
    }

    companion object {
        fun actionStart(starter: ActivityStarter) {
            val intent = Intent(starter.getContext(), ReportActivity::class.java)
            starter.getContext().startActivity(intent)
        }

        fun actionStart(starter: ActivityStarter, module: Int, contentId: Long, reportTitle: String?) {
            val intent = Intent(starter.getContext(), ReportActivity::class.java)
            // These keys must match the ones initView reads, or the fragment falls back to the
            // defaults.
            intent.putExtra("intent_param_1", module)
            intent.putExtra("intent_param_2", contentId)
            intent.putExtra("intent_param_3", reportTitle)
            starter.getContext().startActivity(intent)
        }
    }
}
