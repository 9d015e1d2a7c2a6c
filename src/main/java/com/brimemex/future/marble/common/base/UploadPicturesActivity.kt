/*
 * Serves two uses, chosen by the pageType extra. Mode 1 picks an album image, shows it, and on
 * confirm uploads it and returns the server file name. Mode 2 previews an image it is given and on
 * confirm returns a delete flag. Both modes are started for result with code 100 and answer with
 * result code 101 for an upload or 102 for a delete. In mode 1 the path stored in onActivityResult
 * is what uploadImage sends, and every outcome other than a successful pick closes the screen.
 */
package com.brimemex.future.marble.common.base

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View

import androidx.core.content.ContextCompat

import com.alibaba.fastjson.JSON
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.basesdk.utils.WindowUtils
import com.bratelor.dls.marble.imageloader.progressManager.MyMultipartBody
import com.brimemex.dls.marble.common.net.okhttp.OkHttpClientManager
import com.brimemex.future.marble.AHcommon.util.AHToastUtils
import com.brimemex.future.marble.R
import com.brimemex.future.marble.common.permission.PermissionFail
import com.brimemex.future.marble.moudle.allFuture.common.net.FutureUploadUtils
import com.brimemex.future.marble.moudle.imagepicker.PickImageHelper
import com.brimemex.future.marble.moudle.imagepicker.bean.PickerContract

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.io.File

import kotlinx.android.synthetic.main.activity_upload_pictures.*

import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody

class UploadPicturesActivity : BaseActivity() {

    companion object {
        private const val resultIntentCode = 100
        fun actionStart(context: Activity) {
            val it = Intent()
            it.putExtra("pageType", 1)
            it.setClass(context, UploadPicturesActivity::class.java)
            context.startActivityForResult(it, resultIntentCode)
        }

        fun actionStart(context: Activity, orgImageUrl: String) {
            val it = Intent()
            it.putExtra("pageType", 2)
            it.putExtra("orgImageUrl", orgImageUrl)
            it.setClass(context, UploadPicturesActivity::class.java)
            context.startActivityForResult(it, resultIntentCode)
        }
    }

    /**
     * Request code for the image picker; onActivityResult acts only on this code.
     */
    private val requestCodeProfile = 1
    private val chosePhotoResult = 101
    private val previewResult = 102
    private lateinit var orgImageUrl: String
    internal var subscribe: Disposable? = null
    private var pageType = 1

    override fun getTopbarID(): Int {
        return R.id.topbar
    }

    override fun initDatas(savedInstanceState: Bundle?) {
        pageType = intent.getIntExtra("pageType", 1)
        if (pageType == 1) {
            // There are two gates in order: the in-app consent kept under "picture_upload_album",
            // then the READ_EXTERNAL_STORAGE runtime permission. Only onAccept continues on to the
            // album.
            if (hasCustomPermission("picture_upload_album")) {
                chooseImageFromAlbum()
            } else {
                showCustomPermissionDialog(
                        String.format(getString(R.string.permission_title), getString(R.string.picker_image_folder)),
                        String.format(getString(R.string.permission_content_upload), getString(R.string.picker_image_folder)),
                        object : OnCustomPermissionAccept {
                            override fun onAccept() {
                                acceptCustomPermission("picture_upload_album")
                                chooseImageFromAlbum()
                            }
                        }
                )
            }
        } else {
            // Mode 2 has no picker; initViews displays the URL passed by the caller.
            orgImageUrl = intent.getStringExtra("orgImageUrl")
        }

    }

    private fun chooseImageFromAlbum() {
        if (hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            chooseImage()
        } else {
            requestReadPermission()
        }
    }

    override fun getContentViewID(): Int {
        return R.layout.activity_upload_pictures
    }

    override fun initViews(savedInstanceState: Bundle?) {
        WindowUtils.setStatusBarColor(window, ContextCompat.getColor(this, R.color.black))
        //不显示外层边框
        ucrop.overlayView.setShowCropFrame(false)
        //不显示内层网格
        ucrop.overlayView.setShowCropGrid(false)
        //设置遮罩底色
        ucrop.overlayView.dimmedColor = 0
        //设置图片是否可以手势缩小与旋转
        ucrop.cropImageView.isScaleEnabled = false
        ucrop.cropImageView.isRotateEnabled = false
        ucrop.cropImageView.setGestureDetector(false)
        // This reads pageType and orgImageUrl, so it relies on initDatas having set them. Mode 2
        // shows the given URL with a delete icon, while mode 1 shows a confirm icon and no image
        // until a pick arrives.
        if (pageType == 2) {
            ucrop.cropImageView.setImageUri(Uri.parse(orgImageUrl), Uri.parse(orgImageUrl))
            topbar.setRightImage(ContextCompat.getDrawable(this, R.drawable.preview_img_del))
        } else {
            topbar.setRightImage(ContextCompat.getDrawable(this, R.drawable.preview_img_sure))
        }
    }

    override fun onTopbarRightClick() {
        super.onTopbarRightClick()
        if (pageType == 2) {
            val it = Intent()
            it.putExtra("isDel", true)
            setResult(previewResult, it)
            finish()
        } else {
            uploadImage()
        }
    }

    private fun uploadImage() {
        pb_loading_layout.visibility = View.VISIBLE;
        // The callable does blocking network work, so subscribeOn(io) is needed. Results come back
        // on the main thread, where they set the result and touch views.
        subscribe = Single.fromCallable {
            val file = File(orgImageUrl)
            val bulider = MyMultipartBody.Builder()
            bulider.setType(MultipartBody.FORM)
            // Sends the picked local file as form field "userfile" under a fixed file name,
            // whatever its real name is.
            bulider.addFormDataPart("userfile", "reportImage.jpg", file.asRequestBody())
            var body = bulider.build()
            var request = Request.Builder().url(FutureUploadUtils.getUploadBaseUrl()).post(body).build()
            var response = OkHttpClientManager.getInstance().okHttpClient.newCall(request).execute()
            // A null body fails the !! and a bad parse throws; either case ends in the error
            // consumer below. A response without fileName makes getString return null, which an
            // RxJava 2 Single also treats as an error.
            var responseString = response.body!!.string()
            JSON.parseObject(responseString).getString("fileName");
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Consumer<String?> {
            @Throws(Exception::class)
            override fun accept(imageUrl: String?) {
                val intent = Intent()
                intent.putExtra("imageUrl", imageUrl)
                // The caller gets the server file name under "imageUrl" with result code 101.
                setResult(chosePhotoResult, intent)
                finish()
            }
        }, object : Consumer<Throwable?> {
            @Throws(Exception::class)
            override fun accept(throwable: Throwable?) {
                // The screen stays open, so the user can tap confirm and upload again.
                pb_loading_layout.visibility = View.INVISIBLE;
                AHToastUtils.showToast(AHToastUtils.ImageType.NONE, ResUtils.getString(R.string.searchimage_failed))
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker with no data, or any other request code, closes the screen.
        if (requestCode == requestCodeProfile && data != null) {
            // 返回图片列表
            val selectedPhotos = PickerContract.getPhotos(data)
            if (selectedPhotos.isEmpty()) {
                finish()
            } else {
                // absolutePath is kept for the upload, while filePath is used to display the
                // image.
                orgImageUrl = selectedPhotos[0].absolutePath
                ucrop.cropImageView.setImageUri(Uri.parse(selectedPhotos[0].filePath), Uri.parse(selectedPhotos[0].filePath))
            }
        } else {
            finish()
        }
    }

    private fun requestReadPermission() {
        // A null list asks again, an empty list means the permission was granted, and a permanent
        // denial opens settings. An ordinary denial does nothing.
        requestPermission(Consumer<List<PermissionFail>> { permissionFails ->
            if (permissionFails == null) {
                requestReadPermission()
            } else if (permissionFails.isEmpty()) {
                chooseImage()
            } else if (permissionFails[0].neverAsk) {
                startToSettings()
            }
        }, Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    private fun chooseImage() {
        val option = PickImageHelper.PickImageOption()
        // Picks without cropping; the result arrives in onActivityResult under requestCodeProfile.
        option.actionType = 2
        option.crop = false
        PickImageHelper.pickFromAlbumByReportImage(this, requestCodeProfile, option)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing keeps the upload callbacks from calling setResult, finish or views on a
        // destroyed activity.
        if (subscribe != null) {
            if (!subscribe!!.isDisposed) {
                subscribe!!.dispose()
            }
        }
    }
}
