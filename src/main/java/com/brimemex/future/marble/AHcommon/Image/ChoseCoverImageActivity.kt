/*
 * Overlay screen for choosing a cover image from the album or the camera. Each option first checks
 * an app-level permission flag; if the flag is missing, a dialog asks, and accepting it stores the
 * flag and continues. Album picking also requests the storage runtime permission. Both pickers
 * report back through onActivityResult with one request code, and the returned file path is passed
 * on to the crop screen. Closing plays exit animations before finish.
 */
package com.brimemex.future.marble.AHcommon.Image

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.basesdk.utils.WindowUtils
import com.brimemex.future.marble.AHcommon.util.AHToastUtils
import com.brimemex.future.marble.R
import com.brimemex.future.marble.common.base.BaseActivity
import com.brimemex.future.marble.common.permission.PermissionFail
import com.brimemex.future.marble.moudle.imagepicker.PickImageHelper
import com.brimemex.future.marble.moudle.allFuture.mine.avatar.FuturePickImageActivity
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_chose_cover_image.*

/**
 * 选择封面页面
 */
class ChoseCoverImageActivity : BaseActivity() {

    // Shared by the album and camera pickers, so one branch in onActivityResult handles both.
    private val REQUEST_CODE_PROFILE = 1

    companion object {

        @JvmStatic
        fun actionStart(context: Context) {
            val intent = Intent(context, ChoseCoverImageActivity::class.java)
            // If this screen is already on top of the task, the existing instance is reused and
            // receives onNewIntent instead of being recreated.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            context.startActivity(intent)
        }
    }

    override fun getContentViewID(): Int {
        return R.layout.activity_chose_cover_image
    }

    override fun getTopbarID(): Int {
        return 0
    }

    override fun initDatas(savedInstanceState: Bundle?) {

    }

    // A repeated launch into an existing instance stores the intent and then closes the screen.
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        finish()
    }


    override fun initViews(savedInstanceState: Bundle?) {
        // Starts the enter animations for the backdrop and the bottom panel together.
        WindowUtils.setTransparentStatusBarAndFullScreen(window)
        rela_content.startAnimation(AnimationUtils.loadAnimation(this, R.anim.link_popupwindow_in))
        lin_content.startAnimation(AnimationUtils.loadAnimation(this, R.anim.share_popupwindow_in))

        tv_chooseFromAlbum.setOnClickListener {
            // The flag key differs per source, so album and camera consent are recorded
            // separately.
            if (hasCustomPermission("picture_cover_album")) {
                choosePhotoFromAlbum()
            } else {
                // The title template is filled with the name of the source being requested.
                showCustomPermissionDialog(String.format(getString(R.string.permission_title),getString(R.string.picker_image_folder)),
                    getString(R.string.permission_content_cover_album),object : BaseActivity.OnCustomPermissionAccept{
                    override fun onAccept() {
                        acceptCustomPermission("picture_cover_album")
                        choosePhotoFromAlbum()
                    }
                })
            }
        }
        tv_takePic.setOnClickListener {
            if (hasCustomPermission("picture_cover_camera")) {
                takePhoto()
            } else {
                showCustomPermissionDialog(String.format(getString(R.string.permission_title),getString(R.string.camera)),
                    getString(R.string.permission_content_cover_camera),object : BaseActivity.OnCustomPermissionAccept{
                        override fun onAccept() {
                            acceptCustomPermission("picture_cover_camera")
                            takePhoto()
                        }
                    })
            }

        }
        // A tap on the backdrop closes the screen the same way as cancel does.
        rela_content.setOnClickListener { backPage() }
        btn_cancel.setOnClickListener { backPage() }
    }

    /**
     * 从相册选择照片
     */
    fun choosePhotoFromAlbum() {
        // Opens the picker directly when storage read access is already granted; otherwise it asks
        // first.
        if (hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            chooseImage()
        } else {
            requestReadPermission()
        }
    }

    private fun requestReadPermission() {
        // A null list repeats the request, and an empty list means the permission was granted. If
        // the first failure is marked never-ask, the user is sent to settings. A plain denial does
        // nothing.
        requestPermission(Consumer<List<PermissionFail>> { fails ->
            when {
                fails == null -> {
                    requestReadPermission()
                }
                fails.isEmpty() -> {
                    chooseImage()
                }
                fails[0].neverAsk -> {
                    startToSettings()
                }
            }
        }, Manifest.permission.READ_EXTERNAL_STORAGE)
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when {
            // Only a successful result that carries data reaches the crop step, and super is
            // called only in this branch.
            resultCode == Activity.RESULT_OK && data != null -> {
                when (requestCode) {
                    REQUEST_CODE_PROFILE -> CropCoverImageActivity.actionStart(this,
                        data.getStringExtra("file_path"),216,184)
                }
                super.onActivityResult(requestCode, resultCode, data)
            }
            // Result code 96 shows the crop error toast.
            resultCode == 96 -> AHToastUtils.showToast(AHToastUtils.ImageType.EXCLAMATION, ResUtils.getString(R.string.crop_erro))
        }
        // These checks run apart from the when above, so they also fire when data is null: code 3
        // closes the screen and code 2 reopens the camera.
        if(resultCode==3){
            finish()
        }
        if(resultCode==2){
            takePhoto()
        }
    }

    /**
     * 拍照
     */
    internal fun takePhoto() {
        val pickImageOption = PickImageHelper.PickImageOption()
        pickImageOption.actionType = 2
        PickImageHelper.takePhotoBySearchImage(this, REQUEST_CODE_PROFILE, pickImageOption)
    }

    private fun chooseImage() {
        val option = PickImageHelper.PickImageOption()
        FuturePickImageActivity.startCropCover(this, REQUEST_CODE_PROFILE,
            1, option.outputPath, false, option.multiSelectMaxCount,false,375,230)
    }

    override fun onPause() {
        // Turns off the system transition, since the exit is already animated in backPage.
        overridePendingTransition(0, 0)
        super.onPause()
    }

    // Back runs the animated close instead of finishing at once.
    override fun onBackPressed() {
        backPage()
    }

    private fun backPage() {
        val animation = AnimationUtils.loadAnimation(this@ChoseCoverImageActivity, R.anim.share_popupwindow_out)
        animation.setAnimationListener(object : Animation.AnimationListener {

            override fun onAnimationStart(animation: Animation) {

            }

            override fun onAnimationRepeat(animation: Animation) {

            }

            // The activity finishes only after the panel's exit animation ends, so the slide-out
            // stays visible.
            override fun onAnimationEnd(animation: Animation) {
                rela_content.visibility = View.GONE
                finish()
            }
        })
        lin_content.startAnimation(animation)
        // Both exit animations start together, but only the panel's listener finishes the
        // activity.
        rela_content.startAnimation(AnimationUtils.loadAnimation(this@ChoseCoverImageActivity, R.anim.link_popupwindow_out))
    }

}
