/*
 * Shows the cropped search image read-only, uploads it as multipart form data and starts an image
 * match with the file name the server returns. initDatas gets the bitmap from
 * CropImpActivity.getSearchBitmap. On success it displays the bitmap, creates the
 * ImageMatchResultViewModel, registers observers and only then uploads, so the view model exists
 * before the upload callback uses it. The view model answers through AllPaintingsLiveData and its
 * status LiveData, which hide the loading layout. If the bitmap cannot be obtained, a toast is
 * shown and the screen closes.
 */
package com.brimemex.future.marble.AHcommon.Image;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bratelor.dls.marble.basesdk.utils.WindowUtils;
import com.bratelor.dls.marble.imageloader.progressManager.MyMultipartBody;
import com.brimemex.dls.marble.common.net.okhttp.OkHttpClientManager;
import com.brimemex.dls.marble.manager.BaseUrlManager;
import com.brimemex.future.marble.AHcommon.uCrop.callback.BitmapCropCallback;
import com.brimemex.future.marble.AHcommon.uCrop.view.UCropView;
import com.brimemex.future.marble.AHcommon.util.AHToastUtils;
import com.brimemex.future.marble.R;
import com.brimemex.future.marble.common.base.BaseActivity;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.BufferedSink;

public class CropResultActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.ucrop)
    UCropView uCropView;

    @BindView(R.id.pb_loading_layout)
    RelativeLayout pbLoadingLayout;

    /**
     * Upload subscription; onDestroy disposes it so its callbacks do not run against a destroyed
     * activity.
     */
    Disposable subscribe;



    /**
     * File name returned by the upload; it is prefixed with "https:" and handed to the view model
     * as the match keyword.
     */
    String resultUrl;
    /**
     * Base URL read once, when the activity is constructed; uploadImage appends the upload path to
     * it.
     */
    final String uploadUrl = BaseUrlManager.getInstance().getNormalBaseUrl();

    protected ImageMatchResultViewModel imageMatchResultViewModel = null;

    @Override
    protected int getTopbarID() {
        return 0;
    }

    @Override
    protected int getContentViewID() {
        return R.layout.activity_crop_result;
    }

    /**
     * Passes no extras; the bitmap is fetched from CropImpActivity's static field instead.
     */
    public static void startWithUri(Context context) {
        Intent intent = new Intent(context, CropResultActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

    }

    @Override
    protected void initDatas(Bundle savedInstanceState) {
        //状态栏颜色修改
        WindowUtils.setStatusBarColor(getWindow(), ContextCompat.getColor(this, R.color.black));
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // The callback runs at once when the bitmap is cached, or later on the main thread after
        // the file has been decoded.
        CropImpActivity.getSearchBitmap(new BitmapCropCallback() {
            @Override
            public void onBitmapCropped(Bitmap bitmap) {
                // A display error only shows a toast; the view model setup and the upload below
                // still run.
                try {
                    uCropView.getCropImageView().setImageBitmap(bitmap);
                    uCropView.getOverlayView().setShowCropFrame(false);
                    uCropView.getOverlayView().setShowCropGrid(false);
                    uCropView.getOverlayView().setDimmedColor(Color.TRANSPARENT);
                } catch (Exception e) {
                    AHToastUtils.showToast(AHToastUtils.ImageType.EXCLAMATION, e.getMessage());
                }

                // Created here, before registerObservers and uploadImage, because both read this
                // field.
                imageMatchResultViewModel = ViewModelProviders.of(CropResultActivity.this).get(ImageMatchResultViewModel.class);
                registerObservers();

                // Turns off scaling, rotation and gestures so the crop view only displays the
                // image.
                uCropView.getCropImageView().setScaleEnabled(false);
                uCropView.getCropImageView().setRotateEnabled(false);
                uCropView.getCropImageView().setGestureDetector(false);

                uploadImage(bitmap);
            }

            @Override
            public void onCropFailure(Throwable t) {
                AHToastUtils.showToast(R.string.crop_erro);
                finish();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's home arrow is routed through onBackPressed.
        if (id == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * 点击左上角关闭按钮
     */
    @Override
    protected void onTopbarLeftClick() {
        super.onTopbarLeftClick();
    }

    /**
     * The loading layout stays visible until the match answers (see registerObservers) or the
     * upload fails.
     */
    private void uploadImage(Bitmap bitmap) {
        pbLoadingLayout.setVisibility(View.VISIBLE);
        subscribe = Single
                .fromCallable(new Callable<String>() {
                    @Override
                    public String call() throws Exception {
                        MyMultipartBody.Builder builder = new MyMultipartBody.Builder();
                        builder.setType(MultipartBody.FORM);
                        // The body compresses the bitmap as PNG straight into the request sink
                        // when OkHttp writes it, so no separate byte array of the image is built.
                        RequestBody requestBody = new RequestBody() {
                            @Override
                            public MediaType contentType() {
                                return MediaType.parse("multipart/form-data");
                            }

                            @Override
                            public void writeTo(BufferedSink sink) throws IOException {
                                bitmap.compress(Bitmap.CompressFormat.PNG, 100, sink.outputStream());
                            }
                        };
                        builder.addFormDataPart("userfile", "searchImage.jpg", requestBody);

                        MyMultipartBody build = builder.build();

                        //构建请求
                        Request request = new Request.Builder()
                                .url(uploadUrl + "/api/m/upload/n/public/v1")
                                .post(build)
                                .build();


                        // Blocking call; it is allowed because subscribeOn below runs this
                        // callable on the IO scheduler.
                        Response response = OkHttpClientManager.getInstance().getOkHttpClient().newCall(request).execute();
                        JSONObject jsonObject = JSON.parseObject(response.body().string());
                        // Any exception here, from the network, a non-JSON body or a missing
                        // "data" object, goes to the error consumer below.
                        return jsonObject.getJSONObject("data").getString("fileName");
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    resultUrl = s;
                    imageMatchResultViewModel.setKeyword("https:" + resultUrl);
                    imageMatchResultViewModel.getImageMatchV2();
                }, throwable -> {
                    // On upload failure, loading is hidden and a toast shown; the screen stays
                    // open.
                    pbLoadingLayout.setVisibility(View.INVISIBLE);
                    AHToastUtils.showToast(R.string.searchimage_failed);
                });
    }

    /**
     * onListRefresh hides loading and closes this screen. An empty or failed match only updates
     * liveDataStatus: loading is hidden and the user told, and the screen stays open.
     */
    protected void registerObservers() {
        AllPaintingsLiveData allPaintingsLiveData = this.imageMatchResultViewModel.getAllPaintingsLiveData();
        // Uses the ListChangedObserver overload so the list callbacks are delivered; only the
        // refresh callback acts.
        allPaintingsLiveData.observe(this, new AllPaintingsLiveData.ListChangedObserver<List<Painting>>() {
            @Override
            public void onListIncrease(List<Painting> paintings) {

            }

            @Override
            public void onListRefresh(List<Painting> paintings, int total) {
                disssLoading();
                finish();
            }

            @Override
            public void onListDecrease(Set<Painting> droppingPaintingsSet) {

            }
        });
        // Statuses other than empty and failed, such as LOADING and LOADING_OVER, are ignored
        // here.
        this.imageMatchResultViewModel.getLiveDataStatus().observe(this, liveDataStatus -> {
            if (liveDataStatus.getStatus() == ImageMatchResultViewModel.GET_ALL_PAINTINGS_EMPTY) {
                disssLoading();
                AHToastUtils.showToast(R.string.no_data_1);
            } else if (liveDataStatus.getStatus() == ImageMatchResultViewModel.GET_ALL_PAINTINGS_FAILED) {
                disssLoading();
                AHToastUtils.showToast(R.string.loading_failed);
            }
        });
    }

    private void disssLoading(){
        // The field is null after the view binding's unbind, so the check avoids a
        // NullPointerException from a late callback.
        if (pbLoadingLayout!=null){
            pbLoadingLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        if (subscribe!=null && !subscribe.isDisposed())
            subscribe.dispose();
        super.onDestroy();
    }
}
