package com.brimemex.future.marble.moudle.allFuture.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bratelor.dls.marble.basesdk.application.ApplicationManager;
import com.brimemex.future.marble.R;
import com.brimemex.future.marble.moudle.allFuture.common.bean.City;
import com.brimemex.future.marble.moudle.allFuture.common.dialog.CitySelectDialog;
import com.brimemex.future.marble.moudle.allFuture.common.manager.LocationManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.Backend;

/**
 * Job 17: the device's position gives the located city (without a fix, the city of the caller's
 * address), which the server keeps among the recent cities of the city picker; a city is found
 * by its pinyin, and an overseas city is picked from the overseas page.
 */
@RunWith(RobolectricTestRunner.class)
public class CityPickTest {

    private final List<String> picked = new ArrayList<>();
    private FragmentActivity screen;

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
        screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        LocationManager location = LocationManager.getInstance();
        location.refresh(app);
        waitUntil(() -> location.cityLiveData.getValue() != null);
        assertEquals("成都", location.cityLiveData.getValue().getName());
        assertEquals("成都", location.selectedLocation.getName());
        assertEquals("天府广场", location.poiNameLiveData.getValue());

        // The server keeps the located city among the recent ones; tapping it picks it and closes the picker.
        View dialog = open(null);
        RecyclerView recent = dialog.findViewById(R.id.rv_locale_history);
        waitUntil(() -> recent.getChildCount() > 0);
        assertEquals("成都", text(recent.getChildAt(0)));
        recent.getChildAt(0).performClick();
        assertEquals("成都", picked.get(0));

        // Pinyin search.
        dialog = open(null);
        ((EditText) dialog.findViewById(R.id.et_search)).setText("shangh");
        RecyclerView results = dialog.findViewById(R.id.rv_search_result);
        waitUntil(() -> results.getChildCount() > 0);
        assertEquals(1, results.getChildCount());
        results.getChildAt(0).performClick();
        assertEquals("上海", picked.get(1));

        // Overseas page: the hot overseas cities come first, under "推荐", before each area's countries.
        dialog = open(null);
        ViewPager pages = dialog.findViewById(R.id.viewpager_cities);
        waitUntil(() -> pages.getAdapter() != null);
        pages.setCurrentItem(1);
        idle();
        RecyclerView countries = dialog.findViewById(R.id.rv_cities);
        View recommend = countries.getChildAt(0);
        assertEquals("推荐", ((TextView) recommend.findViewById(R.id.country_name)).getText().toString());
        RecyclerView hotCities = recommend.findViewById(R.id.rv_cities);
        assertEquals("东京", text(hotCities.getChildAt(0)));
        hotCities.getChildAt(0).performClick();
        assertEquals("东京", picked.get(2));
        idle();
        assertTrue(screen.getSupportFragmentManager().getFragments().isEmpty());
    }

    private View open(City location) {
        CitySelectDialog dialog = CitySelectDialog.newInstance(location);
        dialog.setCitySelectListener(city -> picked.add(city.getName()));
        dialog.show(screen.getSupportFragmentManager(), "city");
        idle();
        return dialog.getDialog().getWindow().getDecorView();
    }

    private static String text(View item) {
        return ((TextView) item.findViewById(R.id.city_name)).getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, while the server and Rx threads work. */
    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 15000; !condition.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
        }
    }
}
