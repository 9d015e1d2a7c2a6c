/*
 * Calls HomeSearchViewModel directly against the test backend, with no screen involved. A search
 * fills `searchResult` with separate activity, channel and figure lists. Deleting, saving and
 * reading history go through `recordResult`. Every call answers asynchronously, so each step waits
 * for the LiveData to hold a new object rather than just a non-null one.
 */
package com.brimemex.future.marble.moudle.allFuture.home.search

import backend.Backend
import com.brimemex.future.marble.MainLooperWait.waitUntil
import com.brimemex.future.marble.moudle.allFuture.home.search.data.bean.DeleteRequest
import com.brimemex.future.marble.moudle.allFuture.home.search.data.bean.RecordRequest
import com.brimemex.future.marble.moudle.allFuture.home.search.data.bean.SaveRequest
import com.brimemex.future.marble.moudle.allFuture.home.search.data.bean.SearchRequest
import com.brimemex.future.marble.moudle.allFuture.home.search.viewmodel.HomeSearchViewModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The home search: a query finds the server's activities, channels and figures by name,
 * and the searched texts come back as history, newest first, until it is deleted.
 */
@RunWith(RobolectricTestRunner::class)
class HomeSearchTest {

    /**
     * Lazy, so the view model is made at its first use, which comes after Backend.start() in the
     * test.
     */
    private val viewModel by lazy { HomeSearchViewModel() }

    @Test
    fun aQueryFindsActivitiesChannelsAndFiguresAndIsKeptAsHistory() {
        Backend.start()
        viewModel.search(SearchRequest().apply { name = "马拉松" })
        waitUntil { viewModel.searchResult.value != null }
        val result = viewModel.searchResult.value!!
        assertEquals(listOf("城市马拉松"), result.infoList.map { it.title })
        assertEquals(listOf("马拉松"), result.channelList.map { it.name })
        // This query matches no figure, so the figure list is empty while the other two lists each
        // hold one entry.
        assertEquals(0, result.nodeList.size)

        viewModel.search(SearchRequest().apply { name = "林未来" })
        // Reference inequality is needed because the old result is still non-null. Only a new
        // object shows that the second search has answered.
        waitUntil { viewModel.searchResult.value !== result }
        assertEquals(listOf("林未来"), viewModel.searchResult.value!!.nodeList.map { it.name })

        // A DeleteRequest with no fields set clears the whole history, as the wait for an empty
        // list that follows shows.
        viewModel.deleteRecord(DeleteRequest())
        waitUntil { history().isEmpty() }
        // Each save puts the text first without adding a duplicate. Saving the first query, then
        // the second, then the first again ends as [first, second], not as three entries.
        for ((text, expected) in listOf("马拉松" to listOf("马拉松"), "林未来" to listOf("林未来", "马拉松"),
                "马拉松" to listOf("马拉松", "林未来"))) {
            viewModel.saveRecord(SaveRequest().apply { name = text })
            waitUntil { history() == expected }
        }
    }

    /**
     * Remembers the current value before asking, then waits for a different object. Without that,
     * a list from before the request could be returned.
     */
    private fun history(): List<String> {
        val before = viewModel.recordResult.value
        viewModel.getRecord(RecordRequest())
        waitUntil { viewModel.recordResult.value !== before }
        return viewModel.recordResult.value!!.recordList
    }
}
