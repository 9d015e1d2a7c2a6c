/*
 * Shows reminder alert options as selectable chips. Each row shows its wrapped alert's desc, and
 * the wrapper's isChecked flag chooses between a white-on-blue style and a dark-on-gray style. The
 * adapter only reads isChecked and never changes it.
 */
package com.brimemex.future.marble.moudle.allFuture.remind.adapter

import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseQuickAdapter
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseViewHolder
import com.brimemex.future.marble.moudle.allFuture.remind.RemindAlertHelper

class RemindTimeSelectAdapter(val layoutResId: Int, val options: List<RemindAlertHelper.RemindAlertWrapper>):
    BaseQuickAdapter<RemindAlertHelper.RemindAlertWrapper, BaseViewHolder>(layoutResId, options) {


    override fun convert(helper: BaseViewHolder?, item: RemindAlertHelper.RemindAlertWrapper?) {
        // Both helper and item are asserted non-null, so a null passed in by the base adapter
        // throws here.
        helper!!.setText(R.id.title, item!!.remindAlert.desc)
        // Both branches set the text colour and the background, because a recycled row keeps
        // whatever style the previous item gave it.
        if (item.isChecked) {
            helper.setTextColor(R.id.title, ResUtils.getColor(R.color.white))
            helper.itemView.setBackgroundResource(R.drawable.all_future_bg_blue_rect_6)
        } else {
            helper.setTextColor(R.id.title, ResUtils.getColor(R.color.color_333333))
            helper.itemView.setBackgroundResource(R.drawable.all_future_bg_gray_rect_6)
        }
    }
}
