/*
 * Each test saves a session cookie for a seeded user, calls a CommentViewModel method, then blocks
 * with waitUntil on the matching LiveData, since the answers arrive asynchronously. The first test
 * chains its steps: the root from getComments feeds CommentHelper's thread request, and a reply
 * picked from that thread becomes the target of PostCommentRequestBuilder. Both tests end by
 * deleting what they created and checking that the backend store no longer holds that row.
 */
package com.brimemex.future.marble.moudle.allFuture.common.comment

import backend.Backend
import com.brimemex.future.marble.MainLooperWait.waitUntil
import com.brimemex.future.marble.manager.Cookie.AHCookieManager
import com.brimemex.future.marble.moudle.allFuture.common.comment.bean.CommentRequest
import com.brimemex.future.marble.moudle.allFuture.common.tag.bean.ChannelTag
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The calls the comment thread makes through CommentViewModel: an activity's comments
 * with their first replies, the whole thread under one of them, a reply to a reply (one level
 * deeper, under the same root, to its author) that then shows in the thread, and deleting it; and
 * a circle written on an activity's page, which is that activity's top-level comment.
 */
@RunWith(RobolectricTestRunner::class)
class CommentViewModelTest {

    @Test
    fun readsRepliesToAndDeletesInAThread() {
        val backend = Backend.get()
        AHCookieManager.getInstance().saveCookie(backend.newSession(1))
        val model = CommentViewModel()
        model.getComments(CommentRequest().apply { socialId = 1; socialType = "activity"; count = 20 })
        waitUntil { model.commentResponseLiveData.value != null }
        // single() fails unless the activity has exactly one top-level comment; its embedded first
        // replies must be ids 802 then 803.
        val root = model.commentResponseLiveData.value!!.comments.single()
        assertEquals(listOf(802L, 803L), root.replyComments.map { it.id })

        model.getCommentComments(CommentHelper.getCommentCommentRequest(1, "activity", root))
        waitUntil { model.commentCommentResponseLiveData.value != null }
        // The thread holds only 802 and 803 at this point, so last() picks 803 as the target; the
        // root's level is passed so the reply prefix is rendered for that depth.
        val target = model.commentCommentResponseLiveData.value!!.replyComments.last()
        assertEquals("回复@阿满: 九点以后有点凉，带件外套。", CommentHelper.getCommentDetailContent(target, root.commentLevel))

        model.postComment(PostCommentRequestBuilder(1, "activity", target, "好的，谢谢"))
        waitUntil { model.postedLiveData.value != null }
        val posted = model.postedLiveData.value!!.result
        // A reply to a reply lands one level deeper at 3, keeps root 801, and is addressed to the
        // target's author.
        assertEquals(listOf(3, 801L, "小林"), listOf(posted.commentLevel, posted.rootCommentId, posted.toUserInfo.username))

        // Clearing the value makes the next wait hold until the fresh thread arrives instead of
        // passing at once on the stale one.
        model.commentCommentResponseLiveData.value = null
        model.getCommentComments(CommentHelper.getCommentCommentRequest(1, "activity", root))
        waitUntil { model.commentCommentResponseLiveData.value != null }
        assertEquals(listOf(802L, 803L, posted.id), model.commentCommentResponseLiveData.value!!.replyComments.map { it.id })

        model.deleteComment(posted.id)
        // The delete LiveData carries the removed id, so the wait ends only on this comment's
        // confirmation.
        waitUntil { model.deleteCommentResponseLiveData.value == posted.id }
        assertEquals(null, backend.store.first("comments") { it.getLongValue("id") == posted.id })
    }

    @Test
    fun publishesACircleOnAnActivityAsItsComment() {
        val backend = Backend.get()
        AHCookieManager.getInstance().saveCookie(backend.newSession(3))
        val model = CommentViewModel()
        model.postCircle(PostCircleRequestBuilder(2, null, CommentHelper.CIRCLE_ENTRANCE_ACTIVITY, "一起去吗",
                tags = listOf(ChannelTag(41, "音乐"))).build())
        waitUntil { model.postCircleResponseLiveData.value != null }
        // convertToComment must yield a top-level comment on the activity, by the session's user
        // 3, with the posted text.
        val comment = model.postCircleResponseLiveData.value!!.convertToComment()
        assertEquals(listOf(0, "activity", 3L, "一起去吗"),
                listOf(comment.commentLevel, comment.socialType, comment.userInfo.id, CommentHelper.getContent(comment)))

        model.getComments(CommentRequest().apply { socialId = 2; socialType = "activity"; count = 20 })
        waitUntil { model.commentResponseLiveData.value != null }
        assertEquals(listOf(comment.id), model.commentResponseLiveData.value!!.comments.map { it.id })

        model.deleteCircle(comment.id)
        waitUntil { model.deleteCircleResponseLiveData.value == comment.id }
        assertEquals(null, backend.store.first("circles") { it.getLongValue("id") == comment.id })
    }
}
