/*
 * Binds one row per UserInfo: avatar, name, optional intro, gender icon and distance from the
 * device. The current location is read from LocationManager's live data at bind time. Rows bound
 * before a location fix arrives keep the distance hidden until they are bound again.
 */
package com.brimemex.future.activity.common.adapter

import android.widget.ImageView
import com.amap.api.maps.model.LatLng
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.brimemex.future.activity.R
import com.brimemex.future.activity.common.utils.AMapUtil
import com.brimemex.future.activity.common.utils.Utils
import com.brimemex.future.marble.moudle.allFuture.common.manager.LocationManager
import com.brimemex.future.marble.moudle.allFuture.mine.model.bean.UserInfo
import com.gartanex.easeim.R as EaseImKitR

/**
 * 想去这个活动的用户列表
 */
class EventInterestedUserAdapter(users: MutableList<UserInfo>) :
    BaseQuickAdapter<UserInfo, BaseViewHolder>(R.layout.item_event_interested_user, users) {

    override fun convert(holder: BaseViewHolder, item: UserInfo) {
        // Avatar URLs go through Utils.parseImgUrl first; the default avatar shows while the image
        // loads.
        Glide.with(context).load(Utils.parseImgUrl(item.avatar))
            .placeholder(com.brimemex.future.activity.R.drawable.icon_avatar_default)
            .into(holder.getView<ImageView>(EaseImKitR.id.avatar))
        holder.setText(EaseImKitR.id.tv_username, item.username)
        // A null summary and an empty one both hide the intro line.
        if (item.summary.isNullOrEmpty()) {
            holder.setGone(R.id.tv_user_intro, true)
        } else {
            holder.setVisible(R.id.tv_user_intro, true)
            holder.setText(R.id.tv_user_intro, item.summary)
        }
        // Only the exact strings "FEMALE" and "MALE" show an icon. Null or any other value,
        // including lowercase forms, hides it.
        when (item.gender) {
            "FEMALE" -> {
                holder.setVisible(com.gartanex.activity.R.id.iv_gender, true)
                holder.setImageResource(com.gartanex.activity.R.id.iv_gender, R.drawable.icon_activity_female)
            }

            "MALE" -> {
                holder.setVisible(com.gartanex.activity.R.id.iv_gender, true)
                holder.setImageResource(com.gartanex.activity.R.id.iv_gender, R.drawable.icon_activity_male)
            }

            else -> {
                holder.setGone(com.gartanex.activity.R.id.iv_gender, true)
            }
        }
        // This condition must match the if below. Otherwise a recycled row could show an earlier
        // user's distance, or hold fresh text while hidden.
        holder.setVisible(com.gartanex.activity.R.id.tv_distance, item.geo != null && LocationManager.getInstance().localeServiceAvailable && LocationManager.getInstance().locationLiveData.value != null)
        // Shown only once a current location fix has arrived. The distance is truncated before
        // formatting, e.g. 1234.7 becomes 1234.
        if (item.geo != null && LocationManager.getInstance().localeServiceAvailable && LocationManager.getInstance().locationLiveData.value != null) {
            // The device location comes first and the user's geo second; the distance is converted
            // to Int before formatDistance.
            holder.setText(
                com.gartanex.activity.R.id.tv_distance, AMapUtil.formatDistance(
                    AMapUtil.calcDistance(
                        LatLng(
                            LocationManager.getInstance().locationLiveData.value?.latitude ?: 0.0,
                            LocationManager.getInstance().locationLiveData.value?.longitude ?: 0.0
                        ),
                        LatLng(item.geo!!.lat, item.geo!!.lon)
                    ).toInt()
                )
            )
        }
    }

}
