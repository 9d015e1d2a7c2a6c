/*
 * Shows the avatar URLs handed in at creation as a four-column grid and lets the user add photos
 * from the camera or the album. newInstance stores the URL list through the argument delegate, and
 * initView builds the grid from it. Tapping the last grid item opens an action sheet whose option
 * index routes to takePicture or chooseImage. Each of these wraps the image picker in a runtime
 * permission request whose rationale dialog continues the request on confirm. Picker results come
 * back through onActivityResult, told apart by the two request codes.
 */
package com.brimemex.future.activity.profile

import android.Manifest.permission.CAMERA
import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.brimemex.future.activity.R
import com.brimemex.future.activity.profile.adapter.AvatarManagementAdapter
import com.brimemex.future.activity.profile.bean.AvatarImageObject
import com.brimemex.future.marble.common.fragmentation.FutureSupportFragment
import com.brimemex.future.marble.common.fragmentation.fragmentargument.argument
import com.brimemex.future.marble.moudle.allFuture.common.bean.ImageObject
import com.brimemex.future.marble.moudle.allFuture.common.dialog.ActionSheetDialog
import com.brimemex.future.marble.moudle.allFuture.common.dialog.CommonDialogFragment
import com.brimemex.future.marble.moudle.allFuture.common.myview.GridLayoutItemSpanDecoration
import com.brimemex.future.marble.moudle.imagepicker.PickImageHelper
import com.brimemex.future.marble.moudle.imagepicker.bean.PhotoInfo

import permissions.dispatcher.PermissionRequest
import permissions.dispatcher.ktx.constructPermissionsRequest

class AvatarManagementFragment : FutureSupportFragment() {
    /**
     * Read and written through the argument delegate; newInstance must set it before the view is
     * built, because initRV reads it to build the grid.
     */
    private var avatars by argument<List<String>>()

    companion object {
        // The two request codes let onActivityResult tell album results from camera results, so
        // they must stay distinct.
        const val PICK_FROM_ALBUM_MULTI_IMAGE_REQUEST_CODE = 11111
        const val TAKE_PHOTO_REQUEST_CODE = 11112

        fun newInstance(avatars: List<String>): AvatarManagementFragment {
            return AvatarManagementFragment().apply {
                this.avatars = avatars
            }
        }

    }

    override fun getLayoutId(): Int = R.layout.fragment_avatar_management
    override fun initView(view: View, savedInstanceState: Bundle?) {
        initRV()
    }

    /**
     * Each URL becomes an AvatarImageObject with a null first field and an ImageObject carrying
     * that URL, kept in a mutable list so the adapter can hold it.
     */
    private fun initRV() {
        val list = avatars.map {
            AvatarImageObject(null, ImageObject().apply { url = it })
        }.toMutableList()

        val adapter = AvatarManagementAdapter(list)
        // requireView is valid here because initRV is only called from initView, after the layout
        // is inflated.
        requireView().findViewById<RecyclerView>(R.id.rv_avatars).layoutManager =
            GridLayoutManager(requireContext(), 4)
        // Spacing is given as 6dp and converted to pixels, so the gap scales with screen density.
        requireView().findViewById<RecyclerView>(R.id.rv_avatars).addItemDecoration(
            GridLayoutItemSpanDecoration(ResUtils.dp2pxInSize(6F), false)
        )

        requireView().findViewById<RecyclerView>(R.id.rv_avatars).adapter = adapter
        // Only the last item (the "add" slot) opens the photo source sheet
        adapter.setOnItemClickListener { adapter, view, position ->
            if (position == adapter.data.size - 1) {
                // Option order matters: onAction maps index 0 to the camera and index 1 to the
                // album, so reordering this list swaps their actions.
                val list = listOf(object : ActionSheetDialog.ActionDialogItem {
                    override fun getOption(): String = "拍照"
                }, object : ActionSheetDialog.ActionDialogItem {
                    override fun getOption(): String = "从手机相册选择"
                })
                ActionSheetDialog.newInstance(
                    list,
                    object : ActionSheetDialog.ActionDialogItem {
                        override fun getOption(): String = "取消"
                    }).setActionListener(object : ActionSheetDialog.OnActionListener {
                    override fun onAction(group: Int, index: Int) {
                        // Only group 0, the option list, acts; any other group falls through with
                        // no action.
                        if (group == 0) when (index) {
                            0 -> {
                                takePicture()
                            }
                            1 -> {
                                // Lets the album picker return up to 20 images in one pick.
                                chooseImage(20)
                            }
                        }
                    }
                }).show(parentFragmentManager, "select")


            }
        }
    }

    /**
     * The picker launches only inside requiresPermission, so it runs after READ_EXTERNAL_STORAGE
     * is granted, directly or after the rationale dialog proceeds.
     */
    internal fun chooseImage(multiSelectMaxCount: Int) {
        constructPermissionsRequest(
            READ_EXTERNAL_STORAGE,
            onShowRationale = ::onStoragePermissionShowRationale,
            onPermissionDenied = ::onStoragePermissionDenied,
            onNeverAskAgain = ::onStoragePermissionNeverAskAgain,
            requiresPermission = {
                PickImageHelper.pickFromAlbumMultiImage(
                    this,
                    multiSelectMaxCount,
                    AvatarManagementFragment.PICK_FROM_ALBUM_MULTI_IMAGE_REQUEST_CODE,
                    "picture_posting_camera",
                    getString(com.brimemex.future.activity.R.string.permission_content_posting_camera)
                )
            }
        ).launch()
    }

    /**
     * Only onConfirm calls request.proceed(), which continues to the system permission prompt;
     * onCancel takes no action.
     */
    private fun onStoragePermissionShowRationale(request: PermissionRequest) {
        CommonDialogFragment.CommonDialogBuilder()
            .setTitle("“完美活动”想访问您的相册")
            .setCancelStr("不允许")
            .setConfirmStr("好")
            .setListener(object : CommonDialogFragment.CommonDialogListener {
                override fun onConfirm() {
                    request.proceed()
                }

                override fun onCancel() {
                }

            })
            .build().show(parentFragmentManager, "calendar permission")
    }

    private fun onStoragePermissionDenied() {

    }

    private fun onStoragePermissionNeverAskAgain() {

    }

    /**
     * Same flow as chooseImage, but gated on CAMERA and opening the camera with default
     * PickImageOption under TAKE_PHOTO_REQUEST_CODE.
     */
    internal fun takePicture() {
        constructPermissionsRequest(
            CAMERA,
            onShowRationale = ::onCameraPermissionShowRationale,
            onPermissionDenied = ::onStoragePermissionDenied,
            onNeverAskAgain = ::onStoragePermissionNeverAskAgain,
            requiresPermission = {
                PickImageHelper.futureTakePhoto(
                    this,
                    AvatarManagementFragment.TAKE_PHOTO_REQUEST_CODE,
                    PickImageHelper.PickImageOption()
                )
            }
        ).launch()
    }

    /**
     * Mirrors the storage rationale with a camera title; confirming calls request.proceed() to
     * continue the camera permission request.
     */
    private fun onCameraPermissionShowRationale(request: PermissionRequest) {
        CommonDialogFragment.CommonDialogBuilder()
            .setTitle("“完美活动”想使用您的相机")
            .setCancelStr("不允许")
            .setConfirmStr("好")
            .setListener(object : CommonDialogFragment.CommonDialogListener {
                override fun onConfirm() {
                    request.proceed()
                }

                override fun onCancel() {

                }

            })
            .build().show(parentFragmentManager, "calendar permission")
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The album branch checks for non-null data carrying "photo_list" before the unchecked
        // cast to ArrayList<PhotoInfo>.
        if (requestCode == PICK_FROM_ALBUM_MULTI_IMAGE_REQUEST_CODE && data != null && data.hasExtra("photo_list")) {
            val list =
                data.getSerializableExtra("photo_list") as ArrayList<PhotoInfo>
        }

        // The camera branch reads "file_path" with a safe call, so null data gives null instead of
        // throwing.
        if (requestCode == TAKE_PHOTO_REQUEST_CODE) {
            data?.getStringExtra("file_path")

        }
    }


}
