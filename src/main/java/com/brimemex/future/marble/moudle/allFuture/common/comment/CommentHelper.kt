/*
 * Turns a CommentItem's list of typed editor items into display text, media objects and request
 * bodies. Text, image and video items are told apart by the TYPE_ constants. getContent is the
 * shared text path: the summary, sub-comment and detail formatters build on it. Reply prefixes are
 * chosen by comparing commentLevel values, and getCommentCommentRequest builds the paging request
 * for replies under a root comment.
 */
package com.brimemex.future.marble.moudle.allFuture.common.comment

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.basesdk.utils.StringUtils
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.common.bean.ImageObject
import com.brimemex.future.marble.moudle.allFuture.common.bean.VideoObject
import com.brimemex.future.marble.moudle.allFuture.common.comment.bean.CommentCommentRequest
import com.brimemex.future.marble.moudle.allFuture.common.comment.bean.CommentItem

/**
 * 评论
 */
object CommentHelper {

    const val CIRCLE_ENTRANCE_ACTIVITY = "ACTIVITY"

    const val CIRCLE_ENTRANCE_SOCIAL = "SOCIAL"

    /**
     * These are the editor item types the helpers recognise; items of any other type are ignored.
     */
    const val TYPE_TEXT = "TEXT"
    const val TYPE_IMAGE = "IMAGE"
    const val TYPE_VIDEO = "VIDEO"

    /**
     * 获取内容简述
     */
    fun getContentSummary(commentItem: CommentItem) : String {
        // Writes "username:" and then each item in order: text as is, and images or videos as a
        // bracketed localized label. Items with a null type are skipped. For example, a text "hi"
        // followed by an image gives "name:hi[<image label>]".
        val sb = StringBuilder()
        commentItem.userInfo?.also {
            sb.append(it.username).append(":")
        }
        commentItem.content?.forEach { editorItem ->
           when (editorItem.type ?: return@forEach) {
               TYPE_TEXT -> sb.append(editorItem.text)
               TYPE_IMAGE -> sb.append("[${ResUtils.getString(R.string.image)}]")
               TYPE_VIDEO -> sb.append("[${ResUtils.getString(R.string.video)}]")
           }
        }
        return sb.toString()
    }

    /**
     * Only text items count: each is followed by a newline, and the result goes through
     * trimToSingleLine. Null content gives an empty string.
     */
    fun getContent(commentItem: CommentItem) : String {
        commentItem.content?.let {
            val sb = StringBuilder()
            it.forEach { editorItem ->
                if (editorItem.type == TYPE_TEXT) sb.append(editorItem.text).append("\n")
            }
            return StringUtils.trimToSingleLine(sb.toString())
        }
        return ""
    }

    /**
     * 获取图片
     */
    fun getImage(commentItem: CommentItem) : List<ImageObject>? {
        commentItem.content?.let {
            // The list stays null until the first image is found, so callers get null both for
            // missing content and for content with no images, never an empty list.
            var images: ArrayList<ImageObject>? = null
            it.forEach { editorItem ->
                if (editorItem.type == TYPE_IMAGE) {
                    if (images == null) images = ArrayList()
                    images?.add(ImageObject().also {imageObject ->
                        imageObject.url = editorItem.url
                        imageObject.width = editorItem.width
                        imageObject.height = editorItem.height
                    })
                }
            }
            return images
        }
        return null
    }

    /**
     * 获取视频
     */
    fun getVideo(commentItem: CommentItem) : VideoObject? {
        commentItem.content?.let {
            it.forEach { editorItem ->
                if (editorItem.type == TYPE_VIDEO) {
                    // Only the first video item is returned; any later ones are ignored.
                    return VideoObject().also { videoObject ->
                        videoObject.url = editorItem.url
                        videoObject.width = editorItem.width
                        videoObject.height = editorItem.height
                        videoObject.thumb = editorItem.thumb
                        videoObject.duration = editorItem.duration
                    }
                }
            }
        }
        return null
    }


    /**
     * 获取二级评论内容
     */
    fun getSubCommentContent(commentItem: CommentItem, parent: CommentItem) : SpannableStringBuilder {
        // The reply form needs both user infos and a level more than one below the parent. For
        // example, with a parent at level 1, a comment at level 3 renders "A回复@B：text" with both
        // names bold, while level 2, or a missing toUserInfo, falls through to "A：text".
        commentItem.userInfo?.also { userInfo ->
            commentItem.toUserInfo?.also { toUserInfo ->
                if (commentItem.commentLevel > parent.commentLevel + 1) {
                    val nickname = userInfo.username.toString()
                    val toNickname = toUserInfo.username.toString()
                    val content = getContent(commentItem).toString()
                    // 回复的不是父评论本身，显示被回复的用户
                    val ssb = SpannableStringBuilder()
                    ssb.append(nickname)
                    // The span starts at length minus the name length, so it covers exactly the
                    // name just appended.
                    ssb.setSpan(StyleSpan(Typeface.BOLD),
                            ssb.length - nickname.length,
                            ssb.length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    ssb.append("回复@")
                    ssb.append(toNickname)
                    ssb.setSpan(StyleSpan(Typeface.BOLD),
                            ssb.length - toNickname.length,
                            ssb.length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    ssb.append("：")
                    ssb.append(content)

                    return ssb
                }
            }
            val nickname = userInfo.username.toString()
            val content = getContent(commentItem).toString()
            val ssb = SpannableStringBuilder()
            ssb.append(nickname)
            ssb.setSpan(StyleSpan(Typeface.BOLD),
                    ssb.length - nickname.length,
                    ssb.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            ssb.append("：")
            ssb.append(content)
            return ssb
        }
        // Without userInfo there is no name prefix and no styling, only the plain text.
        return SpannableStringBuilder(getContent(commentItem).toString())
    }

    /**
     * 评论详情
     */
    fun getCommentDetailContent(commentItem: CommentItem, rootLevel: Int) : String {
        // For example, with rootLevel 1 a level-3 comment that has toUserInfo gives "回复@B: text".
        // Note the ASCII colon here. Otherwise only the plain content is returned.
        if (commentItem.commentLevel > rootLevel + 1) {
            // 回复的不是根评论的直接子评论，显示被回复的用户
            commentItem.toUserInfo?.also {
                return "回复@${it.username}: ${getContent(commentItem)}"
            }
        }
        return getContent(commentItem).toString()
    }

    /**
     * CommentCommentRequest build
     */
    fun getCommentCommentRequest(socialId: Long, socialType: String, commentRoot: CommentItem?, commentRootId: Long = 0L) : CommentCommentRequest {
        // When a root comment object is given, its id is used and needRootComment is false.
        // Otherwise commentRootId is used, defaulting to 0, and needRootComment is true. The page
        // size is fixed at 20.
        val requestBody = CommentCommentRequest()
        requestBody.socialId = socialId
        requestBody.socialType = socialType
        commentRoot?.also {
            requestBody.rootCommentId = it.id
            requestBody.needRootComment = false
        } ?: run {
            requestBody.rootCommentId = commentRootId
            requestBody.needRootComment = true
        }
        requestBody.count = 20
        return requestBody
    }

}
