package com.brimemex.future.marble.moudle.allFuture.common.search

import backend.Backend
import com.brimemex.future.marble.MainLooperWait.waitUntil
import com.brimemex.future.marble.moudle.allFuture.common.search.viewmodel.SearchViewModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The category page's in-page search: typed text is searched (after a pause, the newest text only) among the
 * category's activities on the server, and more pages are asked for after the last one loaded.
 */
@RunWith(RobolectricTestRunner::class)
class CategorySearchTest {

    @Test
    fun theNewestTextIsSearchedInTheCategoryAndMorePagesFollow() {
        val backend = Backend.get()
        val viewModel = SearchViewModel()
        val sent = { backend.received().count { it.path == "/api/m/future/search/common/sug/v1" } }
        val before = sent()

        viewModel.search(41, "周末")
        viewModel.search(41, "音乐")
        waitUntil { viewModel.searchResult.value != null }
        assertEquals(before + 1, sent())
        assertEquals(listOf("周末草地音乐节", "城市夜跑音乐会"), viewModel.searchResult.value!!.list.map { it.title })
        assertEquals("/activityDetail?id=2", viewModel.searchResult.value!!.list[1].action)

        viewModel.loadMore(41, "音乐")
        waitUntil { viewModel.searchResult.value!!.page == 2 }
        assertEquals(0, viewModel.searchResult.value!!.list.size)

        viewModel.search(39, "音乐")
        waitUntil { viewModel.searchResult.value!!.page == 1 }
        assertEquals(0, viewModel.searchResult.value!!.list.size)
    }
}
