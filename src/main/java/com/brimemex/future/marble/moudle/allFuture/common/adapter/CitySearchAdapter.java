/*
 * Lists city search results, binding each City's name into a row of the fixed result layout.
 */
package com.brimemex.future.marble.moudle.allFuture.common.adapter;

import com.brimemex.future.marble.R;
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseQuickAdapter;
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseViewHolder;
import com.brimemex.future.marble.moudle.allFuture.common.bean.City;

import java.util.List;

/**
 * 城市搜索结果适配器
 */

public class CitySearchAdapter extends BaseQuickAdapter<City, BaseViewHolder> {
    public CitySearchAdapter(List<City> data) {
        super(R.layout.item_all_future_search_city_result, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, City item) {
        helper.setText(R.id.item_name, item.getName());
    }
}
