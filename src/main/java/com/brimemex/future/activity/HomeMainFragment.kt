package com.brimemex.future.activity

import android.os.Bundle
import android.view.View
import com.brimemex.future.activity.home.ActivityHomeFragment
import com.brimemex.future.activity.im.ActivityIMFragment
import com.brimemex.future.activity.profile.ActivityProfileFragment
import com.brimemex.future.marble.common.fragmentation.FutureSupportFragment
import com.brimemex.future.marble.moudle.allFuture.main.hostTabs

/**
 * The events app's main screen: the tabs home, IM and profile.
 */
class HomeMainFragment : FutureSupportFragment() {

    companion object {
        @JvmStatic
        fun newInstance() = HomeMainFragment()
    }

    override fun getLayoutId() = R.layout.fragment_home_main

    override fun initView(view: View, savedInstanceState: Bundle?) {
        hostTabs(R.id.fl_tab_container, view.findViewById(R.id.ll_tabs), 0,
            ActivityHomeFragment(), ActivityIMFragment(), ActivityProfileFragment())
    }

    /**
     * The location settings' result (876) goes to the home tab, which checks the location again.
     */
    override fun onFragmentResult(requestCode: Int, resultCode: Int, data: Bundle?) {
        findFragment(ActivityHomeFragment::class.java)?.onFragmentResult(requestCode, resultCode, data)
    }
}
