/*
 * Adds two endings to the crop screen: the start helpers put extras on the intent, and
 * onBitmapCroppedResult reads them back to either upload the JPEG bytes or write them to a file.
 * The work runs on an io thread and its result returns on the main thread, where the activity sets
 * RESULT_OK and finishes. The subscription is kept so onDestroy can dispose of it.
 */
package com.brimemex.future.marble.moudle.allFuture.mine.avatar;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.brimemex.future.marble.AHcommon.uCrop.UCropActivity;
import com.brimemex.future.marble.AHcommon.util.AHToastUtils;
import com.brimemex.future.marble.R;
import com.brimemex.future.marble.moudle.allFuture.common.net.FutureUploadUtils;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;

/**
 * 头像裁剪。startToUpload 上传裁好的图片，结果 "data" 为图片地址；startForFile 把裁好的图片写到 file_path。
 */
public class FutureCropImageActivity extends UCropActivity {

    /**
     * Replaced by each crop result; onDestroy disposes it so no result arrives after the screen is
     * gone.
     */
    private Disposable subscribe;

    public static void startToUpload(Activity activity, String path, int outputX, int outputY, int requestCode) {
        Intent intent = new Intent(activity, FutureCropImageActivity.class);
        intent.putExtra(EXTRA_INPUT_PATH, path);
        intent.putExtra(EXTRA_OUTPUT_X, outputX);
        intent.putExtra(EXTRA_OUTPUT_Y, outputY);
        // Must match the key read in onBitmapCroppedResult character for character.
        intent.putExtra("crop-uplad", true);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startForFile(Activity activity, String path, int outputX, int outputY, String filePath, int requestCode) {
        Intent intent = new Intent(activity, FutureCropImageActivity.class);
        intent.putExtra(EXTRA_INPUT_PATH, path);
        intent.putExtra(EXTRA_OUTPUT_X, outputX);
        intent.putExtra(EXTRA_OUTPUT_Y, outputY);
        // A null path makes FileOutputStream throw, which ends in the error toast.
        intent.putExtra("file_path", filePath);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The JPEG is written or uploaded off the main thread; a failure shows a toast and keeps the
     * screen open for another try.
     */
    @Override
    public void onBitmapCroppedResult(Bitmap bitmap) {
        // False when launched through startForFile, which then writes to the file.
        final boolean upload = getIntent().getBooleanExtra("crop-uplad", false);
        final String filePath = getIntent().getStringExtra("file_path");
        findViewById(R.id.ucrop_loading).setVisibility(View.VISIBLE);
        subscribe = Single.fromCallable(() -> {
            if (upload) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                // RxJava treats a null return from the callable as an error, so a null upload
                // answer also ends in the toast.
                return FutureUploadUtils.INSTANCE.uploadJEPGPic(out.toByteArray());
            }
            // The stream closes before the path is returned, so the file is complete when the
            // caller reads it.
            try (FileOutputStream out = new FileOutputStream(filePath)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            return filePath;
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    Intent data = new Intent();
                    if (upload) {
                        // The file mode adds no extra, since the caller passed the path in.
                        data.putExtra("data", result);
                    }
                    setResult(RESULT_OK, data);
                    finish();
                }, throwable -> {
                    findViewById(R.id.ucrop_loading).setVisibility(View.GONE);
                    AHToastUtils.showToast(R.string.crop_erro);
                });
    }

    @Override
    protected void onDestroy() {
        if (subscribe != null && !subscribe.isDisposed()) {
            subscribe.dispose();
        }
        super.onDestroy();
    }
}
