/*
 * Binds each reminder to a row in the edit list: the tinted header, the formatted activity time,
 * the title, the description and the remind text, plus a checked or unchecked icon chosen from the
 * item's checked flag. The constructor fixes the row layout.
 */
package com.brimemex.future.marble.moudle.allFuture.remind.adapter;

import com.bratelor.dls.marble.basesdk.utils.ResUtils;
import com.brimemex.future.marble.R;
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseQuickAdapter;
import com.brimemex.future.marble.moudle.allFuture.common.bean.RemindBean;
import com.brimemex.future.marble.moudle.allFuture.common.util.TimeUtils;
import com.brimemex.future.marble.moudle.allFuture.template.cardprovider.FeedViewHolder;

import java.util.List;

/**
 * 提醒编辑
 */
public class RemindEditAdapter extends BaseQuickAdapter<RemindBean, FeedViewHolder> {

    public RemindEditAdapter(List<RemindBean> data) {
        super(R.layout.all_future_item_remind_edit, data);
    }

    @Override
    protected void convert(FeedViewHolder helper, RemindBean item) {
        helper.setTimeHeader(R.id.header_icon, ResUtils.getColor(R.color.color_3975f6));
        helper.setTimeLabel(R.id.tv_date, TimeUtils.getTimeHelper(item.getActivityTime()).buildFull());
        helper.setText(R.id.title, item.getTitle());
        helper.setText(R.id.desc, item.getDesc());
        helper.setText(R.id.tv_header_extra, item.getRemindDesc());
        helper.setImageResource(R.id.checked, item.isChecked() ?
                R.drawable.all_future_remind_icon_checked : R.drawable.all_future_remind_icon_unchecked);

        // Registering on every bind sends taps on the edit button to whoever set the adapter's
        // child click listener.
        helper.addOnClickListener(R.id.btn_edit);
    }
}
