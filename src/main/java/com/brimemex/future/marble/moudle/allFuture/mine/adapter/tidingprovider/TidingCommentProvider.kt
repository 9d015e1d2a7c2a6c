/*
 * Binds comment tidings (view type 1) into the comment layout, which TidingPublishProvider also
 * uses. After the shared header, newsBizContent supplies the comment text and its link.
 * newsContent decides whether the activity card under the comment is shown and how it is filled.
 */
package com.brimemex.future.marble.moudle.allFuture.mine.adapter.tidingprovider

import android.view.View
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.brimemex.future.marble.AHcommon.ifIsNullOrEmpty
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.mine.model.bean.Tiding
import com.brimemex.future.marble.moudle.webview.model.SchemeHandler

class TidingCommentProvider : BaseTidingProvider() {
    override fun viewType(): Int {
        return 1
    }

    override fun layout(): Int {
        return R.layout.all_future_item_tiding_comment
    }

    override fun convert(helper: TidingViewHolder?, data: Tiding?, position: Int) {
        super.convert(helper, data, position)
        if (data == null) return

        // Both the comment group and the content text open the same commentUrl, so either tap
        // leads to the commented item.
        data.newsBizContent?.let { newsBizContent ->
            helper?.getView<View>(R.id.comment_group)?.setOnClickListener {
                SchemeHandler.getInstance().handleLink(newsBizContent.commentUrl, true, 22)
            }
            helper?.setOnClickListener(R.id.contentText) {
                SchemeHandler.getInstance().handleLink(newsBizContent.commentUrl, true, 22)
            }
            helper?.setCommentContent(newsBizContent.commentContent)
        }
        // Tags are never shown for comments; in this shared layout only TidingPublishProvider
        // fills tagView.
        helper?.setGone(R.id.tagView, false)

        // Visibility is set in both branches because a recycled holder keeps the previous row's
        // state. Without newsContent the activity card is hidden.
        if (data.newsContent == null) {
            helper?.setGone(R.id.activity_group, false)
        } else {
            helper?.setGone(R.id.activity_group, true)
                    .also {
                        data.newsContent?.let {
                            newsContent ->
                            helper?.getView<View>(R.id.activity_group)?.setOnClickListener {
                                SchemeHandler.getInstance().handleLink(newsContent.newsContentAction, true, 22)
                            }
                            // COMMENT_GUESS hides the channel, circle, picture and video icon. It
                            // shows only a guess_title string built from title, with text passed
                            // as the fallback argument.
                            if (data.newsType == "COMMENT_GUESS") {
                                helper?.setGone(R.id.tv_channel, false)
                                helper?.setGone(R.id.iv_circle, false)
                                helper?.setGone(R.id.iv_item_pic, false)
                                helper?.setGone(R.id.iv_video_icon_channel, false)
                                helper?.setText(R.id.tv_title,
                                        ResUtils.getString(R.string.guess_title,
                                                ifIsNullOrEmpty(newsContent.title,
                                                        ifIsNullOrEmpty(newsContent.text, ""))))
                            }else{
                                helper?.setNewsContent(data.newsContent, mContext, data.newsType)
                            }
                        }
                    }
        }
    }

}
