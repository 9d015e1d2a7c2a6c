/*
 * Binds notice-list rows: a view holder that fills one row from a social-info record, from the
 * other party's comment record and from the user's own comment record, switching child views on or
 * off and loading thumbnails with Glide. setSocialInfo picks its layout from a content-type
 * string. setOtherComment and setOwnComment each walk a list of typed comment parts, keep the last
 * text and video part and gather every image part. setOtherComment then shows the text, a video
 * thumbnail and an image strip in separate views, while setOwnComment folds everything into one
 * text view with a clickable media label. Tapping media opens MediaWatchActivity or the image
 * browser, and tapping the user's own comment passes its link to SchemeHandler.
 */
package com.brimemex.future.marble.moudle.allFuture.mine.adapter.noticeprovider

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.imageloader.glide.GlideApp
import com.bumptech.glide.Glide
import com.brimemex.future.marble.AHcommon.ifIsNullOrEmpty
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.common.activity.MediaWatchActivity
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseViewHolder
import com.brimemex.future.marble.moudle.allFuture.common.bean.MediaInfo
import com.brimemex.future.marble.moudle.allFuture.common.bean.VideoObject
import com.brimemex.future.marble.moudle.allFuture.mine.model.bean.SocialInfoPojo
import com.brimemex.future.marble.moudle.allFuture.mine.model.bean.UserMsgCommentPojo
import com.brimemex.future.marble.moudle.allFuture.mine.widget.ImageViewGroup
import com.brimemex.future.marble.moudle.allFuture.mine.widget.LimitTextView
import com.brimemex.future.marble.moudle.browseImage.BrowseImageBuilder
import com.brimemex.future.marble.moudle.browseImage.bean.BrowseImageInfo
import com.brimemex.future.marble.moudle.webview.model.SchemeHandler

class NoticeViewHolder(view: View) : BaseViewHolder(view) {
    /**
     * Only the content-type string decides the layout. A null socialInfo changes nothing, so the
     * row keeps whatever the previous binding left. Any type other than ACTIVITY, GUESS, CIRCLE or
     * EXPERT hides all four header views.
     */
    fun setSocialInfo(socialInfo: SocialInfoPojo?, context: Context, userMsgContentTypeEnum: String?) {
        if (socialInfo != null) {
            // Activity rows show the tag name and the poster image, with the circle icon and the
            // video badge off. In this method the flag given to setGone is true for the views that
            // a branch fills.
            if(userMsgContentTypeEnum == "ACTIVITY"){
                setGone(R.id.iv_circle,false)
                setGone(R.id.tv_channel,true)
                setGone(R.id.iv_channel,true)
                setGone(R.id.iv_video_icon_channel,false)
                setText(R.id.tv_channel,socialInfo.tagName)
                setEllipsisText(R.id.tv_title,socialInfo.activityTitle)
                GlideApp.with(context).load(socialInfo.postUrl).placeholder(R.color.gray).into(getView(R.id.iv_channel) as ImageView)
            } else if (userMsgContentTypeEnum == "GUESS") {
                // Guess rows hide every header view and show only the title, built from the
                // guess_title string resource with guessTitle as its argument.
                setGone(R.id.iv_circle, false)
                setGone(R.id.iv_channel, false)
                setGone(R.id.iv_video_icon_channel, false)
                setGone(R.id.tv_channel, false)
                setEllipsisText(R.id.tv_title, ResUtils.getString(R.string.guess_title, socialInfo.guessTitle))
            } else if (userMsgContentTypeEnum == "CIRCLE" || userMsgContentTypeEnum == "EXPERT") {
                if (userMsgContentTypeEnum == "CIRCLE") {
                    // Only the first circle is shown, and an empty or null list hides both the
                    // circle icon and the label. If the first element is null, the label stays
                    // visible but keeps its old text.
                    if (socialInfo.circles != null && socialInfo.circles.size > 0) {
                        setGone(R.id.tv_channel, true)
                        setGone(R.id.iv_circle, true)
                        val circle = socialInfo.circles[0]
                        circle?.let {
                            setText(R.id.tv_channel,ifIsNullOrEmpty(circle.name, ""))
                        }
                    } else {
                        setGone(R.id.iv_circle, false)
                        setGone(R.id.tv_channel, false)

                    }
                } else {
                    // Expert rows take the label from circleTitle instead of from the circles
                    // list, and they never show the circle icon.
                    setGone(R.id.iv_circle, false)
                    setGone(R.id.tv_channel, true)
                    setText(R.id.tv_channel, ifIsNullOrEmpty(socialInfo.circleTitle, ""))
                }
                // The title falls back in this order: article title, then article content, then a
                // fixed label when only an image or only a video exists, and otherwise blank. For
                // example, a post with no title or content but with an imageUrl shows the
                // only_image text.
                if(!TextUtils.isEmpty(socialInfo.articleTitle)) {
                    setEllipsisText(R.id.tv_title, socialInfo.articleTitle)
                } else if(!TextUtils.isEmpty(socialInfo.articleContent)) {
                    setEllipsisText(R.id.tv_title, socialInfo.articleContent)
                } else if(!TextUtils.isEmpty(socialInfo.imageUrl)) {
                    setText(R.id.tv_title, ResUtils.getString(R.string.only_image))
                } else if(!TextUtils.isEmpty(socialInfo.videoUrl)) {
                    setText(R.id.tv_title, ResUtils.getString(R.string.only_video))
                } else {
                    setText(R.id.tv_title, "")
                }
                // Unlike the title chain, these checks test only for null, so an empty imageUrl
                // still takes precedence over a videoUrl here. Video posts load videoUrl into the
                // same image view and also show the play badge.
                if (socialInfo.imageUrl != null) {
                    setGone(R.id.iv_channel, true)
                    setGone(R.id.iv_video_icon_channel, false)
                    Glide.with(context).load(socialInfo.imageUrl).placeholder(R.color.gray).into(getView(R.id.iv_channel) as ImageView)
                } else if (socialInfo.videoUrl != null) {
                    setGone(R.id.iv_channel, true)
                    setGone(R.id.iv_video_icon_channel, true)
                    Glide.with(context).load(socialInfo.videoUrl).placeholder(R.color.gray).into(getView(R.id.iv_channel) as ImageView)
                } else {
                    setGone(R.id.iv_channel, false)
                    setGone(R.id.iv_video_icon_channel, false)
                }
            } else {
                setGone(R.id.iv_circle, false)
                setGone(R.id.iv_channel, false)
                setGone(R.id.iv_video_icon_channel, false)
                setGone(R.id.tv_channel, false)
            }
        }
    }


    /**
     * Works only for views that are LimitTextView instances; the cast throws for any other view
     * type.
     */
    fun setEllipsisText(viewId: Int, s: String) {
        (getView(viewId) as LimitTextView).setEllipsisText(s)
    }

    /**
     * A false commentStatus is handled as a deleted comment: both media groups are hidden, and the
     * text view shows the deleted notice in light grey.
     */
    fun setOtherComment(context: Context, otherComment: UserMsgCommentPojo) {
        if (otherComment.commentStatus) {
            (getView(R.id.tv_comments) as TextView).setTextColor(ResUtils.getColor(R.color.color_333333))
            if (otherComment.commentContent != null && otherComment.commentContent.size > 0) {
                var commentText: String? = null
                var videoObject: VideoObject? = null
                val images = ArrayList<BrowseImageInfo>()
                // Null parts are skipped. A later TEXT or VIDEO part overwrites an earlier one,
                // while every IMAGE part is kept. So the parts TEXT a, IMAGE, TEXT b, IMAGE yield
                // text b and two images. Unknown types are ignored.
                for (data in otherComment.commentContent) {
                    data?.let {
                        when (data.type) {
                            "TEXT" -> commentText = data.text
                            "IMAGE" -> {
                                val browseImageInfo = BrowseImageInfo()
                                browseImageInfo.setLDUrl(data.url)
                                images.add(browseImageInfo)
                            }
                            "VIDEO" -> {
                                videoObject = VideoObject().apply {
                                    this.thumb = data.thumb
                                    this.duration = data.duration.toLong()
                                    this.url = data.url
                                    width = data.width
                                    height = data.height
                                }
                            }
                            else -> {}

                        }
                    }
                }

                // A missing or empty text part hides the comment line instead of showing a blank
                // one.
                if (commentText.isNullOrEmpty()) {
                    setGone(R.id.tv_comments, false)
                } else {
                    setGone(R.id.tv_comments, true)
                    setEllipsisText(R.id.tv_comments, commentText!!)
                }

                if (videoObject != null) {
                    setGone(R.id.video_group, true)
                    Glide.with(context).load(videoObject!!.thumb).placeholder(R.color.gray).into(getView(R.id.iv_video) as ImageView)
                    // The click opens the player at position 0 with a one-item list holding this
                    // video.
                    setOnClickListener(R.id.iv_video,
                            View.OnClickListener {
                                val mediaInfo = MediaInfo()
                                mediaInfo.type = "video"
                                mediaInfo.video = videoObject
                                MediaWatchActivity.actionStart(context, 0, listOf(mediaInfo))
                            }
                    )
                } else {
                    setGone(R.id.video_group, false)
                }

                // ImageViewGroup receives the full list of collected images in their original
                // order.
                if (images.size > 0) {
                    setGone(R.id.pic_group, true)
                    (getView(R.id.pic_group) as ImageViewGroup).setImage(images)
                } else {
                    setGone(R.id.pic_group, false)
                }

            } else {
                // A live comment with no parts at all hides the text, video and picture areas.
                setGone(R.id.video_group, false)
                setGone(R.id.pic_group, false)
                setGone(R.id.tv_comments, false)
            }
        } else {
            setGone(R.id.video_group, false)
            setGone(R.id.pic_group, false)
            setGone(R.id.tv_comments, true)
            (getView(R.id.tv_comments) as TextView).setTextColor(ResUtils.getColor(R.color.color_BBBBBB))
            setText(R.id.tv_comments, ResUtils.getString(R.string.notice_comment_deleted))
        }
    }

    /**
     * Writes everything into the single tv_mine_comments view: the text goes through the
     * notice_my_comment template, plus a clickable label from setHtmlText when the comment has
     * media.
     */
    fun setOwnComment(context: Context, ownComment: UserMsgCommentPojo) {
        val textView = getView(R.id.tv_mine_comments) as LimitTextView
        if (ownComment.commentStatus) {
            textView.setTextColor(ResUtils.getColor(R.color.color_333333))
            if (ownComment.commentContent != null && ownComment.commentContent.size > 0) {
                // Starts empty, so a comment made only of media still fills the template with
                // blank text.
                var commentText: String = ""
                var flayText: String = ""
                var videoObject: VideoObject? = null
                val images = ArrayList<BrowseImageInfo>()
                for (data in ownComment.commentContent) {
                    data?.let {
                        when (data.type) {
                            "TEXT" -> commentText = data.text
                            "IMAGE" -> {
                                val browseImageInfo = BrowseImageInfo()
                                browseImageInfo.setLDUrl(data.url)
                                images.add(browseImageInfo)
                            }
                            "VIDEO" -> {
                                videoObject = VideoObject().apply {
                                    this.thumb = data.thumb
                                    this.duration = data.duration.toLong()
                                    this.url = data.url
                                    width = data.width
                                    height = data.height
                                }
                            }
                            else -> {}

                        }
                    }
                }
                when {
                    // Video takes priority over images for the label. A single image uses
                    // notice_image, and several images append the count, so three images give
                    // notice_image_number followed by 3.
                    videoObject != null -> {
                        flayText = ResUtils.getString(R.string.notice_video)
                    }
                    images.size > 0 -> {
                        flayText = if (images.size == 1) ResUtils.getString(R.string.notice_image)
                        else ResUtils.getString(R.string.notice_image_number) + images.size
                    }
                }
                if(flayText.isEmpty()){
                    textView.setEllipsisText(ResUtils.getString(R.string.notice_my_comment, commentText))
                }else{
                    // The label's click opens the video player when there is a video, and
                    // otherwise opens the image browser. The image browser path needs context to
                    // be an Activity, and the cast throws if it is not.
                    textView.setHtmlText(ResUtils.getString(R.string.notice_my_comment, commentText),flayText,
                        View.OnClickListener{
                            if(videoObject != null){
                                val mediaInfo = MediaInfo()
                                mediaInfo.type = "video"
                                mediaInfo.video = videoObject
                                MediaWatchActivity.actionStart(context, 0, listOf(mediaInfo))
                            }else if(images.size > 0){
                                BrowseImageBuilder.from(context as Activity)
                                    .setData(images)
                                    .forceTransformIn(false)
                                    .start()
                            }
                        })
                }
                // Tapping anywhere on the comment text passes commentUrl to SchemeHandler.
                textView.setOnClickListener(
                    View.OnClickListener {
                        SchemeHandler.getInstance().handleLink(ownComment.commentUrl, true,22)
                    }
                )
            } else {
                textView.setText(ResUtils.getString(R.string.notice_my_comment, ""))
                // Clearing the listener keeps a reused row from opening a link that was bound for
                // an earlier item.
                textView.setOnClickListener(null)
            }
        } else {
            textView.setTextColor(ResUtils.getColor(R.color.color_BBBBBB))
            textView.setText(ResUtils.getString(R.string.notice_comment_deleted))
            // Deleted comments get no click action, so the listener from any earlier binding is
            // removed here too.
            textView.setOnClickListener(null)
        }


    }
}
