/*
 * Starts FuturePickImageActivity to take a photo or choose album images, turning a PickImageOption
 * into the argument list of one of that activity's start methods. pickImage first shows a two-item
 * dialog and launches only when an item is tapped; the other methods launch straight away. In
 * every crop branch selection is forced to a single image and the crop output size is forwarded;
 * non-crop branches pass 0 and 0 for the size. The requestCode is handed through unchanged.
 */
package com.brimemex.future.marble.moudle.imagepicker;

import com.bratelor.dls.marble.basesdk.utils.StorageUtil;
import com.bratelor.dls.marble.basesdk.utils.StringUtils;
import com.bratelor.dls.marble.baseui.dialog.CustomAlertDialog;
import com.brimemex.future.marble.R;
import com.brimemex.future.marble.common.base.ActivityStarter;
import com.brimemex.future.marble.moudle.allFuture.mine.avatar.FuturePickImageActivity;

// 来源参数：2 = 拍照，1 = 相册
public class PickImageHelper {
    /**
     * Options are public fields with defaults. The field initialisers run per instance, so each
     * new PickImageOption gets its own output path, while a reused instance keeps pointing at the
     * same file.
     */
    public static class PickImageOption {
        public int titleResId = R.string.choose;
        public boolean multiSelect = true;
        /**
         * Caps album selection when multi-select applies. Camera branches pass 1 instead.
         */
        public int multiSelectMaxCount = 9;
        /**
         * When true, the launchers here pass multiSelect false, a count of 1 and the crop width
         * and height below. Those two sizes are ignored otherwise.
         */
        public boolean crop = false;
        public int cropOutputImageWidth = 720;
        public int cropOutputImageHeight = 720;
        /**
         * Built once per instance from a StringUtils.get32UUID() name with a ".jpg" suffix, placed
         * under StorageUtil's "temp" write path.
         */
        public String outputPath = StorageUtil
                .getWritePath(StringUtils.get32UUID() + ".jpg", "temp");
        /**
         * Forwarded only by the search and report helpers; the default is 0.
         */
        public int actionType = 0;
    }

    /**
     * Shows a dialog offering camera or album; a null context does nothing. option is
     * dereferenced, so it must not be null.
     */
    public static void pickImage(final ActivityStarter context, final int requestCode, final PickImageOption option) {
        // A null context returns silently, so no dialog is shown.
        if (context == null) {
            return;
        }

        CustomAlertDialog customAlertDialog = new CustomAlertDialog(context.getContext());
        customAlertDialog.setTitle(option.titleResId);
        customAlertDialog.addItem(context.getContext().getString(R.string.input_panel_take),
                new CustomAlertDialog.onSeparateItemClickListener() {
                    @Override
                    public void onClick() {
                        // Camera without crop forwards multiSelect but fixes the count at 1. The
                        // next two booleans are true and false, and the size is 0 and 0.
                        if (!option.crop) {
                            FuturePickImageActivity.start(context, requestCode, FuturePickImageActivity.FROM_CAMERA,
                                    option.outputPath, option.multiSelect, 1, true, false, 0, 0);
                        } else {
                            // The crop variant swaps those two booleans to false and true and
                            // passes the crop size, e.g. 720 by 720 by default.
                            FuturePickImageActivity.start(context, requestCode, FuturePickImageActivity.FROM_CAMERA,
                                    option.outputPath, false, 1, false, true, option.cropOutputImageWidth,
                                    option.cropOutputImageHeight);
                        }
                    }
                });
        customAlertDialog.addItem(context.getContext().getString(R.string.choose_from_photo_album),
                new CustomAlertDialog.onSeparateItemClickListener() {

                    @Override
                    public void onClick() {
                        // This album branch is the only dialog path that forwards
                        // multiSelectMaxCount, 9 by default.
                        if (!option.crop) {
                            FuturePickImageActivity.start(context, requestCode, FuturePickImageActivity.FROM_LOCAL,
                                    option.outputPath, option.multiSelect, option.multiSelectMaxCount, true, false, 0, 0);
                        } else {
                            FuturePickImageActivity.start(context, requestCode, FuturePickImageActivity.FROM_LOCAL,
                                    option.outputPath, false, 1, false, true, option.cropOutputImageWidth,
                                    option.cropOutputImageHeight);
                        }
                    }
                });
        // The dialog is shown only after both items are added, and nothing launches until one of
        // them is tapped.
        customAlertDialog.show();
    }

    /**
     * 搜索图片拍摄照片
     */
    public static void takePhotoBySearchImage(ActivityStarter context, final int requestCode, final PickImageOption option) {
        // Only outputPath and actionType are forwarded; the crop and selection settings are not
        // used.
        FuturePickImageActivity.start(context, requestCode, FuturePickImageActivity.FROM_CAMERA, option.outputPath, option.actionType);
    }

    /**
     * 搜索图片本地相册选择
     */
    public static void pickFromAlbumBySearchImage(ActivityStarter context, final int requestCode, final PickImageOption option) {
        FuturePickImageActivity.start(context, requestCode, FuturePickImageActivity.FROM_LOCAL, option.outputPath, option.actionType);
    }

    /**
     * 举报图片本地相册选择
     */
    public static void pickFromAlbumByReportImage(ActivityStarter context, final int requestCode, final PickImageOption option) {
        // Same as the search album helper, but option.crop is also passed on.
        FuturePickImageActivity.start(context, requestCode, FuturePickImageActivity.FROM_LOCAL, option.outputPath, option.actionType, option.crop);
    }

    //相册选择超过1张图
    public static void pickFromAlbumMultiImage(ActivityStarter activityStarter, int mCanAddCount, final int requestCode) {
        // Builds a default option, so multiSelect is true and the output path is new, then
        // overrides only the limit. A count of 3, for example, caps the selection at 3.
        PickImageOption option = new PickImageOption();
        option.multiSelectMaxCount = mCanAddCount;
        FuturePickImageActivity.start(activityStarter, requestCode, FuturePickImageActivity.FROM_LOCAL,
                option.outputPath, option.multiSelect, option.multiSelectMaxCount, true, false, 0, 0);
    }

    //相册选择超过1张图,添加传入的权限和描述
    public static void pickFromAlbumMultiImage(ActivityStarter activityStarter, int mCanAddCount, final int requestCode, String permision, String reasion) {
        // Same as the overload above, except startCustomPermission also receives the permission
        // and reason strings unchanged.
        PickImageOption option = new PickImageOption();
        option.multiSelectMaxCount = mCanAddCount;
        FuturePickImageActivity.startCustomPermission(activityStarter, requestCode, FuturePickImageActivity.FROM_LOCAL,
                option.outputPath, option.multiSelect, option.multiSelectMaxCount, true, false, 0, 0, permision, reasion);
    }

    /**
     * Goes through startCropUpload, which takes one boolean fewer than start. The non-crop branch
     * passes true, 0 and 0; the crop branch passes false and the crop size.
     */
    public static void takePhoto(final ActivityStarter context, final int requestCode, final PickImageOption option) {
        if (context == null) {
            return;
        }
        if (!option.crop) {
            FuturePickImageActivity.startCropUpload(context, requestCode, FuturePickImageActivity.FROM_CAMERA,
                    option.outputPath, option.multiSelect, 1, true, 0, 0);
        } else {
            FuturePickImageActivity.startCropUpload(context, requestCode, FuturePickImageActivity.FROM_CAMERA,
                    option.outputPath, false, 1, false, option.cropOutputImageWidth,
                    option.cropOutputImageHeight);
        }
    }

    /**
     * Passes the same arguments as takePhoto in both branches.
     */
    public static void futureTakePhoto(final ActivityStarter context, final int requestCode, final PickImageOption option) {
        if (context == null) {
            return;
        }
        if (!option.crop) {
            FuturePickImageActivity.startCropUpload(context, requestCode, FuturePickImageActivity.FROM_CAMERA,
                    option.outputPath, option.multiSelect, 1, true, 0, 0);
        } else {
            FuturePickImageActivity.startCropUpload(context, requestCode, FuturePickImageActivity.FROM_CAMERA,
                    option.outputPath, false, 1, false, option.cropOutputImageWidth,
                    option.cropOutputImageHeight);
        }
    }

    /**
     * Album launch through startCropUpload. Unlike the dialog's album item, the non-crop branch
     * passes false for the boolean while still forwarding multiSelect and the maximum count.
     */
    public static void futurePickFromAlbum(final ActivityStarter context, final int requestCode, final PickImageOption option) {
        if (context == null) {
            return;
        }

        if (!option.crop) {
            FuturePickImageActivity.startCropUpload(context, requestCode, FuturePickImageActivity.FROM_LOCAL,
                    option.outputPath, option.multiSelect, option.multiSelectMaxCount, false, 0, 0);
        } else {
            FuturePickImageActivity.startCropUpload(context, requestCode, FuturePickImageActivity.FROM_LOCAL,
                    option.outputPath, false, 1, false, option.cropOutputImageWidth,
                    option.cropOutputImageHeight);
        }

    }

    public static void pickFromAlbum(final ActivityStarter context, final int requestCode, final PickImageOption option) {
        if (context == null) {
            return;
        }

        if (!option.crop) {
            // Same pattern as futurePickFromAlbum, but starts FuturePickImageActivity.
            FuturePickImageActivity.startCropUpload(context, requestCode, FuturePickImageActivity.FROM_LOCAL,
                    option.outputPath, option.multiSelect, option.multiSelectMaxCount, false, 0, 0);
        } else {
            // The crop branch ignores multiSelect and multiSelectMaxCount and allows exactly one
            // image.
            FuturePickImageActivity.startCropUpload(context, requestCode, FuturePickImageActivity.FROM_LOCAL,
                    option.outputPath, false, 1, false, option.cropOutputImageWidth,
                    option.cropOutputImageHeight);
        }

    }
}
