/*
 * Shows a chat bubble for a custom message that carries a location. The JSON under the message's
 * "messageKey" param is parsed into CustomData, whose title and description fill two text views.
 * Its coordinates build a static map image request. The view fields stay null until onFindViewById
 * has run, which is why every later use goes through a safe call.
 */
package com.gartanex.easeim.session.chat.widget

import android.content.Context
import android.widget.TextView
import com.gartanex.easeim.R
import com.gartanex.easeim.session.chat.bean.CustomData
import com.bratelor.dls.marble.baseui.view.RoundImageView
import com.bratelor.dls.marble.imageloader.ImageLoader
import com.hyphenate.chat.EMCustomMessageBody
import com.hyphenate.easeui.widget.chatrow.EaseChatRow
import com.brimemex.google.gson.Gson

class ChatRowLocation(context: Context?, isSender: Boolean) :
    EaseChatRow(context, isSender) {
    private var tvLeftTitle: TextView? = null
    private var tvLeftSubTitle: TextView? = null
    private var ivLeftLocation: RoundImageView? = null

    override fun onInflateView() {
        // showSenderType, not the constructor's isSender, picks the layout, and both layouts must
        // define the three ids looked up below.
        val resId = if (showSenderType) {
            R.layout.easeim_row_sent_location
        } else {
            R.layout.easeim_row_received_location
        }
        inflater.inflate(resId, this)
    }

    override fun onFindViewById() {
        tvLeftTitle = findViewById(R.id.tv_left_title)
        tvLeftSubTitle = findViewById(R.id.tv_left_sub_title)
        ivLeftLocation = findViewById(R.id.iv_left_location)
    }

    override fun onSetUpView() {
        // The cast assumes each message bound to this row has a custom body, and any other body
        // type throws ClassCastException.
        val locationBody = message.body as EMCustomMessageBody
        val messageKey = locationBody.params["messageKey"]
        val gson = Gson()
        // A missing messageKey gives a null string, which Gson turns into a null result, so every
        // read below uses safe calls.
        val customData = gson.fromJson(messageKey, CustomData::class.java)
        tvLeftTitle?.text = customData?.location?.title
        tvLeftSubTitle?.text = customData?.location?.desc
        // Missing coordinates fall back to 0.0, so a message without a location still requests a
        // map centred at latitude 0, longitude 0.
        ImageLoader.with(context)
            .url(
                getMapUrl(
                    customData?.location?.latitude ?: 0.0,
                    customData?.location?.longitude ?: 0.0
                )
            )
            .imageView(ivLeftLocation)
            .load()
    }


    /**
     * The marker position is written longitude first, then latitude, the reverse of the parameter
     * order.
     */
    private fun getMapUrl(latitude: Double, longitude: Double): String =
        "https://restapi.amap.com/v3/staticmap?markers=-1,https://img.media.example/future_map_location_icon.png,0:${longitude},${latitude}&size=822*300&zoom=16&key=YOUR_AMAP_KEY"

}
