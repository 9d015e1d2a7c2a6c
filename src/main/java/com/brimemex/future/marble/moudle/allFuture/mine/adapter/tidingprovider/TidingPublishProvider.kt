/*
 * Binds publish tidings (view type 3) into the same comment layout as TidingCommentProvider.
 * Circle and expert posts show the article text, its link and optional circle tags, and hide the
 * activity card. Activity posts do the reverse and hand the card to setBizContent. Other newsTypes
 * get only the shared header.
 */
package com.brimemex.future.marble.moudle.allFuture.mine.adapter.tidingprovider

import android.view.View
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.community.widget.CardTagView
import com.brimemex.future.marble.moudle.allFuture.mine.model.bean.Tiding
import com.brimemex.future.marble.moudle.webview.model.SchemeHandler

class TidingPublishProvider : BaseTidingProvider() {

    override fun viewType(): Int {
        return 3
    }

    override fun layout(): Int {
        return R.layout.all_future_item_tiding_comment
    }

    override fun convert(helper: TidingViewHolder?, data: Tiding?, position: Int) {
        super.convert(helper, data, position)
        data?.newsType?.let { newType ->
            when (newType) {
                "PUBLISH_CIRCLE",
                "PUBLISH_EXPERT" -> {
                    // The activity card is hidden first so a recycled activity row does not leave
                    // it visible under an article.
                    helper?.setGone(R.id.activity_group, false)
                    data?.newsBizContent?.let { newsBizContent ->
                        helper?.getView<View>(R.id.comment_group)?.setOnClickListener {
                            SchemeHandler.getInstance().handleLink(newsBizContent.articleAction, true, 22)
                        }
                        helper?.setOnClickListener(R.id.contentText) {
                            SchemeHandler.getInstance().handleLink(newsBizContent.articleAction, true, 22)
                        }
                        // Both the comment group and the text open articleAction. The text is
                        // built from contentItems together with the title.
                        helper?.setCommentContent(newsBizContent.contentItems, newsBizContent.title)
                        // Null entries are dropped before setTags. tagView is shown when circles
                        // is non-empty and hidden when it is null or empty.
                        if (!newsBizContent.circles.isNullOrEmpty()) {
                            helper?.getView<CardTagView>(R.id.tagView)?.setTags(newsBizContent.circles!!.filterNotNull())
                            helper?.setGone(R.id.tagView, true)
                        } else {
                            helper?.setGone(R.id.tagView, false)
                        }

                    }
                }
                "PUBLISH_ACTIVITY" -> {
                    // An activity post shows only the activity card, so the comment group, text
                    // and tags left over from an article row are hidden.
                    helper?.setGone(R.id.activity_group, true)
                    helper?.setGone(R.id.comment_group, false)
                    helper?.setGone(R.id.contentText, false)
                    helper?.setGone(R.id.tagView, false)
                    data?.newsBizContent?.let {
                        helper?.getView<View>(R.id.activity_group)?.setOnClickListener { _ ->
                            SchemeHandler.getInstance().handleLink(it.activityAction, true, 22)
                        }
                        helper?.setBizContent(it, mContext)

                    }
                }
                else -> {}
            }
        }


    }

}
