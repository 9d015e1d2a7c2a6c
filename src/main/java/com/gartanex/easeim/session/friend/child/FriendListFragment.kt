/*
 * Shows a friend list or a followed-user list with an alphabet index bar, or a group list without
 * one, depending on the type argument set in newInstance. initView wires both recycler views and
 * their adapters. initData then registers the LiveData observers and asks FriendViewModel for
 * either relations or groups. Each observer result replaces the contents of mDatas, the one list
 * shared by the main adapter, the index bar and the sticky-header decoration, so all three see the
 * same items. dealSearch filters mDatas by pinyin into a separate result list, and a tap on either
 * list reads the item by position from the list that adapter holds.
 */
package com.gartanex.easeim.session.friend.child

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.gartanex.easeim.EaseImHelper
import com.gartanex.easeim.R
import com.gartanex.easeim.common.indexlib.suspension.SuspensionDecoration
import com.gartanex.easeim.common.utils.parseResource
import com.gartanex.easeim.session.friend.FriendViewModel
import com.gartanex.easeim.session.friend.child.adapter.FriendAdapter
import com.gartanex.easeim.session.friend.child.bean.FriendWrapper
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.baseui.helperkt.visibleOrGone
import com.brimemex.future.marble.common.fragmentation.FutureSupportFragment
import com.brimemex.future.marble.common.fragmentation.fragmentargument.argument
import com.brimemex.future.marble.moudle.allFuture.common.util.searcher.PinyinSearcher
import kotlinx.android.synthetic.main.easeim_fragment_friend_list.*

class FriendListFragment : FutureSupportFragment() {

    // Type argument chosen by the caller through newInstance; TYPE_GROUP changes both the view
    // setup in initView and the request sent in initData.
    private var mType: Int by argument()
    // Never reassigned here, so every relations request sends 0 as its first argument.
    private var attentionType = 0

    companion object {
        const val TYPE_FRIEND = 0 //好友
        const val TYPE_FOLLOW = 1//关注
        const val TYPE_GROUP = 2//群组
        const val FOLLOW_TYPE_ATTENTION = 0 // 关注
        const val FOLLOW_TYPE_FANS = 1 //粉丝
        const val FOLLOW_TYPE_FRIEND = 2 //好友

        /**
         * Sets mType through the argument delegate right after construction, so initView and
         * initData can read it later.
         */
        fun newInstance(type: Int): FriendListFragment {
            val fragment = FriendListFragment()
            fragment.mType = type
            return fragment
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.easeim_fragment_friend_list
    }

    // Created in initView; both observers notify it, so initView must have run before any LiveData
    // result arrives.
    internal lateinit var mAdapter: FriendAdapter
    private lateinit var mSearchResultAdapter: FriendAdapter
    private val mFriendViewModel by lazy {
        ViewModelProvider(this)[FriendViewModel::class.java]
    }

    // Backing list for mAdapter, the index bar and the decoration; it is cleared and refilled in
    // place rather than replaced, so every holder keeps seeing the current items.
    internal val mDatas = mutableListOf<FriendWrapper>()

    // Separate list for search hits, so filtering never changes mDatas or the main list's
    // positions.
    private val mSearchResult = mutableListOf<FriendWrapper>()

    private val mLayoutManager = LinearLayoutManager(_mActivity)

    private val mPinyinSearcher = PinyinSearcher()

    private var followType = FOLLOW_TYPE_FRIEND

    // A single page of up to 1000 entries is requested; no further pages are loaded.
    private val page = 1
    private val size = 1000

    override fun initView(view: View, savedInstanceState: Bundle?) {
        index_bar.setNeedRealIndex(true)
            .setmLayoutManager(mLayoutManager)
            .setmSourceDatas(mDatas)
        mAdapter = FriendAdapter(data = mDatas).apply {
            setOnItemClickListener { _, _, position ->
                itemClick(position)
            }
        }
        rv_friend.layoutManager = mLayoutManager
        rv_friend.adapter = mAdapter

        // Groups get no index bar and no sticky letter headers; friend and follow lists get both.
        if (mType == TYPE_GROUP) {
            index_bar.visibleOrGone(false)
        } else {
            index_bar.visibleOrGone(true)
            val mDecoration = SuspensionDecoration(_mActivity, mDatas).apply {
                setColorTitleBg(ResUtils.getColor(R.color.white))
                setTitleFontSize(ResUtils.sp2px(20f).toInt())
                setColorTitleFont(ResUtils.getColor(R.color.color_333333))
                setmTitleHeight(ResUtils.dp2pxInSize(48f))
                // Keeps the index bar's highlighted letter in step with the header pinned at the
                // top of the list.
                setListener(object : SuspensionDecoration.TagChangeListener {
                    override fun onTagChanged(s: String) {
                        index_bar.updateCurrentTag(s)
                    }
                })
            }
            rv_friend.addItemDecoration(mDecoration)
        }

        mSearchResultAdapter = FriendAdapter(data = mSearchResult).apply {
            // Passes mSearchResult so the position is read from the list this adapter shows, not
            // from mDatas.
            setOnItemClickListener { _, _, position ->
                itemClick(position, mSearchResult)
            }
        }
        rv_search_result.layoutManager = LinearLayoutManager(_mActivity)
        rv_search_result.adapter = mSearchResultAdapter
    }

    override fun initData(view: View, savedInstanceState: Bundle?) {
        initObserver()
        when (mType) {
            TYPE_FRIEND -> {
                followType = FOLLOW_TYPE_FRIEND
                mFriendViewModel.getRelations(attentionType, followType = followType, page = page, size = size)
            }
            TYPE_FOLLOW -> {
                // Follow lists use the attention relation, but the observer still wraps every
                // loaded user as TYPE_FRIEND.
                followType = FOLLOW_TYPE_ATTENTION
                mFriendViewModel.getRelations(attentionType, followType = followType, page = page, size = size)
            }
            TYPE_GROUP -> {
                mFriendViewModel.getGroups()
            }
        }
    }

    // Branches on the wrapper's own mType, not the fragment's: wrapped users open a user home page
    // through an implicit intent action, wrapped groups start a group chat, and any other value
    // does nothing.
    private fun itemClick(position: Int, list: List<FriendWrapper> = mDatas) {
        val data = list[position]
        when (data.mType) {
            TYPE_FRIEND -> {
                startActivity(Intent().apply {
                    action = "com.gartanex.activity.user.home"
                    putExtra("intent_param_1", data.mUserListBean?.id)
                })
            }
            TYPE_GROUP -> {
                EaseImHelper.chatWithGroup(_mActivity, data?.emGroup?.groupId)
            }
        }
    }

    private fun initObserver() {
        mFriendViewModel.friendListLiveData.observe(this) {
            // A total of zero shows the empty state and leaves mDatas unchanged.
            if (it.totalElements == 0L) {
                showNoData()
            } else {
                showContent()
                mDatas.clear()
                // Server groups are flattened into one list in their original order; for example,
                // groups holding 2 and 3 users give 5 rows.
                val users = it.list.flatMap { group ->
                    group.userList
                }
                mDatas.addAll(users.map { u -> FriendWrapper(TYPE_FRIEND).apply { mUserListBean = u } })
                mAdapter.notifyDataSetChanged()
                // The index bar is handed the same list again and relaid out so its letters match
                // the new data.
                index_bar.setmSourceDatas(mDatas)
                    .requestLayout()
            }
        }

        mFriendViewModel.groupListLiveData.observe(this) {
            parseResource(it) {
                if (it.isNullOrEmpty()) {
                    showNoData()
                } else {
                    showContent()
                }
                // The list is cleared and refilled even when the result is empty, so the adapter
                // ends up with no rows behind the empty state.
                mDatas.clear()
                mDatas.addAll(it?.map { group ->
                    FriendWrapper(TYPE_GROUP).apply {
                        emGroup = group
                    }
                } ?: emptyList())
                mAdapter.notifyDataSetChanged()

            }
        }
    }

    fun dealSearch(search: String?) {
        // Null or empty input hides the result list but leaves the last hits in mSearchResult.
        if (search.isNullOrEmpty()) {
            rv_search_result.visibleOrGone(false)
            return
        }
        // FriendWrapper::showName.name evaluates to the string "showName", which tells the
        // searcher which property of each item to match against.
        val result = mPinyinSearcher.match(
            search,
            mDatas,
            FriendWrapper::showName.name
        ) as List<FriendWrapper>
        mSearchResult.clear()
        mSearchResult.addAll(result)
        mSearchResultAdapter.notifyDataSetChanged()
        rv_search_result.visibleOrGone(true)
    }

    // Switches between the content container and the no-data view, so exactly one of them is
    // visible afterwards.
    internal fun showContent() {
        cl_content.visibleOrGone(true)
        include_no_data.visibleOrGone(false)
    }

    internal fun showNoData() {
        cl_content.visibleOrGone(false)
        include_no_data.visibleOrGone(true)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
