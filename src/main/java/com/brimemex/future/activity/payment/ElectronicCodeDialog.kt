/*
 * Shows an order's electronic codes in a dialog as a horizontal carousel that stops on one item at
 * a time. newInstance sets the order id and order number through the argument delegates. loadData
 * attaches an observer to the view model's code list and then asks the view model to query by
 * order id. When the list arrives, the observer fills mData, refreshes the adapter and the page
 * counter, and shows the first code. After that, swipes and the left and right arrows move the
 * carousel, and each settled scroll calls select to update the arrows, the code text and the
 * remaining count.
 */
package com.brimemex.future.activity.payment

import android.text.SpannableStringBuilder
import android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
import android.text.style.ForegroundColorSpan
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.brimemex.future.activity.R
import com.brimemex.future.activity.payment.adapter.ElectronicCodeAdapter
import com.brimemex.future.activity.payment.bean.CodeInfo
import com.brimemex.future.marble.AHcommon.setSrcTintColor
import com.brimemex.future.marble.common.fragmentation.fragmentargument.argument
import com.brimemex.future.marble.moudle.allFuture.common.dialog.NormalDialogFragment
import com.brimemex.future.marble.moudle.allFuture.common.util.visibleOrGone
import kotlinx.android.synthetic.main.dialog_activity_electronic_code.*

class ElectronicCodeDialog : NormalDialogFragment() {
    companion object{
        fun newInstance(orderId:Long, orderSn:String):ElectronicCodeDialog{
            return ElectronicCodeDialog().also {
                it.mOrderId = orderId
                it.orderSn = orderSn
            }
        }
    }

    private var mOrderId by argument<Long>()

    private var orderSn: String by argument<String>()

    // The view model is scoped to this dialog, so it is created on first access and lives as long
    // as the dialog does.
    private val viewModel by lazy {
        ViewModelProvider(this)[PaymentViewModel::class.java]
    }

    // Holds the codes in display order; carousel positions, the counter and select all index into
    // this list, and only loadData appends to it.
    private var mData:MutableList<CodeInfo> = mutableListOf()

    private var mAdapter:ElectronicCodeAdapter = ElectronicCodeAdapter(data=mData)

    override fun initView() {

        iv_close.setOnClickListener {
            dismissAllowingStateLoss()
        }

        val mRv = rv_code
        mRv.adapter = mAdapter
        mRv.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)

        // The listener acts only when a scroll settles, so the counter and the arrows change once
        // per page and not on every frame; the first visible position is 0-based, hence the +1 for
        // the counter.
        mRv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val layoutManager = mRv.layoutManager as LinearLayoutManager
                    val firstItemPosition = layoutManager.findFirstVisibleItemPosition()
                    tv_left.text = (firstItemPosition + 1).toString()
                    select(firstItemPosition)
                }
            }
        })

        // PagerSnapHelper makes each fling or drag come to rest on a single item.
        val linearSnapHelper = PagerSnapHelper()
        linearSnapHelper.attachToRecyclerView(mRv)

        iv_right.setOnClickListener {
            val layoutManager = mRv.layoutManager as LinearLayoutManager
            val firstItemPosition = layoutManager.findFirstVisibleItemPosition()
            // Scrolls one item forward only when the carousel is not on the last item; with 3
            // codes at position 2 the tap does nothing. The scroll listener then calls select once
            // the scroll settles.
            if (firstItemPosition < mAdapter.data.size - 1) {
                mRv.smoothScrollToPosition(firstItemPosition + 1)
            }
        }

        iv_left.setOnClickListener {
            val layoutManager = mRv.layoutManager as LinearLayoutManager
            val firstItemPosition = layoutManager.findFirstVisibleItemPosition()
            // This mirrors the right arrow, with position 0 as the lower bound.
            if (firstItemPosition > 0) {
                mRv.smoothScrollToPosition(firstItemPosition - 1)
            }
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.dialog_activity_electronic_code
    }

    override fun loadData() {

        // Each emission is appended to mData rather than replacing it, and the counter is reset to
        // the first page; for example, 3 codes give "1" and "/3".
        viewModel.codeInfoListLiveData.observe(this){
            tv_order_code.text = "订单编号：$orderSn"

            mData.addAll(it)
            mAdapter.notifyDataSetChanged()

            tv_left.text = "1"
            tv_right.text = "/" + mData.size

            // select reads mData[position], so it is skipped for an empty code list.
            if (mData.isNotEmpty()) select(0)
        }

        // The request is issued after the observer is attached, so the observer receives the
        // result.
        viewModel.queryCodeByOrderId(mOrderId)

    }


    // The arrows show only for two or more codes; the left arrow is greyed and disabled at
    // position 0 and the right arrow at the last position, so with 3 codes position 1 enables
    // both. position must be a valid index into mData.
    private fun select(position: Int){
        iv_left.visibleOrGone(mData.size > 1)
        iv_right.visibleOrGone(mData.size > 1)

        if (position == 0) {
            iv_left.run {
                setSrcTintColor(ResUtils.getColor(R.color.color_EDEDED))
                isEnabled = false
            }
        } else {
            iv_left.run {
                setSrcTintColor(ResUtils.getColor(R.color.color_333333))
                isEnabled = true
            }
        }

        if (position == mData.size -1) {
            iv_right.run {
                setSrcTintColor(ResUtils.getColor(R.color.color_EDEDED))
                isEnabled = false
            }
        } else {
            iv_right.run {
                setSrcTintColor(ResUtils.getColor(R.color.color_333333))
                isEnabled = true
            }
        }

        tv_electronic_code.text = mData[position].qrCode

        // The fixed prefix before the count is five characters including the space, so the colour
        // span from index 5 to the end covers only the count.
        val spannableBuilder = SpannableStringBuilder("可用次数 ${mData[position].remainTimes}")
        spannableBuilder.setSpan(ForegroundColorSpan(ResUtils.getColor(R.color.color_3975f6)), 5, spannableBuilder.length, SPAN_EXCLUSIVE_EXCLUSIVE)
        tv_rest_count.text = spannableBuilder
    }

}
