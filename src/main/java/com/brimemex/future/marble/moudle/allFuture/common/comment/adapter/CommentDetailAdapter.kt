/*
 * Binds a comment row for a detail view. It uses the same header, text and media selection as the
 * list rows, but takes its text from getCommentDetailContent with the rootLevel given at
 * construction. The nested reply list and the reply count are always hidden. parseBigImage sizes
 * the large image the same way, yet only video covers go through ImageLoader.parseImageUrl; plain
 * images load their raw URL. The click targets differ too: btn_play is not registered here.
 */
package com.brimemex.future.marble.moudle.allFuture.common.comment.adapter

import android.text.TextUtils
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.basesdk.utils.WindowUtils
import com.bratelor.dls.marble.imageloader.ImageLoader
import com.bratelor.dls.marble.imageloader.glide.GlideApp
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseQuickAdapter
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseViewHolder
import com.brimemex.future.marble.moudle.allFuture.common.bean.ImageObject
import com.brimemex.future.marble.moudle.allFuture.common.bean.VideoObject
import com.brimemex.future.marble.moudle.allFuture.common.comment.CommentHelper
import com.brimemex.future.marble.moudle.allFuture.common.comment.bean.CommentItem
import com.brimemex.future.marble.moudle.allFuture.community.widget.CardHeaderView
import com.brimemex.future.marble.moudle.allFuture.community.widget.MultiImageView
import com.brimemex.future.marble.moudle.video.assist.Utils
import kotlin.math.min

/**
 * rootLevel is fixed per adapter and passed on every bind, so all rows format their text against
 * the same level.
 */
class CommentDetailAdapter( val layout:Int,  val items: List<CommentItem>,  private val rootLevel: Int) : BaseQuickAdapter<CommentItem, BaseViewHolder>(layout, items) {


    override fun convert(helper: BaseViewHolder, item: CommentItem) {

        val headerView = helper.getView<CardHeaderView>(R.id.header_view)
        headerView.bindData(item)
        // Registers the like button id as a child click target, so like taps are reported by that
        // id.
        helper.addOnClickListener(headerView.getLikeButton().id)

        val commentContent = CommentHelper.getCommentDetailContent(item,rootLevel)
        // Content is shown only when non-empty. setGone with true keeps the view shown, and false
        // removes it.
        if (!TextUtils.isEmpty(commentContent)) {
            helper.setGone(R.id.cardContentView, true)
            helper.getView<TextView>(R.id.cardContentView).text = commentContent
        } else {
            helper.setGone(R.id.cardContentView, false)
        }

        val video = CommentHelper.getVideo(item)
        // Video wins over images: the cover goes into big_image with the play button and duration
        // text shown, and the grid is hidden.
        if (video != null) {
            helper.setGone(R.id.multiImageView, false)
            helper.setGone(R.id.big_image, true)
            helper.setGone(R.id.btn_play, true)
            helper.setGone(R.id.ll_video_control_time, true)
            helper.setText(R.id.tv_video_control_time, Utils.time2Str(video.duration.toInt()))
            parseBigImage(helper, video)
        } else {
            val image = CommentHelper.getImage(item)
            helper.setGone(R.id.btn_play, false)
            helper.setGone(R.id.ll_video_control_time, false)
            // No images hides both media views, exactly one goes to the large view, and more go to
            // the grid.
            if (image.isNullOrEmpty()) {
                helper.setGone(R.id.multiImageView, false)
                helper.setGone(R.id.big_image, false)
            } else if (image.size == 1) {
                helper.setGone(R.id.multiImageView, false)
                helper.setGone(R.id.big_image, true)
                parseBigImage(helper, image[0])
            } else {
                helper.setGone(R.id.multiImageView, true)
                helper.setGone(R.id.big_image, false)
                helper.getView<MultiImageView>(R.id.multiImageView).bindData(image)
            }
        }

        // Replies are never nested here, so every bind hides the sub-list and the count,
        // overriding whatever a recycled row showed.
        helper.setGone(R.id.rv_comment_comment,false)
        helper.setGone(R.id.comment_comment_count,false)

        helper.addOnClickListener(R.id.rv_comment_comment, R.id.iv_avatar)
        helper.addOnClickListener(R.id.big_image)
        helper.addOnClickListener(R.id.multiImageView)

        helper.addOnLongClickListener(R.id.cardContentView)
        helper.addOnLongClickListener(R.id.big_image)
        helper.addOnLongClickListener(R.id.multiImageView)

    }

    /**
     * Unknown dimensions give a 203dp square. Landscape fills the screen width minus margins, with
     * the height scaled by integer division. Portrait is 203dp wide with its height capped at
     * 271dp: at density 3, a 600x1200 image scales to 1218px and is cut to 813px.
     */
    private fun parseBigImage(holder: BaseViewHolder, image: ImageObject) {


        val imageView = holder.getView<ImageView>(R.id.big_image)

        val params = imageView.layoutParams as ViewGroup.MarginLayoutParams

        if (image.width == 0 || image.height == 0) {
            //宽高未知
            params.width = ResUtils.dp2pxInOffset(203f)
            params.height = ResUtils.dp2pxInOffset(203f)
        } else if (image.width >= image.height) {
            //横版照片
            params.width = WindowUtils.getScreenWidth() - params.marginStart - params.marginEnd
            params.height = (image.height * params.width) / image.width
        } else {
            //竖版照片，高度有上限
            params.width = ResUtils.dp2pxInOffset(203f)
            params.height = min((image.height * params.width) / image.width, ResUtils.dp2pxInOffset(271f))
        }

        imageView.layoutParams = params

        // VideoObject is a kind of ImageObject, so a video cover reaches here too. Only that case
        // passes its width and height to parseImageUrl.
        val imgUrl = if (image is VideoObject) {
            ImageLoader.parseImageUrl(image.url, image.width, image.height, false)
        } else {
            image.url
        }

        GlideApp.with(imageView.context).load(imgUrl).placeholder(R.drawable.placeholder_artist_icon).into(imageView)
    }
}
