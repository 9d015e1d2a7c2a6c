package com.brimemex.future.marble.moudle.allFuture.common.db

import com.brimemex.future.marble.moudle.allFuture.common.db.entity.FutureAnalysis
import com.brimemex.future.marble.moudle.allFuture.common.db.entity.UserChannel
import com.brimemex.future.marble.moudle.allFuture.common.db.entity.UserInfo
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The app database as the app opens it, through its three DAOs.
 */
@RunWith(RobolectricTestRunner::class)
class AllFutureDatabaseTest {

    private val db = AllFutureDatabase.getInstance()

    @Test
    fun analysisRowsGetGrowingIdsAndListNewestFirst() = runBlocking {
        val dao = db.futureAnalysisDao()
        dao.deleteAll() // reports of screens tested before in this run
        val first = dao.insert(FutureAnalysis("a"))
        val second = dao.insert(FutureAnalysis("b"))
        assertTrue(second > first)
        // An existing id is ignored, not replaced.
        assertEquals(-1L, dao.insert(FutureAnalysis(first, "again")))
        assertEquals(listOf("b", "a"), dao.getAll().map { it.value })

        dao.update(FutureAnalysis(first, "a2"))
        dao.delete(FutureAnalysis(second, "b"))
        assertEquals(listOf("a2"), dao.getAll().map { it.value })
        dao.deleteAll()
        assertEquals(0, dao.getCount())
    }

    @Test
    fun channelsAndUserInfoReplaceRowsWithTheSameKey() = runBlocking {
        val channels = db.userChannelDao()
        channels.insertUserChannelInfo(listOf(UserChannel(1, 10, "home", "x"), UserChannel(2, 20, "map", "y")))
        channels.insertUserChannelInfo(listOf(UserChannel(1, 11, "home", "z")))
        assertEquals(listOf(UserChannel(1, 11, "home", "z")), channels.queryUserChannelInfoByFlag("home"))
        channels.deleteUserChannelInfo()
        assertEquals(emptyList<UserChannel>(), channels.queryUserChannelInfoByFlag("map"))

        val users = db.userInfoDao()
        assertNull(users.queryUserInfo("u"))
        users.saveUserInfo(UserInfo("u", "beijing"))
        users.saveUserInfo(UserInfo("u", "shanghai"))
        assertEquals(UserInfo("u", "shanghai"), users.queryUserInfo("u"))
    }
}
