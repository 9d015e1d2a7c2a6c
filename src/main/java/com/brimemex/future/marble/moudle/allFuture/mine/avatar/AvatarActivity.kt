/*
 * Shows the user's current avatar across the screen width and lets them replace it by taking a
 * photo or choosing one from the album, both cropped to 720x720. Each path first needs an in-app
 * consent flag, granted through a dialog, and then the matching system permission; only after both
 * does it open PickImageHelper with REQUEST_CODE_PROFILE. A RESULT_OK for that request is passed
 * unchanged to this activity's caller, and the screen closes. Report.addAction logs shows and
 * clicks under the page name "edithead".
 */
package com.brimemex.future.marble.moudle.allFuture.mine.avatar

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.basesdk.utils.WindowUtils
import com.bratelor.dls.marble.imageloader.ImageLoader
import com.brimemex.future.marble.R
import com.brimemex.future.marble.common.base.BaseActivity
import com.brimemex.future.marble.common.base.BaseActivity.OnCustomPermissionAccept
import com.brimemex.future.marble.common.permission.PermissionFail
import com.brimemex.future.marble.moudle.allFuture.common.report.Report
import com.brimemex.future.marble.moudle.imagepicker.PickImageHelper
import com.brimemex.future.marble.moudle.imagepicker.PickImageHelper.PickImageOption
import io.reactivex.functions.Consumer

/**
 * Intent key for the current avatar URL supplied by the caller; it is read once in initDatas.
 */
private const val EXTRA_PROFILE_URL: String = "extra_profile_url"

/**
 * The camera and album flows share this code, so onActivityResult cannot tell which one produced a
 * result.
 */
private const val REQUEST_CODE_PROFILE: Int = 1

class AvatarActivity : BaseActivity() {
    /**
     * Stays null when the launching intent has no URL, and initViews then shows the default
     * avatar.
     */
    private var lastUrl: String? = null
    override fun getContentViewID(): Int {
        return R.layout.activity_user_profile
    }

    val pageName = "edithead"

    /**
     * Both show events are logged on every resume, including the return from the picker, not only
     * on first open.
     */
    override fun onResume() {
        super.onResume()
        Report.addAction(pageName,"albumshow")
        Report.addAction(pageName,"takephotoshow")
    }

    override fun initDatas(savedInstanceState: Bundle?) {
        lastUrl = intent.getStringExtra(EXTRA_PROFILE_URL)
    }

    override fun initViews(savedInstanceState: Bundle?) {

        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.BLACK
        WindowUtils.setDarkStatus(this.window)
        val decorView = window.decorView
        decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN

        val img = findViewById<ImageView>(R.id.img_user_profile)
        val layoutParams = img.layoutParams
        // The height becomes the screen width, so the image area is square when the view spans the
        // full width.
        layoutParams.height = ResUtils.getScreenWidth()
        // The default drawable is set directly when there is no URL or load() returns null;
        // otherwise the placeholder covers the time the URL takes to load.
        if (lastUrl == null || ImageLoader.with(this).url(lastUrl!!)
                .placeHolder(R.drawable.all_future_default_avatar)
                .imageView(findViewById<ImageView>(R.id.img_user_profile)).load() == null) {
            findViewById<ImageView>(R.id.img_user_profile).setImageResource(R.drawable.all_future_default_avatar)
        }

        findViewById<ImageView>(R.id.img_back).setOnClickListener{
            Report.addAction(pageName,"returnclick")
            finish()
        }
        findViewById<TextView>(R.id.tv_takePic).setOnClickListener {
            Report.addAction(pageName,"takephotoclick")
            // There are two gates in order: the "avatar_camera" consent recorded by
            // acceptCustomPermission, then the CAMERA runtime permission. Without consent, the
            // dialog runs the same permission check once it is accepted.
            if (hasCustomPermission("avatar_camera")) {
                if (hasPermission(Manifest.permission.CAMERA)) {
                    takePhoto()
                } else {
                    requestCameraPermission()
                }
            } else {
                val title =
                    String.format(getString(R.string.permission_title), getString(R.string.camera))
                val content =
                    String.format(getString(R.string.permission_content_avatar), getString(R.string.camera))
                showCustomPermissionDialog(title, content, OnCustomPermissionAccept {
                    acceptCustomPermission("avatar_camera")
                    if (hasPermission(Manifest.permission.CAMERA)) {
                        takePhoto()
                    } else {
                        requestCameraPermission()
                    }
                })
            }
        }

        findViewById<TextView>(R.id.tv_chooseFromAlbum).setOnClickListener {
            Report.addAction(pageName,"albumclick")
            // The album needs only consent at this point, because choosePhotoFromAlbum checks the
            // storage permission itself.
            if (hasCustomPermission("avatar_album")) {
                choosePhotoFromAlbum()
            } else {
                val title = String.format(
                    getString(R.string.permission_title),
                    getString(R.string.picker_image_folder)
                )
                val content = String.format(
                    getString(R.string.permission_content_avatar),
                    getString(R.string.picker_image_folder)
                )
                showCustomPermissionDialog(title, content, OnCustomPermissionAccept {
                    acceptCustomPermission("avatar_album")
                    choosePhotoFromAlbum()
                })
            }
        }
    }

    fun choosePhotoFromAlbum() {
        if (hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            chooseImage()
        } else {
            requestReadPermission()
        }
    }

    fun takePhoto() {
        val option = PickImageOption()
        option.titleResId = R.string.set_head_image
        option.multiSelect = false
        option.crop = true
        option.cropOutputImageWidth = 720
        option.cropOutputImageHeight = 720
        PickImageHelper.futureTakePhoto(this, REQUEST_CODE_PROFILE, option)
    }

    private fun chooseImage() {
        val option = PickImageOption()
        option.titleResId = R.string.set_head_image
        option.multiSelect = false
        option.crop = true
        option.cropOutputImageWidth = 720
        option.cropOutputImageHeight = 720
        PickImageHelper.futurePickFromAlbum(this, REQUEST_CODE_PROFILE, option)
    }

    private fun requestReadPermission() {
        this.requestPermission(Consumer<List<PermissionFail>> {
            // Callback contract: null asks again, and this repeats for as long as null comes back.
            // An empty list means everything was granted. Otherwise only the first failure is
            // examined, and Settings opens only when neverAsk is set, so a plain denial does
            // nothing.
            if (null == it) {
                requestReadPermission()
            } else if (it.isEmpty()) {
                chooseImage()
            } else {
                val fail = it[0]
                if (fail.neverAsk) {
                    startToSettings()
                }
            }
        }, Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    fun requestCameraPermission() {
        this.requestPermission(Consumer<List<PermissionFail>> {
            // Handles CAMERA results the same way as requestReadPermission; a granted result goes
            // straight to takePhoto.
            if (null == it) {
                requestCameraPermission()
            } else if (it.isEmpty()) {
                takePhoto()
            } else {
                val fail = it[0]
                if (fail.neverAsk) {
                    startToSettings()
                }
            }
        }, Manifest.permission.CAMERA)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_CODE_PROFILE && resultCode == Activity.RESULT_OK) {
            // The returned string is discarded and the whole Intent is forwarded. The !! throws if
            // RESULT_OK arrives with a null Intent.
            data!!.getStringExtra("data")
            setResult(Activity.RESULT_OK, data)
            finish()
        }
        // Runs for every result, including after finish() in the handled case, so other results
        // still reach the base class.
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun getTopbarID(): Int {
        return 0
    }
}
