package com.brimemex.future.marble.moudle.allFuture.common;

import static org.junit.Assert.assertEquals;
import static com.brimemex.future.marble.MainLooperWait.idle;
import static com.brimemex.future.marble.MainLooperWait.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bratelor.dls.marble.basesdk.application.ApplicationManager;
import com.brimemex.future.marble.R;
import com.brimemex.future.marble.common.fragmentation.FutureSupportActivity;
import com.brimemex.future.marble.common.fragmentation.FutureSupportFragment;
import com.brimemex.future.marble.common.fragmentation.FutureSupportNavigationTest;
import com.brimemex.future.marble.moudle.allFuture.common.bean.City;
import com.brimemex.future.marble.moudle.allFuture.common.manager.LocationManager;
import com.brimemex.future.marble.moudle.allFuture.common.myview.dialog.location.LocationDialog;
import com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget.FilterAreaFragment;
import com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget.listener.CitySelectListener;
import com.brimemex.future.marble.moudle.allFuture.home.location.LocationFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import backend.Backend;

/**
 * The device's position gives the located city (without a fix, the city of the caller's
 * address), which the server keeps among the recent cities of the city page; a city is found by
 * its pinyin and handed back to the page that opened it, and an overseas city is picked from the
 * overseas page. The notice that the location is off is made again with its text when the system
 * recreates it.
 */
@RunWith(RobolectricTestRunner.class)
public class CityPickTest {

    /** The page that opens the city page and takes the city it hands back. */
    public static class Caller extends FutureSupportFragment {
        Bundle result;

        @Override
        public int getLayoutId() {
            return android.R.layout.simple_list_item_1;
        }

        @Override
        public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
            result = data;
        }
    }

    private FutureSupportActivity screen;

    private Application app;

    @Before
    public void setUp() {
        Backend.get();
        app = RuntimeEnvironment.getApplication();
        ApplicationManager.init(app);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((android.location.LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
    }

    @After
    public void tearDown() {
        System.clearProperty("amap.location");
        LocationManager.getInstance().onDestroy();
    }

    @Test
    public void withoutAFixTheCityOfTheCallersAddressIsTaken() throws Exception {
        LocationManager location = LocationManager.getInstance();
        location.refresh(app);
        waitUntil(() -> location.cityLiveData.getValue() != null);
        assertEquals(Integer.valueOf(12), location.errorLiveData.getValue());
        assertEquals("北京", location.selectedLocation.getName());
        assertEquals(39.922807, location.getCurLocation().getLatitude(), 1e-6);
        assertEquals(116.391618, location.getCurLocation().getLongitude(), 1e-6);
    }

    @Test
    public void theLocatedCityIsOfferedAndCitiesArePickedFromRecentSearchAndOverseas() throws Exception {
        System.setProperty("amap.location", "30.6598,104.0633,天府广场");
        LocationManager location = LocationManager.getInstance();
        location.refresh(app);
        waitUntil(() -> location.cityLiveData.getValue() != null);
        assertEquals("成都", location.cityLiveData.getValue().getName());
        assertEquals("成都", location.selectedLocation.getName());
        assertEquals("天府广场", location.poiNameLiveData.getValue());

        screen = Robolectric.buildActivity(FutureSupportNavigationTest.HostActivity.class).setup().get();
        Caller caller = new Caller();
        screen.loadRootFragment(android.R.id.content, caller);

        // The server keeps the located city among the recent ones, and the page puts it first.
        View page = open(caller);
        assertEquals("成都", ((TextView) page.findViewById(R.id.tv_current_location)).getText().toString());
        RecyclerView recent = page.findViewById(R.id.rv_locale_history);
        waitUntil(() -> recent.getChildCount() > 0);
        assertEquals("成都", text(recent.getChildAt(0)));
        recent.getChildAt(0).performClick();
        assertEquals("成都", pickedBy(caller));

        // Pinyin search; the pick becomes the app's selected city.
        page = open(caller);
        EditText search = page.findViewById(R.id.et_search);
        search.requestFocus();
        search.setText("shangh");
        RecyclerView results = page.findViewById(R.id.rv_search_result);
        waitUntil(() -> results.getChildCount() > 0);
        assertEquals(1, results.getChildCount());
        results.getChildAt(0).performClick();
        assertEquals("上海", pickedBy(caller));
        assertEquals("上海", location.selectedLocation.getName());

        // The overseas page, a tab of the filter's area panel (the city page has the mainland one
        // only): the hot overseas cities come first, under "推荐", before each area's countries.
        List<String> picked = new ArrayList<>();
        FilterAreaFragment area = FilterAreaFragment.newInstance();
        area.setCitySelectListener(new CitySelectListener() {
            @Override
            public void onCitySelect(City city) {
                picked.add(city.getName());
            }

            @Override
            public void onCityCancel() {
            }
        });
        caller.start(area);
        idle();
        ViewPager pages = area.requireView().findViewById(R.id.viewpager_cities);
        waitUntil(() -> pages.getAdapter() != null);
        pages.setCurrentItem(1);
        idle();
        View recommend = ((RecyclerView) pages.findViewById(R.id.rv_cities)).getChildAt(0);
        assertEquals("推荐", ((TextView) recommend.findViewById(R.id.country_name)).getText().toString());
        RecyclerView hotCities = recommend.findViewById(R.id.rv_cities);
        assertEquals("东京", text(hotCities.getChildAt(0)));
        hotCities.getChildAt(0).performClick();
        waitUntil(() -> !picked.isEmpty());
        assertEquals(Collections.singletonList("东京"), picked);
    }

    @Test
    public void theLocationNoticeIsRecreatedWithItsText() {
        ActivityController<FutureSupportNavigationTest.HostActivity> controller =
                Robolectric.buildActivity(FutureSupportNavigationTest.HostActivity.class).setup();
        Caller caller = new Caller();
        controller.get().loadRootFragment(android.R.id.content, caller);
        idle();
        caller.extraTransaction().startNotHideSelf(new LocationDialog("定位服务未开启"));
        idle();
        // as the system does after a rotation: the fragments are made again from their arguments
        controller.recreate();
        idle();
        LocationDialog notice = (LocationDialog) controller.get().getSupportFragmentManager().getFragments().get(1);
        assertEquals("定位服务未开启", ((TextView) notice.requireView().findViewById(R.id.tv_desc)).getText().toString());
    }

    /** Opens the city page the way the home and channel pages do, for a result. */
    private View open(Caller caller) {
        caller.startForResult(LocationFragment.newInstance(true), 102);
        idle();
        return screen.getSupportFragmentManager().getFragments().get(1).requireView();
    }

    /** The city the page handed back to its caller, once it has closed. */
    private String pickedBy(Caller caller) {
        idle();
        assertEquals(Collections.singletonList(caller), screen.getSupportFragmentManager().getFragments());
        return ((City) caller.result.getSerializable("selected_city")).getName();
    }

    private static String text(View item) {
        return ((TextView) item.findViewById(R.id.city_name)).getText().toString();
    }
}
