/*
 * Customizes the Hyphenate EaseUI chat screen: it swaps in its own input bar and extend menu,
 * restores and saves the unsent draft, and refreshes the message list when app-wide LiveDataBus
 * events arrive. Picking an image or a location opens another screen for a result, and
 * onActivityResult turns the returned extras into an image message or a custom "location" message.
 * Tapping a custom bubble reads its JSON payload and either opens an event detail page through an
 * implicit intent or asks GroupDetailViewModel to join a group. mCurGroupId connects the join
 * request to the view model's success signal, which then opens that group's chat.
 */
package com.gartanex.easeim.session.chat.fragment

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.alibaba.fastjson.JSON
import com.gartanex.easeim.EaseImHelper
import com.gartanex.easeim.R
import com.gartanex.easeim.common.livedatas.LiveDataBus
import com.gartanex.easeim.common.model.EmojiconExampleGroupData
import com.gartanex.easeim.session.chat.activity.ChatActivity
import com.gartanex.easeim.session.chat.bean.CustomData
import com.gartanex.easeim.session.chat.bean.GroupJoinRequest
import com.gartanex.easeim.session.chat.widget.MyEaseChatExtendMenu
import com.gartanex.easeim.session.chat.widget.MyEaseChatPrimaryMenu
import com.gartanex.easeim.session.detail.viewmodel.GroupDetailViewModel
import com.gartanex.easeim.session.location.LocationSelectActivity
import com.bratelor.dls.marble.basesdk.utils.EnvUtils
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.hyphenate.EMCallBack
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMCustomMessageBody
import com.hyphenate.chat.EMMessage
import com.hyphenate.easeui.utils.EaseCommonUtils
import com.hyphenate.easeui.model.EaseEvent
import com.hyphenate.easeui.modules.chat.EaseChatFragment
import com.hyphenate.easeui.modules.chat.EaseInputMenuStyle
import com.hyphenate.easeui.modules.chat.interfaces.IChatExtendMenu
import com.hyphenate.easeui.modules.chat.interfaces.IChatPrimaryMenu
import com.hyphenate.easeui.modules.chat.interfaces.OnChatLayoutListener
import com.brimemex.dls.marble.manager.BaseUrlManager
import com.brimemex.future.marble.common.base.ActivityStarter
import com.brimemex.future.marble.common.bean.EventItem
import com.brimemex.future.marble.moudle.allFuture.common.dialog.CommonDialogFragment
import com.brimemex.future.marble.moudle.allFuture.mine.UserManager
import com.brimemex.future.marble.moudle.imagepicker.PickImageHelper
import com.brimemex.future.marble.moudle.allFuture.mine.avatar.FuturePickImageActivity
import com.brimemex.future.marble.moudle.imagepicker.bean.PhotoInfo
import com.brimemex.google.gson.Gson
import permissions.dispatcher.PermissionRequest
import permissions.dispatcher.ktx.constructPermissionsRequest

/**
 * Passed as `this` to LocationSelectActivity.actionStartForResult and
 * FuturePickImageActivity.start, so both pickers report back through this fragment's
 * onActivityResult.
 */
class ChatFragment : EaseChatFragment(), ActivityStarter {

    private var clipboard: ClipboardManager? = null

    /**
     * Created lazily on first use and scoped to this fragment, so the joinGroup request and the
     * success observer in initData share one instance.
     */
    private val groupDetailViewModel: GroupDetailViewModel by lazy {
        ViewModelProvider(this).get(GroupDetailViewModel::class.java)
    }
    /**
     * Written by joinGroup before the request is sent and never cleared, so it always holds the
     * group from the last tapped group card.
     */
    private var mCurGroupId: String? = null


    companion object {
        /**
         * Request codes that onActivityResult uses to tell a picked image from a picked location,
         * so they must stay distinct.
         */
        const val REQUEST_CHOOSE_IMAGE = 102
        const val REQUEST_LOCATION = 101
        fun newInstance(): ChatFragment {
            return ChatFragment()
        }
    }


    /**
     * Calls super first so the base fragment finishes its own view setup before this listener is
     * installed.
     */
    override fun initView() {
        super.initView()
        clipboard = requireActivity().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

        setOnChatLayoutListener(object : OnChatLayoutListener {
            override fun onChatError(code: Int, errorMsg: String?) {

            }

            override fun onUserAvatarClick(username: String?) {

            }

            override fun onUserAvatarLongClick(username: String?) {

            }

            override fun onBubbleClick(message: EMMessage?): Boolean {

                // Returns true only for custom bubbles; others keep default handling. Custom payloads are JSON stored
                // under "messageKey", the same key sendLocationMessage writes. Fields the event
                // does not use stay null, so each branch passes a nullable value.
                if (message?.type == EMMessage.Type.CUSTOM) {
                    (message.body as EMCustomMessageBody).let { body ->
                        val customData = Gson().fromJson(
                            body.params["messageKey"],
                            CustomData::class.java
                        )
                        // Chooses the branch from the body's event name; "location" and any
                        // unknown event do nothing here, yet the bubble still counts as handled.
                        when (body.event()) {
                            "activity" -> {
                                gotoEventDetail(customData?.activity)
                            }
                            "groupCard" -> {
                                joinGroup(customData?.groupcard)
                            }
                            "location" -> {

                            }
                        }

                    }
                }
                return message?.type == EMMessage.Type.CUSTOM
            }

            // Returning false leaves long-press handling to the base fragment.
            override fun onBubbleLongClick(v: View?, message: EMMessage?): Boolean {
                return false
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun onChatExtendMenuItemClick(view: View?, itemId: Int) {

            }

        })
    }

    /**
     * The menus are replaced before the draft is restored, because the draft goes into the edit
     * text of the primary menu that is current at that point.
     */
    override fun initData() {
        super.initData()
        resetPrimaryMenu()
        resetChatExtendMenu()
        chatLayout.chatInputMenu.primaryMenu.editText.setText(getUnSendMsg())


        // Bound to the fragment's lifecycle rather than the view's; on a successful join it opens
        // ChatActivity for the stored group id, and does nothing if no group card was tapped.
        groupDetailViewModel.success.observe(this) {
            if (mCurGroupId != null) {
                requireContext().let {
                    ChatActivity.actionStart(
                        it, mCurGroupId, 2)
                }
            }
        }

        // Announces a message change to every message_change observer as soon as the screen's data
        // is set up.
        LiveDataBus.get().with("message_change").postValue(
            EaseEvent(
                "message_change", EaseEvent.TYPE.MESSAGE)
        )

        // Boolean channel: null values are skipped and only true jumps the list to the latest
        // message.
        LiveDataBus.get().with("message_call_save", Boolean::class.java)
            .observe(viewLifecycleOwner) { savedCallRecord ->
                if (savedCallRecord == null) return@observe
                if (savedCallRecord) {
                    chatLayout.chatMessageListLayout.refreshToLatest()
                }
            }

        // For deletion, read and message-change events, only events whose isMessageChange is true
        // lead to a refresh; message_change also jumps to the latest message.
        LiveDataBus.get().with("conversation_delete", EaseEvent::class.java)
            .observe(viewLifecycleOwner) { event ->
                if (event == null) return@observe
                if (event.isMessageChange) {
                    chatLayout.chatMessageListLayout.refreshMessages()
                }
            }

        LiveDataBus.get().with("message_change", EaseEvent::class.java)
            .observe(viewLifecycleOwner) { event ->
                if (event == null) return@observe
                if (event.isMessageChange) {
                    chatLayout.chatMessageListLayout.refreshToLatest()
                }
            }

        LiveDataBus.get().with("conversation_read", EaseEvent::class.java)
            .observe(viewLifecycleOwner) { event ->
                if (event == null) return@observe
                if (event.isMessageChange) {
                    chatLayout.chatMessageListLayout.refreshMessages()
                }
            }

        // Contact events reload the messages whatever their type; only a null event is ignored.
        LiveDataBus.get().with("contact_add", EaseEvent::class.java)
            .observe(viewLifecycleOwner) {event: EaseEvent? ->
                if (event == null) return@observe
                chatLayout.chatMessageListLayout.refreshMessages()
            }

        LiveDataBus.get().with("contact_update", EaseEvent::class.java)
            .observe(viewLifecycleOwner) {event: EaseEvent? ->
                if(event == null) return@observe
                chatLayout.chatMessageListLayout.refreshMessages()
            }


    }

    /**
     * Uses the custom primary menu with voice input turned off and a pink rounded send button; the
     * cast matches the interface setCustomPrimaryMenu takes.
     */
    private fun resetPrimaryMenu() {
        val inputPrimaryMenu = MyEaseChatPrimaryMenu(context)
        inputPrimaryMenu.setMenuShowType(EaseInputMenuStyle.DISABLE_VOICE)
        inputPrimaryMenu.setSendButtonBackground(ResUtils.getDrawable(R.drawable.easeim_bg_radius_16_pink))
        chatLayout.chatInputMenu.setCustomPrimaryMenu(inputPrimaryMenu as IChatPrimaryMenu)

    }

    /**
     * clear() after init() removes the default items, so only picture and location remain; their
     * ids are the ones onChatExtendMenuItemClick matches.
     */
    private fun resetChatExtendMenu() {
        val chatExtendMenu = MyEaseChatExtendMenu(context)
        chatExtendMenu.init()
        chatExtendMenu.clear()
        chatExtendMenu.registerMenuItem(
            R.string.easeim_picture, R.drawable.easeim_icon_picture, R.id.easeim_picture
        )
        chatExtendMenu.registerMenuItem(
            R.string.easeim_location, R.drawable.easeim_icon_location, R.id.easeim_location
        )
        chatLayout.chatInputMenu.setCustomExtendMenu(chatExtendMenu as IChatExtendMenu)
        chatLayout.chatInputMenu.emojiconMenu.addEmojiconGroup(EmojiconExampleGroupData.getData())
    }

    /**
     * Drafts are keyed by conversationId, so each conversation keeps its own unsent text.
     */
    private fun saveUnSendMsg(content: String) {
        EaseImHelper.getInstance().getModel().saveUnSendMsg(conversationId, content)
    }

    private fun getUnSendMsg(): String? {
        return EaseImHelper.getInstance().getModel().getUnSendMsg(conversationId)
    }

    override fun onUserAvatarClick(username: String?) {
        super.onUserAvatarClick(username)
    }

    /**
     * Routes the extend menu ids to their pickers; an id with no matching branch is ignored.
     */
    override fun onChatExtendMenuItemClick(view: View?, itemId: Int) {
        when (itemId) {
            R.id.easeim_picture -> {
                chooseImage()
            }
            R.id.easeim_location -> {
                chooseLocation()
            }
            R.id.easeim_group_card -> {
                sendGroupCard()
            }
        }
    }

    fun sendGroupCard() {

    }

    /**
     * Saves the draft only when the host activity is finishing, not when the app just goes to the
     * background; an empty input is saved too, which overwrites any earlier draft.
     */
    override fun onStop() {
        super.onStop()
        if (mContext != null && mContext.isFinishing) {
            if (chatLayout.chatInputMenu != null) {
                saveUnSendMsg(chatLayout.inputContent)
                LiveDataBus.get().with("message_not_send").postValue(true)
            }
        }
    }

    fun sendImageMessage(img: String) {
        chatLayout.sendImageMessage(Uri.parse(img))
    }

    /**
     * Builds a custom message whose event name is "location" and whose CustomData JSON sits under
     * "messageKey", the key onBubbleClick parses. Only group conversations change the chat type;
     * others keep the message's default.
     */
    fun sendLocationMessage(location: CustomData.Location) {
        var message = EMMessage.createSendMessage(EMMessage.Type.CUSTOM)
        var body = EMCustomMessageBody("location")
        val data = CustomData()
        data.setCustomType(CustomData.LOCATION)
        data.setLocation(location)
        body.params = mapOf("messageKey" to Gson().toJson(data))
        message.setBody(body)
        message.to = conversationId
        if (chatType == EaseCommonUtils.CHATTYPE_GROUP) {
            message.chatType = EMMessage.ChatType.GroupChat
        }
        // Installed before sendMessage so it is in place when the send finishes; success and error
        // both post message_change, so the list refreshes and shows the final send state either
        // way.
        message?.setMessageStatusCallback(object : EMCallBack {
            override fun onSuccess() {
                LiveDataBus.get().with("message_change").postValue(
                    EaseEvent("message_change", EaseEvent.TYPE.MESSAGE)
                )
            }

            override fun onError(code: Int, error: String?) {
                LiveDataBus.get().with("message_change").postValue(
                    EaseEvent("message_change", EaseEvent.TYPE.MESSAGE)
                )
            }

            override fun onProgress(progress: Int, status: String?) {
            }

        })

        EMClient.getInstance().chatManager().sendMessage(message)
    }

    private fun chooseLocation() {
        LocationSelectActivity.actionStartForResult(
            this,
            false,
            REQUEST_LOCATION
        )
    }

    /**
     * The picker opens only once read-storage permission is granted; multiSelect is false, so at
     * most one photo comes back.
     */
    private fun chooseImage() {
        constructPermissionsRequest(
            "android.permission.READ_EXTERNAL_STORAGE",
            onShowRationale = ::onStoragePermissionShowRationale,
            onPermissionDenied = ::onStoragePermissionDenied,
            onNeverAskAgain = ::onStoragePermissionNeverAskAgain,
            requiresPermission = {
                val option =
                    PickImageHelper.PickImageOption()
                option.multiSelect = false
                FuturePickImageActivity.start(
                    this@ChatFragment,
                    REQUEST_CHOOSE_IMAGE,
                    1,
                    option.outputPath,
                    option.multiSelect,
                    1,
                    true, false,
                    0, 0
                )
            }).launch()
    }

    /**
     * The dialog's confirm button calls request.proceed(), which continues the permission request;
     * cancel takes no action.
     */
    private fun onStoragePermissionShowRationale(request: PermissionRequest) {
        CommonDialogFragment.CommonDialogBuilder()
            .setTitle("“完美活动”想访问您的相册")
            .setCancelStr("不允许")
            .setConfirmStr("好")
            .setListener(object : CommonDialogFragment.CommonDialogListener {
                override fun onConfirm() {
                    request.proceed()
                }

                override fun onCancel() {

                }

            }).build()
            .show(parentFragmentManager, "chooseImage permission")
    }

    private fun onStoragePermissionDenied() {

    }

    private fun onStoragePermissionNeverAskAgain() {

    }

    /**
     * A missing activity field in the bubble payload ends here. The page URL is the mobile-site
     * base plus "/activityDetail?id=" and the id, so id 42 gives base + "/activityDetail?id=42".
     * The event also travels as a fastjson string together with its id.
     */
    private fun gotoEventDetail(event: EventItem?) {
        if (event == null) {
            return
        }
        val intent = Intent()
        intent.setAction("com.gartanex.activity.event.detail")
        val uri = BaseUrlManager.getInstance()
            .getMobileSiteBaseUrl() + "/activityDetail?id=" + (event.id)
        intent.putExtra("url", uri)
        intent.putExtra("intent_param_1", JSON.toJSONString(event))
        intent.putExtra("intent_param_2", event.id)
        intent.putExtra("intent_param_3", true)
        requireActivity().startActivity(intent)
    }

    /**
     * Stores the group id before sending the request, so the success observer in initData knows
     * which chat to open; the join is flagged as invited, with the current user as the inviter.
     */
    private fun joinGroup(groupCard: CustomData.Groupcard?) {
        if (groupCard == null) {
            return
        }
        mCurGroupId = groupCard.gid
        val req = GroupJoinRequest()
        req.deviceId = EnvUtils.getDeviceUUID(requireContext())
        req.deviceType = "2"
        req.groupId = groupCard.gid
        req.invited = true
        req.invitedUserId = UserManager.getInstance().userInfoNative.id
        groupDetailViewModel.joinGroup(req)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Any result other than RESULT_OK, such as a cancelled picker, is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode != Activity.RESULT_OK) {
            return
        }

        when (requestCode) {
            REQUEST_LOCATION -> {
                // Missing text extras fall back to empty strings and missing coordinates read as
                // 0.0, so a partial result still produces a message.
                data?.extras?.let {
                    val location = CustomData.Location()
                    location.setTitle(it.getString("title", ""))
                    location.setDesc(it.getString("desc", ""))
                    location.setLatitude(it.getDouble("latitude"))
                    location.setLongitude(it.getDouble("longitude"))
                    location.setPoiId(it.getString("poiId", ""))
                    sendLocationMessage(location)
                }
            }
            REQUEST_CHOOSE_IMAGE -> {
                if (data != null && data.hasExtra("photo_list")) {
                    val result = data.getSerializableExtra("photo_list") as ArrayList<*>
                    // Only a list with exactly one entry is sent; its first item is read as a
                    // PhotoInfo and its filePath is passed on.
                    if (result.size == 1) {
                        sendImageMessage((result[0] as PhotoInfo).filePath)
                    }
                }
            }
        }
    }
}
