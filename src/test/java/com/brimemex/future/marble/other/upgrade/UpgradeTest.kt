package com.brimemex.future.marble.other.upgrade

import android.content.Intent
import android.view.View
import android.widget.TextView
import backend.Backend
import com.alibaba.fastjson.JSON
import com.brimemex.future.AppRun
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.main.AllFutureMainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Job 3: the main screen's upgrade check prompts an optional update, which the user may close (and is then
 * not asked again for it), and holds the user on a forced one.
 */
@RunWith(RobolectricTestRunner::class)
class UpgradeTest {

    @Test
    fun anOptionalUpdateCanBeClosedAForcedOneCannot() {
        val backend = Backend.get()
        val optional = openMain() as UpgradeActivity
        assertEquals("修复了一些问题", optional.findViewById<TextView>(R.id.tv_content).text.toString())
        optional.findViewById<View>(R.id.iv_close).performClick()
        assertTrue(optional.isFinishing)
        assertTrue(UpgradeManager.get().ignore())
        assertTrue(openMain() is AllFutureMainActivity)

        backend.store.put("upgrades", JSON.parseObject("{\"appId\":\"3\",\"targetVersion\":\"2.0.0\",\"force\":true," +
                "\"window\":false,\"createTime\":1800000000000,\"title\":\"重要更新\",\"desc\":\"请更新后使用\",\"flavor\":[],\"url\":\"/download/app.apk\"}"))
        val forced = openMain() as UpgradeActivity
        assertEquals("请更新后使用", forced.findViewById<TextView>(R.id.tv_content).text.toString())
        assertEquals(View.GONE, forced.findViewById<View>(R.id.iv_close).visibility)
        forced.onBackPressed()
        assertFalse(forced.isFinishing)
        // the later tests in this process start without the forced update
        backend.store.remove("upgrades") { it.getBooleanValue("force") }
    }

    private fun openMain() = AppRun().run {
        start(Intent(RuntimeEnvironment.getApplication(), AllFutureMainActivity::class.java))
        follow()!!
    }
}
