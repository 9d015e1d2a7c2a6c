/*
 * Hosts a three-page friend list with a search box that drives the visible page. initView puts
 * three FriendListFragment pages into the ViewPager and tab strip, then attaches the search
 * listeners. Each edit is forwarded to dealSearch on the page at the pager's current index, so the
 * order of the fragments list must match the adapter's page order. Focusing the search box runs
 * the MotionLayout to its end state, and cancel reverses it.
 */
package com.gartanex.easeim.session.friend

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.gartanex.easeim.R
import com.gartanex.easeim.session.friend.adapter.FriendFragmentPagerAdapter
import com.gartanex.easeim.session.friend.child.FriendListFragment
import com.bratelor.dls.marble.baseui.helperkt.visibleOrGone
import com.bratelor.dls.marble.baseui.view.xTabLayout.XTabLayout
import com.bratelor.dls.marble.baseui.viewgroup.topbar.OnTopbarClickListener
import com.bratelor.dls.marble.baseui.viewgroup.topbar.TopbarLayout
import com.brimemex.future.marble.common.fragmentation.FutureSupportFragment

class FriendFragment : FutureSupportFragment() {

    companion object {
        fun newInstance(): FriendFragment {
            return FriendFragment()
        }
    }

    private val fragments = mutableListOf<Fragment>()

    override fun getLayoutId(): Int {
        return R.layout.easeim_fragment_friend
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        // The index of each page in this list is the pager position that the search watcher's cast
        // relies on.
        fragments.add(FriendListFragment.newInstance(0))
        fragments.add(FriendListFragment.newInstance(1))
        fragments.add(FriendListFragment.newInstance(2))
        requireView().findViewById<XTabLayout>(R.id.tab_indicator).setupWithViewPager(requireView().findViewById(
            R.id.vp_friend))
        requireView().findViewById<ViewPager>(R.id.vp_friend).adapter =
            FriendFragmentPagerAdapter(childFragmentManager, fragments)
        // With three pages, a limit of 3 keeps all of them retained, so the page found through
        // currentItem still exists when dealSearch is called.
        requireView().findViewById<ViewPager>(R.id.vp_friend).offscreenPageLimit = 3
        // Tapping the search background asks for the keyboard on et_search.
        requireView().findViewById<View>(R.id.v_search_bg).setOnClickListener {
            showSoftInput(requireView().findViewById<AppCompatEditText>(R.id.et_search))

        }
        requireView().findViewById<AppCompatEditText>(R.id.et_search).onFocusChangeListener =
            View.OnFocusChangeListener { v, hasFocus ->
                if (hasFocus){
                    requireView().findViewById<MotionLayout>(R.id.ml_parent).transitionToEnd()
                }

            }
        requireView().findViewById<AppCompatEditText>(R.id.et_search).addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // The elvis is evaluated before the comparison, so (s?.length ?: 0) > 0 passes
                // false for null or empty text; the search string goes only to the current page,
                // and the other pages keep their earlier filter.
                requireView().findViewById<ImageView>(R.id.iv_close).visibleOrGone(s?.length ?:0>0)
                (fragments[requireView().findViewById<ViewPager>(R.id.vp_friend).currentItem] as FriendListFragment).dealSearch(s.toString())
            }

        })
        requireView().findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            // Clearing the text runs afterTextChanged, which resets the current page's search with
            // an empty string.
            requireView().findViewById<AppCompatEditText>(R.id.et_search).setText("")
        }
        requireView().findViewById<TextView>(R.id.tv_cancel).setOnClickListener{
            // The text is cleared before focus is dropped, so the watcher resets the search before
            // the layout returns to its start state.
            requireView().findViewById<AppCompatEditText>(R.id.et_search).setText("")
            requireView().findViewById<AppCompatEditText>(R.id.et_search).clearFocus()
            requireView().findViewById<MotionLayout>(R.id.ml_parent).transitionToStart()
            hideSoftInput()
        }
        requireView().findViewById<TopbarLayout>(R.id.topbar).setOnTopbarClickListener(object :
            OnTopbarClickListener {
            override fun onLeftPartClick() {
                pop()
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
