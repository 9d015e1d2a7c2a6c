/*
 * Fills a header row from an EventRelatedUserInfo in one of two ways: bindData for an event card
 * and bindUserData for a plain user header. Taps on the name or avatar go through action to a
 * merchant page or a user page. bindData decides once whether the card belongs to a merchant, and
 * that flag then picks the name, the avatar shape and image, the gender icon and the click target.
 * Both bind methods set the visibility of the shared child views themselves, so calling one after
 * the other leaves nothing over from the earlier call.
 */
package com.brimemex.future.activity.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import com.bratelor.dls.marble.basemanager.MyActivityManager
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.baseui.helperkt.inflate
import com.amap.api.maps.model.LatLng
import com.bumptech.glide.Glide
import com.brimemex.future.activity.R
import com.brimemex.future.activity.common.utils.AMapUtil
import com.brimemex.future.activity.common.utils.Utils
import com.brimemex.future.activity.node.MerchantDetailFragment
import com.brimemex.future.activity.profile.UserHomePageFragment
import com.brimemex.future.marble.common.bean.EventItem
import com.brimemex.future.marble.common.bean.EventRelatedUserInfo
import com.brimemex.future.marble.common.beanhelper.getHeaderActionDesc
import com.brimemex.future.marble.common.beanhelper.getHeaderNameDesc
import com.brimemex.future.marble.common.fragmentation.FutureSupportActivity
import com.brimemex.future.marble.moudle.allFuture.common.manager.LocationManager
import com.brimemex.future.marble.moudle.allFuture.common.util.TimeHelper
import kotlinx.android.synthetic.main.widget_card_user_header.view.*

class CardUserHeader @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        // Inflates the layout and attaches it to this view, so the synthetic view references used
        // below resolve against its children.
        inflate(R.layout.widget_card_user_header, true)
    }

    // When showRightTime is true, the user's createTime appears in tv_time_right; otherwise that
    // view is hidden.
    fun bindData(
        user: EventRelatedUserInfo,
        item: EventItem,
        showRightTime: Boolean = false
    ) {
        // Undoes what bindUserData may have set: it hides the description area that bindUserData
        // shows and shows the time and gender views it hides.
        node_desc_area.visibility = View.GONE
        tv_time_right.visibility = View.VISIBLE
        iv_gender.visibility = View.VISIBLE
        var isMerchant = false
        // A merchant card needs all three conditions: a USER_PUBLISH type, a positive merchantId
        // and a non-null site. For example, merchantId 0 falls back to the user's own name and
        // avatar.
        if (user.type == "USER_PUBLISH" && item.merchantId > 0 && item.site != null) {
            tv_username.text = item.site.name
            tv_username.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            isMerchant = true
        } else {
            // KOL users get a yellow VIP badge at the end of the name, and the else branch clears
            // any badge left from an earlier bind.
            tv_username.text = user.getHeaderNameDesc()
            if (user.isKolUserFlag) {
                tv_username.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.icon_vip_yellow_18,
                    0
                )
            } else {
                tv_username.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    0,
                    0
                )

            }
        }
        tv_user_action.text = ":" + user.getHeaderActionDesc()
        if (isMerchant) {
            // Merchant covers use a 6dp corner radius and user avatars use 18dp.
            avatar.radius = ResUtils.dp2pxInOffset(6.0f).toFloat()
            Glide.with(context)
                .load(Utils.parseImgUrl(item.site.cover))
                .placeholder(R.drawable.icon_avatar_default)
                .into(avatar)
        } else {
            avatar.radius = ResUtils.dp2pxInOffset(18.0f).toFloat()
            Glide.with(context)
                .load(user.avatar)
                .placeholder(R.drawable.icon_avatar_default)
                .into(avatar)
        }

        if (isMerchant){
            iv_gender.visibility = View.GONE
        }else{
            // Only MALE and FEMALE show an icon; any other value, or a null gender, hides the view
            // made visible at the start.
            user.gender?.let {
                when (it) {
                    "MALE" -> {
                        iv_gender.setImageResource(R.drawable.icon_activity_male)
                    }
                    "FEMALE" -> {
                        iv_gender.setImageResource(R.drawable.icon_activity_female)
                    }
                    else -> {
                        iv_gender.visibility = View.GONE
                    }
                }
            } ?: run {
                iv_gender.visibility = View.GONE
            }
        }


        // Distance shows only when the user has a geo point, location service is available and a
        // current location is known. The value is truncated to Int before formatting, so 1234.9
        // becomes 1234.
        if (user.geo != null && LocationManager.getInstance().localeServiceAvailable) {
            if (LocationManager.getInstance().curLocation != null) {
                val distance = AMapUtil.calcDistance(
                    LatLng(user.geo.lat!!, user.geo.lon!!),
                    LatLng(
                        LocationManager.getInstance().curLocation.latitude,
                        LocationManager.getInstance().curLocation.longitude
                    )
                )
                tv_distance.visibility = View.VISIBLE
                tv_distance.text = AMapUtil.formatDistance(distance.toInt())
            } else {
                tv_distance.visibility = View.GONE
            }
        } else {
            tv_distance.visibility = View.GONE
        }


        // Captured by the click listeners below, so a merchant card opens the merchant detail and
        // any other card opens the user home page.
        val actionId = if (isMerchant) {
            item.merchantId
        } else {
            user.id
        }
        if (showRightTime) {
            tv_time_right.visibility = View.VISIBLE
            tv_time_right.text = TimeHelper.format(user.createTime)
        } else {
            tv_time_right.visibility = View.GONE
        }

        // setOnClickListener replaces the listener from a previous bind, so only the latest
        // actionId is used.
        tv_username.setOnClickListener {
            action(actionId, isMerchant)
        }
        avatar.setOnClickListener {
            action(actionId, isMerchant)
        }

        // The separate VIP icon is always hidden here; KOL status shows only as the badge on the
        // name.
        iv_vip.visibility = View.GONE
    }


    // Always treats the user as a person. It uses user.name instead of the header name
    // description, hides distance, gender and the right-side time, and puts the time and the
    // action text without the ':' prefix into the description area.
    fun bindUserData(user: EventRelatedUserInfo) {
        tv_username.text = user.name
        if (user.isKolUserFlag) {
            tv_username.setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                R.drawable.icon_vip_yellow_18,
                0
            )
        } else {
            tv_username.setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                0,
                0
            )
        }
        Glide.with(context)
            .load(user.avatar)
            .placeholder(R.drawable.icon_avatar_default)
            .into(avatar)

        node_desc_area.visibility = View.VISIBLE
        iv_gender.visibility = View.GONE
        tv_time_right.visibility = View.GONE
        tv_distance.visibility = View.GONE
        tv_time.text = TimeHelper.format(user.createTime)
        tv_action.text = user.getHeaderActionDesc()

        tv_username.setOnClickListener {
            action(user.id)
        }
        avatar.setOnClickListener {
            action(user.id)
        }

        // KOL users show both the name badge and the separate VIP icon.
        iv_vip.visibility = if (user.isKolUserFlag) View.VISIBLE else View.GONE
    }

    // Starts the page on the activity that MyActivityManager reports as current; that activity
    // must be a FutureSupportActivity or the cast throws ClassCastException. isMerchant defaults
    // to false, so a call with one argument opens the user home page.
    private fun action(id: Long, isMerchant: Boolean = false) {
        if (isMerchant) {
            (MyActivityManager.getInstance().currentActivity as FutureSupportActivity).start(
                MerchantDetailFragment.newInstance(id)
            )
        } else {
            (MyActivityManager.getInstance().currentActivity as FutureSupportActivity).start(
                UserHomePageFragment.newInstance(
                    id
                )
            )
        }
    }
}
