/*
 * Shows a titled card of key-value rows. The constructor inflates the layout into this view, sets
 * a rounded white background and pads it by 16dp at the sides and 20dp at the top and bottom.
 * bindData sets the title and installs a new KeyValueAdapter with a vertical linear layout.
 * Because it swaps the adapter on each call, it can be called again to show new rows.
 */
package com.brimemex.future.marble.moudle.allFuture.payment.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.common.myview.VerticalSpaceItemDecoration
import com.brimemex.future.marble.moudle.allFuture.common.util.inflate
import com.brimemex.future.marble.moudle.allFuture.payment.adapter.KeyValueAdapter
import com.brimemex.future.marble.moudle.allFuture.payment.bean.KeyValueWrapper

class KeyValueView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    init {
        inflate(this, R.layout.layout_order_order_info, true)
        background = ResUtils.getDrawable(R.drawable.background_roundcorners_12dp_white)
        setPadding(
            ResUtils.dp2pxInSize(16f),
            ResUtils.dp2pxInSize(20f),
            ResUtils.dp2pxInSize(16f),
            ResUtils.dp2pxInSize(20f),
        )
    }

    fun bindData(data: List<KeyValueWrapper>, title: String) {
        findViewById<TextView>(R.id.tv_order_info_label).text = title
        val recyclerView = findViewById<RecyclerView>(R.id.rv_order_info)
        // A new adapter on each call replaces the previous rows outright instead of merging with
        // them.
        recyclerView.adapter =  KeyValueAdapter(data)
        recyclerView.layoutManager = LinearLayoutManager(context)
        // Only the first bindData call adds the 16dp row gap, and later calls keep that one
        // decoration so the spacing stays the same.
        if (recyclerView.itemDecorationCount == 0) {
            recyclerView.addItemDecoration(
                VerticalSpaceItemDecoration(
                    0, 0,
                    ResUtils.dp2pxInOffset(16f)
                )
            )
        }
    }

}
