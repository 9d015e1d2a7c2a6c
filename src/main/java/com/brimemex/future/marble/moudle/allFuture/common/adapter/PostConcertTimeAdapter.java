/*
 * Shows each string of the list as one row, written into the row's time text view; rows have no
 * click handling or other state.
 */
package com.brimemex.future.marble.moudle.allFuture.common.adapter;

import com.brimemex.future.marble.R;
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseQuickAdapter;
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseViewHolder;

import java.util.List;

public class PostConcertTimeAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public PostConcertTimeAdapter(List<String> data) {
        super(R.layout.item_all_future_post_concert_time, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.time, item);
    }
}
