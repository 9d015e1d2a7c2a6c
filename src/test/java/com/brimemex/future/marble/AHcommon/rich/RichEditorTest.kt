package com.brimemex.future.marble.AHcommon.rich

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.Looper
import backend.Backend
import com.alibaba.fastjson.JSON
import com.bratelor.dls.marble.basesdk.application.ApplicationManager
import com.brimemex.future.marble.AHcommon.rich.bean.CacheEditorBean
import com.brimemex.future.marble.AHcommon.rich.cache.CacheEditor
import com.brimemex.future.marble.common.base.BaseActivity
import com.brimemex.future.marble.common.rich.config.RichConfig
import com.brimemex.future.marble.moudle.allFuture.common.myview.RichText.RichTextEditorPanel
import com.brimemex.future.marble.moudle.imagepicker.bean.PhotoInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.io.FileOutputStream

/**
 * The rich editor's rules that publishing an activity (job 49) rests on: the draft of the blocks,
 * the editor's JSON, and the upload of the pictures inside the content.
 */
@RunWith(RobolectricTestRunner::class)
class RichEditorTest {

    class Host : BaseActivity() {
        override fun getContentViewID() = 0
        override fun getTopbarID() = 0
        override fun initDatas(savedInstanceState: Bundle?) {}
        override fun initViews(savedInstanceState: Bundle?) {}
    }

    private lateinit var host: Host

    @Before
    fun setUp() {
        ApplicationManager.init(RuntimeEnvironment.getApplication())
        host = Robolectric.buildActivity(Host::class.java).setup().get()
    }

    private fun editor(config: RichConfig) = EditorPanel(host, null).apply { setRichConfig(config) }

    private fun picture(name: String, width: Int, height: Int): File {
        val file = File(host.filesDir, name)
        FileOutputStream(file).use { Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }

    @Test
    fun aDraftComesBackInTheNextEditorOfItsPartition() {
        val config = RichConfig().apply { partition = "history" }
        val first = editor(config)
        first.richRecyclerView.getDates()[0].source = "长安"
        first.richRecyclerView.getDates()[1].source = "夜色"
        first.addPhoto(listOf(PhotoInfo(picture("a.png", 40, 30).path, 40, 30)))
        first.saveEditorContent()

        val blocks = editor(config).richRecyclerView.getDates()
        assertEquals(first.richRecyclerView.getDates().map { it.type }, blocks.map { it.type })
        assertEquals("长安", blocks[0].source)
        assertEquals("夜色", blocks.last().source)
        assertEquals(40, blocks.first { it.type == 1 }.width)
        assertEquals(2, editor(RichConfig().apply { partition = "other" }).richRecyclerView.getDates().size)
    }

    @Test
    fun aPostedDraftIsLockedUntilThePostFails() {
        val config = RichConfig().apply { partition = "locked" }
        val panel = editor(config)
        panel.richRecyclerView.getDates()[0].source = "题"
        assertTrue(panel.release())
        val key = PostStart.getCacheKey(config)
        assertTrue(JSON.parseObject(CacheEditor.getEditorContent(key), CacheEditorBean::class.java).isNotEditor)

        CacheEditor.releaseFail(key)
        assertFalse(editor(config).getIsNotEditor())
    }

    @Test
    fun picturesInTheContentAreUploadedBeforeTheyAreShown() {
        Backend.start()
        val panel = editor(RichConfig().apply { partition = "remote"; isImageRemote = true })
        panel.addPhoto(listOf(PhotoInfo(picture("b.png", 64, 48).path, 64, 48)))
        val end = System.currentTimeMillis() + 15000
        while (panel.richRecyclerView.getDates().size < 4) {
            if (System.currentTimeMillis() > end) fail("timed out")
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }

        val image = panel.richRecyclerView.getDates().first { it.type == 1 }
        assertTrue(image.url, image.url.startsWith(Backend.get().baseUrl() + "/images/"))
        val id = image.url.replace(Regex(".*/images/(\\d+)\\.jpg$"), "$1")
        val bytes = Backend.get().store.first("images") { id == it.getString("id") }.get("bytes") as ByteArray
        assertEquals(64, BitmapFactory.decodeByteArray(bytes, 0, bytes.size).width)
    }

    @Test
    fun anEmptyDescriptionIsSentWithoutBlocks() {
        val panel = RichTextEditorPanel(host, null)
        assertNull(JSON.parseObject(panel.jsonData, CacheEditorBean::class.java).list)
        panel.data[0].source = "开幕"
        assertEquals("开幕", JSON.parseObject(panel.jsonData, CacheEditorBean::class.java).list[0].source)
    }
}
