/*
 * Shows a confirmation screen for sending an activity, a picture or a group card to one or more
 * chosen recipients, with an optional typed note. initView reads the action type and its payload
 * from the next-intent params, shows either a single-recipient header or a grid of avatars, and
 * sets the title label. On confirm, each recipient's id is resolved from its wrapper type, a
 * message is built for the action type, marked as a group chat where needed and sent with a status
 * callback, followed by a text message if the note is not empty. The first successful send posts a
 * change event and closes the screen once, through a flag that all callbacks of that click share;
 * failures only post the event.
 */
package com.gartanex.easeim.session.chat.fragment

import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gartanex.easeim.EaseImHelper
import com.gartanex.easeim.R
import com.gartanex.easeim.common.livedatas.LiveDataBus
import com.gartanex.easeim.common.widget.ChatHeaderView
import com.gartanex.easeim.session.chat.bean.CustomData
import com.gartanex.easeim.session.chat.delegate.MemberDelegate
import com.gartanex.easeim.session.detail.ContainerActivity
import com.gartanex.easeim.session.friend.bean.ACTION_TYPE_SEND_ACT
import com.gartanex.easeim.session.friend.bean.ACTION_TYPE_SEND_GROUP_CARD
import com.gartanex.easeim.session.friend.bean.ACTION_TYPE_SEND_PIC
import com.gartanex.easeim.session.friend.bean.SelectFriendIntent
import com.gartanex.easeim.session.friend.child.bean.FriendWrapper
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.hyphenate.EMCallBack
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMConversation
import com.hyphenate.chat.EMCustomMessageBody
import com.hyphenate.chat.EMGroup
import com.hyphenate.chat.EMMessage
import com.hyphenate.easeui.model.EaseEvent
import com.brimemex.future.marble.common.bean.EventItem
import com.brimemex.future.marble.common.fragmentation.FutureSupportFragment
import com.brimemex.future.marble.common.fragmentation.fragmentargument.argument
import com.brimemex.future.marble.moudle.allFuture.common.adapter.SimpleDelegationAdapter
import com.brimemex.future.marble.moudle.allFuture.common.myview.GridLayoutItemDecoration
import com.brimemex.google.gson.Gson
import java.util.concurrent.atomic.AtomicBoolean

class SendMessageFragment : FutureSupportFragment() {

    /**
     * mGroupId, mGroupName, picPath and eventItem are filled in initView from the intent params.
     * Which of them get set depends on the action type.
     */
    private var mGroupId: String? = null
    private var mGroupName: String? = null
    private var picPath: String? = null
    private var eventItem: EventItem? = null

    /**
     * newInstance sets this value, and initView reads it, so it must be set before the view is
     * created.
     */
    var mFriendWrapperList: List<FriendWrapper> by argument()
        private set

    var mNextIntent: SelectFriendIntent by argument()
        private set

    companion object {
        /**
         * Create the fragment through this factory, because initView reads both values without a
         * fallback.
         */
        fun newInstance(friendWrapperList: List<FriendWrapper>, nextIntent: SelectFriendIntent): SendMessageFragment {
            return SendMessageFragment().apply {
                mFriendWrapperList = friendWrapperList
                mNextIntent = nextIntent
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.easeim_fragment_send_message
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        // action types: 1 = activity, 2 = picture, 3 = group card
        when (mNextIntent.actionType) {
            ACTION_TYPE_SEND_ACT -> {
                eventItem = mNextIntent.params!!["EVENT_ITEM"] as EventItem
            }
            ACTION_TYPE_SEND_PIC -> {
                picPath = mNextIntent.params!!["PIC_PATH"] as String
            }
            ACTION_TYPE_SEND_GROUP_CARD -> {
                mGroupId = mNextIntent.params!!["GROUP_ID"] as String
                mGroupName = mNextIntent.params!!["GROUP_NAME"] as String
            }
        }
        requireView().findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            pop()
        }
        requireView().findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            pop()
        }
        // Exactly one recipient gets the large single header. Any other count, including an empty
        // list, takes the grid branch.
        if (mFriendWrapperList.size == 1) {
            requireView().findViewById<RecyclerView>(R.id.rec_multiple).visibility = View.GONE
            requireView().findViewById<ConstraintLayout>(R.id.cl_single).visibility = View.VISIBLE
            val wrapper = mFriendWrapperList[0]
            wrapper.setHeadView(requireView().findViewById<ChatHeaderView>(R.id.iv_to_icon))
            requireView().findViewById<TextView>(R.id.tv_to_name).text = wrapper.showName

        } else {
            requireView().findViewById<RecyclerView>(R.id.rec_multiple).visibility = View.VISIBLE
            requireView().findViewById<ConstraintLayout>(R.id.cl_single).visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.rec_multiple).layoutManager = GridLayoutManager(context, 5);
            // Spacing is a quarter of the width left after subtracting 200dp and 60dp. For
            // example, a 1080px screen at density 3 gives (1080 − 600 − 180) / 4 = 75px.
            val imgeprice = (ResUtils.getScreenWidth() - ResUtils.dp2px(200f) - ResUtils.dp2px(60f)) / 4f
            // Adds the decoration only when none exists, so a repeated initView on the same
            // RecyclerView does not stack the spacing.
            if (requireView().findViewById<RecyclerView>(R.id.rec_multiple).itemDecorationCount == 0) {
                requireView().findViewById<RecyclerView>(R.id.rec_multiple).addItemDecoration(GridLayoutItemDecoration(imgeprice.toInt(), ResUtils.dp2pxInSize(15f), false))
            }
            // MemberDelegate claims every position, so each recipient is drawn as a member avatar.
            val adapter = SimpleDelegationAdapter<List<FriendWrapper>>();
            adapter.addAdapterDelegate(MemberDelegate())
            requireView().findViewById<RecyclerView>(R.id.rec_multiple).adapter = adapter
            adapter.items = mFriendWrapperList
            adapter.notifyDataSetChanged()
        }
        // The title follows whichever payload was set. With neither an event nor a picture path,
        // it falls through to the group card label.
        if (eventItem != null) {
            requireView().findViewById<TextView>(R.id.tv_title).text = "[活动]" + eventItem?.title
        } else if (picPath != null) {
            requireView().findViewById<TextView>(R.id.tv_title).text = "[海报]"
        } else {
            requireView().findViewById<TextView>(R.id.tv_title).text = "[群名片]$mGroupName"
        }
        requireView().findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            // A new flag is made for each confirm click and shared by all of its send callbacks.
            // compareAndSet lets only the first success close the screen, even when several
            // recipients succeed.
            val closed = AtomicBoolean(false)
            mFriendWrapperList.forEach {
                // The id comes from the wrapper type: a friend's bean id, a session's conversation
                // id, or a group's id. Any missing piece yields an empty string.
                val userId = when (it.mType) {
                    FriendWrapper.TYPE_FRIEND -> it.mUserListBean?.let { bean -> bean.id.toString() } ?: ""
                    FriendWrapper.TYPE_SESSION -> it.emConversation?.info?.let { info ->
                        if (info is EMConversation) {
                            info.conversationId()
                        } else {
                            ""
                        }
                    } ?: ""
                    FriendWrapper.TYPE_GROUP -> it.emGroup?.groupId ?: ""
                    else -> ""
                }


                // A recipient counts as a group when it is a group wrapper or a session whose
                // conversation is a group chat. This decides the chat type of both messages sent
                // below.
                val isGroup = it.mType == FriendWrapper.TYPE_GROUP || (it.mType == FriendWrapper.TYPE_SESSION && (it.emConversation?.info as? EMConversation)?.type == EMConversation.EMConversationType.GroupChat)
                // An empty id skips only that recipient; later recipients in the list still get
                // their message.
                if (userId.isNullOrEmpty()) {
                    return@forEach
                }
                // Unknown action types produce null, so the callback and group flag below are
                // applied with safe calls.
                val message = when (mNextIntent.actionType) {
                    ACTION_TYPE_SEND_ACT -> {
                        val message = EMMessage.createSendMessage(EMMessage.Type.CUSTOM)
                        val body = EMCustomMessageBody("activity")
                        val data = CustomData()
                        data.customType = CustomData.ACTIVITY
                        data.activity = eventItem
                        // The CustomData payload is serialized with Gson under the "messageKey"
                        // param, alongside the "activity" event name on the body.
                        body.params = mapOf("messageKey" to Gson().toJson(data))
                        message.body = body
                        message.to = userId
                        message
                    }
                    ACTION_TYPE_SEND_PIC -> {
                        EMMessage.createImageSendMessage(Uri.parse(picPath), true, userId)
                    }
                    ACTION_TYPE_SEND_GROUP_CARD -> {
                        val message = EMMessage.createSendMessage(EMMessage.Type.CUSTOM)
                        val body = EMCustomMessageBody("groupCard")
                        val data = CustomData()
                        data.customType = CustomData.GROUPCARD
                        val cardData = CustomData.Groupcard()
                        // The group must be known to the group manager, because the result is
                        // taken as a non-null EMGroup and its owner and lists are read directly.
                        val group: EMGroup = EaseImHelper.getInstance().groupManager.getGroup(mGroupId)
                        var memberAvatars = mutableListOf<String>()
                        // The order is owner, then admins, then members. With 1 owner, 2 admins
                        // and 5 members, the cap keeps the owner, both admins and the first
                        // member.
                        memberAvatars.add(group.owner)
                        memberAvatars.addAll(group.adminList)
                        memberAvatars.addAll(group.members)
                        if (memberAvatars.size>4){
                            memberAvatars = memberAvatars.subList(0,4)
                        }
                        // Converts user ids to avatar values through the helper's user info
                        // lookup, so the card carries up to four avatars and no ids.
                        memberAvatars = memberAvatars.map { EaseImHelper.getInstance().getUserInfo(it) }.map { it.avatar }.toMutableList()

                        cardData.memberAvatars = memberAvatars
                        cardData.gid = mGroupId
                        cardData.groupName = mGroupName
                        data.groupcard = cardData
                        body.params = mapOf("messageKey" to Gson().toJson(data))
                        message.body = body
                        message.to = userId
                        message
                    }
                    else -> {
                        null
                    }
                }
                // This must be set before sending, or a group id would be sent as a one-to-one
                // chat.
                if (isGroup) message?.chatType = EMMessage.ChatType.GroupChat
                message?.setMessageStatusCallback(object : EMCallBack {
                    override fun onSuccess() {
                        // Posts on both success and error, so observers of "message_change"
                        // refresh either way.
                        LiveDataBus.get().with("message_change").postValue(EaseEvent("message_change", EaseEvent.TYPE.MESSAGE))
                        if (closed.compareAndSet(false, true)) {
                            // When hosted by ContainerActivity, the whole activity is finished.
                            // Otherwise only this fragment is popped.
                            if (_mActivity is ContainerActivity) {
                                _mActivity.finish()
                            } else {
                                pop()
                            }
                        }
                    }

                    // A failure does not close the screen or set the flag, so a later success from
                    // another recipient can still close it.
                    override fun onError(code: Int, error: String?) {
                        LiveDataBus.get().with("message_change").postValue(EaseEvent("message_change", EaseEvent.TYPE.MESSAGE))
                    }

                    override fun onProgress(progress: Int, status: String?) {

                    }

                })
                EMClient.getInstance().chatManager().sendMessage(message)
                // The note goes out as a separate text message after the main one, per recipient,
                // with the same group flag. It has no callback, so it never affects closing.
                if (!TextUtils.isEmpty(requireView().findViewById<EditText>(R.id.et_content).text)) {
                    val txtMsg = EMMessage.createTxtSendMessage(requireView().findViewById<EditText>(R.id.et_content).text.toString(), userId)
                    if (isGroup) txtMsg.chatType = EMMessage.ChatType.GroupChat
                    EMClient.getInstance().chatManager().sendMessage(txtMsg)
                }

            }
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

}
