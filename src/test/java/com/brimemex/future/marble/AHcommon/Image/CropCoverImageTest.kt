/*
 * Chooses an 800×600 picture, crops it to a cover and checks the size of the uploaded result. A
 * fake activity result hands the picture's path to the chooser, which starts the crop activity.
 * That activity is built from the chooser's next started intent. The test subscribes to EventBus
 * and turns the main looper until an UploadCoverMessage arrives, then decodes the last image in
 * the backend store.
 */
package com.brimemex.future.marble.AHcommon.Image

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Looper
import android.view.View
import backend.Backend
import com.bratelor.dls.marble.basesdk.application.ApplicationManager
import com.brimemex.future.marble.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.io.FileOutputStream
import org.robolectric.android.controller.ActivityController

/**
 * A picture chosen as a cover is cropped to the cover's size and uploaded.
 */
@RunWith(RobolectricTestRunner::class)
class CropCoverImageTest {

    private val opened = mutableListOf<ActivityController<*>>()

    /** Its pages go: one left open takes its late work into the next test's setup, where no application is yet. */
    @After
    fun close() {
        opened.forEach { it.close() }
    }

    /**
     * Set by onCover when EventBus delivers the upload message; the loop below stops once it is
     * non-null.
     */
    private var uploaded: UploadCoverMessage? = null

    @Subscribe
    fun onCover(message: UploadCoverMessage) {
        uploaded = message
    }

    @Test
    fun aChosenPictureIsCroppedToTheCoverSizeAndUploaded() {
        Backend.start()
        ApplicationManager.init(RuntimeEnvironment.getApplication())
        val chose = Robolectric.buildActivity(ChoseCoverImageActivity::class.java).setup().also { opened.add(it) }.get()
        val picture = File(chose.filesDir, "cover.png")
        // An 800×600 PNG is written to the chooser's files dir so it can be handed over by path.
        FileOutputStream(picture).use { Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // Request code 1 with a "file_path" extra plays the picker's result back into the chooser.
        shadowOf(chose).callOnActivityResult(1, Activity.RESULT_OK, Intent().putExtra("file_path", picture.path))

        val crop = Robolectric.buildActivity(CropCoverImageActivity::class.java, shadowOf(chose).nextStartedActivity).setup().also { opened.add(it) }.get()
        // Registered after the crop screen is built and before the click, so the message from this
        // upload is caught.
        EventBus.getDefault().register(this)
        shadowOf(Looper.getMainLooper()).idle()
        crop.findViewById<View>(R.id.tv_complete).performClick()
        // Unlike waitUntil, this loop runs only tasks that are already due, without moving the
        // looper's clock.
        val end = System.currentTimeMillis() + 15000
        while (uploaded == null) {
            if (System.currentTimeMillis() > end) fail("timed out")
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        EventBus.getDefault().unregister(this)

        // The last stored image is taken as the one just uploaded; 800×600 is expected to come out
        // at 216×184.
        val bytes = Backend.get().store.find("images") { true }.last().get("bytes") as ByteArray
        val cover = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        assertEquals(216, cover.width)
        assertEquals(184, cover.height)
        // After the upload, the crop screen starts the chooser activity.
        assertEquals(ChoseCoverImageActivity::class.java.name, shadowOf(crop).nextStartedActivity.component!!.className)
    }
}
