/*
 * initView reads the conversation id and type from the intent, shows the title, and adds
 * ChatFragment into fl_container as the first back-stack entry. The details and location screens
 * are added into fl_root above it, on the same stack. The back-stack listener finishes the
 * activity when the stack is empty, so popping the chat closes the screen. The title is shown
 * again on each "contact_update", because a user's profile can arrive after the screen opens.
 */
package com.gartanex.easeim.session.chat.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.gartanex.easeim.EaseImHelper
import com.gartanex.easeim.R
import com.gartanex.easeim.common.livedatas.LiveDataBus
import com.gartanex.easeim.session.chat.bean.CustomData
import com.gartanex.easeim.session.chat.fragment.ChatFragment
import com.gartanex.easeim.session.detail.GroupDetailFragment
import com.gartanex.easeim.session.detail.SingleDetailFragment
import com.gartanex.easeim.session.location.LocationCheckFragment
import com.brimemex.future.marble.common.fragmentation.FutureSupportActivity
import com.hyphenate.easeui.model.EaseEvent
import com.hyphenate.easeui.utils.EaseCommonUtils

/**
 * The chat screen of a user or a group: its name on top, the chat below; the button on the right
 * opens the chat's details over it, on the chat's fragment stack. The screen closes once the chat
 * is popped off that stack.
 */
class ChatActivity : FutureSupportActivity() {

    private lateinit var conversationId: String
    private var chatType = EaseCommonUtils.CHATTYPE_SINGLE

    override fun getContentViewID() = R.layout.easeim_activity_chat

    override fun initView(savedInstanceState: Bundle?) {
        // A missing id becomes an empty one.
        conversationId = intent.getStringExtra(CONVERSATION_ID) ?: ""
        chatType = intent.getIntExtra(CHAT_TYPE, EaseCommonUtils.CHATTYPE_SINGLE)
        showTitle()
        // The first title for a user can be empty while the profile is fetched; this refreshes it.
        // For a group, it reads the group name again.
        LiveDataBus.get().with("contact_update", EaseEvent::class.java).observe(this) { showTitle() }
        findViewById<ImageView>(R.id.icon_back).setOnClickListener { onBackPressed() }
        findViewById<ImageView>(R.id.iv_more).setOnClickListener {
            val detail = if (chatType == EaseCommonUtils.CHATTYPE_GROUP) {
                GroupDetailFragment.newInstance(conversationId)
            } else {
                SingleDetailFragment.newInstance(conversationId)
            }
            // The tag and back-stack name are the class name, and nothing stops a second tap from
            // stacking another copy.
            supportFragmentManager.beginTransaction().add(R.id.fl_root, detail, detail.javaClass.name)
                .addToBackStack(detail.javaClass.name).commit()
        }
        supportFragmentManager.addOnBackStackChangedListener {
            // The chat fragment is itself a back-stack entry: popping details leaves 1 and the
            // screen stays; popping the chat leaves 0 and the screen finishes.
            if (supportFragmentManager.backStackEntryCount == 0) finish()
        }
        // On recreation the fragment manager restores the chat and its stack, so adding it again
        // would show two chats.
        if (savedInstanceState == null) {
            val fragment = ChatFragment.newInstance().apply {
                arguments = Bundle().apply {
                    putString(CONVERSATION_ID, conversationId)
                    putInt(CHAT_TYPE, chatType)
                }
            }
            supportFragmentManager.beginTransaction()
                .add(R.id.fl_container, fragment, ChatFragment::class.java.name)
                .addToBackStack(ChatFragment::class.java.name).commit()
        }
    }

    private fun showTitle() {
        findViewById<TextView>(R.id.tv_title).text = if (chatType == EaseCommonUtils.CHATTYPE_GROUP) {
            // A group unknown to the client gives a null title.
            EaseImHelper.getInstance().groupManager.getGroup(conversationId)?.groupName
        } else {
            // The nickname is null until the profile is cached.
            EaseImHelper.getInstance().getUserInfo(conversationId).nickname
        }
    }

    /** Shows a location sent in the chat over it; back returns to the chat. */
    fun showLocation(location: CustomData.Location) {
        val tag = LocationCheckFragment::class.java.name
        // Goes into fl_root like the details screens, so it covers the chat.
        supportFragmentManager.beginTransaction()
            .add(R.id.fl_root, LocationCheckFragment.newInstance(location), tag)
            .addToBackStack(tag).commit()
    }

    companion object {
        private const val CONVERSATION_ID = "conversationId"
        private const val CHAT_TYPE = "chatType"

        /** chatType 1 opens a chat with a user, 2 with a group. */
        fun actionStart(context: Context, conversationId: String?, chatType: Int) {
            // No flags are set, so each call opens a new chat screen.
            context.startActivity(Intent(context, ChatActivity::class.java).apply {
                putExtra(CONVERSATION_ID, conversationId)
                putExtra(CHAT_TYPE, chatType)
            })
        }
    }
}
