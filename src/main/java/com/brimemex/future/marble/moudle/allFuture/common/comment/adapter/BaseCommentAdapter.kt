/*
 * Binds one comment row: the header with its like button, optional text, and one media block
 * chosen in the order video cover, single large image, image grid or nothing. The base adapter
 * calls convert once per row. convert toggles visibility, fills the chosen views and hands sizing
 * and loading of the large image to parseBigImage. Every bind registers the view ids as click and
 * long-click targets, so the adapter's owner tells taps apart by id. Subclasses call super.convert
 * first and then adjust the reply area.
 */
package com.brimemex.future.marble.moudle.allFuture.common.comment.adapter

import android.text.TextUtils
import android.view.ViewGroup
import android.widget.ImageView
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.basesdk.utils.WindowUtils
import com.bratelor.dls.marble.imageloader.ImageLoader
import com.bratelor.dls.marble.imageloader.glide.GlideApp
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseQuickAdapter
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseViewHolder
import com.brimemex.future.marble.moudle.allFuture.common.bean.ImageObject
import com.brimemex.future.marble.moudle.allFuture.common.comment.CommentHelper
import com.brimemex.future.marble.moudle.allFuture.common.comment.bean.CommentItem
import com.brimemex.future.marble.moudle.allFuture.community.widget.CardContentView
import com.brimemex.future.marble.moudle.allFuture.community.widget.CardHeaderView
import com.brimemex.future.marble.moudle.allFuture.community.widget.MultiImageView
import com.brimemex.future.marble.moudle.video.assist.Utils
import kotlin.math.min

abstract class BaseCommentAdapter(layoutResId: Int, data: List<CommentItem>) : BaseQuickAdapter<CommentItem, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: CommentItem) {


        val headerView = helper.getView<CardHeaderView>(R.id.header_view)
        headerView.bindData(item)
        // The like button's own id is registered as a child click target, so its taps are reported
        // by that id rather than as a tap on the whole row.
        helper.addOnClickListener(headerView.getLikeButton().id)

        val content = CommentHelper.getContent(item)
        // Text is shown only when CommentHelper returns non-empty content. As the branches use it,
        // setGone with true keeps the view shown and false removes it from layout.
        if (!TextUtils.isEmpty(content)) {
            helper.setGone(R.id.cardContentView, true)
            helper.getView<CardContentView>(R.id.cardContentView).setText(content)
        } else {
            helper.setGone(R.id.cardContentView, false)
        }

        val video = CommentHelper.getVideo(item)
        // A video takes priority over images. Its cover goes into big_image with the play button
        // and duration label shown, and the grid is hidden.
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
            // With no video, zero images hide both media views, one image uses the large view, and
            // two or more use the grid.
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
        helper.addOnClickListener(R.id.iv_avatar, R.id.rv_comment_comment)
        helper.addOnClickListener(R.id.big_image)
        helper.addOnClickListener(R.id.btn_play)
        helper.addOnClickListener(R.id.multiImageView)

        helper.addOnLongClickListener(R.id.cardContentView)
        helper.addOnLongClickListener(R.id.big_image)
        helper.addOnLongClickListener(R.id.multiImageView)

    }

    /**
     * Sizes big_image from the media's stored dimensions, then loads it. Unknown size gives a
     * 203dp square. Landscape or square fills the screen width minus margins: a 1200x800 image on
     * a 1080px screen with 16px margins gives 1048x698 by integer division. Portrait is 203dp wide
     * with its height capped at 271dp.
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

        // The URL asks for a width no larger than the displayed one, falling back to the view
        // width when the image width is 0.
        val imgUrl = ImageLoader.parseImageUrl(image.url, if (image.width != 0) min(image.width, params.width) else params.width, 0, false)

        GlideApp.with(imageView.context).load(imgUrl).placeholder(R.color.color_F7F7F7).into(imageView)
    }


}
