/*
 * Binds each promotion event to a swipe card view, filling in its cover, title, optional
 * leaderboard, start time, location with distance, and related-user avatars. getView reuses
 * convertView when one is given. It shows or hides each optional section in both branches of its
 * check, so a recycled card does not keep the previous item's state. The backing list is the
 * caller's own mutable list. remove shortens it and calls notifyDataSetChanged so the host view
 * redraws from the new list.
 */
package com.brimemex.future.activity.accessories

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.bratelor.dls.marble.baseui.view.RoundImageView
import com.amap.api.maps.model.LatLng
import com.bumptech.glide.Glide
import com.google.android.flexbox.FlexboxLayout
import com.brimemex.future.activity.R
import com.brimemex.future.activity.common.utils.AMapUtil
import com.brimemex.future.activity.common.utils.Utils
import com.brimemex.future.activity.widget.LeaderboardView
import com.brimemex.future.activity.widget.UserAvatarListContainer
import com.brimemex.future.marble.common.bean.EventItem
import com.brimemex.future.marble.common.beanhelper.displayTitle
import com.brimemex.future.marble.common.beanhelper.parseRelatedUsersDesc
import com.brimemex.future.marble.moudle.allFuture.common.bean.ActivityTimeInfo
import com.brimemex.future.marble.moudle.allFuture.common.manager.LocationManager
import com.brimemex.future.marble.moudle.allFuture.common.myview.CircleImageView
import com.brimemex.future.marble.moudle.allFuture.common.util.TimeUtils

/**
 * getCount, getItem and getView all read this list directly, so any outside change to it shows up
 * only after notifyDataSetChanged.
 */
class SwipeCardAdapter(val context: Context, val data: MutableList<EventItem>) : BaseAdapter() {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // A new card is inflated only when there is no view to recycle. attachToRoot is false
        // because the adapter view adds the returned view itself.
        val target: View = convertView ?: LayoutInflater
            .from(context)
            .inflate(
                R.layout.item_recommend_swipe_card,
                parent,
                false
            )

        val item = data[position]

        val pic = target.findViewById<RoundImageView>(R.id.pic)
        Glide.with(target.context)
            .load(Utils.parseImgUrl(item.coverUrl))
            .placeholder(R.color.color_F7F7F7)
            .into(pic)

        val tvTitle = target.findViewById<TextView>(R.id.title)
        tvTitle.text = item.displayTitle()

        // The leaderboard is shown and bound only when the item has a board. The GONE branch is
        // needed because a recycled card may still show the last item's board.
        item.board?.let {
            target.findViewById<LeaderboardView>(R.id.board_view).apply {
                visibility = View.VISIBLE
                bindData(it)
            }
        } ?: run {
            target.findViewById<LeaderboardView>(R.id.board_view).apply {
                visibility = View.GONE
            }
        }

        // The start time is formatted at minute accuracy by the time helper's buildFull. Both ends
        // of the range are set from eventStartTime.
        val timeInfo = ActivityTimeInfo().apply {
            accuracy = "MINUTE"
            startTime = item.eventStartTime
            endTime = item.eventStartTime
        }
        target.findViewById<TextView>(R.id.time).text =
            TimeUtils.getTimeHelper(timeInfo).buildFull()
        // The site address is preferred, with addressName as the fallback. A null or empty result
        // hides the whole location row, including the distance.
        val location = item.site?.address ?: item.addressName
        if (location.isNullOrEmpty()) {
            target.findViewById<FlexboxLayout>(R.id.layout_location).visibility =
                View.GONE
        } else {
            target.findViewById<FlexboxLayout>(R.id.layout_location).visibility =
                View.VISIBLE
            target.findViewById<TextView>(R.id.location).text = location
            // Distance is shown only when the location service is available, a current fix has
            // arrived and the item has a geo point.
            if (LocationManager.getInstance().localeServiceAvailable && LocationManager.getInstance().locationLiveData.value != null) {
                item.geo?.let { geo ->
                    target.findViewById<TextView>(R.id.distance).visibility = View.VISIBLE
                    // The distance runs from the current location fix to the item's geo point. The
                    // formatted value is shown after a fixed text prefix.
                    val calcAndFormatDistance: String? = AMapUtil.calcAndFormatDistance(
                        LatLng(
                            LocationManager.getInstance().locationLiveData.value?.latitude
                                ?: 0.0,
                            LocationManager.getInstance().locationLiveData.value?.longitude
                                ?: 0.0
                        ), LatLng(geo.lat, geo.lon)
                    )
                    target.findViewById<TextView>(R.id.distance).text =
                        "距你$calcAndFormatDistance"
                } ?: run {
                    target.findViewById<TextView>(R.id.distance).visibility = View.GONE
                }
            } else {
                target.findViewById<TextView>(R.id.distance).visibility = View.GONE
            }
        }

        // Activities show all related users; other events only registered users
        val relatedUsers = if (item.sourceType == "ACTIVITY")
            item.relatedLocationInfo
        else
            item.relatedLocationInfo?.filter { it.type == "USER_REGISTERED" }
        // A null related-user list counts as zero users.
        val relatedUsersCount = relatedUsers?.size ?: 0
        // With zero or one user, the single-line description is used. With two or more, the avatar
        // list and the "more" text replace it.
        if (relatedUsersCount <= 1) {
            target.findViewById<UserAvatarListContainer>(R.id.rv_signed).visibility =
                View.GONE
            target.findViewById<TextView>(R.id.tv_more_signed).visibility =
                View.GONE
            target.findViewById<TextView>(R.id.tv_single_signed).visibility =
                View.VISIBLE
        } else {
            target.findViewById<UserAvatarListContainer>(R.id.rv_signed).visibility =
                View.VISIBLE
            target.findViewById<TextView>(R.id.tv_more_signed).visibility =
                View.VISIBLE
            target.findViewById<TextView>(R.id.tv_single_signed).visibility =
                View.GONE
        }

        // The single avatar image appears only for exactly one user, so with zero users only the
        // text line is shown.
        target.findViewById<CircleImageView>(R.id.single_signed).visibility =
            if (relatedUsersCount == 1) View.VISIBLE else View.GONE

        // Example: three registered users on a non-activity event give a count of 3. This takes
        // the else branch, which binds three avatar URLs into the list.
        when {
            relatedUsersCount == 0 -> target.findViewById<TextView>(R.id.tv_single_signed).text =
                item.parseRelatedUsersDesc()
            relatedUsersCount == 1 -> {
                target.findViewById<TextView>(R.id.tv_single_signed).text =
                    item.parseRelatedUsersDesc()
                // The non-null assertion holds here because a count of 1 can only come from a
                // non-null list.
                Glide.with(target.context)
                    .load(relatedUsers!![0].avatar)
                    .placeholder(R.color.color_F7F7F7)
                    .into(target.findViewById<CircleImageView>(R.id.single_signed))
            }
            else -> {
                target.findViewById<TextView>(R.id.tv_more_signed).text =
                    item.parseRelatedUsersDesc()
                target.findViewById<UserAvatarListContainer>(R.id.rv_signed).bindData(relatedUsers!!.map { it.avatar })
            }
        }
        return target
    }

    override fun getItem(position: Int): Any {
        return data[position]
    }

    /**
     * Ids are plain positions, so an item's id shifts after any remove before it.
     */
    override fun getItemId(position: Int): Long = position.toLong()

    override fun getCount(): Int {
        return data.size
    }

    /**
     * pos must be within 0 until count, or removeAt throws IndexOutOfBoundsException.
     */
    fun remove(pos: Int) {
        data.removeAt(pos)
        notifyDataSetChanged()
    }

}
