/*
 * Lets the user crop the image at a given location to a requested output size and upload the crop
 * as a cover. actionStart passes the location and the output width and height as intent extras,
 * which initDatas and initViews read back. Tapping complete crops and uploads off the main thread.
 * It then returns to the main thread to publish the resulting URL on EventBus and move to
 * ChoseCoverImageActivity.
 */
package com.brimemex.future.marble.AHcommon.Image

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler

import com.bratelor.dls.marble.basesdk.utils.BitmapUtils
import com.bratelor.dls.marble.basesdk.utils.WindowUtils
import com.bratelor.dls.marble.baseui.dialog.loading.LoadingHelper
import com.brimemex.dls.marble.common.util.uploadJEPGPic
import com.brimemex.future.marble.R
import com.brimemex.future.marble.common.base.BaseActivity

import kotlinx.android.synthetic.main.activity_crop_cover_image.*
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus

class CropCoverImageActivity : BaseActivity() {
    companion object{
        private const val EXTRA_ORGIMAGEURL = "orgImageUrl"
        @JvmStatic
        fun actionStart(context: Context, orgImageUrl: String, x: Int, y: Int){
            val intent: Intent = Intent(context, CropCoverImageActivity::class.java)
                    .putExtra(EXTRA_ORGIMAGEURL, orgImageUrl)
            intent.putExtra("outputX",x)
            intent.putExtra("outputY",y)
            context.startActivity(intent)
        }
    }

    /**
     * lateinit: assigned in initDatas, and reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var orgImageUrl : String

    override fun getContentViewID(): Int {
        return R.layout.activity_crop_cover_image
    }

    override fun getTopbarID(): Int {
        return 0
    }

    override fun initDatas(savedInstanceState: Bundle?) {
        WindowUtils.setTransparentStatusBarAndFullScreen(window)
        orgImageUrl = intent.getStringExtra(EXTRA_ORGIMAGEURL)
    }

    override fun initViews(savedInstanceState: Bundle?) {

        // If either extra is missing, getIntExtra returns 0 for that dimension.
        crop_cover_image.setOutput(intent.getIntExtra("outputX", 0), intent.getIntExtra("outputY", 0))
        // Handler() binds to this thread's looper, so the decode and display run later as a posted
        // message, after initViews has returned.
        Handler().post(Runnable {
            val bitmap: Bitmap = BitmapUtils.decodeSampledForDisplay(orgImageUrl)
            crop_cover_image.setImageBitmap(BitmapUtils.rotateBitmapInNeeded(orgImageUrl, bitmap))
        })

        im_back.setOnClickListener {
            onBackPressed()
        }

        tv_complete.setOnClickListener {
            // The loading indicator stays up until the main-thread block below cancels it after
            // the upload.
            LoadingHelper.show()
            // The crop, the JPEG encoding and the upload run on the IO dispatcher so the main
            // thread is not blocked.
            GlobalScope.launch(Dispatchers.IO) {
                val bitmap = crop_cover_image.getCroppedImage()
                // Encodes the crop as a JPEG at quality 100 into an in-memory buffer and uploads
                // those bytes; the returned url is what gets published below.
                val url = uploadJEPGPic(ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }.toByteArray())
                // EventBus posting, the dialog and screen changes are switched back to the main
                // dispatcher as a child of the IO coroutine.
                launch(Dispatchers.Main) {
                    EventBus.getDefault().post(UploadCoverMessage(url))
                    LoadingHelper.cancel()
                    ChoseCoverImageActivity.actionStart(mContext)
                    // Opens ChoseCoverImageActivity first, then leaves this screen through the
                    // normal back handling.
                    onBackPressed()
                }
            }
        }
    }

}
