/*
 * Builds the community screen, which is a ViewPager with three titled pages from
 * CommunityFragmentPagerAdapter, tied to an XTabLayout, plus a post button. All setup happens in
 * initView, and initData is left empty. Tapping post opens PostCommentActivity with "SOCIAL". If
 * the user's info is not edited and the stored preference flag is still false, CompleteInfoDialog
 * is shown first, and the activity only opens from the dialog's onDismiss callback.
 */
package com.brimemex.future.marble.moudle.allFuture.community

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.bratelor.dls.marble.basesdk.utils.PreferenceUtils
import com.bratelor.dls.marble.baseui.view.xTabLayout.XTabLayout
import com.brimemex.future.marble.R
import com.brimemex.future.marble.common.fragmentation.FutureSupportFragment
import com.brimemex.future.marble.moudle.allFuture.common.comment.PostCommentActivity
import com.brimemex.future.marble.moudle.allFuture.common.dialog.CompleteInfoDialog
import com.brimemex.future.marble.moudle.allFuture.community.fragmentadapter.CommunityFragmentPagerAdapter
import com.brimemex.future.marble.moudle.allFuture.main.AllFutureMainActivity
import com.brimemex.future.marble.moudle.allFuture.mine.UserManager

/**
 * 社区Fragment
 */
class CommunityFragment : FutureSupportFragment() {

    override fun getLayoutId(): Int {
        return R.layout.fragment_all_future_community
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        val tabs = arrayListOf("竞猜","推荐","圈子")
        // A limit equal to the page count (three) keeps every page alive while swiping, so no page
        // is torn down and rebuilt.
        view.findViewById<ViewPager>(R.id.view_pager).offscreenPageLimit = tabs.size
        // The child fragment manager nests the page fragments under this fragment's lifecycle.
        val adapter = CommunityFragmentPagerAdapter(childFragmentManager,tabs)
        view.findViewById<ViewPager>(R.id.view_pager).adapter = adapter
        view.findViewById<XTabLayout>(R.id.tab_indicator)
            .setupWithViewPager(view.findViewById(R.id.view_pager))
        // Index 1 is the second of the three titles, so the screen opens on the middle page
        // instead of the first.
        view.findViewById<ViewPager>(R.id.view_pager).currentItem = 1

        view.findViewById<TextView>(R.id.tv_post).setOnClickListener {
            // This reads the user info on each tap, so an edit made elsewhere is picked up on the
            // next tap without rebuilding the view.
            val userInfo = UserManager.getInstance().userInfoNative
            //未编辑资料
            if (!userInfo.isInfoEdited && !PreferenceUtils.getBooleanPreference(
                    "hava_show_complete_dialog",
                    "hava_show_complete_dialog", false
                )
            ) {
                // The dialog gates posting rather than blocking it, since posting still proceeds
                // after dismissal.
                CompleteInfoDialog.newInstance().apply {
                    listener = object :CompleteInfoDialog.Companion.Listener{
                        override fun onDismiss() {
                            // The cast throws ClassCastException if this fragment is hosted by any
                            // activity other than AllFutureMainActivity.
                            PostCommentActivity.actionStart(_mActivity as AllFutureMainActivity,"SOCIAL",null,true)
                        }
                    }
                }.show(childFragmentManager,"complete_info_dialog")
            }else {
                PostCommentActivity.actionStart(_mActivity as AllFutureMainActivity,"SOCIAL",null,true)
            }
        }
    }

    override fun initData(view: View, savedInstanceState: Bundle?) {

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
