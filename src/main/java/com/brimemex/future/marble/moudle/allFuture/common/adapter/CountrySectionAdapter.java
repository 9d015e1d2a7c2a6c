/*
 * Lists country groups, each row holding an area name over a nested three-column grid of its
 * countries. The grid is drawn by a fresh CountryListAdapter, and taps in it are reported to
 * OnCountrySelectListener. checkHot treats the first group as the hot list and finds a country's
 * index in it.
 */
package com.brimemex.future.marble.moudle.allFuture.common.adapter;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bratelor.dls.marble.basesdk.utils.ResUtils;
import com.brimemex.future.marble.R;
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseQuickAdapter;
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseViewHolder;
import com.brimemex.future.marble.moudle.allFuture.common.bean.Country;
import com.brimemex.future.marble.moudle.allFuture.common.bean.CountryGroup;
import com.brimemex.future.marble.moudle.allFuture.common.myview.GridLayoutItemDecoration;

import java.util.List;

public class CountrySectionAdapter extends BaseQuickAdapter<CountryGroup, BaseViewHolder> {

    private OnCountrySelectListener listener;

    public CountrySectionAdapter(List<CountryGroup> data) {
        super(R.layout.item_all_future_oversea_city_section, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CountryGroup item) {
        helper.setText(R.id.country_name, item.getAreaName());

        RecyclerView citiesList = helper.getView(R.id.rv_cities);
        // Reset on every bind; a GridLayoutManager with 3 spans puts, for example, 7 countries in
        // rows of 3, 3 and 1.
        citiesList.setLayoutManager(new GridLayoutManager(mContext, 3));
        // A recycled nested list already has its decoration, and adding another would stack the 10
        // dp spacing again.
        if (citiesList.getItemDecorationCount() == 0) {
            citiesList.addItemDecoration(new GridLayoutItemDecoration(ResUtils.dp2pxInOffset(10)));
        }
        // A new adapter is created on every bind, so the grid always shows the group now bound.
        CountryListAdapter adapter = new CountryListAdapter(R.layout.item_all_future_city_short, item.getCountries());
        citiesList.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Taps are ignored until a listener has been set.
                if (null != listener) {
                    // The grid reports the tapped country with isMore false and section -1;
                    // position indexes into this group's countries.
                    listener.onCountrySelected(item.getCountries().get(position), false, -1);
                }
            }
        });
    }

    /**
     * 判断选中的国家在不在热门列表中
     */
    public int checkHot(Country country) {

        // Needs at least one group, because index 0 is read as the hot list. It returns the
        // country's index there when its id matches, or -1 otherwise.
        List<Country> cList = getData().get(0).getCountries();
        for (int i = 0; i < cList.size(); i++) {
            Country cc = cList.get(i);
            if(cc.getId() == country.getId()){
                return i;
            }
        }
        return -1;
    }

    public void setListener(OnCountrySelectListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the chosen country together with the isMore flag and section index from the caller.
     */
    public interface OnCountrySelectListener {
        void onCountrySelected(Country country, boolean isMore, int section);
    }
}
