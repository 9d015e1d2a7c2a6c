/*
 * Lists history or hot cities for the search screen. The city flagged as locale is drawn blue with
 * a location icon 4 dp to the left of its name; every other city is grey with no icon.
 */
package com.brimemex.future.marble.moudle.allFuture.common.adapter;

import android.widget.TextView;

import com.bratelor.dls.marble.basesdk.utils.ResUtils;
import com.brimemex.future.marble.R;
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseQuickAdapter;
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseViewHolder;
import com.brimemex.future.marble.moudle.allFuture.common.bean.City;

import java.util.List;

/**
 * 搜索界面-历史、热门
 */

public class CityHistoryHotAdapter extends BaseQuickAdapter<City, BaseViewHolder> {

    public CityHistoryHotAdapter(int layoutResId, List<City> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, City item) {
        helper.setText(R.id.city_name, item.getName());
        if (item.isLocale()) {
            helper.setTextColor(R.id.city_name, ResUtils.getColor(R.color.color_3975f6));
            TextView textView = helper.getView(R.id.city_name);
            textView.setCompoundDrawablesWithIntrinsicBounds(ResUtils.getDrawable(R.drawable.all_future_location_full_green), null, null, null);
            textView.setCompoundDrawablePadding(ResUtils.dp2pxInOffset(4f));
        } else {
            // The else branch must reset the colour and the icon, because a recycled view may
            // still carry the locale styling.
            helper.setTextColor(R.id.city_name, ResUtils.getColor(R.color.color_666666));
            TextView textView = helper.getView(R.id.city_name);
            textView.setCompoundDrawables(null, null, null, null);
        }
    }
}
