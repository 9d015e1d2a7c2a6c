/*
 * Supplies fragment_activity_im as the layout id to FutureSupportFragment; onDestroyView only
 * calls the base implementation.
 */
package com.brimemex.future.activity.im

import com.brimemex.future.activity.R
import com.brimemex.future.marble.common.fragmentation.FutureSupportFragment

class ActivityIMFragment : FutureSupportFragment() {

    override fun getLayoutId(): Int {
        return R.layout.fragment_activity_im
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }


}
