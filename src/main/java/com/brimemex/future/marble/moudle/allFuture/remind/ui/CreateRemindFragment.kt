/*
 * Screen for creating a custom reminder. It has a ViewPager of input pages, one per custom type,
 * with tabs linked to it, and a top bar whose right text submits the form. Submitting checks the
 * visible page's content and time, then builds a RemindSaveObject and hands it to remindViewModel.
 * It closes the screen one second later through backRunnable, which also blocks repeat submits
 * until the view is destroyed.
 */
package com.brimemex.future.marble.moudle.allFuture.remind.ui

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.baseui.viewgroup.topbar.OnTopbarClickListener
import com.brimemex.future.marble.AHcommon.util.AHToastUtils
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.common.bean.RemindSaveObject
import com.brimemex.future.marble.moudle.allFuture.common.fragment.BaseRemindFragment
import com.brimemex.future.marble.moudle.allFuture.remind.adapter.RemindCreateFragmentPagerAdapter
import kotlinx.android.synthetic.main.fragment_all_future_create_remind.*

class CreateRemindFragment : BaseRemindFragment() {

    lateinit var contentAdapter: RemindCreateFragmentPagerAdapter

    // Non-null from the moment a save is issued. It marks the screen as waiting to close, so
    // addRemind ignores further taps.
    private var backRunnable: Runnable? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_all_future_create_remind
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        super.initView(view, savedInstanceState)
        initTopbar()
        // The child fragment manager is used because the input pages are nested inside this
        // fragment.
        contentAdapter = RemindCreateFragmentPagerAdapter(childFragmentManager!!)
        vp_content.adapter = contentAdapter
        tab_indicator.setupWithViewPager(vp_content)
    }

    private fun initTopbar() {
        topbar.setRightTextSize(15)
        topbar.setRightText(ResUtils.getString(R.string.complete))
        topbar.setRightTextColor(ResUtils.getColor(R.color.color_3975f6))
        topbar.setOnTopbarClickListener(object : OnTopbarClickListener {

            override fun onLeftPartClick() {
                _mActivity.onBackPressedSupport()
            }

            override fun onRightPartClick() {
                addRemind()
            }
        })
    }

    private fun addRemind() {
        if (backRunnable != null) {
            return
        }
        // Reads whichever input page is currently visible. The cast relies on every page being a
        // CreateRemindInputFragment from RemindCreateFragmentPagerAdapter.
        val fragment = contentAdapter.getFragment(vp_content.currentItem) as CreateRemindInputFragment
        if (TextUtils.isEmpty(fragment.getContent())) {
            AHToastUtils.showToast(fragment.getContentHint())
            return
        }
        // A negative remindTime means no time has been picked yet.
        if (fragment.remindTime < 0) {
            AHToastUtils.showToast(fragment.getTimeHint())
            return
        }

        // Only type 1 must be in the future. For example, a remindTime one minute before now is
        // rejected for type 1, but other types accept it.
        if (fragment.type == 1 && fragment.remindTime < System.currentTimeMillis()) {
            AHToastUtils.showToast(getString(R.string.all_future_remind_time_error))
            return
        }

        var remindSaveObject = RemindSaveObject()
        remindSaveObject.title = fragment.getContent()
        // Everything saved from this screen is marked CUSTOM, and the page-specific category goes
        // into genre.
        remindSaveObject.remindType = "CUSTOM"
        remindSaveObject.genre = fragment.getConventionCustomType()
        remindSaveObject.customTime = fragment.remindTime
        remindSaveObject.timeCode = fragment.remindAlerts
        remindViewModel.saveRemind(remindSaveObject)
        hideSoftInput()
        val runnable = object : Runnable{
            override fun run() {
                _mActivity.onBackPressedSupport()
            }
        }
        backRunnable = runnable
        // Closing is put off by 1000 ms. Until then, repeat taps stop at the early return at the
        // top of addRemind.
        vp_content.postDelayed(runnable, 1000L)
    }

    override fun onDestroyView() {
        // Cancels the pending close so it cannot run after the view is gone. Clearing the field
        // lets a rebuilt view submit again.
        backRunnable?.let { vp_content.removeCallbacks(it) }
        backRunnable = null
        super.onDestroyView()
    }
}
