/*
 * Hosts two guess feeds, all guesses and the user's guess record, in one container and switches
 * between them with two text tabs. Both feed fragments are created with this fragment and loaded
 * together at start, with index 0 shown. A tab click restyles the tabs, stores the index in
 * currentPage and shows the matching fragment. Because tabs and fragments are both indexed by
 * PAGE_ALL and PAGE_RECORD, the two arrays must keep the same order.
 */
package com.brimemex.future.marble.moudle.allFuture.community.guess

import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.baseui.helperkt.attachRipple
import com.brimemex.future.marble.R
import com.brimemex.future.marble.common.fragmentation.FutureSupportFragment
import com.brimemex.future.marble.moudle.allFuture.community.CommunityFeedFragment
import kotlinx.android.synthetic.main.fragment_all_future_community_guess.*

class GuessFragment : FutureSupportFragment() {

    companion object {

        const val PAGE_ALL = 0
        const val PAGE_RECORD = 1

        /**
         * Lives in the companion object, so it is shared by all instances and is not reset when
         * this fragment is recreated; it holds the last tab clicked.
         */
        @JvmStatic
        var currentPage = PAGE_ALL
    }

    private val allGuessFragment = AllGuessFeedFragment.newInstance()
    private val guessRecordFragment = MyGuessFeedFragment.newInstance()

    // Filled in initTopArea, so select only works after initView; before that the !! in select
    // throws.
    private val tabs = arrayOfNulls<TextView>(2)

    private val fragments = arrayOf<CommunityFeedFragment>(allGuessFragment, guessRecordFragment)

    override fun getLayoutId(): Int {
        return R.layout.fragment_all_future_community_guess
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        initTopArea()
        initFeed()
    }

    private fun initTopArea() {
        tabs[0] = tv_allGuess
        tabs[1] = tv_guessRecord

        tv_allGuess.attachRipple(ResUtils.getColor(R.color.gray))
        tv_allGuess.setOnClickListener { select(PAGE_ALL) }

        tv_guessRecord.attachRipple(ResUtils.getColor(R.color.gray))
        tv_guessRecord.setOnClickListener {  select(PAGE_RECORD) }
    }

    private fun initFeed() {
        // Index 0 makes the all-guesses feed visible first; the record feed is loaded but hidden.
        loadMultipleRootFragment(R.id.fragmentContainer, 0, *fragments)
    }

    private fun selectTab(tab: TextView) {
        tab.setTextColor(ResUtils.getColor(R.color.text_3))
        tab.typeface = Typeface.DEFAULT_BOLD
    }

    private fun unSelectTab(tab: TextView) {
        tab.setTextColor(ResUtils.getColor(R.color.text_6))
        tab.typeface = Typeface.DEFAULT
    }

    private fun select(index: Int) {
        tabs.forEachIndexed { i, view -> if (i == index) selectTab(view!!) else unSelectTab(view!!) }
        currentPage = index
        showHideFragment(fragments[index])
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
