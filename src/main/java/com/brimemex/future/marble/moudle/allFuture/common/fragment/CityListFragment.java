/*
 * Shows domestic cities as a vertical list of letter-headed groups, with a hot-city grid as a list
 * header and a side index bar. A tap in either list hands the City to the registered listener.
 * initView calls initRV, which first flattens the cached CitySetResponse into cityList,
 * cityIndexList and indexMap in parseCities. It then builds the adapter, adds the hot-city header
 * and links the index bar so that tapping a letter scrolls to that group. The fields filled by
 * parseCities are shared with the click and index listeners, and they stay unset if no city data
 * is cached yet.
 */
package com.brimemex.future.marble.moudle.allFuture.common.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.bratelor.dls.marble.basesdk.utils.ResUtils;
import com.brimemex.future.marble.R;
import com.brimemex.future.marble.common.fragmentation.FutureSupportFragment;
import com.brimemex.future.marble.moudle.allFuture.common.adapter.CityFilterAdapter;
import com.brimemex.future.marble.moudle.allFuture.common.adapter.CityHistoryHotAdapter;
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseQuickAdapter;
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.listener.SimpleClickListener;
import com.brimemex.future.marble.moudle.allFuture.common.bean.City;
import com.brimemex.future.marble.moudle.allFuture.common.bean.CityGroup;
import com.brimemex.future.marble.moudle.allFuture.common.bean.CitySetResponse;
import com.brimemex.future.marble.moudle.allFuture.common.bean.SectionCity;
import com.brimemex.future.marble.moudle.allFuture.common.dialog.CitySelectDialog;
import com.brimemex.future.marble.moudle.allFuture.common.manager.CityInfoManager;
import com.brimemex.future.marble.moudle.allFuture.common.myview.GridLayoutItemDecoration;
import com.brimemex.future.marble.moudle.allFuture.common.myview.SimpleIndexRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CityListFragment extends FutureSupportFragment {
    @BindView(R.id.rv_city)
    RecyclerView rvCity;
    @BindView(R.id.index_view)
    SimpleIndexRecyclerView indexView;

    private CityFilterAdapter cityFilterAdapter;

    List<City> hotCities;   //热门城市
    List<String> cityIndexList; //侧边A-Z列表
    /**
     * Values are adapter positions, and they count the hot-city header when there is one.
     */
    HashMap<String, Integer> indexMap;  //城市分组的索引表

    List<SectionCity> cityList; //所有城市 包括（头部城市组）

    /**
     * Read at tap time, so it can be set before or after initView. When it is null, a tap is only
     * logged.
     */
    private CitySelectDialog.CitySelectListener citySelectListener;

    public static CityListFragment newInstance() {
        return new CityListFragment();
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_all_future_city;
    }

    @Override
    public void initView(View view, @Nullable Bundle savedInstanceState) {
        initRV();
    }

    @Override
    public void initData(View view, @Nullable Bundle savedInstanceState) {

    }

    //显示国内城市列表
    private void initRV() {
        // Must run before the adapter is built, because the adapter takes cityList and the index
        // bar takes cityIndexList.
        parseCities();

        cityFilterAdapter = new CityFilterAdapter(R.layout.item_all_future_city_long, R.layout.item_all_future_city_section, cityList);
        rvCity.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        rvCity.setAdapter(cityFilterAdapter);

        //城市点击事件
        rvCity.addOnItemTouchListener(new SimpleClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Group-letter header rows are ignored; only rows that wrap a City report a
                // selection.
                if (!cityList.get(position).isHeader) {
                    Log.d("city:","inland city selected: " + cityList.get(position).t.getName());
                    if (citySelectListener != null) {
                        citySelectListener.onCitySelect(cityList.get(position).t);
                    }
                }
            }
        });

        // The header is attached through cityFilterAdapter, so this call needs the adapter created
        // above.
        initHotCities();

        indexView.setData(cityIndexList);
        indexView.setIndexSelectedListener(new SimpleIndexRecyclerView.IndexSelectedListener() {
            @Override
            public void onIndexSelected(int position) {
                String group = cityIndexList.get(position);
                // Uses the group start recorded by parseCities. For example, with a hot header and
                // groups A (3 cities) and B, A maps to 1 and B maps to 5.
                int dest = indexMap.get(group);

                Log.d("bar pos", position + " group=" + group + " dest=" + dest);
                LinearLayoutManager manager = (LinearLayoutManager) rvCity.getLayoutManager();
                // An offset of 0 puts the group header at the very top of the list instead of just
                // bringing it into view.
                manager.scrollToPositionWithOffset(dest, 0);
            }
        });
    }

    private void initHotCities() {
        // Adds no header when parseCities left hotCities unset or empty.
        if (hotCities == null || hotCities.size() == 0) {
            return;
        }
        View header = LayoutInflater.from(getContext()).inflate(R.layout.header_all_future_hot_city, null);
        RecyclerView hotRV = header.findViewById(R.id.hot_rv);
        // Three columns, with 12dp of spacing added by GridLayoutItemDecoration.
        hotRV.setLayoutManager(new GridLayoutManager(getContext(), 3));
        hotRV.addItemDecoration(new GridLayoutItemDecoration(ResUtils.dp2pxInOffset(12)));
        hotRV.setAdapter(new CityHistoryHotAdapter(R.layout.item_all_future_city_short, hotCities));
        // Nested scrolling is turned off so the grid moves with the outer city list instead of
        // scrolling on its own.
        hotRV.setNestedScrollingEnabled(false);

        hotRV.addOnItemTouchListener(new SimpleClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Log.d("city:","inland hot city selected: " + hotCities.get(position).getName());
                if (citySelectListener != null) {
                    citySelectListener.onCitySelect(hotCities.get(position));
                }
            }
        });

        // The header takes adapter position 0, which is why parseCities starts counting positions
        // at 1.
        cityFilterAdapter.addHeaderView(header);
    }

    //仅处理国内的城市列表
    private void parseCities() {
        // Returns early, leaving every list null, when the manager holds no city set yet.
        if (CityInfoManager.getInstance().cities.getValue() == null) {
            return;
        }
        CitySetResponse response = CityInfoManager.getInstance().cities.getValue();
        hotCities = response.getInlandHotCities();

        boolean hasChina = false;
        for (City city : hotCities) {
            // An entry counts as the all-China item only if its id is 1 and its name equals the
            // all_china string. Otherwise a City(1, all_china) is appended to the end of the hot
            // list.
            if ((city.getId() == 1 && TextUtils.equals(city.getName(), getString(R.string.all_china)))) {
                hasChina = true;
            }
        }
        if (!hasChina) {
            hotCities.add(new City(1, getString(R.string.all_china)));
        }

        List<CityGroup> groupList = response.getInlandCities();
        cityList = new ArrayList<>();
        cityIndexList = new ArrayList<>();
        indexMap = new HashMap<>();


        // index is the adapter position of the next row to be added, so it starts at 1 when a
        // hot-city header will sit at position 0.
        int index = 0;
        if (hotCities != null && hotCities.size() > 0) {
            index++;
        }
        // For each group, its letter goes to the index bar and its header position goes into
        // indexMap. Then one header row and one row per city are appended, and each row advances
        // index by one.
        for (CityGroup group : groupList) {
            cityIndexList.add(group.getInitial()); //建立索引
            indexMap.put(group.getInitial(), index);// 索引表
            cityList.add(new SectionCity(true, group.getInitial()));// 加入组名
            index++;

            for (City city : group.getCities()) {
                cityList.add(new SectionCity(city));
                index++;
            }
        }
    }

    public void setCitySelectListener(CitySelectDialog.CitySelectListener citySelectListener) {
        this.citySelectListener = citySelectListener;
    }
}
