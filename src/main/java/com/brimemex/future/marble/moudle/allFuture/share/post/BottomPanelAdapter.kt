/*
 * Binds each integer code in the list to one row of the future_share_panel_item layout. Codes 1 to
 * 5 choose the image shown in iv_icon and the label shown in tv_name.
 */
package com.brimemex.future.marble.moudle.allFuture.share.post

import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseQuickAdapter
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseViewHolder

class BottomPanelAdapter(data: MutableList<Int>) :
    BaseQuickAdapter<Int, BaseViewHolder>(R.layout.future_share_panel_item, data) {

    /**
     * A null item throws at item!!, and helper!! is checked once per branch and smart-cast after
     * that. Codes outside 1..5 match no branch, so nothing is set on that row. For example, the
     * list [2, 5] shows the WeChat entry followed by the save-poster entry.
     */
    override fun convert(helper: BaseViewHolder?, item: Int?) {
        when (item!!) {
            1 -> {
                helper!!.setImageResource(R.id.iv_icon, R.drawable.future_share_pyq)
                helper.setText(R.id.tv_name, ResUtils.getString(R.string.share_wechat_circle))
            }
            2 -> {
                helper!!.setImageResource(R.id.iv_icon, R.drawable.future_share_wechat)
                helper.setText(R.id.tv_name, ResUtils.getString(R.string.share_wechat))
            }
            3 -> {
                helper!!.setImageResource(R.id.iv_icon, R.drawable.future_share_qq)
                helper.setText(R.id.tv_name, ResUtils.getString(R.string.share_qq))
            }
            4 -> {
                helper!!.setImageResource(R.id.iv_icon, R.drawable.future_share_weibo)
                helper.setText(R.id.tv_name, ResUtils.getString(R.string.share_weibo))
            }
            5 -> {
                helper!!.setImageResource(R.id.iv_icon, R.drawable.future_share_save)
                helper.setText(R.id.tv_name, ResUtils.getString(R.string.save_post))
            }
        }
    }
}
