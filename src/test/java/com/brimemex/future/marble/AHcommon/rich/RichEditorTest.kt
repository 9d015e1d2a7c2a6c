package com.brimemex.future.marble.AHcommon.rich

import android.app.Activity
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.bratelor.dls.marble.basesdk.application.ApplicationManager
import com.brimemex.future.marble.AHcommon.rich.bean.CacheEditorBean
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.common.activity.EditPerformanceDetailActivity
import com.brimemex.future.marble.moudle.allFuture.common.myview.RichText.RichTextEditorPanel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * The description step of publishing an activity: the rich text screen refuses an empty description and hands the
 * written one back as the editor's JSON.
 */
@RunWith(RobolectricTestRunner::class)
class RichEditorTest {

    private val opened = mutableListOf<ActivityController<*>>()

    /** Its pages go: one left open takes its late work into the next test's setup, where no application is yet. */
    @After
    fun close() {
        opened.forEach { it.close() }
    }

    @Test
    fun theDescriptionComesBackAsTheEditorJson() {
        ApplicationManager.init(RuntimeEnvironment.getApplication())
        val screen = Robolectric.buildActivity(EditPerformanceDetailActivity::class.java).setup().also { opened.add(it) }.get()
        val save = screen.findViewById<TextView>(R.id.tv_topbar_right)

        save.performClick()
        assertFalse(screen.isFinishing)

        screen.findViewById<RichTextEditorPanel>(R.id.editor_panel).data[0].source = "开幕"
        save.performClick()
        assertTrue(screen.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        val json = shadowOf(screen).resultIntent.getStringExtra("intent_param_result")
        assertEquals("开幕", JSON.parseObject(json, CacheEditorBean::class.java).list[0].source)
    }
}
