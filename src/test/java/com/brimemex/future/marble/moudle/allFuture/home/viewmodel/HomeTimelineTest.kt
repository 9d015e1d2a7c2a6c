/*
 * Runs HomeViewModel calls against the test backend. `refresh` loads one day's timeline for a city
 * and sets the paging cursors `prevDate` and `nextDate`. `getWeatherInfo` fills the weather
 * LiveData. A layout saved through `saveUserChannelInfoV2` is read back through
 * `getUserChannelInfo`, so a logged-in user's save must be visible to that loader.
 */
package com.brimemex.future.marble.moudle.allFuture.home.viewmodel

import backend.Backend
import com.brimemex.future.marble.MainLooperWait.waitUntil
import com.brimemex.future.marble.manager.Cookie.AHCookieManager
import com.brimemex.future.marble.moudle.allFuture.template.v2.bean.GoldenPositionBean
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.text.SimpleDateFormat

/**
 * Through the home's view model: a day's timeline (the city's activities by hour, the
 * nearest days before and after it as the paging cursors) and the city's weather; a channel
 * layout saved by a logged-in user is the one the home then loads.
 */
@RunWith(RobolectricTestRunner::class)
class HomeTimelineTest {

    @Test
    fun aDaysTimelineByHourWithThePagingDays() {
        Backend.get()
        val day = SimpleDateFormat("yyyy-MM-dd")
        val viewModel = HomeViewModel()
        // Asks for 2030-07-12 in city 1653 with an empty third argument. The expected values below
        // come from the backend's own data, since this test adds none.
        viewModel.refresh(day.parse("2030-07-12")!!.time, 1653, "")
        waitUntil { viewModel.wholeSceneRefreshLiveData.value != null }
        val first = viewModel.wholeSceneRefreshLiveData.value!!.responseData[0]
        // Each bucket is keyed by day and hour ("yyyy-MM-dd HH"), and `number` counts the
        // activities in it. Here it is one activity in the 18:00 bucket.
        assertEquals("2030-07-12 18", first.dateStr)
        assertEquals(1, first.number)
        // The cursors are the nearest days that have activities (2030-06-20 before, 2030-08-02
        // after), not the adjacent calendar days. Both are local midnights from the same
        // formatter.
        assertEquals(day.parse("2030-06-20")!!.time, viewModel.prevDate)
        assertEquals(day.parse("2030-08-02")!!.time, viewModel.nextDate)

        // Only the arrival of weather data is checked here, not its content.
        viewModel.getWeatherInfo(1653)
        waitUntil { viewModel.weatherInfoList.value != null }
    }

    @Test
    fun aSavedChannelLayoutIsTheOneLoaded() {
        val backend = Backend.get()
        // A session for user 7 makes the layout requests below that user's.
        AHCookieManager.getInstance().saveCookie(backend.newSession(7))
        val viewModel = HomeViewModel()
        viewModel.getUserChannelInfoV2()
        waitUntil { viewModel.userChannelInfoV2.value != null }
        val layout = viewModel.userChannelInfoV2.value!!
        assertEquals(listOf("演出", "体育"), layout.myChannels.map { it.name })

        // Moves the exhibition channel (展览) from the other list to the end of the user's own list,
        // so the saved order is the two existing channels followed by it.
        val other = layout.otherChannels.toMutableList()
        val exhibition = other.first { it.name == "展览" }
        other.remove(exhibition)
        viewModel.saveUserChannelInfoV2(layout.myChannels + exhibition, other, emptyList<GoldenPositionBean>())
        waitUntil { viewModel.saveSuccess.value == true }
        // Read back through the other loader, so the check shows that a layout saved by one path
        // is the one the home loads by the other.
        viewModel.getUserChannelInfo()
        waitUntil { viewModel.userChannelInfo.value != null }
        assertEquals(listOf("演出", "体育", "展览"), viewModel.userChannelInfo.value!!.myChannels.map { it.name })
    }
}
