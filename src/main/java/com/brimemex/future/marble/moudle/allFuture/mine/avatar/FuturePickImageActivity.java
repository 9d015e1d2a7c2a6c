/*
 * Gets one image for its caller, either from the in-app album picker or from the system camera,
 * optionally passes it through a crop screen, and returns the file path (or the crop screen's
 * "data" string) as its result. Callers launch it through one of the static start methods, which
 * pack the options into intent extras. onResume reads those extras once and starts the album or
 * camera screen. Every child screen answers into onActivityResult, which routes by request code to
 * the local, camera or crop handler. Each handler either starts the crop step or sets the result
 * and finishes.
 */
package com.brimemex.future.marble.moudle.allFuture.mine.avatar;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.brimemex.future.marble.AHcommon.util.AHToastUtils;
import com.brimemex.future.marble.R;
import com.brimemex.future.marble.common.base.ActivityStarter;
import com.brimemex.future.marble.common.base.BaseActivity;
import com.brimemex.future.marble.moudle.imagepicker.activity.PickerAlbumActivity;
import com.brimemex.future.marble.moudle.imagepicker.bean.PhotoInfo;
import com.brimemex.future.marble.moudle.imagepicker.bean.PickerContract;

import java.io.File;
import java.util.List;

public class FuturePickImageActivity extends BaseActivity {

    /**
     * Values for the "from" extra; processIntent treats any value other than FROM_LOCAL as a
     * camera request.
     */
    public static final int FROM_LOCAL = 1;
    public static final int FROM_CAMERA = 2;
    // 本地
    private static final int REQUEST_CODE_LOCAL = 1;
    /**
     * Request codes for the child screens, matched in onActivityResult; REQUEST_CODE_CROP is also
     * sent back as the result code on cancel when "action_type" was given.
     */
    private static final int REQUEST_CODE_CAMERA = 2;
    private static final int REQUEST_CODE_CROP = 3;
    /**
     * Bundle key under which inited survives activity recreation.
     */
    private static final String KEY_STATE = "state";

    /**
     * Set after the first processIntent call, so resuming when a child screen returns does not
     * launch the picker or camera a second time.
     */
    private boolean inited = false;

    public static void start(ActivityStarter starter, int requestCode, int fromType, String filePath, int actionType) {
        // Passing "action_type" changes cancel handling: a cancelled child makes this activity
        // return result code 3 instead of the child's code.
        Intent intent = new Intent(starter.getContext(), FuturePickImageActivity.class);
        intent.putExtra("from", fromType);
        intent.putExtra("action_type", actionType);
        intent.putExtra("file_path", filePath);
        starter.startActivityForResult(intent, requestCode);
    }

    public static void start(ActivityStarter starter, int requestCode, int fromType, String filePath, int actionType, boolean needCrop) {
        // Same as the previous overload, plus "need-crop", which makes onPickedLocal and
        // onPickedCamera send the image to the crop screen before returning.
        Intent intent = new Intent(starter.getContext(), FuturePickImageActivity.class);
        intent.putExtra("from", fromType);
        intent.putExtra("action_type", actionType);
        intent.putExtra("file_path", filePath);
        intent.putExtra("need-crop", needCrop);
        starter.startActivityForResult(intent, requestCode);
    }

    /**
     * 拍照 或 本地选择 图片
     *
     * @param fromType    {@link #FROM_LOCAL}or{@link #FROM_CAMERA}
     * @param filePath    保存图片路径
     */
    public static void start(ActivityStarter starter, int requestCode, int fromType, String filePath) {
        // No "action_type" extra is set, so on cancel the caller receives the child's own result
        // code.
        Intent intent = new Intent(starter.getContext(), FuturePickImageActivity.class);
        intent.putExtra("from", fromType);
        intent.putExtra("file_path", filePath);
        starter.startActivityForResult(intent, requestCode);
    }

    /**
     * 拍照 或 本地选择 图片，可多选、可裁剪
     *
     * @param fromType          {@link #FROM_LOCAL}or{@link #FROM_CAMERA}
     * @param filePath          保存图片路径
     * @param isMultiSelectMode 是否支持多选
     */
    public static void start(ActivityStarter starter, int requestCode, int fromType, String filePath, boolean isMultiSelectMode, int multiSelectSizeLimit, boolean supportsOriginal, boolean needCrop, int outputX, int outputY) {
        // "outputX" and "outputY" are the crop size read by crop(); the album picker only receives
        // them when "crop-cover" is set.
        Intent intent = new Intent(starter.getContext(), FuturePickImageActivity.class);
        intent.putExtra("from", fromType);
        intent.putExtra("file_path", filePath);
        intent.putExtra("muti_select_mode", isMultiSelectMode);
        intent.putExtra("muti_select_size_limit", multiSelectSizeLimit);
        intent.putExtra("support_original", supportsOriginal);
        intent.putExtra("need-crop", needCrop);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        starter.startActivityForResult(intent, requestCode);
    }


    /**
     * 拍照 或 本地选择 图片，可多选、可裁剪，并带自定义权限提示
     *
     * @param fromType          {@link #FROM_LOCAL}or{@link #FROM_CAMERA}
     * @param filePath          保存图片路径
     * @param isMultiSelectMode 是否支持多选
     */
    public static void startCustomPermission(ActivityStarter starter, int requestCode, int fromType, String filePath,
                                             boolean isMultiSelectMode, int multiSelectSizeLimit, boolean supportsOriginal, boolean needCrop, int outputX, int outputY,
                                             String customPermissionKey, String customPermissionContent) {
        Intent intent = new Intent(starter.getContext(), FuturePickImageActivity.class);
        intent.putExtra("from", fromType);
        intent.putExtra("file_path", filePath);
        intent.putExtra("muti_select_mode", isMultiSelectMode);
        intent.putExtra("muti_select_size_limit", multiSelectSizeLimit);
        intent.putExtra("support_original", supportsOriginal);
        intent.putExtra("need-crop", needCrop);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        // makeLaunchIntent forwards both permission strings to the album picker only when the key
        // extra is present.
        intent.putExtra("custompermission_key", customPermissionKey);
        intent.putExtra("custompermission_content", customPermissionContent);
        starter.startActivityForResult(intent, requestCode);
    }



    public static void startCropUpload(ActivityStarter starter, int requestCode, int fromType, String filePath, boolean isMultiSelectMode, int multiSelectSizeLimit, boolean supportsOriginal, int outputX, int outputY) {
        // Forces cropping in upload mode: crop() opens the upload variant of the crop screen, and
        // onCropped returns its "data" string instead of "file_path".
        Intent intent = new Intent(starter.getContext(), FuturePickImageActivity.class);
        intent.putExtra("from", fromType);
        intent.putExtra("file_path", filePath);
        intent.putExtra("muti_select_mode", isMultiSelectMode);
        intent.putExtra("muti_select_size_limit", multiSelectSizeLimit);
        intent.putExtra("support_original", supportsOriginal);
        intent.putExtra("need-crop", true);
        intent.putExtra("crop-uplad", true);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        starter.startActivityForResult(intent, requestCode);
    }

    public static void startCropCover(ActivityStarter starter, int requestCode, int fromType, String filePath, boolean isMultiSelectMode, int multiSelectSizeLimit, boolean supportsOriginal, int outputX, int outputY) {
        // "crop-cover" is the only flag that makes makeLaunchIntent pass the crop settings on to
        // the album picker itself.
        Intent intent = new Intent(starter.getContext(), FuturePickImageActivity.class);
        intent.putExtra("from", fromType);
        intent.putExtra("file_path", filePath);
        intent.putExtra("muti_select_mode", isMultiSelectMode);
        intent.putExtra("muti_select_size_limit", multiSelectSizeLimit);
        intent.putExtra("support_original", supportsOriginal);
        intent.putExtra("need-crop", true);
        intent.putExtra("crop-cover", true);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        starter.startActivityForResult(intent, requestCode);
    }


    @Override
    protected int getContentViewID() {
        // No layout or top bar id is given; the activity only launches child screens and relays
        // their results.
        return 0;
    }

    @Override
    protected int getTopbarID() {
        return 0;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

    }

    @Override
    protected void initDatas(Bundle savedInstanceState) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Picking starts here rather than in initDatas; inited, restored in
        // onRestoreInstanceState, keeps it from running again after recreation.
        if (!inited) {
            processIntent();
            inited = true;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Without this, an activity recreated while the camera or picker is open would launch that
        // screen again on its next resume.
        outState.putBoolean(KEY_STATE, inited);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            inited = savedInstanceState.getBoolean(KEY_STATE);
        }
    }

    private void processIntent() {
        // A missing "from" extra defaults to picking from the album.
        int from = getIntent().getIntExtra("from", FROM_LOCAL);
        if (from == FROM_LOCAL) {
            pickFromLocal();
        } else {
            pickFromCamera();
        }
    }

    // 本地图片
    private void pickFromLocal() {
        Intent intent = pickIntent();
        if (intent == null) {
            finish();
            return;
        }
        startActivityForResult(intent, REQUEST_CODE_LOCAL);
    }

    private void pickFromCamera() {
        try {
            // 存放储存方法 存放路径
            String filePath = getIntent().getStringExtra("file_path");
            // No target file for the camera: show an error and finish without setting a result, so
            // the caller sees a cancel.
            if (TextUtils.isEmpty(filePath)) {
                AHToastUtils.showToast(R.string.sdcard_not_enough_error);
                finish();
                return;
            }
            File imgFile = new File(filePath);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName(), imgFile));
            } else {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imgFile));
            }
            startActivityForResult(intent, REQUEST_CODE_CAMERA);
        } catch (ActivityNotFoundException e) {
            // No app can handle the capture intent; finish quietly without a toast.
            finish();
        } catch (Exception ex) {
            AHToastUtils.showToast(R.string.sdcard_not_enough_head_error);
            finish();
        }
    }

    private Intent pickIntent() {
        Intent activityIntent = getIntent();
        boolean isMultiSelectMode = activityIntent.getBooleanExtra("muti_select_mode", false);
        // The multi-select limit defaults to 9 when the caller did not set it.
        int multiSelectSizeLimit = activityIntent.getIntExtra("muti_select_size_limit", 9);
        boolean supportsOriginal = activityIntent.getBooleanExtra("support_original", false);
        int actionId = activityIntent.getIntExtra("action_type", 0);
        boolean needCrop = activityIntent.getBooleanExtra("need-crop", false);
        int crop_outputX = activityIntent.getIntExtra("outputX", 0);
        int crop_outputY = activityIntent.getIntExtra("outputY", 0);
        // Reads "crop-cover", not "need-crop"; only this flag decides whether crop settings go to
        // the album picker.
        boolean isCrop = activityIntent.getBooleanExtra("crop-cover", false);

        return makeLaunchIntent(this, isMultiSelectMode, multiSelectSizeLimit, supportsOriginal,
                actionId, needCrop, crop_outputX, crop_outputY, isCrop);
    }

    private Intent makeLaunchIntent(Context context, boolean isMultiSelectMode, int multiSelectSizeLimit, boolean supportsOriginal, int actionId, boolean needCrop, int crop_outputX, int crop_outputY, boolean isCrop) {
        Intent intent = new Intent();
        intent.setClass(context, PickerAlbumActivity.class);
        intent.putExtra("muti_select_mode", isMultiSelectMode);
        intent.putExtra("muti_select_size_limit", multiSelectSizeLimit);
        intent.putExtra("support_original", supportsOriginal);
        intent.putExtra("action_type", actionId);
        // The caller's target path is always forwarded, whatever the pick mode.
        intent.putExtra("file_path", getIntent().getStringExtra("file_path"));
        if (getIntent().hasExtra("custompermission_key")) {
            intent.putExtra("custompermission_key", getIntent().getStringExtra("custompermission_key"));
            intent.putExtra("custompermission_content", getIntent().getStringExtra("custompermission_content"));
        }

        // Without "crop-cover", cropping is not delegated to the picker; instead onPickedLocal
        // checks "need-crop" and starts the crop screen itself.
        if (isCrop) {
            intent.putExtra("need-crop", needCrop);
            intent.putExtra("outputX", crop_outputX);
            intent.putExtra("outputY", crop_outputY);
        }
        return intent;
    }


    private String pathFromResult(Intent intent) {
        // Resolution order: the caller's file_path when the result has no data URI (the usual
        // camera case with EXTRA_OUTPUT), then the URI's own path if the query returns no cursor,
        // then a documents-provider lookup, then the DATA column of the first row.
        String filePath = getIntent().getStringExtra("file_path");
        if (intent == null || intent.getData() == null) {
            return filePath;
        }
        Uri selectedFile = intent.getData();
        Cursor c = getContentResolver().query(selectedFile, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (c == null) {
            return selectedFile.getPath();
        }
        // Document URIs from the media documents provider carry the image id after the last colon;
        // for example a decoded "…/document/image:42" gives "42", which is looked up by _id in the
        // external images table.
        if (selectedFile.toString().contains("content://com.android.providers.media.documents/document/image")) {
            String documentId = Uri.decode(selectedFile.toString());
            documentId = documentId.substring(documentId.lastIndexOf(":") + 1);
            Cursor cursor = null;
            try {
                cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, " _id = ?", new String[]{documentId}, null);
                cursor.moveToFirst();
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
                // Closes the first cursor too, because the return inside try skips the close at
                // the end of the method.
                if (!c.isClosed()) {
                    c.close();
                }
            }
        }
        try {
            // For ordinary media URIs, the file path is read from the DATA column of the first row
            // of the first query.
            c.moveToFirst();
            return c.getString(c.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
        } finally {
            if (!c.isClosed()) {
                c.close();
            }
        }
    }

    private void onPickedLocal(Intent oriIntent, int requestCode) {
        boolean isMuti = getIntent().getBooleanExtra("muti_select_mode", false);
        try {
            // 选取从本地选取
            List<PhotoInfo> picks = PickerContract.getPhotos(oriIntent);
            if (picks == null || picks.size() < 1)
                return;
            // Only the first photo is used, even in multi-select mode.
            String path = picks.get(0).getAbsolutePath();
            if (getIntent().getBooleanExtra("need-crop", false)) {
                // Cropping defers the result: crop() opens the crop screen, and the answer comes
                // back through onActivityResult to onCropped.
                crop(path);
            } else if (oriIntent != null) {
                // Copies the picker's result so all its extras reach the caller, then adds
                // "from_local" and replaces "file_path" with the picked path.
                Intent intent = new Intent(oriIntent);
                intent.putExtra("from_local", true);
                intent.putExtra("file_path", path);
                setResult(RESULT_OK, intent);
                finish();
            } else if (!TextUtils.isEmpty(path)) {
                Intent intent = new Intent(oriIntent);
                intent.putExtra("from_local", true);
                intent.putExtra("file_path", path);
                setResult(RESULT_OK, intent);
                finish();
            }
        } catch (Exception ex) {
            Toast.makeText(this, R.string.picker_image_error, Toast.LENGTH_LONG).show();
            finish();
        }
    }

    private void onPickedCamera(Intent intent, int requestCode) {
        try {
            // The camera result usually has no data URI, so this normally returns the caller's own
            // file_path that the camera wrote to.
            String path = pathFromResult(intent);
            if (getIntent().getBooleanExtra("need-crop", false)) {
                crop(path);
            } else {
                // An empty path still finishes the activity, but without RESULT_OK, so the caller
                // sees a cancel.
                if (!TextUtils.isEmpty(path)) {
                    Intent oriIntent = new Intent();
                    // Always false here, since this handler is only reached with
                    // REQUEST_CODE_CAMERA.
                    oriIntent.putExtra("from_local", requestCode == REQUEST_CODE_LOCAL);
                    oriIntent.putExtra("file_path", path);
                    setResult(RESULT_OK, oriIntent);
                }
                finish();
            }
        } catch (Exception ex) {
            Toast.makeText(this, R.string.picker_image_error, Toast.LENGTH_LONG).show();
            finish();
        }
    }

    private void crop(String path) {
        Intent oriIntent = getIntent();
        int outputX = oriIntent.getIntExtra("outputX", 0);
        int outputY = oriIntent.getIntExtra("outputY", 0);
        String filePath = oriIntent.getStringExtra("file_path");

        // Upload mode starts the crop screen without a target file; otherwise the crop is written
        // to the caller's file_path.
        if (oriIntent.getBooleanExtra("crop-uplad", false)) {
            FutureCropImageActivity.startToUpload(this, path, outputX, outputY, REQUEST_CODE_CROP);
        } else {
            FutureCropImageActivity.startForFile(this, path, outputX, outputY, filePath, REQUEST_CODE_CROP);
        }
    }

    private void onCropped(Intent intent) {
        Intent oriIntent = getIntent();
        String path = oriIntent.getStringExtra("file_path");
        Intent ret = new Intent();
        // Mirrors crop(): upload mode returns the crop screen's "data" string, the other mode
        // returns the caller's file_path, which the crop was written to.
        if (oriIntent.getBooleanExtra("crop-uplad", false)) {
            ret.putExtra("data", intent.getStringExtra("data"));
        } else {
            ret.putExtra("file_path", path);
        }
        setResult(RESULT_OK, ret);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any cancel or failure from a child ends this activity too. Example: the user backs out
        // of the camera after a start overload that set "action_type"; the caller then receives
        // result code 3 instead of RESULT_CANCELED (0).
        if (resultCode != RESULT_OK) {
            if(getIntent().hasExtra("action_type")){
                setResult(REQUEST_CODE_CROP);
            }else {
                setResult(resultCode);
            }
            finish();
            return;
        }
        // Request codes other than these three are ignored and leave the activity open.
        switch (requestCode) {
            case REQUEST_CODE_CAMERA:
                onPickedCamera(data, requestCode);
                break;
            case REQUEST_CODE_LOCAL:
                onPickedLocal(data, requestCode);
                break;
            case REQUEST_CODE_CROP:
                onCropped(data);
                break;
        }
    }
}
