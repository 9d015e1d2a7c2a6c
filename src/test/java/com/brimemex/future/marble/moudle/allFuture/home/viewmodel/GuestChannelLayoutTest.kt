/*
 * Checks where a logged-out guest's channel layout comes from. With the device's channel table
 * emptied, HomeViewModel loads the server's layout. A channel from the server's other list is then
 * stored on the device as the guest's own. A second load must then show exactly that channel as
 * the guest's, with no other channels.
 */
package com.brimemex.future.marble.moudle.allFuture.home.viewmodel

import backend.Backend
import com.alibaba.fastjson.JSON
import com.brimemex.future.marble.MainLooperWait.waitUntil
import com.brimemex.future.marble.moudle.allFuture.common.db.AllFutureDatabase
import com.brimemex.future.marble.moudle.allFuture.common.db.entity.UserChannel
import com.brimemex.future.marble.moudle.allFuture.mine.UserManager
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Logged out, a guest with no channel layout kept on the device gets the server's; one kept
 * there takes the place of the server's lists.
 */
@RunWith(RobolectricTestRunner::class)
class GuestChannelLayoutTest {

    @Test
    fun aGuestsLayoutKeptOnTheDeviceReplacesTheServers() {
        Backend.start()
        UserManager.getInstance().logout()
        val dao = AllFutureDatabase.getInstance().userChannelDao()
        // Empties the device table so the first load has no kept layout and falls back to the
        // server.
        runBlocking { dao.deleteUserChannelInfo() }
        val server = HomeViewModel().apply { getUserChannelInfo() }
        waitUntil { server.userChannelInfo.value != null }
        // Chosen from the server's other list and checked to be absent from its own list, so
        // seeing it as the guest's channel later can only come from the device.
        val kept = server.userChannelInfo.value!!.otherChannels.first()
        assertTrue(server.userChannelInfo.value!!.myChannels.none { it.id == kept.id })

        // Stores the channel in the device table as the guest's, with the whole channel serialised
        // as JSON.
        runBlocking { dao.insertUserChannelInfo(listOf(UserChannel(1, kept.id, "mine", JSON.toJSONString(kept)))) }
        val guest = HomeViewModel().apply { getUserChannelInfo() }
        waitUntil { guest.userChannelInfo.value != null }
        // The kept layout replaces the server's lists instead of merging with them: only the kept
        // channel is listed, and the other list is empty.
        assertEquals(listOf(kept.name), guest.userChannelInfo.value!!.myChannels.map { it.name })
        assertEquals(0, guest.userChannelInfo.value!!.otherChannels.size)
        // Empties the table again so later tests load the server's layout.
        runBlocking { dao.deleteUserChannelInfo() }
    }
}
