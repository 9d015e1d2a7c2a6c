/*
 * A form card for choosing between an online and an offline event location, backed by a shared
 * EventSaveParam. bindData stores the params and an optional callback for opening a location
 * chooser. It then syncs the radio group, address row and listeners through initLocation.
 * Selecting a radio button writes isOnlineFlag into the params and toggles the address group.
 * After the caller updates addressName, it calls notifyLocationChange to redraw from the params.
 */
package com.brimemex.future.activity.publish.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.RadioGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.brimemex.future.activity.R
import com.brimemex.future.activity.publish.bean.EventSaveParam
import com.brimemex.future.marble.moudle.allFuture.common.util.inflate
import com.brimemex.future.marble.moudle.allFuture.common.util.visibleOrGone
import com.brimemex.future.marble.moudle.allFuture.mine.UserManager

/**
 * 活动地点 view
 */
class LocationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    private lateinit var mParams: EventSaveParam
    /**
     * This is invoked when the address row is tapped. If null, the tap has no effect.
     */
    private var mOpenLocation: (() -> Unit)? = null

    init {
        inflate(R.layout.widget_publish_location, true)
        background = ResUtils.getDrawable(R.drawable.background_roundcorners_12dp_white)

        setPadding(
            ResUtils.dp2pxInSize(16f),
            0,
            ResUtils.dp2pxInSize(16f),
            0
        )
    }

    fun bindData(params: EventSaveParam, openLocation: (() -> Unit)? = null) {
        mParams = params
        mOpenLocation = openLocation

        initLocation(params.isOnlineFlag, params.addressName)

        findViewById<TextView>(R.id.tv_location_value).run {
            // The address row is clickable only when the current user has no merchantInfo,
            // including when user info itself is null.
            isEnabled = UserManager.getInstance().userInfoNative?.merchantInfo == null
        }

        // This mutates the caller's params directly. Online hides the address group, offline shows
        // it, matching the rule in initLocation.
        findViewById<RadioGroup>(R.id.radio_location).setOnCheckedChangeListener { group, i ->
            when (i) {
                R.id.rb_online -> {
                    params.isOnlineFlag = true
                    findViewById<Group>(R.id.group_location).visibleOrGone(false)
                }
                R.id.rb_offline -> {
                    params.isOnlineFlag = false
                    findViewById<Group>(R.id.group_location).visibleOrGone(true)
                }
            }
        }

        findViewById<TextView>(R.id.tv_location_value).setOnClickListener {
            mOpenLocation?.invoke() ?: return@setOnClickListener
        }
    }

    private fun initLocation(isOnLine: Boolean, location: String?) {
        // Calling check here can trigger the change listener if it is already attached, for
        // example on a second bindData. That listener writes the same flag value back.
        findViewById<RadioGroup>(R.id.radio_location).check(if (isOnLine) R.id.rb_online else R.id.rb_offline)

        findViewById<Group>(R.id.group_location).visibleOrGone(!isOnLine)

        // Null and empty addresses both show the grey prompt. Any other text is shown in the dark
        // colour.
        if (location.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tv_location_value).text = "请选择活动地点"
            findViewById<TextView>(R.id.tv_location_value).setTextColor(
                ResUtils.getColor(
                    R.color.color_BBBBBB
                )
            )
        } else {
            findViewById<TextView>(R.id.tv_location_value).text = location
            findViewById<TextView>(R.id.tv_location_value).setTextColor(
                ResUtils.getColor(
                    R.color.color_333333
                )
            )
        }

    }

    /**
     * This relies on bindData having set mParams; calling it earlier fails on the lateinit field.
     */
    fun notifyLocationChange() {
        mParams.let {
            initLocation(it.isOnlineFlag, it.addressName)
        }
    }
}
