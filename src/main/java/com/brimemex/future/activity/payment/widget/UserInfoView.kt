/*
 * Shows a receiver's name and phone on a rounded white card with an edit icon. One bindData
 * overload reads an OrderDetail and hides the icon for read-only display. The other reads a
 * UserInfo, shows the icon and runs the supplied callback on each tap. Both format the text alike,
 * so whichever overload runs last decides the mode.
 */
package com.brimemex.future.activity.payment.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.brimemex.future.activity.R
import com.brimemex.future.activity.payment.bean.OrderDetail
import com.brimemex.future.activity.payment.bean.UserInfo
import com.brimemex.future.marble.moudle.allFuture.common.util.inflate
import com.brimemex.future.marble.moudle.allFuture.common.util.visibleOrGone

class UserInfoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        inflate(R.layout.widget_order_user_info, true)
        background = ResUtils.getDrawable(R.drawable.background_roundcorners_12dp_white)
        // One pixel value from 16dp is reused for all four sides.
        val dp2pxInSize = ResUtils.dp2pxInSize(16f)
        setPadding(dp2pxInSize, dp2pxInSize, dp2pxInSize, dp2pxInSize)
    }

    fun bindData(data: OrderDetail?) {
        val tvNamePhone = findViewById<TextView>(R.id.tv_name_phone)
        // A null data or field prints as empty; name and phone are separated by two spaces.
        tvNamePhone.text = "${data?.receiverName ?: ""}  ${data?.receiverPhone ?: ""}"

        val ivEdit = findViewById<ImageView>(R.id.iv_edit)
        // Hidden here and shown by the other overload, so the latest bindData call decides whether
        // it appears.
        ivEdit.visibleOrGone(false)
    }

    fun bindData(data: UserInfo?, editListener: () -> Unit) {
        val tvNamePhone = findViewById<TextView>(R.id.tv_name_phone)
        // Uses the same empty-string fallback and two-space join as the OrderDetail overload.
        tvNamePhone.text = "${data?.realName ?: ""}  ${data?.receivePhone ?: ""}"

        findViewById<ImageView>(R.id.iv_edit).visibleOrGone(true)
        // setOnClickListener replaces any earlier listener, so only the most recent callback
        // fires.
        findViewById<ImageView>(R.id.iv_edit).setOnClickListener {
            editListener.invoke()
        }
    }
}
