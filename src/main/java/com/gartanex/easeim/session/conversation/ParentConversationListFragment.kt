/*
 * Hosts the conversation list in a child container and swaps it for a chat screen when a
 * conversation row is tapped. The parent creates the inner list fragment and gives it a callback
 * bound to its own childFragmentManager. It then shows the list under the "conversation" tag. On a
 * tap, the list builds an EaseChatFragment and passes it back through that callback under the
 * "chat" tag. No swap adds a back stack entry, so the list is removed rather than kept beneath the
 * chat.
 */
package com.gartanex.easeim.session.conversation

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.gartanex.easeim.R
import com.hyphenate.chat.EMConversation
import com.hyphenate.easeui.manager.EaseSystemMsgManager
import com.hyphenate.easeui.modules.chat.EaseChatFragment
import com.hyphenate.easeui.modules.conversation.EaseConversationListFragment
import com.hyphenate.easeui.modules.conversation.model.EaseConversationInfo
import com.hyphenate.easeui.utils.EaseCommonUtils
import com.brimemex.future.marble.common.fragmentation.FutureSupportFragment

class ParentConversationListFragment : FutureSupportFragment() {

    override fun getLayoutId(): Int {
        return R.layout.easeim_fragment_conversation_list_parent
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        ConversationListFragment().also { fragment ->
            fragment.replace = { fr, tag -> replace(fr, tag) }
            replace(fragment, "conversation")
        }
    }

    private fun replace(fr: Fragment, tag: String) {
        // Each call replaces whatever sits in R.id.container, and commit is asynchronous, so the
        // new fragment is attached on a later main-thread pass rather than before this returns.
        childFragmentManager.beginTransaction()
            .replace(R.id.container, fr, tag)
            .commit()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    class ConversationListFragment : EaseConversationListFragment(), View.OnClickListener {

        /**
         * Stays null unless the parent sets it, and in that case a tap does nothing beyond the
         * base handling.
         */
        var replace: ((Fragment, String) -> Unit)? = null

        override fun onClick(v: View?) {
        }

        override fun onItemClick(view: View?, position: Int) {
            // The base handling always runs first, before the checks below decide whether a chat
            // opens.
            super.onItemClick(view, position)
            val item: EaseConversationInfo = conversationListLayout.getItem(position)
            val info = item.info
            // Rows whose info is not an EMConversation, and system-message conversations, get only
            // the base handling.
            if (info !is EMConversation) return
            if (EaseSystemMsgManager.getInstance().isSystemConversation(info)) return
            val fragment = EaseChatFragment()
            val bundle = Bundle()
            bundle.putString("conversationId", info.conversationId())
            // The chat type is derived from the conversation itself by EaseCommonUtils rather than
            // read from the row.
            bundle.putInt("chatType", EaseCommonUtils.getChatType(info))
            fragment.arguments = bundle

            replace?.invoke(fragment, "chat")
        }

        override fun onDestroyView() {
            super.onDestroyView()
        }
    }


    companion object {

        fun newInstance(): ParentConversationListFragment =
            ParentConversationListFragment()
    }
}
