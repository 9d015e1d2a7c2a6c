/*
 * Shows overseas destinations as two linked lists: area groups on the left and one flat list of
 * countries on the right. parseCities reads the cached city set. It may put a recommended area in
 * front. It then joins every area's countries into one list and records, for each area index,
 * where that area's countries begin. initRV builds both lists from that data. Tapping an area
 * scrolls the country list to the area's first country, and scrolling the country list moves the
 * area highlight to the area that owns a middle visible row. A city chosen in the country list is
 * passed on to the listener set through setCitySelectListener.
 */
package com.brimemex.future.marble.moudle.allFuture.common.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.brimemex.future.marble.R;
import com.brimemex.future.marble.common.fragmentation.FutureSupportFragment;
import com.brimemex.future.marble.moudle.allFuture.common.adapter.OverseaAreaAdapter;
import com.brimemex.future.marble.moudle.allFuture.common.adapter.OverseaCitySectionAdapter;
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseQuickAdapter;
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.listener.SimpleClickListener;
import com.brimemex.future.marble.moudle.allFuture.common.bean.City;
import com.brimemex.future.marble.moudle.allFuture.common.bean.CitySetResponse;
import com.brimemex.future.marble.moudle.allFuture.common.bean.Country;
import com.brimemex.future.marble.moudle.allFuture.common.bean.CountryGroup;
import com.brimemex.future.marble.moudle.allFuture.common.dialog.CitySelectDialog;
import com.brimemex.future.marble.moudle.allFuture.common.manager.CityInfoManager;
import com.brimemex.future.marble.moudle.allFuture.common.myview.CitySectionSimpleLinearDecoration;

import java.util.ArrayList;
import java.util.List;

public class OverSeaCitiesFragment extends FutureSupportFragment {

    @BindView(R.id.rv_areas)
    RecyclerView rvAreas;
    @BindView(R.id.rv_cities)
    RecyclerView rvCities;
    /**
     * Left-hand area list; after parseCities it may hold an extra recommended area at index 0.
     */
    List<CountryGroup> areas;
    OverseaAreaAdapter areaAdapter;
    OverseaCitySectionAdapter citySectionAdapter;

    /**
     * All countries of the mapped areas, joined in area order, backing the right-hand list.
     */
    List<Country> countries;

    /**
     * Key is an area index in areas, value is the index of that area's first country in countries;
     * for areas [Recommend(1), A(3), B(2)] it holds {0:0, 1:1, 2:4}.
     */
    SparseIntArray countryPosMap;

    private CitySelectDialog.CitySelectListener citySelectListener;

    public static OverSeaCitiesFragment newInstance() {
        return new OverSeaCitiesFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_all_future_over_sea_cities;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        initRV();
    }

    private void initRV() {
        // Must run before the adapters and decoration are built, since they take areas, countries
        // and countryPosMap.
        parseCities();
        //左侧区域列表
        rvAreas.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        areaAdapter = new OverseaAreaAdapter(areas);
        rvAreas.setAdapter(areaAdapter);
        rvAreas.addOnItemTouchListener(new SimpleClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The highlight changes even when the area has no map entry; only the scroll is
                // skipped.
                areaAdapter.setCurIndex(position);
                // SparseIntArray.get returns -1 here for a missing key. Stored values start at 0
                // and only grow, so they are never negative.
                int scrollPos = countryPosMap.get(position, -1);
                if (scrollPos >= 0) {
                    ((LinearLayoutManager) rvCities.getLayoutManager()).scrollToPositionWithOffset(scrollPos, 0);
                }
            }

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            }

            @Override
            public void onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
            }

            @Override
            public void onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });
        //右侧列表
        final LinearLayoutManager citiesLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        rvCities.setLayoutManager(citiesLayoutManager);
        CitySectionSimpleLinearDecoration decoration = new CitySectionSimpleLinearDecoration(RecyclerView.VERTICAL, 1,
                5, 0f, 0f, 0xFFF7F7F7);
        // The decoration gets the same area-to-first-country map that drives scrolling.
        decoration.setSectionMap(countryPosMap);
        rvCities.addItemDecoration(decoration);
        citySectionAdapter = new OverseaCitySectionAdapter(countries);
        rvCities.setAdapter(citySectionAdapter);
        citySectionAdapter.setListener(new OverseaCitySectionAdapter.OnCitySelectListener() {
            @Override
            public void onCitySelected(City city) {
                // With no listener set, a city selection is dropped.
                if (citySelectListener != null) {
                    citySelectListener.onCitySelect(city);
                }
            }
        });
        rvCities.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Both values are adapter positions in countries.
                int firstVisible = citiesLayoutManager.findFirstVisibleItemPosition();
                int lastVisible = citiesLayoutManager.findLastVisibleItemPosition();
                // Uses row 0 when the list is at its top and the last row when the end is visible,
                // so the first and last areas can be reached; otherwise the midpoint, e.g. first 4
                // and last 10 give 4 + 3 = 7.
                int targetPos = firstVisible == 0 ?
                        0 : lastVisible == countries.size() - 1 ?
                        countries.size() - 1 : firstVisible + (lastVisible - firstVisible) / 2;
                int startArea = -1;
                // SparseIntArray iterates keys in ascending order, and values grow with keys, so
                // the first start beyond targetPos marks the area after the owner; with {0:0, 1:1,
                // 2:4} and targetPos 3 the loop stops at i = 2 and picks key 1.
                for (int i = 0; i < countryPosMap.size(); i++ ) {
                    int key = countryPosMap.keyAt(i);
                    int value = countryPosMap.valueAt(i);
                    if (value > targetPos ) {
                        startArea = i > 0 ? countryPosMap.keyAt(i - 1) : -1;
                        break;
                    }
                }
                // No area starts beyond targetPos, so it lies in the last area and the last index
                // of areas is used.
                if (startArea < 0) {
                    startArea = areas.size() - 1;
                }
                areaAdapter.setCurIndex(startArea);
            }
        });
    }

    @Override
    public void initData(View view, Bundle savedInstanceState) {

    }

    /**
     * Leaves every field untouched when the cache holds no city set.
     */
    private void parseCities() {
        if (CityInfoManager.getInstance().cities.getValue() == null) {
            return;
        }
        CitySetResponse response = CityInfoManager.getInstance().cities.getValue();
        List<City> hotCities = response.getForeignHotCities();
        areas = response.getForeignCities();
        countries = new ArrayList<>();
        countryPosMap = new SparseIntArray();
        boolean hasRecommend = false;
        int startPos = 0;
        // Any area already named with the recommend string blocks a second recommended area.
        for (CountryGroup area : areas) {
            if (TextUtils.equals(area.getAreaName(), getString(R.string.recommend))) {
                hasRecommend = true;
                break;
            }
        }
        // The recommended area is added only when there are hot cities. It wraps all of them in
        // one country of the same name and goes to index 0, so it comes first in both lists.
        if (hotCities != null && hotCities.size() > 0 && !hasRecommend) {
            Country country = new Country();
            country.setCountryName(getString(R.string.recommend));
            country.setCities(hotCities);
            CountryGroup recommendArea = new CountryGroup();
            recommendArea.setAreaName(getString(R.string.recommend));
            areas.add(0, recommendArea);
            List<Country> india = new ArrayList<>();
            india.add(country);
            recommendArea.setCountries(india);
        }
        for (int i = 0; i < areas.size(); i ++) {
            CountryGroup area = areas.get(i);
            // This area gets no map key and adds no countries, so tapping it only moves the
            // highlight.
            if (area.getAreaName().equals(getString(R.string.hk_mc_tw))) {
                continue;
            }
            // The key is stored before the countries are appended, so the value is the area's
            // start offset. An area with null countries still gets a key, sharing its offset with
            // the next area.
            countryPosMap.put(i, startPos);
            List<Country> countriesGroup = area.getCountries();
            if (countriesGroup != null) {
                countries.addAll(countriesGroup);
                startPos += countriesGroup.size();
            }
        }
    }

    /**
     * The field is read when a city is selected, so the listener can be set or replaced after the
     * view is built.
     */
    public void setCitySelectListener(CitySelectDialog.CitySelectListener citySelectListener) {
        this.citySelectListener = citySelectListener;
    }
}
