/*
 * Shows groups of required-info fields in a RecyclerView and lets the user append more groups from
 * one template. bindData resets mData to the template group and installs a fresh adapter over that
 * list. Each tap on the add area builds a blank copy of the template, keeping only names and
 * types, and appends it through the adapter. completeInfo returns that same list.
 */
package com.brimemex.future.marble.moudle.allFuture.payment.widget

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.common.myview.VerticalSpaceItemDecoration
import com.brimemex.future.marble.moudle.allFuture.common.util.inflate
import com.brimemex.future.marble.moudle.allFuture.payment.adapter.CompleteInfoAdapter
import com.brimemex.future.marble.moudle.allFuture.payment.bean.ProductRequiredInfo

class CompleteInfoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * Each element is one group of fields. bindData clears this list and then puts the passed
     * group back as its only entry.
     */
    private val mData = mutableListOf<List<ProductRequiredInfo>>()
    init {
        inflate(this@CompleteInfoView, R.layout.layout_order_complete_info, true)
    }

    fun bindData(item: List<ProductRequiredInfo>) {
        mData.clear()
        mData.add(item)

        val recyclerView = findViewById<RecyclerView>(R.id.rv_complete_info)
        // The adapter receives mData itself rather than a copy of its contents.
        recyclerView.adapter = CompleteInfoAdapter(data = mData)
        recyclerView.layoutManager = LinearLayoutManager(context)
        // The count check stops repeated bindData calls from stacking another 12.33dp gap each
        // time.
        if (recyclerView.itemDecorationCount == 0) {
            recyclerView.addItemDecoration(
                VerticalSpaceItemDecoration(
                    0, 0,
                    ResUtils.dp2pxInOffset(12.33f)
                )
            )
        }
        // The listener captures this call's item, so every added group copies the latest bound
        // template rather than an entry the user already filled in.
        findViewById<ConstraintLayout>(R.id.cl_add_user).setOnClickListener {
            (recyclerView.adapter as CompleteInfoAdapter).apply {
                addData(copyAndClear(item))
            }
        }
    }

    /**
     * Exposes the live mData list, so callers see its current groups rather than a snapshot.
     */
    val completeInfo: List<List<ProductRequiredInfo>>
        get() = mData

    // Copies only name and type, so the new entry starts without filled-in values
    private fun copyAndClear(item: List<ProductRequiredInfo>): List<ProductRequiredInfo> {
        val result = mutableListOf<ProductRequiredInfo>()
        item.forEach {
            // Every other field keeps the default from ProductRequiredInfo's no-argument
            // constructor.
            val requiredInfo = ProductRequiredInfo()
            requiredInfo.let { info ->
                info.name = it.name
                info.type = it.type
            }
            result.add(requiredInfo)
        }
        return result
    }
}
