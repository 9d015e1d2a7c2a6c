/*
 * Shows the chat session list: a notice row kept at the top of the list, followed by one row per
 * conversation, in a swipeable, pull-to-refresh list. All rows live in mData, which the adapter
 * reads directly, so every observer edits mData and then calls notifyDataSetChanged.
 * SessionViewModel is the single source of reloads: pull-to-refresh, IM change events, boolean bus
 * messages and any EventBus post all end in getAllConversations. Its answers come back through
 * LiveData observers, which rebuild the conversation rows, swap the notice row or apply its unread
 * count. Deletes are two-step: the swipe action starts the delete and records the id, and the
 * delete result then removes the matching rows.
 */
package com.gartanex.easeim.session.conversation

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import com.gartanex.easeim.EaseImHelper
import com.gartanex.easeim.R
import com.gartanex.easeim.common.enums.Status
import com.gartanex.easeim.common.net.Resource
import com.gartanex.easeim.session.chat.activity.ChatActivity
import com.gartanex.easeim.session.chat.viewmodel.MessageViewModel
import com.gartanex.easeim.session.conversation.adapter.SessionAdapter
import com.gartanex.easeim.session.conversation.bean.SessionWrapper
import com.gartanex.easeim.session.friend.FriendFragment
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.baseui.helperkt.visibleOrGone
import com.hyphenate.chat.EMConversation
import com.hyphenate.easeui.model.EaseEvent
import com.hyphenate.easeui.modules.conversation.model.EaseConversationInfo
import com.hyphenate.easeui.utils.EaseCommonUtils
import com.brimemex.future.marble.AHcommon.util.AHToastUtils
import com.brimemex.future.marble.common.fragmentation.FutureSupportFragment
import com.brimemex.future.marble.moudle.allFuture.common.myview.CustomRefreshLoading
import com.brimemex.future.marble.moudle.allFuture.mine.model.bean.Notice
import com.brimemex.future.marble.moudle.allFuture.mine.notice.NotificationListFragment
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.yanzhenjie.recyclerview.SwipeMenuItem
import com.yanzhenjie.recyclerview.SwipeRecyclerView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SessionFragment: FutureSupportFragment() {

    companion object {
        fun newInstance(): SessionFragment {
            return SessionFragment()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.easeim_fragment_session
    }

    /**
     * Scoped to this fragment, so the observers registered in initObservers and the calls made
     * from click listeners all go through the same instance.
     */
    private val sessionViewModel: SessionViewModel by lazy {
        ViewModelProvider(this)[SessionViewModel::class.java]
    }

    /**
     * Rows of type 1 are the notice entry and are only ever placed at index 0; rows of type 0 wrap
     * one conversation each.
     */
    private val mData: MutableList<SessionWrapper> = mutableListOf()

    /**
     * Holds the last successful conversation list.
     */
    private var mConversationList: List<EaseConversationInfo>? = null
    private lateinit var mAdapter: SessionAdapter

    /**
     * Kept outside the rows so a notice wrapper that arrives later can be given the latest count.
     */
    private var mNoticeCount = 0L
    private var mNotice: Notice? = null


    override fun initView(view: View, savedInstanceState: Bundle?) {
        // Casts the root view to MotionLayout, so the layout root must be one; transitioning to
        // the end state hides the alert banner.
        requireView().findViewById<ImageView>(R.id.iv_close_alert).setOnClickListener {
            (requireView() as MotionLayout).transitionToEnd()
        }
        requireView().findViewById<ImageView>(R.id.iv_friend).setOnClickListener {
            _mActivity.start(FriendFragment.newInstance())
        }
        requireView().findViewById<ImageView>(R.id.iv_clear_dot).setOnClickListener {
            for (i in mData){
                if (i.mType == 0) {
                    val conversation = i.mEaseConversationInfo?.info as? EMConversation
                    conversation?.markAllMessagesAsRead()
                }
                sessionViewModel.getAllConversations()
            }
        }
        requireView().findViewById<LinearLayout>(R.id.ll_alert).setOnClickListener {
            openNotice()
        }
        // The adapter shares mData rather than copying it, which is why edits to mData show up
        // after notifyDataSetChanged.
        mAdapter = SessionAdapter(data = mData)
        mAdapter.setOnItemClickListener { baseQuickAdapter, _, i ->
            val wrapper = baseQuickAdapter.data[i] as? SessionWrapper
            when (wrapper?.mType) {
                // Opens the chat screen with the conversation id and the chat type derived from
                // the conversation.
                0 -> {
                    val conversation = wrapper.mEaseConversationInfo?.info as? EMConversation
                    ChatActivity.actionStart(_mActivity,conversation?.conversationId(),EaseCommonUtils.getChatType(conversation))
                }
                1 -> {
                    // Clears the unread count on the notice row before the notification list
                    // opens.
                    wrapper.mNoticeCount = 0L
                    notifyImDot()
                    _mActivity.start(NotificationListFragment.newInstance(true))
                }
            }
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.srl).apply {
            setEnableLoadMore(false)
            setRefreshHeader(CustomRefreshLoading(_mActivity))
            setOnRefreshListener {
                sessionViewModel.getAllConversations()
            }
        }
        requireView().findViewById<SwipeRecyclerView>(R.id.rv_message).apply {

            layoutManager = LinearLayoutManager(_mActivity)
            // Returning before adding an item leaves the notice row with an empty menu, so only
            // conversation rows get the delete action.
            setSwipeMenuCreator { leftMenu, rightMenu, position ->
                if (mAdapter.data[position].mType == 1) return@setSwipeMenuCreator

                val deleteItem = SwipeMenuItem(_mActivity).apply {
                    setBackgroundColorResource(R.color.easeim_color_ff2773)
                    setWidth(ResUtils.dp2pxInSize(60f))
                    setHeight(-1)
                    setText(ResUtils.getString(R.string.easeim_delete))
                    setTextSize(14)
                    setTextColor(ResUtils.getColor(R.color.white))
                }
                rightMenu.addMenuItem(deleteItem)
            }
            setOnItemMenuClickListener { menuBridge, i ->
                menuBridge.closeMenu()
                // The menu position is used as an index into mData, the same list the adapter
                // shows.
                if (mData[i].mType == 0) {
                    val conversation = mData[i].mEaseConversationInfo?.info as? EMConversation
                    conversation?.conversationId()?.let { sessionViewModel.deleteConversationById(it) }
                    // Stores the id so the delete result can remove this row. Only conversation
                    // rows set it.
                    mDeleteId = conversation?.conversationId()
                }
            }
            adapter = mAdapter
        }
        // Registers for the catch-all imSdkInited subscriber, which is unregistered in onDestroy.
        EventBus.getDefault().register(this)
    }

    override fun initData(view: View, savedInstanceState: Bundle?) {
        // Observers are attached before the first load so its answer is not missed.
        initObservers()
        sessionViewModel.getAllConversations()
    }

    private fun initObservers() {
        sessionViewModel.conversationObservable.observe(this, Observer { response ->
            if (response?.status == Status.ERROR) requireView().findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
            // Example: with mData as [notice, A, B] and a new list [C], the conversation rows are
            // dropped and C is appended, giving [notice, C]. A null list leaves only the notice
            // row.
            parseResource(response) { list ->
                mConversationList = list
                // rebuild the conversation entries, the notice entry stays at the head
                mData.removeAll { it.mType == 0 }
                list?.forEach { info -> mData.add(SessionWrapper(mType = 0, mEaseConversationInfo = info)) }
                // The notice row counts as content, so the empty view appears only when there is
                // neither a notice nor any conversation.
                if (mData.isEmpty()) {
                    showNoData()
                } else {
                    showContent()
                }
                requireView().findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
                notifyImDot()
                mAdapter.notifyDataSetChanged()
            }
        })
        sessionViewModel.noticeLiveData.observe(this, Observer {
            // Copies the stored count onto the fresh wrapper, so a count that arrived before the
            // notice itself is not lost.
            it.mNoticeCount = mNoticeCount
            // Replaces an existing notice row in place, or inserts one at the head, so there is
            // never more than one notice row.
            if (mData.isNotEmpty() && mData[0].mType == 1) {
                mData[0] = it
            } else {
                mData.add(0, it)
            }
            if (mData.isEmpty()) {
                showNoData()
            } else {
                showContent()
            }
            requireView().findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
            notifyImDot()
            mAdapter.notifyDataSetChanged()
        })
        sessionViewModel.noticeCountLiveData.observe(this, Observer {
            mNoticeCount = it
            // If the notice row is not there yet, the count is only stored, and it is applied when
            // the notice arrives.
            if (mData.isNotEmpty() && mData[0].mType == 1 ) {
                mData[0].mNoticeCount = mNoticeCount
            }
            requireView().findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
            notifyImDot()
            mAdapter.notifyDataSetChanged()
        })
        sessionViewModel.deleteConversationObservable.observe(this, Observer { response ->
            parseResource(response) {
                // The result arrives later, so the row is found by the stored conversation id in
                // the current list before removing. null means no delete is pending.
                if (mDeleteId != null) {
                    mData.removeAll { it.mType == 0 && (it.mEaseConversationInfo?.info as? EMConversation)?.conversationId() == mDeleteId }
                }
                // Cleared after every successful result, so a later delete result that has no
                // stored id removes nothing.
                mDeleteId = null
                if (mData.isEmpty()) {
                    showNoData()
                } else {
                    showContent()
                }
                notifyImDot()
                mAdapter.notifyDataSetChanged()
            }
        })

        // Each IM bus key is routed to loadList, which decides whether the event warrants a
        // reload.
        ViewModelProvider(this).get(MessageViewModel::class.java).messageChange.apply {
            this.with("notify_change", EaseEvent::class.java).observe(viewLifecycleOwner, Observer{
                loadList(it)
            })
            this.with("message_change", EaseEvent::class.java).observe(viewLifecycleOwner, Observer{
                loadList(it)
            })
            this.with("group_change", EaseEvent::class.java).observe(viewLifecycleOwner, Observer{
                // A group that is gone takes its row with it at once, before an answer rebinds it.
                if (mData.removeAll { row -> (row.mEaseConversationInfo?.info as? EMConversation)?.let { it.isGroup &&
                        EaseImHelper.getInstance().groupManager.getGroup(it.conversationId()) == null } == true }) mAdapter.notifyDataSetChanged()
                loadList(it)
            })

            this.with("chat_room_change", EaseEvent::class.java).observe(viewLifecycleOwner, Observer{
                loadList(it)
            })

            this.with("conversation_delete", EaseEvent::class.java).observe(viewLifecycleOwner, Observer{
                loadList(it)
            })

            this.with("conversation_read", EaseEvent::class.java).observe(viewLifecycleOwner, Observer{
                loadList(it)
            })

            this.with("contact_change", EaseEvent::class.java).observe(viewLifecycleOwner, Observer{
                loadList(it)
            })

            this.with("contact_add", EaseEvent::class.java).observe(viewLifecycleOwner, Observer{
                loadList(it)
            })

            this.with("contact_update", EaseEvent::class.java).observe(viewLifecycleOwner, Observer{
                loadList(it)
            })
        }

        ViewModelProvider(this).get(MessageViewModel::class.java).messageChange.apply {
            // These keys carry booleans, and only true triggers a reload.
            this.with("message_call_save", Boolean::class.java).observe(viewLifecycleOwner, Observer{
                refreshList(it)
            })

            this.with("message_not_send", Boolean::class.java).observe(viewLifecycleOwner, Observer{
                refreshList(it)
            })
        }
    }

    /**
     * Null and false are ignored; only true reloads the conversations.
     */
    private fun refreshList(event: Boolean?){
        if (event != null) {
            if (event) {
                sessionViewModel.getAllConversations()
            }
        }
    }

    /**
     * Reloads only for message, notification, group, group-leave, chat-room, chat-room-leave and
     * contact events; any other EaseEvent type is dropped.
     */
    private fun loadList(event: EaseEvent?){
        if (event != null){
            if (event.isMessageChange || event.isNotifyChange || event.isGroupLeave || event.isChatRoomLeave || event.isContactChange || event.type == EaseEvent.TYPE.CHAT_ROOM || event.isGroupChange){
                sessionViewModel.getAllConversations()
            }
        }
    }

    /**
     * The parameter type is Any, so every event posted on the default EventBus reaches this method
     * and causes a reload on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun imSdkInited(any: Any){
        sessionViewModel.getAllConversations()
    }

    private fun openNotice() {
        // If starting the notification settings screen throws, the catch branch opens the app
        // details settings page for this package instead.
        try {
            var intent = Intent()
            // From Android O on, the intent targets the per-app notification settings screen,
            // identified by the package name.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity?.packageName)
                intent.putExtra(Settings.EXTRA_CHANNEL_ID, activity?.applicationInfo?.uid)
            } else {
                intent.putExtra("app_package", activity?.packageName)
                intent.putExtra("app_uid", activity?.applicationInfo?.uid)
            }
            startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
            var intent = Intent()
            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            val uri: Uri = Uri.fromParts("package", activity?.packageName, null)
            intent.data = uri
            startActivity(intent)
        }
    }
    //执行删除单个会话操作
    private var mDeleteId: String? = null

    /**
     * Only a SUCCESS result runs the callback, passing data that may be null; ERROR shows the
     * message as a toast; any other status, and a null response, does nothing.
     */
    private fun <T>parseResource(response: Resource<T>?, success: (T)->Unit){
        if (response == null) {
            return
        }
        when (response.status) {
            Status.SUCCESS -> success(response.data)
            Status.ERROR -> AHToastUtils.showToast(response.message)
            else -> {}
        }
    }

    /**
     * Hides the list and shows the empty-state view, which shares its place in the layout.
     */
    internal fun showNoData() {
        requireView().findViewById<SwipeRecyclerView>(R.id.rv_message).visibleOrGone(false)
        requireView().findViewById<View>(R.id.include_no_data).visibleOrGone(true)
    }

    /**
     * Does the opposite of showNoData: shows the list and hides the empty-state view.
     */
    internal fun showContent() {
        requireView().findViewById<SwipeRecyclerView>(R.id.rv_message).visibleOrGone(true)
        requireView().findViewById<View>(R.id.include_no_data).visibleOrGone(false)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Re-checked each time the fragment becomes visible, so the alert banner reflects a
     * notification setting that was changed in system settings.
     */
    override fun onVisible() {
        super.onVisible()
        requireView().findViewById<LinearLayout>(R.id.ll_alert).visibleOrGone(!NotificationManagerCompat.from(_mActivity).areNotificationsEnabled())
    }

    private fun notifyImDot(){

    }
}
