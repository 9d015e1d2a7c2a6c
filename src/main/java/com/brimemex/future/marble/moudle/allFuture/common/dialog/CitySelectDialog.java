/*
 * Runs a full-screen city picker that offers three ways to choose: a three-column grid of recent
 * cities headed by the passed-in location, two tabbed city-list pages, and a free-text search. Its
 * data comes from the shared CityInfoManager singleton through three observed LiveData streams,
 * and loadData asks the manager to fetch the city set and the recent list. initView must build
 * both RecyclerView adapters before loadData runs, because the observers write straight into them.
 * A pick from any source goes to citySelectListener when one is set, and the dialog is dismissed.
 */
package com.brimemex.future.marble.moudle.allFuture.common.dialog;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.bratelor.dls.marble.basesdk.utils.ResUtils;
import com.bratelor.dls.marble.basesdk.utils.SoftInputUtils;
import com.bratelor.dls.marble.baseui.view.xTabLayout.XTabLayout;
import com.brimemex.future.marble.R;
import com.brimemex.future.marble.common.base.BaseFragmentPageAdapter;
import com.brimemex.future.marble.moudle.allFuture.common.adapter.CityHistoryHotAdapter;
import com.brimemex.future.marble.moudle.allFuture.common.adapter.CitySearchAdapter;
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseQuickAdapter;
import com.brimemex.future.marble.moudle.allFuture.common.bean.City;
import com.brimemex.future.marble.moudle.allFuture.common.bean.CitySetResponse;
import com.brimemex.future.marble.moudle.allFuture.common.fragment.CityListFragment;
import com.brimemex.future.marble.moudle.allFuture.common.fragment.OverSeaCitiesFragment;
import com.brimemex.future.marble.moudle.allFuture.common.manager.CityInfoManager;
import com.brimemex.future.marble.moudle.allFuture.common.myview.GridLayoutItemDecoration;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CitySelectDialog extends FullScreenDialog {

    private static final String ARG_LOCATION = "location";
    /**
     * Tab titles for the two pages are read from string resources once, when the class is first
     * loaded. Their order must match the order in which initViewPager adds the fragments.
     */
    private static final String[] TABS = {ResUtils.getString(R.string.mainland),
        ResUtils.getString(R.string.out_land)};

    @BindView(R.id.icon_back)
    ImageView iconBack;
    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.rv_locale_history)
    RecyclerView rvLocaleHistory;
    @BindView(R.id.tab_indicator)
    XTabLayout tabIndicator;
    @BindView(R.id.viewpager_cities)
    ViewPager viewpagerCities;
    @BindView(R.id.rv_search_result)
    RecyclerView rvSearchResult;
    private CitySearchAdapter citySearchAdapter;

    @BindView(R.id.search_layout)
    LinearLayout searchLayout;
    @BindView(R.id.no_result)
    TextView noResult;
    /**
     * Holds the pager's pages. It is cleared and refilled each time the city set LiveData emits,
     * so it holds at most the two pages.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private List<Object> searchCities;
    private CityHistoryHotAdapter cityHistoryHotAdapter;

    /**
     * Puts the optional current location into the arguments so it survives recreation. With a null
     * city the key is absent, and location stays null after onCreate.
     */
    public static CitySelectDialog newInstance(City city) {
        CitySelectDialog fragment = new CitySelectDialog();
        Bundle args = new Bundle();
        if (city != null){
            args.putSerializable(ARG_LOCATION, city);
        }
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The current location, read back in onCreate. When its id is positive it is pinned to the
     * front of the recent-city grid.
     */
    private City location;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            location = (City)getArguments().getSerializable(ARG_LOCATION);
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.dialog_all_future_city_select;
    }

    @Override
    public void initView() {
        // Both adapters are created here so that the observers registered in loadData find them
        // non-null.
        initHistory();
        initSearchRV();
    }

    @Override
    public void loadData() {
        // The pages and the search box are wired only after the city set arrives, so until then
        // the pager is empty and typing does nothing. Each emission runs both setup steps again.
        CityInfoManager.getInstance().cities.observe(this, new Observer<CitySetResponse>() {
            @Override
            public void onChanged(CitySetResponse response) {
                initViewPager();
                initSearchEdit();
            }
        });

        CityInfoManager.getInstance().recentCities.observe(this, new Observer<List<City>>() {
            @Override
            public void onChanged(List<City> recentCitys) {
                // Pins the location first: the first entry with the same id is removed, the
                // location is flagged as locale, and it is inserted at index 0. For example,
                // recent ids [3,5,7] with location id 5 become [5,3,7]. This edits the list the
                // LiveData handed in.
                if (location != null && location.getId() > 0) {
                    if (recentCitys != null){
                        Iterator<City> iterator = recentCitys.iterator();
                        while (iterator.hasNext()){
                            if (iterator.next().getId() == location.getId()){
                                iterator.remove();
                                break;
                            }
                        }
                    }else{
                        recentCitys = new ArrayList<>();
                    }
                    location.setLocale(true);
                    recentCitys.add(0, location);
                }
                // A null list without a usable location would otherwise reach setNewData as null,
                // so an empty list is shown instead.
                if (recentCitys == null){
                    recentCitys = new ArrayList<>();
                }
                List<City> listLimit = null;
                // Caps the grid at six cities, two full rows of three. subList is a view over
                // recentCitys, so with eight entries indexes 0 to 5 are shown.
                if (recentCitys.size() > 6){
                    listLimit = recentCitys.subList(0,6);
                }else {
                    listLimit = recentCitys;
                }
                cityHistoryHotAdapter.setNewData(listLimit);
            }
        });

        CityInfoManager.getInstance().searchResult.observe(this, new Observer<List<City>>() {
            @Override
            public void onChanged(List<City> cities) {
                // The adapter receives the list as it is. A null or empty result shows the
                // no-result text.
                citySearchAdapter.setNewData(cities);
                if (cities == null || cities.size() == 0) {
                    noResult.setVisibility(View.VISIBLE);
                }else {
                    noResult.setVisibility(View.GONE);
                }
                // The click listener is set again on every emission. It reads the adapter's
                // current data, so the position indexes the newest results. Here the listener is
                // called before dismissing, the reverse of the grid and the pages.
                citySearchAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        City city = citySearchAdapter.getData().get(position);
                        if (citySelectListener != null) {
                            citySelectListener.onCitySelect(city);
                        }
                        CitySelectDialog.this.dismiss();
                    }
                });
            }
        });
        // Starts the two requests whose answers feed the cities and recentCities observers above.
        CityInfoManager.getInstance().loadData();
        CityInfoManager.getInstance().queryRecent();
    }

    private void initSearchEdit() {
        etSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view,
                                      boolean b) {
                // Gaining focus shows the search panel. Losing focus leaves it visible; only the
                // delete button hides it again.
                if (b) {
                    searchLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        etSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence,
                                          int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence,
                                      int i, int i1, int i2) {
                // Clearing the text empties the results locally, with no manager query and no
                // change to the no-result text. Any other text, even one character, calls
                // searchCity, whose answer arrives through searchResult.
                if (TextUtils.isEmpty(charSequence.toString())) {
                    citySearchAdapter.setNewData(new ArrayList<>());
                } else {
                    CityInfoManager.getInstance().searchCity(charSequence.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        etSearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Consumes Enter key events so they never reach the EditText's default handling;
                // all other keys pass through.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    return true;
                }
                return false;
            }
        });
    }

    private void initSearchRV() {
        rvSearchResult.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // Starts with no data; the searchResult observer supplies each list.
        citySearchAdapter = new CitySearchAdapter(null);
        rvSearchResult.setAdapter(citySearchAdapter);
    }

    private void initHistory() {
        // 最近浏览
        rvLocaleHistory.setLayoutManager(new GridLayoutManager(getContext(), 3));
        // Spacing of 12 dp, converted to pixels, between the grid cells.
        rvLocaleHistory.addItemDecoration(
            new GridLayoutItemDecoration(ResUtils.dp2pxInOffset(12.0f), false));
        cityHistoryHotAdapter = new CityHistoryHotAdapter(R.layout.item_all_future_city_short, null);
        rvLocaleHistory.setAdapter(cityHistoryHotAdapter);
        cityHistoryHotAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Dismisses before notifying the listener; the city is still read from the adapter
                // afterwards.
                CitySelectDialog.this.dismissAllowingStateLoss();
                City city = cityHistoryHotAdapter.getData().get(position);
                if (citySelectListener != null){
                    citySelectListener.onCitySelect(city);
                }
            }
        });

        // The grid does not scroll on its own, and its size does not depend on adapter content
        // changes.
        rvLocaleHistory.setNestedScrollingEnabled(false);
        rvLocaleHistory.setHasFixedSize(true);
    }

    private void initViewPager() {
        // Removes the old pages so that a repeated city set emission does not stack duplicates.
        fragments.clear();
        CityListFragment cityListFragment = CityListFragment.newInstance();
        // Both pages forward picks the same way: dismiss the dialog, then notify the listener when
        // one is set.
        cityListFragment.setCitySelectListener(new CitySelectListener() {
            @Override
            public void onCitySelect(City city) {
                CitySelectDialog.this.dismissAllowingStateLoss();
                if (citySelectListener != null) {
                    citySelectListener.onCitySelect(city);
                }
            }
        });
        OverSeaCitiesFragment overSeaCitiesFragment = OverSeaCitiesFragment.newInstance();
        overSeaCitiesFragment.setCitySelectListener(new CitySelectListener() {
            @Override
            public void onCitySelect(City city) {
                CitySelectDialog.this.dismissAllowingStateLoss();
                if (citySelectListener != null) {
                    citySelectListener.onCitySelect(city);
                }
            }
        });
        fragments.add(cityListFragment);
        fragments.add(overSeaCitiesFragment);
        // The pages are children of this dialog's fragment manager and are paired with TABS by
        // index. The tab strip then follows the pager.
        BaseFragmentPageAdapter adapter = new BaseFragmentPageAdapter(getChildFragmentManager(), fragments, TABS);
        viewpagerCities.setAdapter(adapter);
        tabIndicator.setupWithViewPager(viewpagerCities);
    }

    @OnClick({R.id.icon_back, R.id.btn_delete})
    public void onViewClicked(View view) {
        // Back closes the dialog. Delete clears the text first, which runs onTextChanged and
        // empties the results. It then hides the panel and the keyboard and drops focus, so the
        // next tap on the field can show the panel again.
        if (view.getId() == R.id.icon_back) {
            dismissAllowingStateLoss();
        } else if (view.getId() == R.id.btn_delete) {
            etSearch.setText("");
            searchLayout.setVisibility(View.GONE);
            SoftInputUtils.hideSoftInput(etSearch.getWindowToken());
            etSearch.clearFocus();
        }
    }

    public void setCitySelectListener(
        CitySelectListener citySelectListener) {
        this.citySelectListener = citySelectListener;
    }

    /**
     * Receives every picked city. It may be null, and each caller checks before use.
     */
    CitySelectListener citySelectListener;

    /**
     * The callback used both by this dialog's callers and by the two page fragments.
     */
    public interface CitySelectListener{
        void onCitySelect(City city);
    }

}
