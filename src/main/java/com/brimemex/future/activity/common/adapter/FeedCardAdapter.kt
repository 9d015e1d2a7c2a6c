/*
 * Binds EventItem rows into feed cards, with cardHolder telling which list hosts them. A full bind
 * fills the header, cover, title, leaderboard or tags, time, place, distance, related users and
 * bottom buttons. A bind with the payload "interest" only flips the favor button. Taps on a card
 * open the detail page, and the bottom buttons report to actionListener. parseUserHeader and
 * parseBottomButton are open for subclasses.
 */
package com.brimemex.future.activity.common.adapter

import android.view.View
import android.widget.ImageView
import androidx.core.view.isVisible
import com.bratelor.dls.marble.baseui.view.flowLayout.TagFlowLayout
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.amap.api.maps.model.LatLng
import com.brimemex.future.activity.R
import com.brimemex.future.activity.common.utils.AMapUtil
import com.brimemex.future.activity.common.utils.Utils
import com.brimemex.future.activity.detail.H5DetailActivity
import com.brimemex.future.activity.widget.CardUserHeader
import com.brimemex.future.activity.widget.LeaderboardView
import com.brimemex.future.marble.common.bean.EventItem
import com.brimemex.future.marble.common.beanhelper.checkTopUser
import com.brimemex.future.marble.common.beanhelper.displayTitle
import com.brimemex.future.marble.common.beanhelper.parseRelatedUsersDesc
import com.brimemex.future.marble.moudle.allFuture.common.bean.ActivityTimeInfo
import com.brimemex.future.marble.moudle.allFuture.common.manager.LocationManager
import com.brimemex.future.marble.moudle.allFuture.common.util.TimeUtils

/**
 * 活动卡片列表。cardHolder 是卡片所在的列表：0 首页关注，1 用户或节点页，2 我发起的，3 热门榜单，
 * 4 频道和我的活动，5 首页附近。点卡片打开活动详情，底部按钮交给 actionListener。
 */
open class FeedCardAdapter(private val cardHolder: Int, datas: List<EventItem>) :
    BaseQuickAdapter<EventItem, BaseViewHolder>(R.layout.item_activity_feed_card, datas as MutableList<EventItem>) {

    @JvmField
    var actionListener: AdapterActionListener? = null

    fun setActionListener(listener: AdapterActionListener?) {
        actionListener = listener
    }

    init {
        // The item is read from data at tap time, so the detail page gets whatever sits at that
        // position now.
        setOnItemClickListener { _, _, position ->
            H5DetailActivity.actionStartDetailWithEvent(context, data[position].id, data[position])
        }
    }

    override fun convert(holder: BaseViewHolder, item: EventItem) {
        parseUserHeader(holder, item)
        Glide.with(context).load(Utils.parseImgUrl(item.coverUrl)).placeholder(R.color.color_F7F7F7)
            .into(holder.getView<ImageView>(com.gartanex.easeim.R.id.pic))
        holder.setText(com.sdk.R.id.title, item.displayTitle())
        item.board?.let {
            holder.setVisible(R.id.board_view, true)
            holder.getView<LeaderboardView>(R.id.board_view).bindData(it)
        } ?: holder.setGone(R.id.board_view, true)
        // Tags show only when there is no leaderboard and the tag list is non-empty, so a card
        // never shows both. The tag adapter is set only while the tags are visible.
        holder.getView<TagFlowLayout>(R.id.tags).let { tags ->
            tags.isVisible = item.board == null && !item.tags.isNullOrEmpty()
            if (tags.isVisible) tags.adapter = CommonTagAdapter(data = item.tags.map { it.name })
        }
        // The start time is passed as both start and end at minute accuracy, so the text describes
        // one moment, not a range.
        holder.setText(R.id.time, TimeUtils.getTimeHelper(ActivityTimeInfo().apply {
            accuracy = "MINUTE"
            startTime = item.eventStartTime
            endTime = item.eventStartTime
        }).buildFull())
        // The place text is the first non-null of site name, addressName and address.
        holder.setText(R.id.location, item.site?.name ?: item.addressName ?: item.address)
        // The device location is the LiveData's value at bind time, so a card bound before any
        // location arrives hides its distance until it is bound again.
        val location = LocationManager.getInstance().locationLiveData.value
        holder.setGone(R.id.distance, item.geo == null || location == null)
        if (item.geo != null && location != null) {
            holder.setText(
                R.id.distance,
                AMapUtil.calcAndFormatDistance(LatLng(location.latitude, location.longitude), LatLng(item.geo.lat, item.geo.lon))
            )
        }
        holder.setText(R.id.tv_related, item.parseRelatedUsersDesc())
        parseBottomButton(holder, item)
        holder.itemView.viewTreeObserver.addOnPreDrawListener(FeedCardPreDrawListener(holder, item, holder.itemView))
    }

    /** 只改“想去”的状态时，不重绑整张卡片 */
    override fun convert(holder: BaseViewHolder, item: EventItem, payloads: List<Any>) {
        // Payloads without "interest" leave the card as it is.
        if (payloads.contains("interest")) holder.getView<View>(R.id.btn_favor).isSelected = item.isHasInterested
    }

    /** 卡片顶部：与这个活动有关的第一个用户（发布、想去或报名的人） */
    open fun parseUserHeader(holder: BaseViewHolder, item: EventItem) {
        // This base class always hides the creator header and the top line, and overrides can
        // change that.
        holder.setGone(R.id.creator_header, true)
        holder.setGone(R.id.top_line, true)
        val user = item.checkTopUser()
        holder.setGone(R.id.user_header, user == null)
        if (user != null) {
            // The last argument is true only in the home follow list (cardHolder 0).
            holder.getView<CardUserHeader>(R.id.user_header).bindData(user, item, cardHolder == 0)
        }
    }

    /** 底部：想去、分享，以及报名（活动类为发起组团） */
    open fun parseBottomButton(holder: BaseViewHolder, item: EventItem) {
        holder.setGone(R.id.btn_action, true)
        holder.setVisible(R.id.btn_share, true)
        holder.setVisible(R.id.btn_action_large, true)
        // Example: sourceType "ACTIVITY" labels the button 发起组团 and calls doGroup. Any other
        // value, null included, gives 立即报名 and doRegister.
        val isGroup = item.sourceType == "ACTIVITY"
        holder.setText(R.id.btn_action_large, if (isGroup) "发起组团" else "立即报名")
        holder.getView<ImageView>(R.id.btn_favor).let { btn ->
            btn.isSelected = item.isHasInterested
            // bindingAdapterPosition is read at click time, so it follows inserts and removals
            // made after binding. It is RecyclerView.NO_POSITION if the holder is no longer bound.
            btn.setOnClickListener { actionListener?.doInterestedIn(item, holder.bindingAdapterPosition) }
        }
        holder.getView<View>(R.id.btn_share).setOnClickListener { actionListener?.doShare(item) }
        holder.getView<View>(R.id.btn_action_large).setOnClickListener {
            if (isGroup) actionListener?.doGroup(item) else actionListener?.doRegister(item)
        }
    }
}
