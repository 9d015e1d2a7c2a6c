/*
 * Renders a titled card of key/value rows. init inflates the layout and applies a rounded white
 * background with padding. bindData sets the title and attaches a KeyValueAdapter over the given
 * list. Calling bindData again replaces the adapter and layout manager but adds the spacing
 * decoration only once.
 */
package com.brimemex.future.activity.payment.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.brimemex.future.activity.R
import com.brimemex.future.activity.payment.adapter.KeyValueAdapter
import com.brimemex.future.activity.payment.bean.KeyValueWrapper
import com.brimemex.future.marble.moudle.allFuture.common.myview.VerticalSpaceItemDecoration
import com.brimemex.future.marble.moudle.allFuture.common.util.inflate

class KeyValueView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        inflate(R.layout.widget_order_order_info, true)
        background = ResUtils.getDrawable(R.drawable.background_roundcorners_12dp_white)
        // Padding is 16dp left and right and 20dp top and bottom, converted to pixels.
        setPadding(ResUtils.dp2pxInSize(16f), ResUtils.dp2pxInSize(20f), ResUtils.dp2pxInSize(16f), ResUtils.dp2pxInSize(20f))
    }

    fun bindData(data: List<KeyValueWrapper>, title: String) {
        findViewById<TextView>(R.id.tv_order_info_label).text = title

        val rvOrderInfo = findViewById<RecyclerView>(R.id.rv_order_info)
        // The adapter receives the caller's list directly, without copying it.
        rvOrderInfo.adapter = KeyValueAdapter(data = data)
        rvOrderInfo.layoutManager = LinearLayoutManager(context)
        // Guards against adding a second 16dp spacing decoration when bindData runs more than
        // once.
        if (rvOrderInfo.itemDecorationCount == 0) {
            rvOrderInfo.addItemDecoration(VerticalSpaceItemDecoration(0, 0, ResUtils.dp2pxInOffset(16f)))
        }
    }
}
