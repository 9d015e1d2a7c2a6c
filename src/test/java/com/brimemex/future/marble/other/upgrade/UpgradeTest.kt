package com.brimemex.future.marble.other.upgrade

import android.content.Intent
import android.view.View
import android.widget.TextView
import backend.Backend
import com.alibaba.fastjson.JSON
import com.brimemex.future.AppRun
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.main.AllFutureMainActivity
import com.brimemex.future.marble.other.StartTest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The server offers an update only to an app older than its newest version: the installed one starts
 * to the main screen; a newer optional one is prompted, opens its download in the browser and, closed, is
 * not asked again; a forced one holds the user.
 */
@RunWith(RobolectricTestRunner::class)
class UpgradeTest {

    @After
    fun close() = AppRun.closeAll()

    @Test
    fun onlyANewerVersionIsPromptedOptionalOnesCanBeClosedForcedOnesCannot() {
        val backend = Backend.get()
        StartTest.logIn(backend)
        val run = AppRun()
        assertTrue(run.launch() is AllFutureMainActivity)
        // each start of the main screen checks again
        fun openMain() = run.run { start(Intent(RuntimeEnvironment.getApplication(), AllFutureMainActivity::class.java)); follow()!! }

        backend.store.put("upgrades", JSON.parseObject("{\"appId\":\"3\",\"targetVersion\":\"1.1.0\",\"force\":false,\"window\":true," +
                "\"createTime\":1800000000000,\"title\":\"发现新版本\",\"desc\":\"新增活动日历\",\"flavor\":[],\"url\":\"https://download.example/future/app-1.1.0.apk\"}"))
        val optional = openMain() as UpgradeActivity
        assertEquals("新增活动日历", optional.findViewById<TextView>(R.id.tv_content).text.toString())
        optional.findViewById<View>(R.id.tv_update).performClick()
        run.follow()
        val download = run.started.last { it.action == Intent.ACTION_VIEW }
        assertEquals("https://download.example/future/app-1.1.0.apk", download.dataString)
        // the browser's, not the app's own links
        assertNull(RuntimeEnvironment.getApplication().packageManager.resolveActivity(download, 0))
        optional.findViewById<View>(R.id.iv_close).performClick()
        assertTrue(optional.isFinishing)
        assertTrue(openMain() is AllFutureMainActivity)

        backend.store.put("upgrades", JSON.parseObject("{\"appId\":\"3\",\"targetVersion\":\"2.0.0\",\"force\":true," +
                "\"window\":false,\"createTime\":1900000000000,\"title\":\"重要更新\",\"desc\":\"请更新后使用\",\"flavor\":[],\"url\":\"https://download.example/future/app-2.0.0.apk\"}"))
        val forced = openMain() as UpgradeActivity
        assertEquals("请更新后使用", forced.findViewById<TextView>(R.id.tv_content).text.toString())
        assertEquals(View.GONE, forced.findViewById<View>(R.id.iv_close).visibility)
        forced.onBackPressed()
        assertFalse(forced.isFinishing)
        backend.store.remove("upgrades") { it.getLongValue("createTime") >= 1800000000000 }
    }
}
