/*
 * Binds an event's loaded headerData into a detail header that has a vertical cover image.
 * renderHeader fills the cover, title, leaderboard, time, price, interested users, address,
 * merchant card, related channel tags and call button from that one object. Its click listeners
 * capture the same object and read it again when tapped. Follow toggles go through userViewModel.
 * initData observes the success and error results and writes the returned state back into
 * headerData.site, so the next tap sends the opposite value.
 */
package com.brimemex.future.activity.detail

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bratelor.dls.marble.basesdk.application.ApplicationManager
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Poi
import com.amap.api.navi.AmapNaviPage
import com.amap.api.navi.AmapNaviParams
import com.amap.api.navi.AmapNaviType
import com.amap.api.navi.AmapPageType
import com.bumptech.glide.Glide
import com.brimemex.future.activity.R
import com.brimemex.future.activity.common.adapter.ChannelTagAdapter
import com.brimemex.future.activity.common.utils.AMapUtil
import com.brimemex.future.activity.common.utils.Utils
import com.brimemex.future.activity.common.viewmodel.UserViewModel
import com.brimemex.future.activity.node.ChannelNodeActivity
import com.brimemex.future.marble.AHcommon.util.AHToastUtils
import com.brimemex.future.marble.common.beanhelper.displayTitle
import com.brimemex.future.marble.common.beanhelper.getEventInterestedUsers
import com.brimemex.future.marble.common.beanhelper.parseRelatedUsersDesc
import com.brimemex.future.marble.moudle.allFuture.common.bean.ActivityTimeInfo
import com.brimemex.future.marble.moudle.allFuture.common.manager.LocationManager
import com.brimemex.future.marble.moudle.allFuture.common.myview.labeltext.LabelTextView
import com.brimemex.future.marble.moudle.allFuture.common.util.DrawableUtils
import com.brimemex.future.marble.moudle.allFuture.common.util.StringUtils
import com.brimemex.future.marble.moudle.allFuture.common.util.TimeUtils
import kotlinx.android.synthetic.main.item_detail_header_img_r.*

class VerticalImgDetailFragment : BaseDetailHeaderFragment() {

    // Created lazily on first use and scoped to this fragment, so the follow click in renderHeader
    // and the observers in initData share one instance.
    val userViewModel: UserViewModel by lazy {
        ViewModelProvider(this).get(UserViewModel::class.java)
    }

    override fun renderHeader() {
        // Nothing is bound when headerData is null; every branch below reads the event through it.
        headerData?.let {
            bg_top.setBackgroundColor(DrawableUtils.strToColorInt(it.bgColor))
            Glide.with(this)
                .load(it.coverUrl)
                .placeholder(R.color.color_F7F7F7)
                .into(pic)
            title.setTitle(it.displayTitle())
            // isDark picks the title tint: white on a dark background, dark grey otherwise.
            if (isDark) {
                title.setTintColor(ResUtils.getColor(R.color.white))
            } else {
                title.setTintColor(ResUtils.getColor(R.color.color_333333))
            }
            // Only LARP events with a positive themeId get the "详情" label and a click that opens
            // ChannelNodeActivity with type 2; other titles get no listener.
            if (it.eventType == "LARP" && it.themeId > 0) {
                title.setLocation("详情")
                title.setListener(object : LabelTextView.Listener {
                    override fun onClick() {
                        ChannelNodeActivity.actionStartType(requireContext(), it.themeId, 2)
                    }
                })
            }
            // A missing board hides the leaderboard view instead of binding empty data.
            val leaderboardInfo = it.board
            leaderboardInfo?.let { board ->
                layout_leaderboard.bindData(board)
            } ?: run {
                layout_leaderboard.isVisible = false
            }

            // The event's start and end times are copied into an ActivityTimeInfo with accuracy
            // "MINUTE" for the shared time formatter.
            val timeInfo = ActivityTimeInfo().also { time ->
                time.startTime = it.eventStartTime
                time.endTime = it.eventEndTime
                time.accuracy = "MINUTE"
            }
            tv_time.text = TimeUtils.getMoreSimpleTimeHelper(timeInfo).buildFull()
            tv_user_count.text = it.parseRelatedUsersDesc()
            // A positive price is shown as a span in primary red; zero or a negative price shows
            // the "free" string.
            if (it.price > 0) {
                tv_price.text = StringUtils.parsePriceSpan(
                    it.price,
                    ResUtils.getColor(R.color.primary_red),
                    ResUtils.getColor(R.color.primary_red),
                    true
                )
            } else {
                tv_price.text = ResUtils.getString(R.string.all_future_price_free)
            }

            val interestedUsers = it.getEventInterestedUsers()
            // The avatar row is only made visible here, so with no interested users it keeps the
            // layout's default visibility. With 3 users, for example, the text reads "3人想去" and
            // the container gets 3 avatar URLs. Tapping it opens the interested-users list for
            // this event id.
            if (!interestedUsers.isNullOrEmpty()) {
                tv_wanna_go.visibility = View.VISIBLE
                avatar_container.visibility = View.VISIBLE
                arrow_wanna_go.visibility = View.VISIBLE
                tv_wanna_go.text = "${interestedUsers.size}人想去"
                avatar_container.setClickListener { _ ->
                    EventInterestedUsersActivity.actionStart(requireContext(), it.id)
                }
                avatar_container.bindData(interestedUsers.map { u -> u.avatar })
            }

            //activity信息
            val address = it.address ?: it.site?.name
            // address falls back to the site name. Online events, or an empty result, hide the
            // whole top address row, including its map button, call button and divider.
            if (it.isOnlineFlag || address.isNullOrEmpty()) {
                label_address.isVisible = false
                tv_address_top.isVisible = false
                tv_distance_top.isVisible = false
                tv_map_top.isVisible = false
                tv_call_top.isVisible = false
                top_map_line.isVisible = false
            } else {
                tv_address_top.text = address
                val location = it.geo
                // Distance is shown only when the event has coordinates, the location service is
                // available and a current fix exists. It is measured from the event to the device
                // and prefixed with "距你". In every other case the distance view is hidden.
                if (location != null && LocationManager.getInstance().localeServiceAvailable) {
                    val curLocation = LocationManager.getInstance().curLocation
                    if (curLocation != null) {
                        tv_distance_top.text = "距你${
                            AMapUtil.calcAndFormatDistance(
                                LatLng(location.lat, location.lon),
                                LatLng(curLocation.latitude, curLocation.longitude)
                            )
                        }"
                    } else {
                        tv_distance_top.isVisible = false
                    }
                } else {
                    tv_distance_top.isVisible = false
                }
            }
            // Both map buttons get the same handler. It builds a Poi from address and the event's
            // geo, then opens the AMap route page in walking mode with no start or waypoint. geo
            // is read again when the button is tapped. Without geo, neither button gets a
            // listener.
            if (it.geo != null) {
                tv_map.setOnClickListener { _ ->
                    val poi = Poi(
                        address, LatLng(
                            it.geo!!.lat,
                            it.geo!!.lon
                        ), ""
                    )
                    val mapNaviParams = AmapNaviParams(
                        null,
                        null,
                        poi,
                        AmapNaviType.WALK, AmapPageType.ROUTE
                    )
                    AmapNaviPage.getInstance().showRouteActivity(
                        ApplicationManager.getContext(),
                        mapNaviParams,
                        null
                    )
                }
                tv_map_top.setOnClickListener { _ ->
                    val poi = Poi(
                        address, LatLng(
                            it.geo!!.lat,
                            it.geo!!.lon
                        ), ""
                    )
                    val mapNaviParams = AmapNaviParams(
                        null,
                        null,
                        poi,
                        AmapNaviType.WALK, AmapPageType.ROUTE
                    )
                    AmapNaviPage.getInstance().showRouteActivity(
                        ApplicationManager.getContext(),
                        mapNaviParams,
                        null
                    )
                }
            }
            val site = it.site
            //商家信息
            if (it.merchantId > 0 && site != null) {
                merchant_area.isVisible = true
                tv_host_name.text = site.name
                Glide.with(requireContext())
                    .load(Utils.parseImgUrl(site.cover))
                    .placeholder(R.drawable.icon_channel_default)
                    .into(host_avatar)
                btn_follow.setFollow(site.isHasFollowed)
                btn_follow.setOnClickListener {
                    userViewModel.followTag(site.commonTagId, !site.isHasFollowed)
                }
                merchant_area.setOnClickListener { _ ->
                    ChannelNodeActivity.actionStartType(requireContext(), it.merchantId, 1)
                }
            } else {
                merchant_area.isVisible = false
            }
            //相关频道信息
            if (it.relatedTags.isNullOrEmpty().not()) {
                val adapter =
                    ChannelTagAdapter(it.relatedTags!!)
                rv_category.layoutManager =
                    LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
                rv_category.adapter = adapter
                adapter.setOnItemClickListener { _, _, position ->
                    ChannelNodeActivity.actionStart(requireContext(), it.relatedTags!![position].id)
                }
            } else {
                rv_category.isVisible = false
                related_category_label.isVisible = false
            }

            val phones = it.site?.phones
            // With at least one phone number, the call button passes the site's phones to dial.
            // Otherwise the call button and the top divider are hidden.
            if (phones.isNullOrEmpty().not()) {
                tv_call_top.setOnClickListener { _ ->
                    dial(it.site.phones)
                }
            } else {
                top_map_line.isVisible = false
                tv_call_top.isVisible = false
            }
        }
    }

    override fun initData(view: View, savedInstanceState: Bundle?) {
        super.initData(view, savedInstanceState)
        // The value emitted on success is the new follow state. It is stored in headerData.site
        // before the button is updated, because the next follow tap negates that flag. The toast
        // tells a follow apart from an unfollow. Both observers assume headerData and its site are
        // non-null.
        userViewModel.followLiveData.observe(this) {
            headerData!!.site!!.isHasFollowed = it
            btn_follow.setFollow(it)
            AHToastUtils.showToast(
                if (it) ResUtils.getString(R.string.follow_success)
                else getString(R.string.cancel_follow_success)
            )
        }
        // The error value is stored the same way and treated as the state to show again. false
        // gives the follow-failure message and true the unfollow-failure message.
        userViewModel.followErrorLiveData.observe(this) {
            headerData!!.site!!.isHasFollowed = it
            btn_follow.setFollow(it)
            AHToastUtils.showToast(
                if (!it) ResUtils.getString(R.string.follow_failure)
                else getString(R.string.cancel_follow_failure)
            )
        }
    }

    // rvTags, getLayoutId and coverView give the base class this layout's tag list, layout
    // resource and cover image view.
    override fun rvTags(): RecyclerView = rv_category

    override fun getLayoutId(): Int {
        return R.layout.item_detail_header_img_r
    }

    override fun coverView(): ImageView = pic

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
