package com.brimemex.future.marble.moudle.allFuture.common

import android.Manifest
import android.app.Application
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.viewpager.widget.ViewPager
import backend.Backend
import com.amap.api.location.AMapLocationClient
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.common.bean.City
import com.brimemex.future.marble.moudle.allFuture.common.dialog.CitySelectDialog
import com.brimemex.future.marble.moudle.allFuture.common.fragment.OverSeaCitiesFragment
import com.brimemex.future.marble.moudle.allFuture.common.manager.LocationManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/**
 * Job 17: the device's position is resolved to a city by the server, and cities are picked from
 * the recent list, the search and the overseas list of the city dialog.
 */
@RunWith(RobolectricTestRunner::class)
class CityPickTest {

    private fun await(what: String, done: () -> Boolean) {
        repeat(200) {
            ShadowLooper.idleMainLooper()
            if (done()) return
            Thread.sleep(50)
        }
        throw AssertionError("no $what")
    }

    private fun RecyclerView.clickRow(position: Int) {
        measure(1080, 1920)
        layout(0, 0, 1080, 1920)
        findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    @Test
    fun locateThenPickFromRecentSearchAndOverseasLists() {
        Backend.get()
        System.setProperty(AMapLocationClient.LOCATION_PROPERTY, "30.60,104.10")
        val app = ApplicationProvider.getApplicationContext<Application>()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val location = LocationManager.getInstance()
        location.refresh(app)
        await("located city") { location.cityLiveData.value != null }
        assertEquals("成都", location.selectedLocation.name)

        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val picked = mutableListOf<City>()
        fun open() = CitySelectDialog.newInstance(location.selectedLocation).apply {
            setCitySelectListener { picked.add(it) }
            show(activity.supportFragmentManager, "city")
        }

        var dialog = open()
        await("city lists") { dialog.view?.findViewById<ViewPager>(R.id.viewpager_cities)?.adapter != null }
        val recent = dialog.requireView().findViewById<RecyclerView>(R.id.rv_locale_history)
        await("recent cities") { (recent.adapter?.itemCount ?: 0) > 0 }
        recent.clickRow(0)
        assertEquals("成都", picked.last().name)

        dialog = open()
        await("city lists") { dialog.view?.findViewById<ViewPager>(R.id.viewpager_cities)?.adapter != null }
        dialog.requireView().findViewById<EditText>(R.id.et_search).setText("shangh")
        val results = dialog.requireView().findViewById<RecyclerView>(R.id.rv_search_result)
        await("search result") { (results.adapter?.itemCount ?: 0) > 0 }
        results.clickRow(0)
        assertEquals("上海", picked.last().name)

        dialog = open()
        val pager = dialog.requireView().findViewById<ViewPager>(R.id.viewpager_cities)
        await("city lists") { pager.adapter != null }
        pager.currentItem = 1
        ShadowLooper.idleMainLooper()
        val overseas = dialog.childFragmentManager.fragments.filterIsInstance<OverSeaCitiesFragment>().first()
        val countries = overseas.requireView().findViewById<RecyclerView>(R.id.rv_cities)
        countries.measure(1080, 1920)
        countries.layout(0, 0, 1080, 1920)
        val firstCountry = countries.findViewHolderForAdapterPosition(0)!!.itemView
        firstCountry.findViewById<RecyclerView>(R.id.rv_cities).clickRow(0)
        assertEquals("东京", picked.last().name)
    }
}
