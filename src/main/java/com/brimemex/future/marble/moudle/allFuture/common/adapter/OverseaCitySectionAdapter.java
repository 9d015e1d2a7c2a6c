/*
 * Shows one section per Country, with its name above a nested three-column grid of its cities.
 * Each bind builds a fresh inner adapter over the country's city list. A tap on a city goes to the
 * listener set through setListener.
 */
package com.brimemex.future.marble.moudle.allFuture.common.adapter;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bratelor.dls.marble.basesdk.utils.ResUtils;
import com.brimemex.future.marble.R;
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseQuickAdapter;
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseViewHolder;
import com.brimemex.future.marble.moudle.allFuture.common.bean.City;
import com.brimemex.future.marble.moudle.allFuture.common.bean.Country;
import com.brimemex.future.marble.moudle.allFuture.common.myview.GridLayoutItemDecoration;

import java.util.List;

public class OverseaCitySectionAdapter extends BaseQuickAdapter<Country, BaseViewHolder> {
    public OverseaCitySectionAdapter(List<Country> data) {
        super(R.layout.item_all_future_oversea_city_section, data);
    }

    private OnCitySelectListener listener;


    @Override
    protected void convert(BaseViewHolder helper, Country item) {
        helper.setText(R.id.country_name, item.getCountryName());
        RecyclerView cityRecycler = (RecyclerView) helper.getView(R.id.rv_cities);

        // A new layout manager and adapter are set on every bind, so a recycled section never
        // keeps the previous country's cities.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 3);

        cityRecycler.setLayoutManager(gridLayoutManager);
        // Decorations survive recycling, and this check keeps a single 10 dp spacing decoration
        // per grid. Without it, each rebind would add another decoration and the gaps would keep
        // growing.
        if (cityRecycler.getItemDecorationCount() == 0) {
            cityRecycler.addItemDecoration(new GridLayoutItemDecoration(ResUtils.dp2pxInOffset(10)));
        }

        CityHistoryHotAdapter adapter = new CityHistoryHotAdapter(R.layout.item_all_future_city_short, item.getCities());
        cityRecycler.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (listener != null) {
                    // The inner position indexes the same list the inner adapter was built from,
                    // so it picks the tapped city. The listener field is read at tap time.
                    listener.onCitySelected(item.getCities().get(position));
                }
            }
        });
    }

    public void setListener(OnCitySelectListener listener) {
        this.listener = listener;
    }

    public interface OnCitySelectListener {
        void onCitySelected(City city);
    }
}
