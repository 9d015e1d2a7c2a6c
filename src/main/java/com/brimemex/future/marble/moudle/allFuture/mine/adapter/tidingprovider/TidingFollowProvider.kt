/*
 * Binds follow tidings (view type 0). After the shared header it loads the followed avatar with
 * Glide and fills the name and optional description from newsContent. It also makes the user card
 * open followingAction.
 */
package com.brimemex.future.marble.moudle.allFuture.mine.adapter.tidingprovider

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.mine.model.bean.Tiding
import com.brimemex.future.marble.moudle.webview.model.SchemeHandler

class TidingFollowProvider : BaseTidingProvider() {

    override fun viewType(): Int {
        return 0
    }

    override fun layout(): Int {
        return R.layout.all_future_item_tiding_follow
    }

    override fun convert(helper: TidingViewHolder?, data: Tiding?, position: Int) {
        super.convert(helper, data, position)
        data?.let {
            //关注用户显示头像
            val errorResource = if (it.newsType == "FOLLOWING_USER")
                R.drawable.all_future_default_avatar
            else
                R.drawable.future_general_avatar_channel
            // The placeholder is the default avatar for FOLLOWING_USER and the channel avatar for
            // any other type. With a null avatar URL, Glide keeps showing that placeholder.
            Glide.with(mContext)
                    .load(it.newsContent?.avatar)
                    .placeholder(errorResource).into(helper?.getView<ImageView>(R.id.iv_item_follow_pic)!!)
            // The description is shown only when summary has non-blank text, so a summary of only
            // spaces hides it. The title goes into the username field.
            it.newsContent?.let { newsContent ->
                helper?.setGone(R.id.tv_item_desc, newsContent.summary.isNullOrBlank().not())
                        ?.setText(R.id.tv_item_desc, newsContent.summary)
                        .also {
                            helper?.setText(R.id.tv_item_follow_username, newsContent.title)
                            helper?.setOnClickListener(R.id.user_card) {
                                SchemeHandler.getInstance().handleLink(newsContent.followingAction, true, 22)
                            }
                        }
            }
        }
    }

}
