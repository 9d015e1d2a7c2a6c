/*
 * Shows a sectioned city list. Header rows display the section's header text, and city rows
 * display the name of the city each SectionCity wraps in its field t. The layouts for both row
 * types come from the caller.
 */
package com.brimemex.future.marble.moudle.allFuture.common.adapter;

import com.brimemex.future.marble.R;
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseSectionQuickAdapter;
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseViewHolder;
import com.brimemex.future.marble.moudle.allFuture.common.bean.SectionCity;

import java.util.List;

public class CityFilterAdapter extends BaseSectionQuickAdapter<SectionCity, BaseViewHolder> {

    public CityFilterAdapter(int layoutResId, int sectionHeadResId, List<SectionCity> data) {
        super(layoutResId, sectionHeadResId, data);
    }

    @Override
    protected void convertHead(BaseViewHolder helper, SectionCity item) {
            helper.setText(R.id.section, item.header);
    }

    @Override
    protected void convert(BaseViewHolder helper, final SectionCity item) {
        helper.setText(R.id.city_name, item.t.getName());

    }

}
