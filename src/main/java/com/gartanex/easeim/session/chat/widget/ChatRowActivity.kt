/*
 * Renders a custom "activity" chat message as a card with tags, cover image, start time, title,
 * place and distance. onInflateView picks the sent or received layout, and onFindViewById stores
 * its child views in nullable fields. onSetUpView reads those fields, so it has to run after
 * onFindViewById. It parses the JSON stored under the messageKey param into CustomData and fills
 * each view. calcDistance and formatDistance turn the user's location fix and the activity's
 * coordinates into short text such as "850m" or "1.5km".
 */
package com.gartanex.easeim.session.chat.widget

import android.content.Context
import android.view.View
import android.widget.TextView

import com.gartanex.easeim.R
import com.gartanex.easeim.session.chat.adapter.CommonTagAdapter2
import com.gartanex.easeim.session.chat.bean.CustomData
import com.bratelor.dls.marble.baseui.view.RoundImageView
import com.bratelor.dls.marble.baseui.view.flowLayout.TagFlowLayout
import com.bratelor.dls.marble.imageloader.ImageLoader
import com.amap.api.maps.AMapUtils
import com.amap.api.maps.model.LatLng
import com.hyphenate.chat.EMCustomMessageBody
import com.hyphenate.easeui.widget.chatrow.EaseChatRow
import com.brimemex.future.marble.moudle.allFuture.common.bean.ActivityTimeInfo
import com.brimemex.future.marble.moudle.allFuture.common.manager.LocationManager
import com.brimemex.future.marble.moudle.allFuture.common.util.TimeUtils
import com.brimemex.google.gson.Gson

import java.text.DecimalFormat

class ChatRowActivity(context: Context?, isSender: Boolean) : EaseChatRow(context, isSender) {
    /**
     * Every view field is null until onFindViewById runs, and each use goes through ?., so an id
     * missing from a layout just leaves that part of the card blank.
     */
    private var tv_right_card_title: TextView? = null

    private var right_bold_tag: TextView? = null

    private var iv_right_card_icon: RoundImageView? = null
    private var tv_right_activity_time: TextView? = null
    private var tv_right_activity_position1: TextView? = null
    private var tv_right_activity_position2: TextView? = null
    private var right_tag_layout: TagFlowLayout? = null
    private var line_right: View? = null


    override fun onInflateView() {
        // Both layouts need the ids looked up in onFindViewById. An id missing from one layout
        // leaves its field null.
        inflater.inflate(if (showSenderType) R.layout.easeim_row_sent_activity else R.layout.easeim_row_received_activity, this)
    }

    override fun onFindViewById() {
        iv_right_card_icon = findViewById(R.id.iv_right_card_icon)
        tv_right_card_title = findViewById(R.id.tv_right_card_title)
        right_tag_layout = findViewById(R.id.right_tag_layout)
        tv_right_activity_time = findViewById(R.id.tv_right_activity_time)
        tv_right_activity_position1 = findViewById(R.id.tv_right_activity_position1)
        right_bold_tag = findViewById(R.id.right_bold_tag)
        line_right = findViewById(R.id.line_right)
        tv_right_activity_position2 = findViewById(R.id.tv_right_activity_position2)
    }

    override fun onSetUpView() {
        val body = message.body as EMCustomMessageBody

        val messageKey = body.params["messageKey"]
        // A null result makes every later safe-call read null, so the card shows empty text rather
        // than failing.
        val customData = Gson().fromJson(messageKey, CustomData::class.java)
        // 活动标签
        customData?.activity?.tags?.let {
            // An empty or missing tag list leaves the adapter untouched, so the layout keeps
            // whatever adapter it already had.
            if (it.isNotEmpty()) {
                val tags = it.map { ta -> ta.name }
                right_tag_layout?.adapter = CommonTagAdapter2(tags)
            }
        }
        // 活动配图
        ImageLoader.with(context)
                .url(customData?.activity?.coverUrl)
                .imageView(iv_right_card_icon)
                .load()
        // 活动时间
        if (!customData?.activity?.eventStartTime.isNullOrEmpty()) {
            val timeInfo = ActivityTimeInfo().apply {
                accuracy = "MINUTE"
                startTime = customData?.activity?.eventStartTime
                endTime = customData?.activity?.eventStartTime
            }
            val time = TimeUtils.getTimeHelper(timeInfo).buildFull()
            // With no start time this text view is not set at all, so it keeps its previous text.
            tv_right_activity_time?.text = time
        }
        // 活动标题
        tv_right_card_title?.text = customData?.activity?.title
        // 位置
        if (customData?.activity?.site != null) {
            // A site name takes precedence over addressName. The else branch also runs when
            // customData is null, which sets the text to null.
            tv_right_activity_position1?.text = customData.activity?.site?.name
        } else {
            tv_right_activity_position1?.text = customData?.activity?.addressName
        }
        val geo = customData?.activity?.geo

        // Distance is shown only when the activity has coordinates, the location service is
        // available and a current fix has arrived.
        if (geo != null && LocationManager.getInstance().localeServiceAvailable && LocationManager.getInstance().locationLiveData.value != null) {
            // The text is the city area name, or nothing when it is absent, followed directly by
            // the distance. For example, no area name and 2345.6 m is truncated to 2345 and shown
            // as "2.3km".
            var distance = (customData?.activity?.cityAreaName
                    ?: "") + formatDistance(calcDistance(LatLng(LocationManager.getInstance().locationLiveData.value?.latitude
                            ?: 0.0, LocationManager.getInstance().locationLiveData.value?.longitude
                            ?: 0.0), LatLng(customData?.activity?.geo?.lat
                            ?: 0.0, customData?.activity?.geo?.lon
                            ?: 0.0)).toInt())
            // When any condition above fails, this text view is left as it was.
            tv_right_activity_position2?.text = distance
        }

    }

    private fun calcDistance(point1: LatLng, point2: LatLng): Float {
        // AMapUtils returns the straight-line distance between the two points in metres.
        return AMapUtils.calculateLineDistance(point1, point2)
    }

    private fun formatDistance(distance: Int): String {
        // Only distances above 1000 m switch to kilometres, with at most one decimal place. 1500
        // gives "1.5km", exactly 1000 stays "1000m", and 850 gives "850m".
        return DecimalFormat("#.#").format(if (distance > 1000) distance / 1000F else distance).toString() + if (distance > 1000) "km" else "m"
    }
}
