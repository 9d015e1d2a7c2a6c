/*
 * Renders each GoldChangeDetail as one list row: its title, an optional subtitle, a formatted
 * time, the signed change and the balance after it. convert is called once per row by
 * BaseQuickAdapter. The change and the balance both go through the companion's format, which
 * shares a single DecimalFormat across all rows.
 */
package com.brimemex.future.marble.moudle.allFuture.mine.gold

import android.text.TextUtils
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseQuickAdapter
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseViewHolder
import com.brimemex.future.marble.moudle.allFuture.common.util.TimeHelper
import com.brimemex.future.marble.moudle.allFuture.mine.model.bean.GoldChangeDetail
import java.text.DecimalFormat
import kotlin.math.abs

class GoldChangeAdapter(data: List<GoldChangeDetail>) :
    BaseQuickAdapter<GoldChangeDetail, BaseViewHolder>(data) {
    init {
        mLayoutResId = R.layout.all_future_item_gold
        mData = data
    }

    override fun convert(helper: BaseViewHolder, item: GoldChangeDetail) {
        helper.setText(R.id.tv_gold_title, item.title)

        // A null or empty guessTitle passes false to setGone for the description view. Any other
        // value passes true and then sets the text.
        if (TextUtils.isEmpty(item.guessTitle)) {
            helper.setGone(R.id.tv_gold_desc, false)
        } else {
            helper.setGone(R.id.tv_gold_desc, true)
            helper.setText(R.id.tv_gold_desc, item.guessTitle)
        }

        helper.setText(R.id.tv_gold_time_desc, TimeHelper.startFormat(item.time))

        // Only positive changes get the "+" prefix and the orange color. Zero falls into the else
        // branch and shows as "- 0". A negative value is passed through abs so the sign is not
        // doubled: -1500 becomes "- 1,500".
        if (item.change > 0) {
            helper.setTextColor(R.id.tv_gold_detail, ResUtils.getColor(R.color.color_FF910F))
            helper.setText(R.id.tv_gold_detail, "+ ${format(item.change)}")
        } else {
            helper.setTextColor(R.id.tv_gold_detail, ResUtils.getColor(R.color.color_322A2A))
            helper.setText(R.id.tv_gold_detail, "- ${format(abs(item.change))}")
        }
        helper.setText(R.id.tv_gold_total, ResUtils.getString(R.string.all_future_guess_balance, format(item.money)))
    }

    companion object {
        private val decimalFormat: DecimalFormat = DecimalFormat()

        /**
         * The pattern is reapplied on every call to the one shared instance. The grouping
         * separator comes from the default locale, so 1234567 becomes "1,234,567" in an English
         * locale.
         */
        fun format(change: Int):String {
            decimalFormat.applyPattern("#,###")
            return decimalFormat.format(change)
        }
    }
}
