/*
 * Shows groups of required info in a RecyclerView and lets the user append more groups through an
 * add button. bindData resets the backing list to a single group and attaches a
 * CompleteInfoAdapter built on that list. It then wires the button to append a blank copy of the
 * bound group. completeInfo returns the live mData list, not a copy.
 */
package com.brimemex.future.activity.payment.widget

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.brimemex.future.activity.R
import com.brimemex.future.activity.payment.adapter.CompleteInfoAdapter
import com.brimemex.future.activity.payment.bean.ProductRequiredInfo
import com.brimemex.future.marble.moudle.allFuture.common.myview.VerticalSpaceItemDecoration
import com.brimemex.future.marble.moudle.allFuture.common.util.inflate

class CompleteInfoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Each entry is one group of fields; bindData always resets this to exactly one group.
     */
    private val mData = arrayListOf<List<ProductRequiredInfo>>()
    val completeInfo: List<List<ProductRequiredInfo>>
        get() = mData


    init {
        inflate(R.layout.widget_order_complete_info, true)
    }

    fun bindData(item: List<ProductRequiredInfo>) {
        mData.clear()
        mData.add(item)

        val rvCompleteInfo = findViewById<RecyclerView>(R.id.rv_complete_info)
        // A new adapter is built on every bindData call, over the same mData list.
        rvCompleteInfo.adapter = CompleteInfoAdapter(data = mData)
        rvCompleteInfo.layoutManager = LinearLayoutManager(context)
        // The count check stops repeated bindData calls from stacking another spacing decoration
        // each time.
        if (rvCompleteInfo.itemDecorationCount == 0) {
            rvCompleteInfo.addItemDecoration(VerticalSpaceItemDecoration(0, 0, ResUtils.dp2pxInOffset(12.33f)))
        }

        // Each click copies the originally bound item, not the adapter's current data, so new
        // groups always start from that template.
        findViewById<ConstraintLayout>(R.id.cl_add_user).setOnClickListener {
            (rvCompleteInfo.adapter as CompleteInfoAdapter).addData(copyAndClear(item))
        }
    }

    // Copies only name and type, leaving the entered values empty
    private fun copyAndClear(item: List<ProductRequiredInfo>): MutableList<ProductRequiredInfo> {
        val mutableList = arrayListOf<ProductRequiredInfo>()
        item.forEach {
            ProductRequiredInfo().apply {
                name = it.name
                type = it.type
                mutableList.add(this)
            }
        }
        return mutableList
    }
}
