/*
 * Shows the report result screen and leaves it when the top bar's left image is tapped or two
 * seconds after the view is set up; onDestroy removes the pending delayed back press from the
 * handler.
 */
package com.brimemex.future.marble.moudle.allFuture.report

import android.os.Bundle
import android.os.Handler
import android.view.View
import com.bratelor.dls.marble.baseui.viewgroup.topbar.TopbarLayout
import com.brimemex.future.marble.R
import com.brimemex.future.marble.common.fragmentation.FutureSupportFragment

class ReportResultFragment : FutureSupportFragment() {

    val handler = Handler()
    /**
     * Held as one instance so onDestroy can cancel exactly this posted callback.
     */
    private val autoPopRunnable = Runnable { _mActivity.onBackPressed() }

    override fun getLayoutId(): Int {
        return R.layout.fragment_all_future_report_result
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {

        requireView().findViewById<TopbarLayout>(R.id.top_bar)
            .let {
                it.img_left.setOnClickListener { _mActivity.onBackPressed() }
            }

        // Leave the result page automatically after a short delay
        handler.postDelayed(autoPopRunnable, 2000L)
    }

    override fun onDestroy() {
        super.onDestroy()

        handler.removeCallbacks(autoPopRunnable)
    }
}
