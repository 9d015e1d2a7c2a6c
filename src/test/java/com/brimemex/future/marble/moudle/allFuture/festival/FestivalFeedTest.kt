package com.brimemex.future.marble.moudle.allFuture.festival

import backend.Backend
import com.brimemex.future.marble.MainLooperWait.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The festival feed as the festival page asks for it: a country's festivals from a day on, and the hot
 * tab's (every country's) by importance.
 */
@RunWith(RobolectricTestRunner::class)
class FestivalFeedTest {

    @Test
    fun aCountrysFestivalsAndTheHotOnesByImportance() {
        Backend.get()
        val viewModel = FestivalViewModel()
        viewModel.getFestivalFeed(301, "2030-01-01", false, true, 1)
        waitUntil { viewModel.festivalLiveDataRefresh.value != null }
        assertEquals(listOf("樱花祭"), viewModel.festivalLiveDataRefresh.value!!.list.map { it.title })

        val country = viewModel.festivalLiveDataRefresh.value
        viewModel.getFestivalFeed(-1, "2030-01-01", false, true, 1)
        waitUntil { viewModel.festivalLiveDataRefresh.value !== country }
        assertEquals(listOf("爱丁堡艺术节", "樱花祭"), viewModel.festivalLiveDataRefresh.value!!.list.map { it.title })
    }
}
