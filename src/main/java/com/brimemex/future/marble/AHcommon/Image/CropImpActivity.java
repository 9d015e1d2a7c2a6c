/*
 * Takes the bitmap produced by the crop screen, keeps it in a static field and writes it to
 * storage on an IO thread, then opens CropResultActivity. getSearchBitmap serves that result
 * screen: it hands back the static bitmap when present, and otherwise decodes the saved file off
 * the main thread. onDestroy disposes the save and recycles and clears the static bitmap.
 */
package com.brimemex.future.marble.AHcommon.Image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bratelor.dls.marble.basesdk.utils.BitmapUtils;
import com.brimemex.future.marble.AHcommon.uCrop.UCropActivity;
import com.brimemex.future.marble.AHcommon.uCrop.callback.BitmapCropCallback;
import com.brimemex.future.marble.Constant;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.util.concurrent.Callable;

public class CropImpActivity extends UCropActivity {
    /**
     * File name that getSearchBitmap reads back under Constant.Paths.IMAGE_DOWNLOAD_PATH.
     */
    private static final String SEARCH_BITMAP_PATH = "search_image.jpg";
    Disposable subscribe;
    /**
     * Static so that CropResultActivity, a separate activity, can reach the bitmap through
     * getSearchBitmap without it being put in an Intent.
     */
    private static Bitmap mBitmap;

    @Override
    public void onBitmapCroppedResult(Bitmap bitmap) {
        setSearchBitmap(bitmap);
        CropResultActivity.startWithUri(this);
    }

    @Override
    public void onBackPressed() {
        // Sets result code 2 before the back navigation finishes this activity.
        setResult(2);
        super.onBackPressed();
    }

    public void setSearchBitmap(Bitmap bitmap){
        mBitmap = bitmap;

        subscribe = Single.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Runs on the IO scheduler; subscribe below takes no consumers, so the Boolean
                // result is not read.
                return BitmapUtils.savePicToCommon(bitmap, "wm_allfuture", "search_image.jpg",  100, true);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();
    }

    public static void getSearchBitmap(BitmapCropCallback callback){
        // When the static bitmap is null, the file is decoded on an IO thread, cached back into
        // mBitmap and delivered on the main thread; open or decode errors go to onCropFailure.
        if (mBitmap == null){
            Single.fromCallable(new Callable<Bitmap>() {
                @Override
                public Bitmap call() throws Exception {
                    FileInputStream inputStream = new FileInputStream(new File(Constant.Paths.IMAGE_DOWNLOAD_PATH, "/" + SEARCH_BITMAP_PATH).getAbsolutePath());
                    Bitmap bitmnap = BitmapFactory.decodeStream(inputStream);
                    inputStream.close();
                    return bitmnap;
                }
            })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(bitmap -> {
                        mBitmap = bitmap;
                        callback.onBitmapCropped(bitmap);
                    }, e -> callback.onCropFailure(e));


        }else {
            callback.onBitmapCropped(mBitmap);
        }

    }

    @Override
    protected void onDestroy() {
        if (subscribe!=null && !subscribe.isDisposed())
            subscribe.dispose();
        if (mBitmap!=null){
            mBitmap.recycle();
            mBitmap = null;
        }

        super.onDestroy();
    }
}
