/*
 * Renders the community header card, with a banner carousel above a horizontal row of circle
 * entrances, and reports banner shows and clicks. isForViewType checks the item and also stores
 * the matching CommunityBanners in the shared item field. onBindViewHolder then reads that field
 * rather than items[position], so it depends on a matching isForViewType call having run first.
 * Binding shows or hides each section, then the init methods build the pager and the circle list
 * from the same stored item.
 */
package com.brimemex.future.marble.moudle.allFuture.community.card

import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.baseui.helperkt.inflate
import com.bratelor.dls.marble.baseui.helperkt.setItemClickListener
import com.bratelor.dls.marble.baseui.helperkt.visibleOrGone
import com.bratelor.dls.marble.baseui.recyclerview.adapterdelegate.AdapterDelegate
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.common.adapter.SimpleDelegationAdapter
import com.brimemex.future.marble.moudle.allFuture.common.manager.LocationManager
import com.brimemex.future.marble.moudle.allFuture.common.myview.HorizontalSpaceItemDecoration
import com.brimemex.future.marble.moudle.allFuture.common.report.KV
import com.brimemex.future.marble.moudle.allFuture.common.report.Report
import com.brimemex.future.marble.moudle.allFuture.community.common.adapterdelegate.HotCircleAdapterDelegate
import com.brimemex.future.marble.moudle.allFuture.community.data.bean.CommunityBanners
import com.brimemex.future.marble.moudle.allFuture.community.data.bean.EntranceItem
import com.brimemex.future.marble.moudle.allFuture.community.data.bean.ICommunityItem
import com.brimemex.future.marble.moudle.allFuture.template.BannerViewHolder
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.Banner
import com.brimemex.future.marble.moudle.webview.model.SchemeHandler
import com.zhpan.bannerview.BannerViewPager
import com.zhpan.indicator.IndicatorView

class RecommendHeadAdapterDelegate(val pageName: String) :
    AdapterDelegate<List<ICommunityItem>>() {

    /**
     * Lateinit, so reading it before any isForViewType call has returned true throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var item: CommunityBanners

    override fun isForViewType(items: List<ICommunityItem>, position: Int): Boolean {
        val item = items[position]
        if (item !is CommunityBanners) return false
        // A banners item with, for example, no banners but three entrance items still matches;
        // only when both lists are null or empty does the card get skipped.
        if (item.banners.isNullOrEmpty() && item.entranceItems.isNullOrEmpty()) {
            return false
        }
        this.item = item
        return true
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return BaseViewHolder(parent.inflate(R.layout.card_community_recommend_head, false))
    }

    /**
     * Expects banners to be non-null and position to be within range, because the !! and the list
     * index throw otherwise. The page name is sent under the "position" key.
     */
    private fun report(action: String, position: Int) {
        val bannerID = item.banners!![position].id.toString()
        // The location name is read at report time, so it reflects the selection when the event
        // fires, not when the card was bound.
        val location = LocationManager.getInstance().selectedLocation
        val locationName = location.name
        Report.addAction("banner", action,
            KV("bannerID", bannerID),
            KV("location", locationName),
            KV("position", pageName),
            KV("like", "big_banner"))
    }
    private fun initBanner(viewHolder: BaseViewHolder) {
        val viewPage = viewHolder.itemView.findViewById<BannerViewPager<Banner, BannerViewHolder>>(R.id.banner_view_pager)
        // Sets up a looping pager that does not auto-play and scrolls in 500 ms. Indicator dots
        // are 4dp apart, 4dp wide normally and 10dp wide when selected, white at 40% when idle and
        // solid white when selected.
        viewPage.setAutoPlay(false)//设置为不自动轮播
            .setCanLoop(true)
            .setScrollDuration(500)
            .setHolderCreator(BannerHolderCreator)
            .setIndicatorStyle(4)
            .setIndicatorSlideMode(0)
            .setIndicatorGravity(4)
            .setIndicatorSliderGap(ResUtils.dp2pxInSize(4f))
            .setIndicatorSliderWidth(
                ResUtils.dp2pxInSize(4f),
                ResUtils.dp2pxInSize(10f)
            ).setIndicatorSliderColor(
                ResUtils.getColor(R.color.white_translucent_40),
                ResUtils.getColor(R.color.white)
            ).create(item.banners)
        viewPage.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            // Each page selection counts as one banner show for that page's banner.
            override fun onPageSelected(position: Int) {
                report("show", position)
            }
        })
        // The first page is reported directly at setup, together with any later selections through
        // the listener above.
        report("show", 0)
        // Opens the clicked banner's action link, then records the click for the same position.
        viewPage.setOnPageClickListener { position ->
            SchemeHandler.getInstance().handleLink(item.banners!![position].action, true, 22)
            report("click", position)
        }
    }


    private fun initHotCircle(viewHolder: BaseViewHolder) {
        // A new adapter is built on every bind, so the row always lists the current entrance
        // items.
        val simpleDelegationAdapter = SimpleDelegationAdapter<List<EntranceItem>>().also {
            it.addAdapterDelegate(HotCircleAdapterDelegate())
            it.setItems(item.entranceItems)
        }
        val rvRecommendCategory = viewHolder.itemView.findViewById<RecyclerView>(R.id.rv_recommend_category)
        rvRecommendCategory.adapter = simpleDelegationAdapter
        // A recycled holder already has its spacing decoration. Adding it again on each bind would
        // stack the offsets, so it is only added when none is present.
        if (rvRecommendCategory.itemDecorationCount == 0) {
            viewHolder.itemView.findViewById<RecyclerView>(R.id.rv_recommend_category).addItemDecoration(
                HorizontalSpaceItemDecoration(
                    ResUtils.dp2pxInOffset(16f),
                    ResUtils.dp2pxInOffset(16f),
                    ResUtils.dp2pxInOffset(8f)
                )
            )
        }
        // Records the clicked circle's ID before opening its action link. Both read entranceItems,
        // which must be non-null.
        rvRecommendCategory.setItemClickListener { position, _ ->
            Report.addAction("circlerecommend", "hotcircleclick",
                KV("circleID", item.entranceItems!![position].id.toString())
            )
            SchemeHandler.getInstance().handleLink(item.entranceItems!![position].action, true, 22)
        }
    }

    override fun onBindViewHolder(items: List<ICommunityItem>, position: Int, holder: RecyclerView.ViewHolder, payloads: MutableList<Any>) {
        // Any other holder type is left unbound.
        if (holder !is BaseViewHolder) {
            return
        }
        //banner
        if (!item.banners.isNullOrEmpty()) {
            holder.itemView.findViewById<BannerViewPager<Banner, BannerViewHolder>>(R.id.banner_view_pager).visibleOrGone(true)
            holder.itemView.findViewById<IndicatorView>(R.id.banner_indicator).visibleOrGone(true)
            initBanner(holder)
        } else {
            holder.itemView.findViewById<BannerViewPager<Banner, BannerViewHolder>>(R.id.banner_view_pager).visibleOrGone(false)
            holder.itemView.findViewById<IndicatorView>(R.id.banner_indicator).visibleOrGone(false)
        }
        //circle
        if (!item.entranceItems.isNullOrEmpty()) {
            holder.itemView.findViewById<TextView>(R.id.tv_hot_circle_label).visibleOrGone(true)
            holder.itemView.findViewById<RecyclerView>(R.id.rv_recommend_category).visibleOrGone(true)
            initHotCircle(holder)
        } else {
            holder.itemView.findViewById<TextView>(R.id.tv_hot_circle_label).visibleOrGone(false)
            holder.itemView.findViewById<RecyclerView>(R.id.rv_recommend_category).visibleOrGone(false)
        }

    }

}
