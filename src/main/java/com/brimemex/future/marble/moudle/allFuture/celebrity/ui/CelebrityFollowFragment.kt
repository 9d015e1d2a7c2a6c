/*
 * Shows a celebrity category screen: a top bar, six tabs backed by a view pager, a search entry
 * and an optional open button. The newInstance flags decide when the open button appears and where
 * each button leads. The open button also needs a channel before it does anything. Both back paths
 * report RESULT_CODE to the caller. initData fetches the activity-scoped dialog view model that
 * the open button's click handler later uses.
 */
package com.brimemex.future.marble.moudle.allFuture.celebrity.ui

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import androidx.lifecycle.ViewModelProvider
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.baseui.view.xTabLayout.XTabLayout
import com.bratelor.dls.marble.baseui.viewgroup.topbar.TopbarLayout
import com.brimemex.future.marble.R
import com.brimemex.future.marble.common.fragmentation.FutureSupportFragment
import com.brimemex.future.marble.common.fragmentation.fragmentargument.argument
import com.brimemex.future.marble.common.fragmentation.fragmentargument.argumentNullable
import com.brimemex.future.marble.moudle.allFuture.celebrity.adapter.SimpleFragmentPagerAdapter
import com.brimemex.future.marble.moudle.allFuture.common.myview.dialog.allfuture.model.bean.SaveRequestBean
import com.brimemex.future.marble.moudle.allFuture.common.myview.dialog.allfuture.viewmodel.DialogViewModel
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.Channel
import com.brimemex.future.marble.moudle.allFuture.template.uibean.UiTabItem

class CelebrityFollowFragment : FutureSupportFragment() {

    companion object {
        const val REQUEST_CODE = 1
        const val RESULT_CODE = 2

        @JvmStatic
        fun newInstance(first: Boolean, channelInfo: Channel?, homePage: Boolean = false): CelebrityFollowFragment {
            // The three values are written through the argument delegates declared below, not
            // passed to a constructor.
            return CelebrityFollowFragment().apply {
                this.firstCome = first
                this.channelInfo = channelInfo
                this.homePage = homePage
            }
        }
    }

    private var firstCome: Boolean by argument()
    private var homePage: Boolean by argument()
    private var channelInfo: Channel? by argumentNullable()


    override fun getLayoutId(): Int {
        return R.layout.fragment_all_future_celebrity_follow
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {

        requireView().findViewById<TopbarLayout>(R.id.top_bar).run {


            // The close button reports RESULT_CODE and pops this fragment. If it was opened with a
            // channel and not from the home page, it also finishes the host activity.
            img_left.setOnClickListener {
                setFragmentResult(RESULT_CODE, null)
                pop()
                if (channelInfo != null && !homePage) {
                    requireActivity().finish()
                }
            }
        }

        // The tab titles are the first six entries of the celebrity_type array, so that array must
        // hold at least six items or the lookup throws.
        val channelList = mutableListOf<UiTabItem>()
        channelList.add(UiTabItem(ResUtils.getArrayString(R.array.celebrity_type)[0]))
        channelList.add(UiTabItem(ResUtils.getArrayString(R.array.celebrity_type)[1]))
        channelList.add(UiTabItem(ResUtils.getArrayString(R.array.celebrity_type)[2]))
        channelList.add(UiTabItem(ResUtils.getArrayString(R.array.celebrity_type)[3]))
        channelList.add(UiTabItem(ResUtils.getArrayString(R.array.celebrity_type)[4]))
        channelList.add(UiTabItem(ResUtils.getArrayString(R.array.celebrity_type)[5]))

        requireView().findViewById<ViewPager>(R.id.vp_category).run {
            this.adapter = SimpleFragmentPagerAdapter(childFragmentManager, channelList)
            requireView().findViewById<XTabLayout>(R.id.tab_indicator).setupWithViewPager(requireView().findViewById(R.id.vp_category))
            // With the limit equal to the tab count (6), every page stays alive once created
            // instead of being rebuilt on each swipe.
            offscreenPageLimit = channelList.size
            currentItem = 0
        }

        requireView().findViewById<TextView>(R.id.search_hint).run {
            setOnClickListener {
                val f = CelebritySearchFragment()
                extraTransaction().start(f)
            }
        }

        if(firstCome) {
            // The open button is only made visible on a first visit. Its click listener is
            // attached below in every case.
            requireView().findViewById<FrameLayout>(R.id.btn_open).run {
                visibility = View.VISIBLE
            }
        }

        requireView().findViewById<FrameLayout>(R.id.btn_open).run {
            setOnClickListener {

                // Nothing happens on click without a channel. With one, the channel's code is
                // saved through the view model before any navigation.
                channelInfo?.let { channelInfo ->
                    dialogViewModel.saveDialogInfo(buildSaveRequest())
                    // From the home page it just pops back. Otherwise it replaces this fragment
                    // with the channel's own fragment.
                    if(homePage) {
                        pop()
                    } else {
                        val channelFragment = CelebrityChannelFragment.newInstance(channelInfo)
                        startWithPop(channelFragment)
                    }
                }
            }
        }
    }

    private fun buildSaveRequest(): SaveRequestBean {
        return SaveRequestBean().apply {
            // Only called inside the non-null channel branch, so the code comes from a present
            // channel.
            channelCode = channelInfo?.code
        }
    }

    private lateinit var dialogViewModel: DialogViewModel

    override fun initData(view: View, savedInstanceState: Bundle?) {
        // The model is scoped to the activity, so other fragments in the same activity get this
        // same instance.
        dialogViewModel = ViewModelProvider(_mActivity).get(DialogViewModel::class.java)
    }

    override fun onBackPressedSupport(): Boolean {
        // System back reports the same RESULT_CODE as the top-bar button before the default back
        // handling runs.
        setFragmentResult(RESULT_CODE, null)
        return super.onBackPressedSupport()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
