/*
 * Binds each Country's name into a grid cell in grey. The cell layout is supplied by the caller.
 */
package com.brimemex.future.marble.moudle.allFuture.common.adapter;

import com.bratelor.dls.marble.basesdk.utils.ResUtils;
import com.brimemex.future.marble.R;
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseQuickAdapter;
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseViewHolder;
import com.brimemex.future.marble.moudle.allFuture.common.bean.Country;

import java.util.List;

public class CountryListAdapter extends BaseQuickAdapter<Country, BaseViewHolder> {
    public CountryListAdapter(int layoutResId, List<Country> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Country item) {

        helper.setText(R.id.city_name, item.getCountryName());
        helper.setTextColor(R.id.city_name, ResUtils.getColor(R.color.color_666666));
    }
}
