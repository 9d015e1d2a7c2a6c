/*
 * Wraps one entry of an indexed list, which is a friend, a conversation or a group, chosen by
 * mType. getTarget picks the display name from the field matching mType, and showName and
 * setNickName both read it. setHeadView gives a friend or one-to-one chat a single avatar. A group
 * gets up to four member avatars, with text size and spacing chosen by how many there are. The
 * caller must set the field matching mType, or the name comes out empty and the header is left
 * unbound or bound to an empty list.
 */
package com.gartanex.easeim.session.friend.child.bean

import android.widget.TextView

import com.gartanex.easeim.EaseImHelper
import com.gartanex.easeim.common.indexlib.IndexBar.bean.BaseIndexPinyinBean
import com.gartanex.easeim.common.widget.ChatHeaderView
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.hyphenate.chat.EMConversation
import com.hyphenate.chat.EMGroup
import com.hyphenate.easeui.modules.conversation.model.EaseConversationInfo

import java.io.Serializable

class FriendWrapper(var mType: Int) : BaseIndexPinyinBean(), Serializable {
    /**
     * Values for mType. Any other value gives an empty target, and setHeadView binds nothing.
     */
    companion object {
        const val TYPE_FRIEND = 0
        const val TYPE_SESSION = 1
        const val TYPE_GROUP = 2
    }


    /**
     * Source for TYPE_FRIEND: username is the name and cover.url the avatar.
     */
    var mUserListBean: GroupUserList.UserListBean? = null
    /**
     * Source for TYPE_SESSION. Its info must be an EMConversation, or the name is empty and no
     * header is bound.
     */
    var emConversation: EaseConversationInfo? = null

    /**
     * Source for TYPE_GROUP, for both the group name and the member avatars.
     */
    var emGroup: EMGroup? = null
    var isSelect: Boolean = false


    /**
     * Alias for target, so the shown name equals the text setNickName writes.
     */
    val showName: String get() = target

    override fun getTarget(): String {
        return when (mType) {
            TYPE_FRIEND -> mUserListBean?.username ?: ""
            TYPE_SESSION -> {
                // as? turns an info of another type into an early empty return instead of a cast
                // exception.
                val conversation = emConversation?.info as? EMConversation ?: return ""
                when (conversation.type ?: return "") {
                    // A one-to-one chat is named by the nickname of the user whose id is the
                    // conversation id.
                    EMConversation.EMConversationType.Chat -> {
                        EaseImHelper.getInstance()
                            .getUserInfo(conversation.conversationId()).nickname
                            ?: ""
                    }
                    // A group chat is looked up by conversation id, and a null group from getGroup
                    // gives an empty name.
                    EMConversation.EMConversationType.GroupChat -> {
                        EaseImHelper.getInstance().groupManager.getGroup(conversation.conversationId())?.groupName
                            ?: ""
                    }
                    else->""
                }
            }
            TYPE_GROUP -> emGroup?.groupName ?: ""
            else -> ""
        }

    }

    /**
     * Recomputes the name on every bind, so each row runs its manager lookup again.
     */
    fun setNickName(tvName: TextView) {
        tvName.text = target
    }

    fun setHeadView(chat_head_view: ChatHeaderView) {
        when (mType) {
            TYPE_FRIEND -> {
                mUserListBean?.let {
                    chat_head_view.bindData(listOf(it.cover.url), 0, 0)
                }
            }
            TYPE_SESSION -> {
                // For a non-EMConversation info, conversation is null, the when falls to its empty
                // else, and nothing is bound.
                val conversation = (emConversation?.info as? EMConversation?)
                when (conversation?.type) {
                    EMConversation.EMConversationType.Chat -> {
                        val conversationId = conversation.conversationId()
                        val userInfo = EaseImHelper.getInstance().getUserInfo(conversationId)
                        chat_head_view.bindData(
                            listOf(userInfo.avatar),
                            0,
                            0
                        )
                    }
                    EMConversation.EMConversationType.GroupChat -> {
                        val conversationId = conversation.conversationId()
                        val group = EaseImHelper.getInstance().groupManager.getGroup(conversationId)
                            ?: return
                        // The order is owner, then admins, then members, so the owner always comes
                        // first. For example, an owner, 2 admins and 5 members make 8 ids, and the
                        // first four are the owner, both admins and one member.
                        val mutableList: MutableList<String> = mutableListOf()
                        mutableList.add(group.owner)
                        mutableList.addAll(group.adminList)
                        mutableList.addAll(group.members)
                        // At most four member avatars are shown
                        val icon =
                            if (mutableList.size > 4) mutableList.subList(0, 4) else mutableList

                        val transform = icon.map {
                            EaseImHelper.getInstance().getUserInfo(it)
                        }
                        // The owner is always added, so the count is 1 to 4. Two avatars get 28dp
                        // text and 12dp spacing, three get 20dp and 10dp, four get 20dp and
                        // 6.67dp, and one gets 0 for both.
                        val textSize = when (transform.size) {
                            2 -> ResUtils.dp2pxInOffset(28f)
                            3 -> ResUtils.dp2pxInOffset(20f)
                            4 -> ResUtils.dp2pxInOffset(20f)
                            else -> 0
                        }
                        val horizontal = when (transform.size) {
                            2 -> ResUtils.dp2pxInOffset(12f)
                            3 -> ResUtils.dp2pxInOffset(10f)
                            4 -> ResUtils.dp2pxInOffset(6.67f)
                            else -> 0
                        }
                        chat_head_view.bindData(transform.map {
                            it.avatar
                        }, textSize, horizontal)
                    }
                    else -> {
                    }
                }
            }
            TYPE_GROUP -> {
                // With a null emGroup the list stays empty, so bindData receives an empty list
                // with 0 and 0.
                var list: MutableList<String> = mutableListOf()
                emGroup?.let {
                    list.add(it.owner)
                    list.addAll(it.adminList)
                    list.addAll(it.members)
                    list = if (list.size > 4) list.subList(0, 4) else list
                }
                val transform = list.map {
                    EaseImHelper.getInstance().getUserInfo(it)
                }
                val textSize = when (transform.size) {
                    2 -> ResUtils.dp2pxInOffset(28f)
                    3 -> ResUtils.dp2pxInOffset(20f)
                    4 -> ResUtils.dp2pxInOffset(20f)
                    else -> 0
                }
                val horizontal = when (transform.size) {
                    2 -> ResUtils.dp2pxInOffset(12f)
                    3 -> ResUtils.dp2pxInOffset(10f)
                    4 -> ResUtils.dp2pxInOffset(6.67f)
                    else -> 0
                }

                chat_head_view.bindData(transform.map {
                    // A null user info maps to an empty avatar string.
                    it?.avatar ?: ""
                }, textSize, horizontal)
            }
        }
    }
}
