/*
 * Shows a receiver's name and phone on a white rounded card. One binding is read-only from an
 * OrderDetail. The other, from a UserInfo, shows an edit icon whose tap calls the caller's
 * callback.
 */
package com.brimemex.future.marble.moudle.allFuture.payment.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.common.util.inflate
import com.brimemex.future.marble.moudle.allFuture.common.util.visibleOrGone
import com.brimemex.future.marble.moudle.allFuture.payment.bean.OrderDetail
import com.brimemex.future.marble.moudle.allFuture.payment.bean.UserInfo

class UserInfoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Sets up the card itself: the inflated layout, a rounded white background and equal 16dp
     * padding on all four sides.
     */
    init {
        inflate(R.layout.layout_order_user_info, true)
        background = ResUtils.getDrawable(R.drawable.background_roundcorners_12dp_white)
        val padding = ResUtils.dp2pxInSize(16F)
        setPadding(padding, padding, padding, padding)
    }

    @SuppressLint("SetTextI18n")
    fun bindData(data: OrderDetail?) {
        // Null name or phone parts become empty strings, and two spaces always separate them.
        findViewById<TextView>(R.id.tv_name_phone).text =
            "${data?.receiverName ?: ""}  ${data?.receiverPhone ?: ""}"
        findViewById<ImageView>(R.id.iv_edit).visibleOrGone(false)
    }

    @SuppressLint("SetTextI18n")
    fun bindData(data: UserInfo?, editListener: () -> Unit) {
        findViewById<TextView>(R.id.tv_name_phone).text =
            "${data?.realName ?: ""}  ${data?.receivePhone ?: ""}"
        // Calling this binding again replaces the earlier edit callback.
        findViewById<ImageView>(R.id.iv_edit).visibleOrGone(true)
        findViewById<ImageView>(R.id.iv_edit).setOnClickListener {
            editListener()
        }
    }
}
