/*
 * Shows a list of area groups beside a sectioned country list built from the same groups, with a
 * recommended group inserted at index 0, plus a search overlay that matches against a flat pool of
 * countries. initView builds the data first (initRV calls initData, which also fills the search
 * pool), then wires the search field and its result list. Typing starts a 500 ms delayed match
 * through PinyinSearcher, and the next keystroke cancels it. Picking a country from either list
 * reports it to the optional listener and dismisses the dialog. The CountryListResult arrives
 * through the fragment arguments.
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

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bratelor.dls.marble.basesdk.utils.ResUtils;
import com.bratelor.dls.marble.basesdk.utils.SoftInputUtils;
import com.brimemex.future.marble.R;
import com.brimemex.future.marble.R2;
import com.brimemex.future.marble.moudle.allFuture.common.adapter.CountrySectionAdapter;
import com.brimemex.future.marble.moudle.allFuture.common.adapter.OverseaAreaAdapter;
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseQuickAdapter;
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseViewHolder;
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.listener.SimpleClickListener;
import com.brimemex.future.marble.moudle.allFuture.common.bean.Country;
import com.brimemex.future.marble.moudle.allFuture.common.bean.CountryGroup;
import com.brimemex.future.marble.moudle.allFuture.common.bean.CountryListResult;
import com.brimemex.future.marble.moudle.allFuture.common.myview.CitySectionSimpleLinearDecoration;
import com.brimemex.future.marble.moudle.allFuture.common.util.searcher.PinyinSearcher;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class CountrySelectDialog extends FullScreenDialog implements CountrySectionAdapter.OnCountrySelectListener {
    /**
     * Bundle key under which newInstance stores the country data and onCreate reads it back.
     */
    private static final String ARG_DATA = "arg_data";

    /**
     * parentPosition is 0 for search hits, -1 for a country without a sub list, and otherwise the
     * sub index supplied by the section adapter.
     */
    public interface OnCountrySelectListener {
        void onCountrySelected(Country country, int parentPosition);
    }

    @BindView(R2.id.et_search)
    EditText etSearch;
    @BindView(R2.id.btn_delete)
    ImageView btnDelete;
    @BindView(R2.id.rv_areas)
    RecyclerView rvAreas;
    @BindView(R2.id.rv_countries)
    RecyclerView rvCountries;
    @BindView(R2.id.rv_search_result)
    RecyclerView rvSearchResult;
    @BindView(R2.id.no_result)
    TextView noResult;
    @BindView(R2.id.search_layout)
    LinearLayout searchLayout;

    private CountrySearchAdapter searchAdapter;
    /**
     * Created on the first search and reused after that.
     */
    PinyinSearcher searcher;
    /**
     * Pending delayed search; disposing it cancels a query the user has since typed over.
     */
    Disposable searchDisposable;
    CountryListResult countryData;
    OnCountrySelectListener onCountrySelectListener;
    /**
     * Flat pool searched by searchCity, filled once by buildSearch.
     */
    List<Object> searchCountries;

    OverseaAreaAdapter areaAdapter;
    CountrySectionAdapter countrySectionAdapter;
    /**
     * Copy of the area groups with the recommended group at index 0; both list adapters share it,
     * so their positions line up.
     */
    List<CountryGroup> areas;

    /**
     * Build the dialog only through this factory: onCreate reads the data from the arguments and
     * would throw on a null Bundle otherwise.
     */
    public static CountrySelectDialog newInstance(CountryListResult data) {
        CountrySelectDialog fragment = new CountrySelectDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable(ARG_DATA, data);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reading from the arguments rather than a plain field lets the data survive the system
        // recreating the fragment.
        this.countryData = (CountryListResult) getArguments().getSerializable(ARG_DATA);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.dialog_all_future_country_select;
    }

    @Override
    public void initView() {
        // initRV must run first because it calls initData, which fills areas and the search pool
        // that the later steps use.
        initRV();
        initSearchEdit();
        initSearchRV();
    }

    private void initData() {
        // Copying keeps the insert below from changing the list held by countryData. Example:
        // areas [A, B] become [recommended, A, B].
        areas = new ArrayList<>(countryData.getAreas());
        CountryGroup recommend = new CountryGroup();
        recommend.setAreaName(ResUtils.getString(R.string.recommend));
        recommend.setCountries(countryData.getRecommendCountries());
        areas.add(0, recommend);

        // buildSearch reads countryData directly, so the recommended group added here is not part
        // of the pool.
        buildSearch();
    }

    private void initRV() {
        initData();

        rvAreas.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        areaAdapter = new OverseaAreaAdapter(areas);
        rvAreas.setAdapter(areaAdapter);
        rvAreas.addOnItemTouchListener(new SimpleClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The tapped area index is passed unchanged to rvCountries, since both adapters
                // are built from areas; offset 0 puts that position at the top. Example: tapping B
                // at position 2 in [recommended, A, B] scrolls the country list to position 2.
                areaAdapter.setCurIndex(position);
                LinearLayoutManager llm = (LinearLayoutManager) rvCountries.getLayoutManager();
                llm.scrollToPositionWithOffset(position, 0);
            }

            // Only plain item taps matter here; the other SimpleClickListener callbacks are left
            // empty.
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

            }

            @Override
            public void onItemLongClick(BaseQuickAdapter adapter, View view, int position) {

            }

            @Override
            public void onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {

            }

        });

        LinearLayoutManager manager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        rvCountries.setLayoutManager(manager);
        CitySectionSimpleLinearDecoration line = new CitySectionSimpleLinearDecoration(
                1,
                1,
                5f,
                0f,
                0f,
                0xFFF7F7F7);
        rvCountries.addItemDecoration(line);
        countrySectionAdapter = new CountrySectionAdapter(areas);
        // Section selections come back to this dialog through onCountrySelected below.
        countrySectionAdapter.setListener(this);
        rvCountries.setAdapter(countrySectionAdapter);
    }

    private void initSearchEdit() {
        etSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only gaining focus opens the overlay; only the delete button closes it.
                if (hasFocus) {
                    searchLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty field cancels any pending search so a late result cannot refill the
                // list, then empties the results.
                if (TextUtils.isEmpty(s.toString())) {
                    if (searchDisposable != null && !searchDisposable.isDisposed()) {
                        searchDisposable.dispose();
                    }
                    searchAdapter.setNewData(new ArrayList<Country>());
                } else {
                    // Every non-empty change restarts the delayed search.
                    searchCity(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        etSearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Consumes Enter key events so they never reach the field's default handling;
                // other keys pass through.
                return keyCode == KeyEvent.KEYCODE_ENTER;
            }
        });
    }

    private void initSearchRV() {
        rvSearchResult.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        searchAdapter = new CountrySearchAdapter(null);
        rvSearchResult.setAdapter(searchAdapter);
        rvSearchResult.addOnItemTouchListener(new SimpleClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Search hits always report parentPosition 0, and the dialog is dismissed even
                // when no listener is set.
                if (onCountrySelectListener != null) {
                    Country country = searchAdapter.getData().get(position);
                    onCountrySelectListener.onCountrySelected(country, 0);
                }

                dismissAllowingStateLoss();
            }

        });
    }

    @OnClick({R2.id.icon_back, R2.id.btn_delete})
    public void onViewClicked(View view) {
        if (view.getId() == R.id.icon_back) {
            dismissAllowingStateLoss();
        } else if (view.getId() == R.id.btn_delete) {
            // Clearing the text first fires the watcher's empty branch, which cancels any pending
            // search and empties the results; clearing focus afterwards lets the next tap refocus
            // the field and reopen the overlay.
            etSearch.setText("");
            searchLayout.setVisibility(View.GONE);
            SoftInputUtils.hideSoftInput(etSearch.getWindowToken());
            etSearch.clearFocus();
        }
    }

    private void buildSearch() {
        // The pool holds the recommended countries whose name equals the literal below, followed
        // by every country of every area group in group order.
        searchCountries = new ArrayList<>();
        List<Country> recommends = countryData.getRecommendCountries();
        for (Country country : recommends) {
            if (country.getCountryName().equals("中国")) {
                searchCountries.add(country);
            }
        }

        // This local areas shadows the field and reads countryData, so the inserted recommended
        // group is skipped.
        List<CountryGroup> areas = countryData.getAreas();
        for (CountryGroup country : areas) {
            searchCountries.addAll(country.getCountries());
        }
    }

    public void searchCity(final String name) {
        if (searcher == null) {
            searcher = new PinyinSearcher();
        }
        // Disposing the previous subscription before starting a new one debounces typing. Example:
        // two letters typed 200 ms apart give one match, run 500 ms after the second letter.
        if (searchDisposable != null && !searchDisposable.isDisposed()) {
            searchDisposable.dispose();
        }

        // The empty string only triggers the chain, and delay supplies the wait; because map comes
        // after observeOn, both the match and the adapter update run on the main thread.
        searchDisposable = Observable.just("")
                .delay(500, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<String, List<Country>>() {
                    @Override
                    public List<Country> apply(String s) throws Exception {
                        List<Country> list = new ArrayList<>();
                        try {
                            // The property name goes to the searcher as a string. Any reflection
                            // exception is logged and leaves the list empty, which the subscriber
                            // then shows as no result.
                            List<Object> result = searcher.match(name, searchCountries, "countryName");
                            for (Object country : result) {
                                list.add((Country) country);
                            }
                        } catch (NoSuchMethodException e) {
                            e.printStackTrace();
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        } catch (InvocationTargetException e) {
                            e.printStackTrace();
                        }

                        return list;
                    }
                })
                .subscribe(new Consumer<List<Country>>() {
                    @Override
                    public void accept(List<Country> list) throws Exception {
                        searchAdapter.setNewData(list);

                        // The no-result view is shown only for an empty list and hidden otherwise.
                        if (list == null || list.size() == 0) {
                            noResult.setVisibility(View.VISIBLE);
                        } else {
                            noResult.setVisibility(View.GONE);
                        }
                    }
                });
    }

    @Override
    public void onCountrySelected(Country country, boolean hasSubList, int subIndex) {
        if (onCountrySelectListener != null) {
            onCountrySelectListener.onCountrySelected(country, !hasSubList ? -1 : subIndex);
        }

        dismissAllowingStateLoss();
    }

    /**
     * Inner adapter for the flat search results; each row shows only the country name.
     */
    class CountrySearchAdapter extends BaseQuickAdapter<Country, BaseViewHolder> {

        public CountrySearchAdapter(List<Country> data) {
            super(R.layout.item_all_future_search_city_result, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Country item) {
            helper.setText(R.id.item_name, item.getCountryName());
        }
    }

    /**
     * The listener lives only in a field and not in the arguments, so after recreation it stays
     * null until set again, and selections then only dismiss the dialog.
     */
    public void setOnCountrySelectListener(OnCountrySelectListener listener) {
        this.onCountrySelectListener = listener;
    }
}
