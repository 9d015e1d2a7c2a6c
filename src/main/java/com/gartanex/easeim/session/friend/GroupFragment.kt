/*
 * Lists the groups loaded by FriendViewModel. Tapping one opens SendMessageFragment for that
 * single group, passing along the SelectFriendIntent given at creation. initView wires the top
 * bar, builds FriendAdapter over mDatas and asks the view model for groups. initData observes
 * groupListLiveData and rebuilds mDatas from each result, wrapping every EMGroup as a group-type
 * FriendWrapper before refreshing the adapter.
 */
package com.gartanex.easeim.session.friend

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gartanex.easeim.R
import com.gartanex.easeim.common.net.Resource
import com.gartanex.easeim.common.utils.parseResource
import com.gartanex.easeim.session.chat.fragment.SendMessageFragment
import com.gartanex.easeim.session.friend.bean.SelectFriendIntent
import com.gartanex.easeim.session.friend.child.adapter.FriendAdapter
import com.gartanex.easeim.session.friend.child.bean.FriendWrapper
import com.bratelor.dls.marble.baseui.viewgroup.topbar.OnTopbarClickListener
import com.bratelor.dls.marble.baseui.viewgroup.topbar.TopbarLayout
import com.hyphenate.chat.EMGroup
import com.brimemex.future.marble.common.fragmentation.FutureSupportFragment
import com.brimemex.future.marble.common.fragmentation.fragmentargument.argument
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseQuickAdapter
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseViewHolder
import com.weikaiyun.fragmentation.ISupportFragment

/**
 * @desc : 群聊
 */
class GroupFragment : FutureSupportFragment() {

    override fun getLayoutId(): Int {
        return R.layout.easeim_fragment_group
    }

    companion object {
        /**
         * Create instances through this factory so that mNextIntent is set before any row can be
         * tapped.
         */
        fun newInstance(nextIntent: SelectFriendIntent): GroupFragment {
            val fragment = GroupFragment()
            fragment.mNextIntent = nextIntent
            return fragment
        }
    }

    private lateinit var mAdapter: FriendAdapter

    /**
     * Created lazily on first use in initView and scoped to this fragment, so getGroups and the
     * observer in initData share one instance.
     */
    private val friendViewModel: FriendViewModel by lazy {
        ViewModelProvider(this).get(FriendViewModel::class.java)
    }

    /**
     * The click handler indexes this list by adapter position, so it must stay in step with what
     * the adapter shows.
     */
    val mDatas: MutableList<FriendWrapper> = ArrayList()


    private var mNextIntent: SelectFriendIntent by argument()

    override fun initView(view: View, savedInstanceState: Bundle?) {

        val topbar = requireView().findViewById<TopbarLayout>(R.id.topbar)
        topbar.setOnTopbarClickListener(object : OnTopbarClickListener {
            override fun onLeftPartClick() {
                pop()
            }
        })
        mAdapter = FriendAdapter(data = mDatas)
        val rvFriend = requireView().findViewById<RecyclerView>(R.id.rv_group)
        rvFriend.layoutManager = LinearLayoutManager(_mActivity)
        rvFriend.adapter = mAdapter
        mAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(
                adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                view: View,
                position: Int
            ) {
                // Sends a one-element list holding only the tapped wrapper; for example, tapping
                // row 2 sends [mDatas[2]] together with mNextIntent.
                extraTransaction().startNotHideSelf(
                    SendMessageFragment.newInstance(
                        mutableListOf(mDatas[position]),
                        mNextIntent
                    ) as ISupportFragment
                )
            }
        })

        // Results arrive through groupListLiveData. Because LiveData hands its latest value to a
        // newly active observer, the observer registered later in initData still receives them.
        friendViewModel.getGroups()
    }

    override fun initData(view: View, savedInstanceState: Bundle?) {
        friendViewModel.groupListLiveData.observe(this, Observer<Resource<List<EMGroup>>> {
            it.parseResource { list ->
                mDatas.clear()
                // A null list leaves mDatas empty after the clear, so no stale groups stay on
                // screen.
                list?.let { groups ->
                    mDatas.addAll(groups.map { group ->
                        // 2: group item type
                        FriendWrapper(FriendWrapper.TYPE_GROUP).apply {
                            emGroup = group
                        }
                    })
                }
                // Full refresh, because the whole list may have been replaced.
                mAdapter.notifyDataSetChanged()
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
