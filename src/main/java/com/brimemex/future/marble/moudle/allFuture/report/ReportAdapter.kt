/*
 * Lists report types as labelled rows and draws the row whose position equals curIndex in the
 * selected style, with blue background and white text, and every other row in the grey default
 * style.
 */
package com.brimemex.future.marble.moudle.allFuture.report

import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseQuickAdapter
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseViewHolder
import com.brimemex.future.marble.moudle.allFuture.report.bean.ReportType

class ReportAdapter(data: List<ReportType>?)
    : BaseQuickAdapter<ReportType, BaseViewHolder>(R.layout.item_report_type, data) {

    /**
     * The default of -1 matches no row, so nothing starts selected. Changing it only takes effect
     * once the changed rows are bound again.
     */
    var curIndex = -1

    override fun convert(helper: BaseViewHolder?, item: ReportType?) {

        helper?.setText(R.id.tv_report_type, item?.reportTypeString)

        // Both style branches set background and text color, so a recycled row never keeps the
        // selected look from its previous item.
        if (helper?.bindingAdapterPosition == curIndex) {
            helper.setBackgroundRes(R.id.tv_report_type, R.drawable.all_future_bg_3975f6)
            helper.setTextColor(R.id.tv_report_type, ResUtils.getColor(R.color.white))
        } else {
            helper?.setBackgroundRes(R.id.tv_report_type, R.drawable.background_roundcorners_ccc)
            helper?.setTextColor(R.id.tv_report_type, ResUtils.getColor(R.color.color_666666))
        }

    }

}
