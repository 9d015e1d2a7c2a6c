/*
 * Lets the user pick one or several recent chats or contacts, then hands the picks and the
 * carried-forward intent to SendMessageFragment. The arguments decide whether the list is filled
 * from recent conversations (getConversations) or from followed relations (getRelations), and
 * whether picking starts in single or multiple mode. initView wires the views and three adapters
 * that share the backing lists mDatas, mSearchResult and mSelectedFriend; initData then observes
 * the view model and fills mDatas. Clicks from all three lists go through selectFriend, while
 * singleChoose and multipleChoose switch the toolbar and adapters between the two modes.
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
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.gartanex.easeim.R
import com.gartanex.easeim.common.indexlib.IndexBar.widget.IndexBar
import com.gartanex.easeim.common.indexlib.suspension.SuspensionDecoration
import com.gartanex.easeim.common.utils.parseResource
import com.gartanex.easeim.common.widget.AlertDialog
import com.gartanex.easeim.session.chat.fragment.SendMessageFragment
import com.gartanex.easeim.session.friend.adapter.SelectFriendAdapter
import com.gartanex.easeim.session.friend.adapter.SelectedFriendAdapter
import com.gartanex.easeim.session.friend.bean.SelectFriendIntent
import com.gartanex.easeim.session.friend.child.bean.FriendWrapper
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.brimemex.future.marble.common.fragmentation.FutureSupportFragment
import com.brimemex.future.marble.common.fragmentation.fragmentargument.argument
import com.brimemex.future.marble.moudle.allFuture.common.myview.HorizontalSpaceItemDecoration
import com.brimemex.future.marble.moudle.allFuture.common.util.visibleOrGone
import com.brimemex.future.marble.moudle.allFuture.common.util.visibleOrInvisible
import com.brimemex.future.marble.moudle.allFuture.common.util.searcher.PinyinSearcher

class SelectFriendFragment : FutureSupportFragment() {

    /**
     * Scoped to this fragment and created lazily, so the view model exists from the first observe
     * call in initData.
     */
    private val friendViewModel by lazy {
        ViewModelProvider(this).get(FriendViewModel::class.java)
    }

    /**
     * Besides the data source, this decides whether the index bar, sticky headers and the group
     * entry are shown.
     */
    private var mType by argument<Int>()//0:最近聊天联系人 1:全部联系人
    /**
     * Starts from the argument but is rewritten at runtime by singleChoose and multipleChoose;
     * selectFriend reads it to decide between opening the next page and toggling.
     */
    private var mChooseType by argument<Int>()//0:单选 1:多选
    /**
     * Passed on unchanged to SendMessageFragment, to a nested SelectFriendFragment and to
     * GroupFragment.
     */
    private var mNextIntent by argument<SelectFriendIntent>()//选择后要进入的下一个页面

    /**
     * Sent as the first argument of getRelations and never reassigned here.
     */
    private var attentionType = 0

    /**
     * The adapter, the sticky-header decoration and the index bar all hold this same list, so it
     * is refilled in place with clear and addAll; assigning a new list would leave them showing
     * stale data.
     */
    private var mDatas: MutableList<FriendWrapper> = mutableListOf()
    /**
     * Holds the current search matches; its items are the same objects as in mDatas, so toggling
     * isSelect on a match also marks the row in the main list.
     */
    private var mSearchResult: MutableList<FriendWrapper> = mutableListOf()
    /**
     * Kept in pick order and shared with the selected-strip adapter; it is capped at 9 entries by
     * selectFriend.
     */
    private var mSelectedFriend: MutableList<FriendWrapper> = mutableListOf()

    private lateinit var mAdapter: SelectFriendAdapter
    private lateinit var mSearchResultAdapter: SelectFriendAdapter
    private lateinit var mSelectedAdapter: SelectedFriendAdapter

    private val mPinyinSearcher = PinyinSearcher()

    /**
     * Shared between rv_friend and the index bar, so the bar can scroll the main list when a
     * letter is touched.
     */
    private val mLayoutManager = LinearLayoutManager(_mActivity)

    /**
     * These three values form the single getRelations request; with page 1 and size 1000, only the
     * first 1000 relations are requested.
     */
    private val followType = 2
    private val page = 1
    private val size = 1000

    companion object {
        const val CHOOSE_TYPE_SINGLE = 0
        const val CHOOSE_TYPE_MULTIPLE = 1
        const val TYPE_RECENT = 0
        const val TYPE_ALL = 1
        /**
         * Stores the three values through the argument delegates, so the fragment is built with no
         * constructor parameters.
         */
        fun newInstance(
            type: Int,
            chooseType: Int,
            nextIntent: SelectFriendIntent
        ): SelectFriendFragment {
            return SelectFriendFragment().apply {
                this.mType = type
                this.mChooseType = chooseType
                this.mNextIntent = nextIntent
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.easeim_fragment_select_friend
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<TextView>(R.id.tv_select_more)
            .setOnClickListener {
                multipleChoose()
            }
        // In recent-chat multiple mode this button acts as cancel and drops back to single mode;
        // in every other case it leaves the page.
        requireView().findViewById<TextView>(R.id.tv_left)
            .setOnClickListener {
                if (mType == TYPE_RECENT && mChooseType == CHOOSE_TYPE_MULTIPLE) {
                    singleChoose()
                } else {
                    _mActivity.onBackPressedSupport()  //返回上级页面
                }
            }

        requireView().findViewById<TextView>(R.id.tv_finish)
            .setOnClickListener {
                // Does nothing while nothing is selected; multipleChoose also disables the button
                // until the first pick.
                if (mSelectedFriend.isNotEmpty())
                    extraTransaction().startNotHideSelf(
                        SendMessageFragment.newInstance(
                            mSelectedFriend,
                            mNextIntent
                        )
                    )
            }

        requireView().findViewById<TextView>(R.id.tv_create_chat)
            .setOnClickListener {
                // From recent chats this opens a new copy of this page listing all contacts in
                // multiple mode; from the contact list it opens the group picker.
                if (mType == TYPE_RECENT) {
                    start(newInstance(TYPE_ALL, CHOOSE_TYPE_MULTIPLE, mNextIntent))
                } else if (mType == TYPE_ALL) {
                    start(
                        GroupFragment.newInstance(mNextIntent)
                    )
                }
            }
        requireView().findViewById<ImageView>(R.id.iv_close)
            .setOnClickListener {
                // An empty text fires afterTextChanged, which hides the close icon and the search
                // results.
                requireView().findViewById<AppCompatEditText>(R.id.et_search).setText("")
            }
        requireView().findViewById<View>(R.id.v_search_bg)
            .setOnClickListener {
                showSoftInput(requireView().findViewById<AppCompatEditText>(R.id.et_search))
            }
        requireView().findViewById<AppCompatEditText>(R.id.et_search)
            .setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    // Gaining focus moves the MotionLayout to its end (search) state; tv_cancel
                    // moves it back.
                    requireView().findViewById<MotionLayout>(R.id.ml_parent)
                        .transitionToEnd()
                }
            }
        requireView().findViewById<AppCompatEditText>(R.id.et_search).addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                }

                override fun afterTextChanged(s: Editable?) {
                    // The close icon stays laid out but is only visible while there is text.
                    requireView().findViewById<ImageView>(R.id.iv_close)
                        .visibleOrInvisible(s?.length ?: 0 > 0)
                    // An empty query hides the result list and returns before searching, so
                    // clearing the box costs no match call.
                    if (s?.length ?: 0 == 0) {
                        requireView().findViewById<RecyclerView>(R.id.rv_search_result)
                            .visibleOrGone(false)
                        return
                    }
                    // Matches the query against the showName of every entry in mDatas; the result
                    // is cast back to FriendWrapper because the searcher's return type is wider.
                    val result = mPinyinSearcher.match(
                        s.toString(),
                        mDatas,
                        "showName"
                    ) as List<FriendWrapper>
                    // Refilled in place because mSearchResultAdapter was built around this list
                    // instance.
                    mSearchResult.clear()
                    mSearchResult.addAll(result)
                    mSearchResultAdapter.notifyDataSetChanged()
                    requireView().findViewById<RecyclerView>(R.id.rv_search_result)
                        .visibleOrGone(true)
                }

            }
        )
        requireView().findViewById<TextView>(R.id.tv_cancel)
            .setOnClickListener {
                // Clearing focus, collapsing the MotionLayout and hiding the keyboard together
                // undo what the focus listener started.
                requireView().findViewById<AppCompatEditText>(R.id.et_search).clearFocus()
                requireView().findViewById<MotionLayout>(R.id.ml_parent)
                    .transitionToStart()
                hideSoftInput()
            }

        mAdapter = SelectFriendAdapter(data = mDatas)
        // The position indexes mDatas directly because the adapter renders that list unfiltered.
        mAdapter.setOnItemClickListener { _, _, position -> selectFriend(mDatas[position]) }

        requireView().findViewById<RecyclerView>(R.id.rv_friend)
            .apply {
                layoutManager = mLayoutManager
                adapter = mAdapter
            }

        mSearchResultAdapter = SelectFriendAdapter(data = mSearchResult)
        // Picking a match clears the query and hides the results before selecting, so the user is
        // returned to the main list.
        mSearchResultAdapter.setOnItemClickListener { _, _, position ->
            requireView().findViewById<AppCompatEditText>(R.id.et_search).setText("")
            requireView().findViewById<RecyclerView>(R.id.rv_search_result)
                .visibleOrGone(false)
            selectFriend(mSearchResult[position])
        }

        //搜索结果列表
        requireView().findViewById<RecyclerView>(R.id.rv_search_result)
            .apply {
                layoutManager = LinearLayoutManager(_mActivity)
                adapter = mSearchResultAdapter
            }

        mSelectedAdapter = SelectedFriendAdapter(data = mSelectedFriend)
        // Tapping a chip in the selected strip goes through selectFriend; because the item is
        // already selected, that deselects it and removes it from the strip.
        mSelectedAdapter.setOnItemClickListener { _, _, position ->
            selectFriend(mSelectedFriend[position])
        }

        //选中列表
        requireView().findViewById<RecyclerView>(R.id.rv_selected)
            .apply {
                // A horizontal strip with 12dp of spacing added by the item decoration.
                layoutManager = LinearLayoutManager(_mActivity, RecyclerView.HORIZONTAL, false)
                addItemDecoration(
                    HorizontalSpaceItemDecoration(0, 0, ResUtils.dp2pxInSize(12f))
                )
                adapter = mSelectedAdapter
            }


        //专门处理联系人
        if (mType == TYPE_ALL) {
            requireView().findViewById<TextView>(R.id.tv_create_chat)
                .text = "选择群聊"
            multipleChoose()
            requireView().findViewById<TextView>(R.id.tv_label_recent_chat)
                .visibleOrGone(false)
            requireView().findViewById<IndexBar>(R.id.index_bar)
                .visibleOrGone(true)
            requireView().findViewById<IndexBar>(R.id.index_bar)
                .setNeedRealIndex(true)  //设置需要真实的索引
                .setmLayoutManager(mLayoutManager)
            requireView().findViewById<RecyclerView>(R.id.rv_friend)
                .addItemDecoration(
                    SuspensionDecoration(_mActivity, mDatas).apply {
                        setColorTitleBg(ResUtils.getColor(R.color.white))
                        setTitleFontSize(ResUtils.sp2px(20f).toInt())
                        setColorTitleFont(ResUtils.getColor(R.color.color_333333))
                        setmTitleHeight(ResUtils.dp2pxInSize(48f))
                        // Keeps the index bar's highlighted letter in step with the header
                        // currently pinned at the top.
                        setListener { tag ->
                            requireView().findViewById<IndexBar>(R.id.index_bar)
                                .updateCurrentTag(
                                    tag
                                )
                        }
                    }
                )
        }

    }

    /**
     * Both observers write into mDatas, but only one request is made depending on mType, so
     * normally only the matching observer fills the list.
     */
    override fun initData(view: View, savedInstanceState: Bundle?) {
        friendViewModel.conversationObservable.observe(this) { resource ->
            parseResource(resource) {
                // Each conversation becomes a TYPE_SESSION row; a null list skips the let block
                // and leaves mDatas unchanged.
                it?.map { it ->
                    FriendWrapper(FriendWrapper.TYPE_SESSION).apply {
                        this.emConversation = it
                    }
                }?.let {
                    mDatas.clear()
                    mDatas.addAll(it)
                    mAdapter.notifyDataSetChanged()
                }
            }
        }

        //关系列表
        friendViewModel.friendListLiveData.observe(this) { pageObject ->
            if (pageObject.totalElements == 0L) return@observe
            // Reached only when totalElements is nonzero; a zero total leaves the old rows and the
            // index bar untouched.
            mDatas.clear()
            // Every page entry carries its own userList; these are flattened into one list of
            // TYPE_FRIEND rows, so entries with 3 and 2 users give 5 rows.
            mDatas.addAll(
                pageObject.list.map { it.userList }
                    .flatten()
                    .map {
                        FriendWrapper(FriendWrapper.TYPE_FRIEND).apply {
                            this.mUserListBean = it
                        }
                    }
            )
            mAdapter.notifyDataSetChanged()

            // The index bar receives the same mDatas instance and is laid out again so its letters
            // match the new rows.
            requireView().findViewById<IndexBar>(R.id.index_bar)
                .setmSourceDatas(mDatas)
                .requestLayout()
        }
        // Only the two known types load anything; any other mType leaves the list empty.
        when (mType) {
            TYPE_ALL -> friendViewModel.getRelations(
                attentionType,
                null,
                followType,
                null,
                page,
                size,
                null
            )
            TYPE_RECENT -> friendViewModel.getConversations()
        }
    }

    /**
     * Reachable only from tv_left in recent-chat multiple mode. It restores the single-pick
     * toolbar and empties mSelectedFriend.
     */
    private fun singleChoose() {
        mChooseType =
            CHOOSE_TYPE_SINGLE
        requireView().findViewById<TextView>(R.id.tv_left)
            .text = ResUtils.getString(R.string.easeim_close)
        requireView().findViewById<TextView>(R.id.tv_title)
            .text = "选择一个聊天"
        requireView().findViewById<TextView>(R.id.tv_select_more)
            .visibleOrGone(true)
        requireView().findViewById<TextView>(R.id.tv_finish)
            .visibleOrGone(false)
        requireView().findViewById<TextView>(R.id.tv_cancel)
            .visibleOrGone(true)
        requireView().findViewById<View>(R.id.v_gap2)
            .visibleOrGone(true)
        requireView().findViewById<TextView>(R.id.tv_create_chat)
            .visibleOrGone(true)
        requireView().findViewById<ImageView>(R.id.iv_create_chat)
            .visibleOrGone(true)
        mSelectedFriend.clear()
        requireView().findViewById<RecyclerView>(R.id.rv_selected)
            .visibleOrGone(false)

        //全部关闭
        mDatas.forEach {
            it.isSelect = false
        }
        mSearchResultAdapter.isSelectMultiple = false
        mSearchResultAdapter.notifyDataSetChanged()
        mAdapter.isSelectMultiple = false
        mAdapter.notifyDataSetChanged()
    }

    /**
     * Used at start for the contact list and from tv_select_more for recent chats. The group-chat
     * entry stays visible only for the contact list.
     */
    private fun multipleChoose() {
        mChooseType =
            CHOOSE_TYPE_MULTIPLE
        requireView().findViewById<TextView>(R.id.tv_left)
            .text = ResUtils.getString(R.string.easeim_cancel)
        requireView().findViewById<TextView>(R.id.tv_title)
            .text = if (mType == TYPE_ALL) "选择联系人" else "选择多个聊天"
        requireView().findViewById<TextView>(R.id.tv_select_more)
            .visibleOrGone(false)
        requireView().findViewById<TextView>(R.id.tv_finish)
            .visibleOrGone(true)
        requireView().findViewById<TextView>(R.id.tv_cancel)
            .visibleOrGone(false)
        requireView().findViewById<View>(R.id.v_gap2)
            .visibleOrGone(mType == TYPE_ALL)
        requireView().findViewById<TextView>(R.id.tv_create_chat)
            .visibleOrGone(mType == TYPE_ALL)
        requireView().findViewById<ImageView>(R.id.iv_create_chat)
            .visibleOrGone(mType == TYPE_ALL)
        requireView().findViewById<TextView>(R.id.tv_finish)
            .text = "完成"
        requireView().findViewById<TextView>(R.id.tv_finish)
            .isEnabled = false
        // Dims the disabled finish button to 30% opacity: 0.3 × 255 = 76.5, truncated to 76.
        requireView().findViewById<TextView>(R.id.tv_finish).background.alpha =
            0.3f.times(255).toInt()
        mSearchResultAdapter.isSelectMultiple = true
        mSearchResultAdapter.notifyDataSetChanged()
        mAdapter.isSelectMultiple = true
        mAdapter.notifyDataSetChanged()
    }


    /**
     * In single mode one tap opens SendMessageFragment with a one-item list and nothing is
     * recorded; in multiple mode the tap toggles the item.
     */
    private fun selectFriend(friend: FriendWrapper) {
        if (mChooseType ==
            CHOOSE_TYPE_SINGLE
        ) {
            extraTransaction().startNotHideSelf(
                SendMessageFragment.newInstance(
                    mutableListOf(friend),
                    mNextIntent
                )
            )
            return
        }
        // The limit applies only to adding: with 9 selected, tapping a new item shows the dialog,
        // while tapping a selected one still removes it and leaves 8.
        if (friend.isSelect.not() && mSelectedFriend.size >= 9) {
            //多于9个要弹窗提示
            AlertDialog.AlertDialogBuilder()
                .setTitle("最多只能选择9个聊天")
                .setConfirmStr("我知道了")
                .build()
                .show(this.childFragmentManager, "more than 9")
            return
        }
        //切换选中状态
        if (friend.isSelect) {
            friend.isSelect = false
            mSelectedFriend.remove(friend)
        } else {
            friend.isSelect = true
            mSelectedFriend.add(friend)
        }

        // With picks the button shows the count, for example 完成(3), and is enabled at full
        // opacity; with none it goes back to the dimmed, disabled state set by multipleChoose.
        if (mSelectedFriend.size > 0) {
            requireView().findViewById<TextView>(R.id.tv_finish)
                .text = "完成(${mSelectedFriend.size})"
            requireView().findViewById<TextView>(R.id.tv_finish)
                .isEnabled = true
            requireView().findViewById<TextView>(R.id.tv_finish).background.alpha = 255
        } else {
            requireView().findViewById<TextView>(R.id.tv_finish)
                .text = "完成"
            requireView().findViewById<TextView>(R.id.tv_finish)
                .isEnabled = false
            requireView().findViewById<TextView>(R.id.tv_finish).background.alpha =
                0.3f.times(255).toInt()
        }
        requireView().findViewById<RecyclerView>(R.id.rv_selected)
            .visibleOrGone(mSelectedFriend.size > 0)
        // Both adapters are refreshed so the main list's check marks and the selected strip show
        // the new state.
        mAdapter.notifyDataSetChanged()
        mSelectedAdapter.notifyDataSetChanged()
    }


    override fun onDestroy() {
        super.onDestroy()
        // Hides the soft keyboard, which the search box may still have open when the fragment is
        // destroyed.
        hideSoftInput()
    }
}
