/*
 * Shows the success screen after an activity is posted and wires its three controls through
 * synthetic layout views. The top bar's left part and the back button both finish the host
 * activity. The my-activities button passes a new PublishedActivityFragment to the host's
 * startWithPop.
 */
package com.brimemex.future.marble.moudle.allFuture.common.comment.ugc

import android.os.Bundle
import android.view.View
import com.bratelor.dls.marble.baseui.viewgroup.topbar.OnTopbarClickListener
import com.brimemex.future.marble.R
import com.brimemex.future.marble.common.fragmentation.FutureSupportFragment
import com.brimemex.future.marble.moudle.allFuture.mine.published.PublishedActivityFragment
import kotlinx.android.synthetic.main.fragment_post_activity_success.*

class PostActivityResultFragment : FutureSupportFragment() {

    override fun getLayoutId(): Int {
        return R.layout.fragment_post_activity_success
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {

        // The synthetic references resolve against the inflated layout, so this wiring must run
        // only after the view exists.
        top_bar.setOnTopbarClickListener(object : OnTopbarClickListener{
            override fun onLeftPartClick() {
                _mActivity.finish()
            }
        })

        btn_back.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                _mActivity.finish()
            }
        })

        btn_my_activities.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                _mActivity.startWithPop(PublishedActivityFragment())
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
