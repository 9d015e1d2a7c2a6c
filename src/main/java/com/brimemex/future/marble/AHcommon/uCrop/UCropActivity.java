/*
 * Base crop screen whose subclasses supply only onBitmapCroppedResult. initViews reads the output
 * size and the input path from the launching intent into the UCropView's image view, then wires
 * the back and done buttons. Done either shows an error toast or passes the cropped bitmap on.
 */
package com.brimemex.future.marble.AHcommon.uCrop;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import com.brimemex.future.marble.AHcommon.util.AHToastUtils;
import com.brimemex.future.marble.AHcommon.uCrop.view.UCropView;
import com.brimemex.future.marble.R;
import com.brimemex.future.marble.common.base.BaseActivity;

import java.io.File;

/**
 * 裁剪页：显示 "path" 指向的图片，按 outputX:outputY 的比例裁剪；点"完成"后把裁出的图交给子类。
 */
public abstract class UCropActivity extends BaseActivity {

    public static final String EXTRA_INPUT_PATH = "path";
    public static final String EXTRA_OUTPUT_X = "outputX";
    public static final String EXTRA_OUTPUT_Y = "outputY";

    protected UCropView mUCropView;

    @Override
    protected int getContentViewID() {
        return R.layout.activity_ucrop;
    }

    @Override
    protected int getTopbarID() {
        return 0;
    }

    @Override
    protected void initDatas(Bundle savedInstanceState) {
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        mUCropView = findViewById(R.id.ucrop);
        // Missing size extras default to 0, which the crop view treats as having no fixed ratio.
        // If the view is not yet laid out, the crop area is computed later in its onSizeChanged.
        mUCropView.getCropImageView().setOutput(getIntent().getIntExtra(EXTRA_OUTPUT_X, 0),
                getIntent().getIntExtra(EXTRA_OUTPUT_Y, 0));
        String path = getIntent().getStringExtra(EXTRA_INPUT_PATH);
        // Without a path no image is loaded. Pressing done then takes the null-bitmap branch and
        // shows the error toast.
        if (path != null) {
            Uri uri = Uri.fromFile(new File(path));
            mUCropView.getCropImageView().setImageUri(uri, uri);
        }
        findViewById(R.id.ucrop_back).setOnClickListener(v -> onBackPressed());
        findViewById(R.id.ucrop_done).setOnClickListener(v -> cropAndSaveImage());
    }

    protected void cropAndSaveImage() {
        // Null when no bitmap is loaded or the crop area has no overlap with the image. In that
        // case onBitmapCroppedResult is not called.
        Bitmap bitmap = mUCropView.getCropImageView().getCroppedImage();
        if (bitmap == null) {
            AHToastUtils.showToast(R.string.crop_erro);
            return;
        }
        onBitmapCroppedResult(bitmap);
    }

    public abstract void onBitmapCroppedResult(Bitmap bitmap);
}
