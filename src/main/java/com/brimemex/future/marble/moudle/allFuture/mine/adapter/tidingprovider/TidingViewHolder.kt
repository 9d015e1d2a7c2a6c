/*
 * Binds feed rows from two kinds of data: comment content split into typed items (text, images,
 * video), and channel-style news or business articles. Each kind fills the same row layout by
 * showing some child views and hiding the others through setGone, which the code calls with true
 * for views it fills and false for views it clears. setCommentContent first sorts items by type,
 * then picks exactly one media layout. setNewsContent and setBizContent fill a title, a
 * Glide-loaded thumbnail and a channel label. Because a holder is rebound to new data, each branch
 * sets the visibility of every sibling view it touches rather than relying on defaults.
 */
package com.brimemex.future.marble.moudle.allFuture.mine.adapter.tidingprovider

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.imageloader.glide.GlideApp
import com.brimemex.future.marble.AHcommon.ifIsNullOrEmpty
import com.brimemex.future.marble.AHcommon.rich.bean.ContentItem
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseViewHolder
import com.brimemex.future.marble.moudle.allFuture.common.bean.ImageObject
import com.brimemex.future.marble.moudle.allFuture.community.widget.MultiImageView
import com.brimemex.future.marble.moudle.allFuture.community.widget.cardimage.CardImageView
import com.brimemex.future.marble.moudle.allFuture.community.widget.cardimage.CardVerticalImageView
import com.brimemex.future.marble.moudle.allFuture.community.widget.cardvideo.CardVerticalVideoPlayView
import com.brimemex.future.marble.moudle.allFuture.community.widget.cardvideo.CardVideoPlayView
import com.brimemex.future.marble.moudle.allFuture.mine.model.bean.NewsBizContent
import com.brimemex.future.marble.moudle.allFuture.mine.model.bean.NewsContent
import com.brimemex.future.marble.moudle.allFuture.mine.model.bean.PlayVideoAction
import com.brimemex.future.marble.moudle.allFuture.mine.widget.LimitTextView
import com.brimemex.future.marble.moudle.video.manager.VideoModel
import com.brimemex.future.marble.moudle.video.manager.VideoPlayManager
import org.greenrobot.eventbus.EventBus

class TidingViewHolder(view: View) : BaseViewHolder(view) {

    //公共的
    fun setEllipsisText(viewId: Int, data: String) {
        // The non-null cast throws if the id is missing or the view is not a LimitTextView, so
        // callers must pass an id from the row layout.
        val tvView = getView(viewId) as LimitTextView
        tvView.setEllipsisText(data)
    }

    /**
     * A non-empty text argument always replaces any TEXT item's content. Null or empty
     * contentItems hides the whole comment group but still shows or hides contentText based on
     * text.
     */
    fun setCommentContent(contentItems: List<ContentItem>?, text: String? = null) {
        if (!contentItems.isNullOrEmpty()) {
            setGone(R.id.comment_group, true)
            val images = mutableListOf<ImageObject>() //图片列表
            var videoItem: ContentItem? = null
            // Each TEXT item overwrites this value, so only the last one is shown. The same holds
            // for VIDEO items in videoItem.
            var contentText: String = ""

            for (i in contentItems) {
                // Items with a null type are skipped. Unknown type strings fall through the when
                // and are ignored.
                val type = i.type ?: continue //类型为空则跳过
                when (type) {
                    "TEXT" -> contentText = i.text
                    "IMAGE" -> {
                        val image = ImageObject()
                        image.url = i.url
                        image.width = i.width
                        image.height = i.height
                        images.add(image)
                    }
                    "VIDEO" -> videoItem = i
                }
            }
            // Example: text "hi" with a TEXT item "x" shows "hi". Null text with no TEXT item
            // hides contentText.
            if (text.isNullOrEmpty()) {
                if (contentText.isNotEmpty()) {
                    setGone(R.id.contentText, true)
                    setText(R.id.contentText, contentText)
                } else {
                    setGone(R.id.contentText, false)
                }
            } else {
                setGone(R.id.contentText, true)
                setText(R.id.contentText, text)
            }

            // A video takes priority: the image, vertical image and multi-image views are all
            // hidden even if IMAGE items were collected.
            if (videoItem != null) { //视频
                setGone(R.id.imageView, false)
                setGone(R.id.verticalImageView, false)
                setGone(R.id.multiPic, false)
                // The key joins the row position and the URL, so position 3 with url "a.mp4" gives
                // "3a.mp4", and the same video in two rows gets distinct keys.
                val model = VideoModel(
                    "${position}${videoItem.url}",
                    videoItem.url,
                    videoItem.thumb
                )

                model.height = videoItem.height
                model.width = videoItem.width

                model.duration = videoItem.duration.toInt()
                model.title = ""

                // Only strictly wider videos use the landscape player. For example, 1920x1080 goes
                // to videoView, while 1080x1080 or 720x1280 go to verticalVideoView.
                if (videoItem.width > videoItem.height) {
                    setGone(R.id.videoView, true)
                    setGone(R.id.verticalVideoView, false)
                    val viewGroup =
                        getView(R.id.videoView) as CardVideoPlayView?
                    viewGroup?.let {
                        val controlView = it.controlView
                        controlView?.let {
                            controlView.bindData(model)
                            // A new listener is set on every bind. It first registers this control
                            // view with VideoPlayManager's history, then posts a PlayVideoAction
                            // for whatever EventBus subscriber handles playback.
                            controlView.setOnClickListener {
                                VideoPlayManager.getInstance().pushVideoViewHistory(controlView, true)
                                EventBus.getDefault().post(PlayVideoAction(model))
                            }
                        }
                    }
                } else {
                    setGone(R.id.videoView, false)
                    setGone(R.id.verticalVideoView, true)
                    val viewGroup = getView(R.id.verticalVideoView) as CardVerticalVideoPlayView?
                    viewGroup?.let {
                        val controlView = it.controlView
                        controlView?.let {
                            controlView.bindData(model)
                            controlView.setOnClickListener {
                                VideoPlayManager.getInstance().pushVideoViewHistory(controlView, true)
                                EventBus.getDefault().post(PlayVideoAction(model))
                            }
                        }
                    }
                }
            } else { // 没视频
                setGone(R.id.videoView, false)
                setGone(R.id.verticalVideoView, false)
                // Two or more images all go to the grid. For example, three IMAGE items bind all
                // three to MultiImageView, and both single-image views are hidden.
                if (images.size > 1) {
                    setGone(R.id.imageView, false)
                    setGone(R.id.verticalImageView, false)
                    setGone(R.id.multiPic, true)
                    val multiImage = getView(R.id.multiPic) as MultiImageView?
                    multiImage?.bindData(images)
                } else if (images.size == 1) { //单图片
                    setGone(R.id.multiPic, false)
                    // This uses the same rule as video: an image with equal width and height uses
                    // the vertical view.
                    if (images[0].width > images[0].height) { //横着的图
                        setGone(R.id.imageView, true)
                        setGone(R.id.verticalImageView, false)

                        val imageView = getView(R.id.imageView) as CardImageView?
                        imageView?.bindSingleData(images[0].url)
                    } else {
                        setGone(R.id.imageView, false)
                        setGone(R.id.verticalImageView, true)
                        val verticalImageView = getView(R.id.verticalImageView) as CardVerticalImageView?
                        verticalImageView?.bindSingleData(images[0].url)
                    }
                } else { // 没图、没视频
                    setGone(R.id.imageView, false)
                    setGone(R.id.verticalImageView, false)
                    setGone(R.id.multiPic, false)
                }
            }

        } else {
            // Without content items, only the optional text can be shown.
            if (!text.isNullOrEmpty()) {
                setGone(R.id.contentText, true)
                setText(R.id.contentText, text)
            } else {
                setGone(R.id.contentText, false)
            }
            setGone(R.id.comment_group, false)
        }
    }

    /*设置公共的频道化文章*/
    fun setNewsContent(
        content: NewsContent?, context: Context,
        newsType: String?
    ) {
        // A null content returns before any view is touched, so a rebound row keeps the previous
        // item's title, image and label.
        if (content == null) {
            return
        }
        // The title falls back in this order: title, then text, then a video-only string if a
        // video exists, then an image-only string if a picture exists, otherwise empty.
        if (content.title.isNullOrEmpty()) {
            if (content.text.isNullOrEmpty()) {
                content.video?.let {
                    setText(R.id.tv_title, ResUtils.getString(R.string.only_video))
                } ?: kotlin.run {
                    content.picture?.let {
                        setText(R.id.tv_title, ResUtils.getString(R.string.only_image))
                    } ?: kotlin.run {
                        setText(R.id.tv_title, "")
                    }
                }
            } else {
                setEllipsisText(R.id.tv_title, content.text)
            }
        } else {
            setEllipsisText(R.id.tv_title, content.title)
        }
        // The thumbnail is shown first and hidden again only when there is neither a video nor a
        // picture. A video wins over a picture for what is loaded.
        setGone(R.id.iv_item_pic, true)
        content.video?.let {
            // The video icon is shown only when content.video is non-null. The else branch hides
            // it, so a rebound row never keeps it by mistake.
            setGone(R.id.iv_video_icon_channel, true)
            // The !! throws if iv_item_pic is absent from the layout.
            GlideApp.with(context)
                .load(content.video)
                .placeholder(R.color.gray)
                .into(getView<ImageView>(R.id.iv_item_pic)!!)
        } ?: kotlin.run {
            setGone(R.id.iv_video_icon_channel, false)
            content.picture?.let {
                GlideApp.with(context)
                    .load(content.picture)
                    .placeholder(R.color.gray)
                    .into(getView<ImageView>(R.id.iv_item_pic)!!)
            } ?: kotlin.run {
                setGone(R.id.iv_item_pic, false)
            }
        }
        setGone(R.id.tv_channel, true)
        // When circles is set, its name labels the row. The circle badge appears only when that
        // name equals "专家". A null or empty name yields an empty label that stays visible.
        if (content.circles != null) {
            if (content.circles!!.name == "专家") {
                setGone(R.id.iv_circle, true)
            } else {
                setGone(R.id.iv_circle, false)
            }
            setText(R.id.tv_channel, ifIsNullOrEmpty(content.circles!!.name, ""))
        } else {
            //圈子标签只作为特殊标签显示(如:专家)
            setGone(R.id.iv_circle, false)
            // Only the first tag is shown. A null or empty tag list hides the label.
            if (content.tagName != null && !content.tagName!!.isEmpty()) {
                setText(R.id.tv_channel, ifIsNullOrEmpty(content.tagName!![0], ""))
            } else {
                setGone(R.id.tv_channel, false)
            }
        }
    }

    fun setBizContent(newsBizContent: NewsBizContent?, context: Context) {
        // These two views are hidden before the null check, so they stay hidden even when
        // newsBizContent is null.
        setGone(R.id.iv_circle, false) //不显示专家标签
        setGone(R.id.iv_video_icon_channel, false) //这个不用显示
        if (newsBizContent == null) {
            return
        }
        // Unlike setNewsContent, a missing title becomes an empty string here, with no fallback to
        // text or media placeholders.
        setEllipsisText(R.id.tv_title, ifIsNullOrEmpty(newsBizContent.title, ""))
        if (!newsBizContent.tagName.isNullOrEmpty()) {
            setGone(R.id.tv_channel, true)
            setText(R.id.tv_channel, ifIsNullOrEmpty(newsBizContent.tagName!![0], ""))
        } else {
            setGone(R.id.tv_channel, false)
        }
        // The loop stops at the first IMAGE item and uses only its URL. VIDEO and TEXT items never
        // supply the thumbnail.
        if (!newsBizContent.contentItems.isNullOrEmpty()) {
            var image: ImageObject? = null
            for (i in newsBizContent.contentItems!!) {
                if (i.type == "IMAGE") {
                    image = ImageObject()
                    image.url = i.url
                    break
                }
            }
            // Items that exist but include no IMAGE hide the picture, the same as an empty list
            // does.
            if (image == null) {
                setGone(R.id.iv_item_pic, false)
            } else {
                setGone(R.id.iv_item_pic, true)
                GlideApp.with(context)
                    .load(image.url)
                    .placeholder(R.color.gray)
                    .into(getView<ImageView>(R.id.iv_item_pic)!!)
            }
        } else {
            setGone(R.id.iv_item_pic, false)
        }
    }
}
