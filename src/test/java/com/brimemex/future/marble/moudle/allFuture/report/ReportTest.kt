/*
 * One Robolectric test puts one image file into a test media store, logs in and opens article 102.
 * run.follow tracks each activity in turn: ReportActivity, UploadPicturesActivity, the album and
 * back. The share board is taken as the last view in the page's window manager. The test ends by
 * checking the stored complaint, its picture entry and the uploaded bytes in the backend store.
 * The After hook closes activities and logs out.
 */
package com.brimemex.future.marble.moudle.allFuture.report

import android.content.ContentValues
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.Backend
import com.bratelor.dls.marble.baseui.viewgroup.topbar.TopbarLayout
import com.brimemex.future.AppRun
import com.brimemex.future.marble.MainLooperWait.idle
import com.brimemex.future.marble.MainLooperWait.waitUntil
import com.brimemex.future.marble.R
import com.brimemex.future.marble.RecyclerTap
import com.brimemex.future.marble.common.base.UploadPicturesActivity
import com.brimemex.future.marble.moudle.allFuture.common.h5.ArticleStart
import com.brimemex.future.marble.moudle.imagepicker.TestMediaStore
import com.brimemex.future.marble.moudle.imagepicker.activity.PickerAlbumActivity
import com.brimemex.future.marble.other.StartTest
import com.brimemex.future.marble.moudle.allFuture.mine.UserManager
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowWindowManagerImpl
import java.io.File

/**
 * The share board on an activity's article page (poster first, then the share targets; report on the row
 * below) and, from the start, the activity reported with a reason, a description and a picture from
 * the album, uploaded once the user allows the app to read it.
 */
@RunWith(RobolectricTestRunner::class)
class ReportTest {

    @After
    fun logout() {
        AppRun.closeAll()
        UserManager.getInstance().logout()
    }

    @Test
    fun reportsAnActivityWithAPictureFromItsShareBoard() {
        val backend = Backend.get()
        StartTest.logIn(backend)
        val app = RuntimeEnvironment.getApplication()
        TestMediaStore.install()
        // 3000 bytes counting up and wrapping every 256 values. The same bytes must come back from
        // the images store at the end.
        val photo = File(app.filesDir, "scene.jpg").apply { writeBytes(ByteArray(3000) { it.toByte() }) }
        // A single image row in the album pointing at that file, so the album grid later shows
        // exactly one cell.
        app.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
            put(MediaStore.Images.Media.DATA, photo.path)
            put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "相机")
            put(MediaStore.Images.Media.SIZE, photo.length())
            put(MediaStore.Images.Media.DATE_ADDED, 1)
        })
        val run = AppRun()
        val page = ArticleStart.open(run, 102)
        page.findViewById<TopbarLayout>(R.id.topbar).img_right.performClick()
        idle()
        // The board is a window of its own, read as the last view added to the page's window
        // manager.
        val board = (Shadow.extract(page.windowManager) as ShadowWindowManagerImpl).views.last()
        val shares = board.findViewById<RecyclerView>(R.id.container_share)
        // Order is compared too: the poster comes before every share target.
        assertEquals(listOf("生成海报", "微信", "朋友圈", "新浪微博", "QQ", "QQ空间", "复制链接"),
                (0 until shares.childCount).map { shares.getChildAt(it).findViewById<TextView>(R.id.tv_title).text.toString() })
        // The first child of container_other is the report entry, which opens ReportActivity.
        board.findViewById<ViewGroup>(R.id.container_other).getChildAt(0).performClick()

        val report = run.follow() as ReportActivity
        assertEquals("NBA:城市篮球联赛 决赛", report.findViewById<TextView>(R.id.tv_title).text.toString())
        val reasons = report.findViewById<RecyclerView>(R.id.rv_report)
        // Reason 2 is chosen. The stored reportType checked below for it is 30.
        waitUntil { reasons.findViewHolderForAdapterPosition(2) != null }
        RecyclerTap.tap(reasons, 2)
        val commit = report.findViewById<TextView>(R.id.tv_commit)
        // A reason alone does not enable submitting.
        assertFalse(commit.isEnabled)
        report.findViewById<EditText>(R.id.et_question_desc).setText("标题与内容不符")
        report.findViewById<View>(R.id.fl_add_pic).performClick()
        val upload = run.follow() as UploadPicturesActivity
        // the app's own ask to use the album, then the system's storage permission: both allowed
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_accept).performClick()
        val album = run.follow() as PickerAlbumActivity
        val grid = (album.findViewById<ViewGroup>(R.id.picker_album_fragment)).getChildAt(0) as RecyclerView
        // The grid must show exactly the one inserted image before it is tapped.
        waitUntil { grid.childCount == 1 }
        grid.getChildAt(0).performClick()
        // Picking the image returns to the upload activity.
        assertEquals(upload, run.follow())
        // The top bar's right icon confirms the picture. The upload page then finishes and the
        // report page is back on top.
        upload.findViewById<TopbarLayout>(R.id.topbar).img_right.performClick()
        waitUntil { upload.isFinishing }
        assertEquals(report, run.follow())
        assertEquals(1, report.findViewById<RecyclerView>(R.id.rv_picture).adapter!!.itemCount)
        commit.performClick()

        waitUntil { backend.store.first("complaints") { it.getLongValue("contentId") == 102L } != null }
        val complaint = backend.store.first("complaints") { it.getLongValue("contentId") == 102L }
        assertEquals(30, complaint.getIntValue("reportType"))
        assertEquals("标题与内容不符", complaint.getString("reportTitle"))
        val picture = complaint.getJSONArray("pictureInfo").getJSONObject(0)
        // picKey holds the image id after an "images/" prefix. The url must be baseUrl plus
        // /images/<id>.jpg, and the stored bytes under that id must equal the file.
        val id = picture.getString("picKey").removePrefix("images/")
        assertEquals(backend.baseUrl() + "/images/$id.jpg", picture.getString("url"))
        assertArrayEquals(photo.readBytes(), backend.store.first("images") { it.getString("id") == id }["bytes"] as ByteArray)
        // The result page is a fragment tagged with its class name.
        waitUntil { report.supportFragmentManager.findFragmentByTag(ReportResultFragment::class.java.name) != null }
    }
}
