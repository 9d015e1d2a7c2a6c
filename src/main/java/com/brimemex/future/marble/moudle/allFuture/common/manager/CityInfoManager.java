/*
 * Keeps the server's city list in a process-wide singleton and republishes it through LiveData.
 * loadData fetches the list once, stores it, pushes it to cities and flattens the cities of every
 * inland group and foreign country into one list. searchCity matches names against that list by
 * pinyin after a 500 ms debounce and posts the matches to searchResult. getCity looks up an id in
 * whatever cities currently holds, and queryRecent fetches recently queried cities separately.
 * searchCity reads the flattened list, which only a successful loadData builds, so loadData has to
 * succeed first.
 */
package com.brimemex.future.marble.moudle.allFuture.common.manager;

import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import com.brimemex.future.marble.moudle.allFuture.common.bean.City;
import com.brimemex.future.marble.moudle.allFuture.common.bean.CityGroup;
import com.brimemex.future.marble.moudle.allFuture.common.bean.CitySetResponse;
import com.brimemex.future.marble.moudle.allFuture.common.bean.Country;
import com.brimemex.future.marble.moudle.allFuture.common.bean.CountryGroup;
import com.brimemex.future.marble.moudle.allFuture.common.model.LocationModel;
import com.brimemex.future.marble.moudle.allFuture.common.model.MyBaseModel;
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

/**
 * 所有城市的缓存管理
 */
public class CityInfoManager {
    /**
     * volatile is what makes the double-checked locking in getInstance work: another thread cannot
     * see a reference to a half-built instance.
     */
    private volatile static CityInfoManager instance;
    private LocationModel model = new LocationModel();
    /**
     * Stays null until the first fetch succeeds; once set, loadData replays it instead of asking
     * the server again.
     */
    private CitySetResponse citySet;
    /**
     * Flat list of all inland and foreign cities, handed to PinyinSearcher.match as plain Objects
     * together with the property name "name"; it stays null until buildSearch has run.
     */
    private List<Object> searchCities;
    private List<City> recentSet;
    /**
     * Holds the pending debounced search, so a new call can cancel it and only the latest query
     * reaches searchResult.
     */
    private Disposable searchDisposable;
    /**
     * Created lazily by the first searchCity call.
     */
    private PinyinSearcher searcher;

    public MutableLiveData<CitySetResponse> cities = new MutableLiveData<>();
    public MutableLiveData<List<City>> searchResult = new MutableLiveData<>();
    public MutableLiveData<List<City>> recentCities = new MutableLiveData<>();

    private CityInfoManager() {
    }

    public void loadData() {
        if (citySet != null) {
            // The cached path publishes synchronously. LiveData.setValue requires the main thread,
            // so callers of loadData must be on it.
            cities.setValue(citySet);
        } else {
            model.queryCityList().subscribe(new Consumer<CitySetResponse>() {
                @Override
                public void accept(CitySetResponse citySetRespons) throws Exception {
                    citySet = citySetRespons;
                    cities.setValue(citySet);
                    // The search list is built after cities is published, so observers can see the
                    // cities before a search is possible.
                    buildSearch(citySet);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    // A failure is only logged and citySet stays null, so the next loadData call
                    // fetches again.
                    Log.e("CityInfoManager", "queryCityList failed", throwable);
                }
            });
        }
    }

    /**
     * Errors are ignored, so recentCities keeps whatever value it had before.
     */
    public void queryRecent() {
        model.queryRecentQueryCities(new MyBaseModel.NetResultDealer<List<City>>() {
            @Override
            public void onSuccess(List<City> cities) {
                recentSet = cities;
                recentCities.setValue(cities);
            }

            @Override
            public void onError(String err) {

            }
        });
    }

    /**
     * Example: two inland groups with 3 and 2 cities and one foreign country with 4 cities give a
     * list of 9 entries. Null foreign groups, null country lists and null countries are skipped.
     */
    private void buildSearch(CitySetResponse citySet) {
        // A new list replaces the old one, so a rebuild never duplicates entries.
        searchCities = new ArrayList<>();
        for (CityGroup group : citySet.getInlandCities()) {
            searchCities.addAll(group.getCities());
        }
        for (CountryGroup group : citySet.getForeignCities()) {
            if (group == null || group.getCountries() == null) {
                continue;
            }
            for (Country country : group.getCountries()) {
                if (country == null) continue;
                searchCities.addAll(country.getCities());
            }
        }
    }

    /**
     * Debounces the search. Each call cancels the pending one and schedules a new 500 ms delay, so
     * typing "b", "be" and "bei" less than 500 ms apart matches only "bei".
     */
    public void searchCity(String name) {
        if (searcher == null) {
            searcher = new PinyinSearcher();
        }

        if (searchDisposable != null && !searchDisposable.isDisposed()) {
            searchDisposable.dispose();
        }
        // The empty string only triggers the timer, and its value is ignored. observeOn comes
        // before map, so the matching itself runs on the main thread.
        searchDisposable = Observable.just("").delay(500, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .map(new Function<String, List<City>>() {
                    @Override
                    public List<City> apply(String s) throws Exception {
                        List<City> result = new ArrayList<>();

                        try {
                            long t = System.currentTimeMillis();
                            // Reflective match on the "name" property. The unchecked cast assumes
                            // every element is a City.
                            List<City> match = (List<City>) (List) searcher.match(name, searchCities, "name");
                            for (City city : match) {
                                result.add(city);
                                Log.d("search:", "result=" + city.getName());
                            }
                            Log.d("search time:", "milli=" + (System.currentTimeMillis() - t));
                        } catch (NoSuchMethodException e) {
                            e.printStackTrace();
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        } catch (InvocationTargetException e) {
                            e.printStackTrace();
                        }

                        // If match throws one of the reflective exceptions, the list is empty and
                        // observers still get an empty result rather than an error.
                        return result;
                    }
                }).subscribe(new Consumer<List<City>>() {
                    @Override
                    public void accept(List<City> cities) throws Exception {
                        searchResult.setValue(cities);
                    }
                });
    }

    /**
     * 根据城市id从缓存的城市数据中获取城市信息
     *
     * @param cityId 城市id
     * @return 城市对象
     */
    public City getCity(int cityId) {
        // Id 0 is answered with City.allArea() before the cache is checked, so it works even
        // before loadData.
        if (cityId == 0) return City.allArea();
        // Any other id returns null until the city list has been published.
        if (cities.getValue() == null) {
            return null;
        }
        // Linear scan of inland cities first and then foreign ones. The first match wins, so an id
        // present in both returns the inland city.
        for (CityGroup group : cities.getValue().getInlandCities()) {
            if (group.getCities() == null) continue;
            for (City city : group.getCities()) {
                if (city.getId() == cityId) {
                    return city;
                }
            }
        }
        for (CountryGroup group : cities.getValue().getForeignCities()) {
            if (group.getCountries() == null) continue;
            for (Country country : group.getCountries()) {
                if (country.getCities() == null) continue;
                for (City city : country.getCities()) {
                    if (city.getId() == cityId) {
                        return city;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Double-checked locking: the lock is taken only while no instance exists yet.
     */
    public static CityInfoManager getInstance() {
        if (instance == null) {
            synchronized (CityInfoManager.class) {
                if (instance == null) {
                    instance = new CityInfoManager();
                }
            }
        }
        return instance;
    }
}
