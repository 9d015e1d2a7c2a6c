/*
 * Runs the location choice in a bare host activity against the in-process backend. The
 * amap.location property holds latitude, longitude and a place name, which the first test waits to
 * see as LocationManager's myLocation, while Robolectric shadows grant the location permissions
 * and enable GPS. The first test goes from ActivityHomeFragment's label through nearby results, a
 * name search and a pick back to the home label; the second loads LocationSelectFragment alone
 * with no fix and searches. Both tests work on the LocationManager singleton, so @After calls its
 * onDestroy.
 */
package com.brimemex.future.activity.common.location

import android.Manifest
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.Backend
import com.brimemex.future.activity.R
import com.brimemex.future.activity.common.adapter.PoiAdapter
import com.brimemex.future.activity.common.prefs.Settings
import com.brimemex.future.activity.home.ActivityHomeFragment
import com.brimemex.future.marble.MainLooperWait.waitUntil
import com.brimemex.future.marble.common.fragmentation.FutureSupportNavigationTest
import com.brimemex.future.marble.manager.Cookie.AHCookieManager
import com.brimemex.future.marble.moudle.allFuture.common.manager.LocationManager
import com.brimemex.future.marble.moudle.allFuture.mine.UserManager
import com.brimemex.future.marble.moudle.allFuture.mine.model.bean.UserInfo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The events home's location label opens the location choice, which lists the places near
 * the device and finds places by name (remembering the text searched); the place picked becomes the
 * location and the home's label.
 */
@RunWith(RobolectricTestRunner::class)
class LocationSelectTest {

    /**
     * Runs after every test, failed or not, because both tests depend on the singleton's location.
     */
    @After
    fun forgetTheLocation() = LocationManager.getInstance().onDestroy()

    @Test
    fun listsNearbyFindsByNameAndPicksAPlace() {
        val backend = Backend.get()
        AHCookieManager.getInstance().saveCookie(backend.newSession(1))
        UserManager.getInstance().saveUserInfoNative(UserInfo().apply { id = 1 })
        // Latitude, longitude and place name, comma-separated; the first wait expects that name as
        // myLocation.poiName.
        System.setProperty("amap.location", "39.9372,116.4548,工人体育场")
        val app = RuntimeEnvironment.getApplication()
        // Grants both location permissions and turns on the GPS provider in the shadow system
        // LocationManager.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        shadowOf(app.getSystemService(android.location.LocationManager::class.java))
            .setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true)
        val screen = Robolectric.buildActivity(FutureSupportNavigationTest.HostActivity::class.java).setup()
        val host = screen.get()
        val home = ActivityHomeFragment()
        host.loadRootFragment(android.R.id.content, home)
        // The label gets its click listener only later, so both the fix and the listener are
        // awaited before the click.
        waitUntil { LocationManager.getInstance().myLocation?.poiName == "工人体育场" && home.view?.findViewById<TextView>(R.id.tv_home_location)?.hasOnClickListeners() == true }
        home.requireView().findViewById<TextView>(R.id.tv_home_location).performClick()
        waitUntil { host.supportFragmentManager.fragments.any { it is LocationSelectFragment && it.view != null } }
        val select = host.supportFragmentManager.fragments.filterIsInstance<LocationSelectFragment>().single()
        val nearby = select.requireView().findViewById<RecyclerView>(R.id.rv_nearby)
        waitUntil { (nearby.adapter as PoiAdapter).data.isNotEmpty() }
        // The order of the nearby list comes from the backend; only its first entry is checked.
        assertEquals("三里屯太古里", (nearby.adapter as PoiAdapter).data[0].title)

        // Setting the text alone starts the search: the test sends no submit action before waiting
        // for results.
        select.requireView().findViewById<EditText>(R.id.et_search).setText("体育")
        val found = select.requireView().findViewById<RecyclerView>(R.id.rv_query)
        waitUntil { (found.adapter as PoiAdapter).data.isNotEmpty() && found.findViewHolderForAdapterPosition(0) != null }
        assertEquals(listOf("国家体育场", "工人体育馆"), (found.adapter as PoiAdapter).data.map { it.title })
        // The search history is comma-joined text, and the term just searched comes first.
        assertEquals("体育", Settings.poiSearchHistory?.split(",")?.first())

        // Position 1 is the second result, whose name the home label must then show.
        found.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        waitUntil { home.isVisible && home.requireView().findViewById<TextView>(R.id.tv_home_location).text.toString() == "工人体育馆" }
        // The picked place's latitude replaces the device fix and is compared within 1e-6.
        assertEquals(39.929967, LocationManager.getInstance().locationLiveData.value!!.latitude, 1e-6)
        screen.destroy()
        UserManager.getInstance().logout()
        // Cleared so the second test runs with no fix set through the property.
        System.clearProperty("amap.location")
    }

    @Test
    fun findsByNameWithoutALocationFix() {
        // This test saves no session or user and grants no permissions; the search must work from
        // the name alone.
        Backend.start()
        // Clearing myLocation is what makes this the no-fix case.
        LocationManager.getInstance().myLocation = null
        val screen = Robolectric.buildActivity(FutureSupportNavigationTest.HostActivity::class.java).setup()
        val select = LocationSelectFragment()
        screen.get().loadRootFragment(android.R.id.content, select)
        // The fragment is the root here, so its view existing is enough before typing.
        waitUntil { select.view != null }
        select.requireView().findViewById<EditText>(R.id.et_search).setText("体育")
        val found = select.requireView().findViewById<RecyclerView>(R.id.rv_query)
        waitUntil { (found.adapter as PoiAdapter).data.isNotEmpty() }
        // The same two results as with a fix, so these results do not change when there is no
        // location.
        assertEquals(listOf("国家体育场", "工人体育馆"), (found.adapter as PoiAdapter).data.map { it.title })
        screen.destroy()
    }
}
