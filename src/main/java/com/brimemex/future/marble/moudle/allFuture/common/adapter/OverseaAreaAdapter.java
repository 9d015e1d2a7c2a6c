/*
 * Lists area groups and marks one as selected: the row at curIndex gets a white name background
 * and every other row a light grey one.
 */
package com.brimemex.future.marble.moudle.allFuture.common.adapter;

import com.bratelor.dls.marble.basesdk.utils.ResUtils;
import com.brimemex.future.marble.R;
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseQuickAdapter;
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseViewHolder;
import com.brimemex.future.marble.moudle.allFuture.common.bean.CountryGroup;

import java.util.List;

public class OverseaAreaAdapter extends BaseQuickAdapter<CountryGroup, BaseViewHolder> {

    public OverseaAreaAdapter(List<CountryGroup> data) {
        super(R.layout.item_all_future_oversea_area, data);
    }

    int curIndex = 0;
    int lastIndex = 0;
    @Override
    protected void convert(BaseViewHolder helper, CountryGroup item) {
        int index = helper.getAdapterPosition();
        helper.setText(R.id.name, item.getAreaName());
        if(index == curIndex) {
            helper.setBackgroundColor(R.id.name, ResUtils.getColor(R.color.white));
        } else {
            helper.setBackgroundColor(R.id.name, ResUtils.getColor(R.color.color_F7F7F7));
        }

    }

    /**
     * Rebinds the old and new selected rows so only those two repaint. Because curIndex starts at
     * 0, the first row is selected before any call. Setting the same index rebinds that row twice.
     */
    public void setCurIndex(int curIndex) {
        lastIndex = this.curIndex;
        this.curIndex = curIndex;
        notifyItemChanged(lastIndex);
        notifyItemChanged(this.curIndex);
    }
}
