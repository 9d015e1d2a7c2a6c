/*
 * Binds TagInfo merchants into rows: a cover image, the name, an optional leaderboard badge, a
 * site description and an open or closed status label. The badge and the status are set in both
 * branches, so a recycled row keeps neither from the previous merchant.
 */
package com.brimemex.future.activity.common.adapter

import android.widget.ImageView
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.brimemex.future.activity.R
import com.brimemex.future.activity.common.bean.TagInfo
import com.brimemex.future.activity.common.utils.Utils
import com.brimemex.future.activity.widget.LeaderboardView
import com.brimemex.future.marble.moudle.webview.model.SchemeHandler

/**
 * 商家列表布局适配器
 */
class MerchantListAdapter(val datas: MutableList<TagInfo>) :
    BaseQuickAdapter<TagInfo, BaseViewHolder>(R.layout.item_fiction_merchant_list, datas) {

    override fun convert(holder: BaseViewHolder, item: TagInfo) {
        // The cover string goes through Utils.parseImgUrl before Glide loads it, and the
        // placeholder colour shows while it loads.
        Glide.with(context)
            .load(Utils.parseImgUrl(item.cover))
            .placeholder(R.color.color_F7F7F7)
            .into(holder.getView<ImageView>(R.id.cover))

        holder.setText(R.id.title, item.name)

        // With a boardAttribute, the badge is shown, filled and made clickable to open its action
        // link. Without one, it is removed from the layout.
        if (item.boardAttribute != null) {
            holder.setVisible(R.id.layout_leaderboard, true)
            val leaderboardView = holder.getView<LeaderboardView>(R.id.layout_leaderboard)
            leaderboardView.bindData(item.boardAttribute!!)
            // 点击事件
            leaderboardView.setOnClickListener {
                // The lambda holds item and reads boardAttribute only when the badge is clicked.
                SchemeHandler.getInstance().handleLink(
                    item.boardAttribute!!.action,
                    true,
                    22
                )
            }
        } else {
            holder.setGone(R.id.layout_leaderboard, true)
        }

        holder.setText(R.id.tv_location, item.siteDesc)

        // Open merchants show on_business in pink with a pink outline. Closed ones show
        // off_business in grey with a grey outline.
        if (item.isOpeningStatus)
            {
                holder.setText(R.id.open_status, ResUtils.getString(R.string.on_business))
                holder.setTextColor(R.id.open_status, ResUtils.getColor(R.color.color_ff2773))
                holder.setBackgroundResource(R.id.open_status, R.drawable.background_stroke_pink_r10)
            } else {
                holder.setText(R.id.open_status, ResUtils.getString(R.string.off_business))
                holder.setTextColor(R.id.open_status, ResUtils.getColor(R.color.color_999999))
                holder.setBackgroundResource(R.id.open_status, R.drawable.background_stroke_gray_r10)
            }
    }

}
