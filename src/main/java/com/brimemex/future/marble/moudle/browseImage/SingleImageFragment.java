/*
 * Shows one image for browsing, with an optional title and description, a button that fetches a
 * high-resolution copy, and a long-press menu that saves the image. makeNewOne packs the image
 * info into the arguments, and initViews reads it back, picks the URL to show, lays out the
 * captions and wires both image views before startLoadImage downloads the file through Glide while
 * ProgressManager reports progress. Once the file arrives, its aspect ratio decides whether the
 * zoomable photo view or the SubsamplingScaleImageView shows it. Taps, drags and transform
 * callbacks hide or restore the overlays and pass events on to the host activity or to listeners
 * set from outside. The configuration setters store their values and apply them at once only if
 * the views are already bound, so they can be called before or after initViews.
 */
package com.brimemex.future.marble.moudle.browseImage;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.bratelor.dls.marble.basesdk.utils.AnimUtils;
import com.bratelor.dls.marble.basesdk.utils.DrawUtils;
import com.bratelor.dls.marble.basesdk.utils.FileUtils;
import com.bratelor.dls.marble.basesdk.utils.ResUtils;
import com.bratelor.dls.marble.baseui.view.CircleProgressView;
import com.bratelor.dls.marble.baseui.view.photoView.listener.OnOutsidePhotoTapListener;
import com.bratelor.dls.marble.baseui.view.photoView.listener.OnPhotoTapListener;
import com.bratelor.dls.marble.baseui.view.photoView.listener.OnScaleChangedListener;
import com.bratelor.dls.marble.baseui.window.BasePopupWindow;
import com.bratelor.dls.marble.imageloader.ImageLoader;
import com.bratelor.dls.marble.imageloader.glide.GlideApp;
import com.bratelor.dls.marble.imageloader.listener.ImageSaveListener;
import com.bratelor.dls.marble.imageloader.progressManager.ProgressInfo;
import com.bratelor.dls.marble.imageloader.progressManager.ProgressListener;
import com.bratelor.dls.marble.imageloader.progressManager.ProgressManager;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.brimemex.dls.marble.common.analysis.ANLS;
import com.brimemex.future.marble.AHcommon.util.AHToastUtils;
import com.brimemex.future.marble.Constant;
import com.brimemex.future.marble.R;
import com.brimemex.future.marble.R2;
import com.brimemex.future.marble.common.base.BaseLazyFragment;
import com.brimemex.future.marble.common.util.AHWhatUtils;
import com.brimemex.future.marble.moudle.browseImage.bean.BrowseImageInfo;
import com.brimemex.future.marble.moudle.browseImage.listener.OnAlphaChangeListener;
import com.brimemex.future.marble.moudle.browseImage.listener.OnDragMovingListener;
import com.brimemex.future.marble.moudle.browseImage.listener.OnTransformInListener;
import com.brimemex.future.marble.moudle.browseImage.listener.OnTransformOutListener;

import java.io.File;

public class SingleImageFragment extends BaseLazyFragment {
    @BindView(R2.id.root_view)
    RelativeLayout mRootView;
    @BindView(R2.id.img_browseImage)
    TransPhotoView img_browseImage;
    @BindView(R2.id.subsamplingScaleImageView)
    SubsamplingScaleImageView subsamplingScaleImageView;
    @BindView(R2.id.progressBar_browseImage)
    CircleProgressView progressBar_browseImage;
    @BindView(R2.id.layout_titleDesc)
    ViewGroup layout_titleDesc;
    @BindView(R2.id.tv_imageTitle)
    TextView tv_imageTitle;
    @BindView(R2.id.tv_imageDesc)
    TextView tv_imageDesc;
    @BindView(R2.id.layout_viewmore)
    View layout_viewmore;
    @BindView(R2.id.tvHDState)
    TextView tvHDState;

    /**
     * Read from the arguments in initViews; when it is null, initViews returns early, so no
     * listeners are installed and no image is loaded.
     */
    private BrowseImageInfo mBrowseImageInfo = null;//图片显示信息
    /**
     * Becomes true only after downLoadHD finishes; from then on, startLoadImage's progress
     * callback hides the bar instead of updating it.
     */
    private boolean haveHDDownLoad = false;//是否下载了原图
    /**
     * URL that is loaded for display and offered to the long-press save menu; downLoadHD switches
     * it to the HD URL on success.
     */
    private String mShowImageUrl;//webImage显示的图片url
    /**
     * True while the HD button should come back after a drag ends; cleared once the HD copy is
     * present or has been downloaded.
     */
    private boolean mNeedShowHDState;
    /**
     * When false, initViews paints the background black at once; otherwise onTransformInEnd in
     * transformIn does it.
     */
    private boolean mNeedTransIn;

    /**
     * These view settings are held here until initViews pushes them to the bound photo view.
     */
    private boolean mNeedScale = true;//是否需要webImage能够缩放
    private int mImageTop = 0;
    private int mImageBottom = 0;
    private ImageView.ScaleType mScaleType = null;
    private OnScaleChangedListener mOnScaleChangedListener = null;

    private OnDragMovingListener mOnDragMovingListener = null;//拖动监听

    /**
     * Most recently shown popup; the cancel button and a successful save both dismiss it.
     */
    private BasePopupWindow functionWindow;
    private String picName;
    /**
     * When non-null and the URL looks like an SVG, savePicture saves a bitmap of this drawable
     * instead of downloading by URL.
     */
    private Drawable drawableOnShow;//原图上显示的图片


    /**
     * Shows a toast with the save result, and on success also closes the popup if one exists.
     */
    private ImageSaveListener listener = new ImageSaveListener() {
        @Override
        public void onSaveSuccess() {
            AHToastUtils.showToast(AHToastUtils.ImageType.TICK, "保存成功");
            if (functionWindow != null) {
                functionWindow.dismiss();

            }
        }

        @Override
        public void onSaveFail() {
            AHToastUtils.showToast(AHToastUtils.ImageType.EXCLAMATION,"保存失败");

        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_singleimage;
    }

    @Override
    protected void loadDataLazily() {

    }

    @Override
    protected void loadData(Bundle savedInstanceState) {

    }

    @Override
    protected void initViews(View mView, Bundle savedInstanceState) {
        mView.setDrawingCacheEnabled(false);
        img_browseImage.setDrawingCacheEnabled(false);

        // Pushes the buffered settings into the view before any image is set on it.
        img_browseImage.setNeedScale(mNeedScale);
        img_browseImage.setImageTop(mImageTop);
        img_browseImage.setImageBottom(mImageBottom);
        if (mScaleType != null) {
            img_browseImage.setScaleType(mScaleType);
        }
        img_browseImage.setOnScaleChangeListener(mOnScaleChangedListener);
        // Hides the title and description while focusY is above 1 and shows them otherwise, but
        // only for the texts that are non-empty, so an empty one stays GONE as showTitleDesc left
        // it.
        img_browseImage.setOnScaleChangeListener(new OnScaleChangedListener() {
            @Override
            public void onScaleChange(float scaleFrom, float scaleTo, float focusX, float focusY) {
                if (!TextUtils.isEmpty(mBrowseImageInfo.getTitle())) {
                    tv_imageTitle.setVisibility(focusY > 1 ? View.INVISIBLE : View.VISIBLE);
                }
                if (!TextUtils.isEmpty(mBrowseImageInfo.getDesc())) {
                    tv_imageDesc.setVisibility(focusY > 1 ? View.INVISIBLE : View.VISIBLE);
                }

            }
        });
        // The keys must match the ones makeNewOne writes.
        Bundle bundle = getArguments();
        mBrowseImageInfo = bundle.getParcelable("browseImageInfo");
        mNeedTransIn = bundle.getBoolean("needTransIn");
        // Without info there is nothing to show, so the HD button and the spinner are hidden and
        // setup stops.
        if (mBrowseImageInfo == null) {
            tvHDState.setVisibility(View.GONE);
            progressBar_browseImage.setVisibility(View.GONE);
            return;
        }

        showTitleDesc();

        // Picks the URL to show. An empty HD URL means the LD URL is used with no button. An HD
        // copy that ImageLoader reports as present is shown directly. Otherwise the LD URL is
        // shown and the button offers the HD copy with its formatted size.
        if (TextUtils.isEmpty(mBrowseImageInfo.getHDUrl())) {
            tvHDState.setVisibility(View.GONE);
            mShowImageUrl = mBrowseImageInfo.getLDUrl();
            mNeedShowHDState = false;
        } else {
            if (ImageLoader.checkImageExist(mBrowseImageInfo.getHDUrl())) {
                tvHDState.setVisibility(View.GONE);
                mShowImageUrl = mBrowseImageInfo.getHDUrl();
                mNeedShowHDState = false;
            } else {
                tvHDState.setVisibility(View.VISIBLE);
                tvHDState.setText(ResUtils.getString(R.string.browseImage_HDState, FileUtils.formatFileSize(mBrowseImageInfo.getHDSize())));
                mShowImageUrl = mBrowseImageInfo.getLDUrl();
                mNeedShowHDState = true;
            }
        }


        if (!mNeedTransIn) {
            mRootView.setBackgroundColor(Color.BLACK);
        }

        // Both views are wired before the load starts, so the load callbacks, which switch between
        // the two views, act on views that are already configured.
        initImageView();
        initScaleImage();
        startLoadImage();
    }


    /**
     * Fetches the HD file into Glide's cache. The button is disabled so repeat taps do nothing,
     * and only a failure enables it again. Success switches mShowImageUrl to the HD URL but does
     * not touch the image views.
     */
    @OnClick({R2.id.tvHDState})
    public void downLoadHD() {
        if (TextUtils.isEmpty(mBrowseImageInfo.getHDUrl())) {
            return;
        }

        tvHDState.setEnabled(false);
        RequestManager requestManager = GlideApp.with(getContext());
        // Registered under the HD URL so that progress for that download rewrites the button text
        // as a percentage, for example "…37%".
        ProgressManager.getInstance().addResponseListener(mBrowseImageInfo.getHDUrl(), new ProgressListener() {
            @Override
            public void onProgress(ProgressInfo progressInfo) {
                if (tvHDState != null) {
                    tvHDState.setText(ResUtils.getString(R.string.browseImage_HDState, progressInfo.getPercent() + "%"));
                }
            }

            @Override
            public void onError(long id, Exception e) {

            }

            @Override
            public void onSuccess(String url) {

            }
        });
        requestManager.downloadOnly().load(mBrowseImageInfo.getHDUrl()).into(new CustomTarget<File>() {
            @Override
            public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
                mShowImageUrl = mBrowseImageInfo.getHDUrl();
                haveHDDownLoad = true;
                mNeedShowHDState = false;
                if (tvHDState != null) {
                    tvHDState.setText(ResUtils.getString(R.string.browseImage_HDState, ResUtils.getString(R.string.haveDone)));
                    // Waits 300 ms after showing the done text, then fades the button from alpha 1
                    // to 0 over 500 ms.
                    tvHDState.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AnimUtils.alphaAnim(tvHDState, 1f, 0f, 500);
                        }
                    }, 300);
                }
                if (progressBar_browseImage != null) {
                    progressBar_browseImage.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onLoadCleared(@Nullable Drawable drawable) {

            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                // On failure, shows a toast, restores the size text and re-enables the button so
                // the user can try again.
                if (tvHDState != null) {
                    AHToastUtils.showToast(AHToastUtils.ImageType.EXCLAMATION,ResUtils.getString(R.string.downloadFail));
                    tvHDState.setText(ResUtils.getString(R.string.browseImage_HDState, FileUtils.formatFileSize(mBrowseImageInfo.getHDSize())));
                    tvHDState.setEnabled(true);
                }
            }
        });
    }


    /**
     * Uses INVISIBLE rather than GONE, so the caption block keeps its space and showing it again
     * does not shift the layout.
     */
    private void hideTitleDesc() {
        layout_titleDesc.setVisibility(View.INVISIBLE);

    }

    /**
     * When the title, description and jump painting id are all empty, the caption block is removed
     * and the HD button is pinned to the parent's bottom with a 32 dp margin. Otherwise each
     * caption and the view-more row appear only if their own text is non-empty. This method runs
     * again after a drag returns.
     */
    private void showTitleDesc() {
        if (TextUtils.isEmpty(mBrowseImageInfo.getTitle())
                && TextUtils.isEmpty(mBrowseImageInfo.getDesc())
                && TextUtils.isEmpty(mBrowseImageInfo.getJumpPaintingId())) {
            layout_titleDesc.setVisibility(View.GONE);

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tvHDState.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
            params.setMargins(params.leftMargin, params.topMargin, params.rightMargin, DrawUtils.dip2px(32));
            tvHDState.setLayoutParams(params);

        } else {
            layout_titleDesc.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(mBrowseImageInfo.getTitle())) {
                tv_imageTitle.setVisibility(View.VISIBLE);
                tv_imageTitle.setText(mBrowseImageInfo.getTitle());
            } else {
                tv_imageTitle.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(mBrowseImageInfo.getDesc())) {
                tv_imageDesc.setVisibility(View.VISIBLE);
                tv_imageDesc.setText(mBrowseImageInfo.getDesc());
            } else {
                tv_imageDesc.setVisibility(View.GONE);
            }

            if (TextUtils.isEmpty(mBrowseImageInfo.getJumpPaintingId())) {
                layout_viewmore.setVisibility(View.GONE);
            } else {
                layout_viewmore.setVisibility(View.VISIBLE);
                // The view-more click only sends an analytics event carrying the painting id.
                layout_viewmore.setOnClickListener(view -> ANLS.clickClick(getActivity(), "content", "result",
                        "PaintingID", mBrowseImageInfo.getJumpPaintingId()));
            }
        }
    }

    /**
     * Passes the source bounds and scale from the info to the photo view, then wires its gestures.
     * A plain click, a tap on the photo and a tap outside it all ask the host activity, if it
     * implements BrowseImageListener, to run transformOut.
     */
    private void initImageView() {
        img_browseImage.setSourceBound(mBrowseImageInfo.getBounds());
        img_browseImage.setSourceScale(mBrowseImageInfo.getScaleX(), mBrowseImageInfo.getScaleY());
        img_browseImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity() instanceof BrowseImageListener) {
                    ((BrowseImageListener) getActivity()).transformOut();
                }
            }
        });
        img_browseImage.setOnPhotoTapListener(new OnPhotoTapListener() {
            @Override
            public void onPhotoTap(ImageView view, float x, float y) {
                if (getActivity() instanceof BrowseImageListener) {
                    ((BrowseImageListener) getActivity()).transformOut();
                }

            }

        });

        img_browseImage.setOnOutsidePhotoTapListener(new OnOutsidePhotoTapListener() {
            @Override
            public void onOutsidePhotoTap(ImageView imageView) {
                if (getActivity() instanceof BrowseImageListener) {
                    ((BrowseImageListener) getActivity()).transformOut();
                }
            }
        });

        img_browseImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Returns false, leaving the long press unconsumed, when there is no URL yet or
                // the fragment is not resumed, so no popup opens in those states.
                if (TextUtils.isEmpty(mShowImageUrl)) {
                    return false;
                }
                if (!isResumed()) {
                    return false;
                }
                showPopupWindow(mBrowseImageInfo.getTitle(), mShowImageUrl);
                return true;
            }
        });

        img_browseImage.setAlphaChangeListener(new OnAlphaChangeListener() {
            @Override
            public void onAlphaChange(int alpha) {
                // Maps an alpha of 0–255 to a fraction of black; for example, 128 gives 128/255 ≈
                // 0.502, a half-transparent black background.
                mRootView.setBackgroundColor(DrawUtils.getColorWithAlpha((float) alpha / 255f, Color.BLACK));
            }
        });

        // A drag start hides the HD button, if it is pending, and the captions. A drag that
        // springs back restores both. A drag that ends in finishing only forwards the event. Each
        // event also reaches mOnDragMovingListener when one is set.
        img_browseImage.setOnDragMovingListener(new OnDragMovingListener() {
            @Override
            public void onDragMovingStart() {
                if (mNeedShowHDState) {
                    tvHDState.setVisibility(View.INVISIBLE);
                }
                hideTitleDesc();
                if (mOnDragMovingListener != null) {
                    mOnDragMovingListener.onDragMovingStart();
                }
            }

            @Override
            public void onDragMovingEndWidthBack() {
                if (mNeedShowHDState) {
                    tvHDState.setVisibility(View.VISIBLE);
                }
                showTitleDesc();
                if (mOnDragMovingListener != null) {
                    mOnDragMovingListener.onDragMovingEndWidthBack();
                }
            }

            @Override
            public void onDragMovingEndWidthFinish() {
                if (mOnDragMovingListener != null) {
                    mOnDragMovingListener.onDragMovingEndWidthFinish();
                }
            }
        });


        // Default transform-out handling reports the end to the host activity; a call to
        // transformOut(listener) replaces this listener with one that reports only to its caller.
        img_browseImage.setOnTransformOutListener(new OnTransformOutListener() {
            @Override
            public void onTransformOutStart() {
            }

            @Override
            public void onTransformOutEnd(boolean needFinishActivity) {
                if (getActivity() instanceof BrowseImageListener) {
                    ((BrowseImageListener) getActivity()).onTransformOut(needFinishActivity);
                }
            }
        });

    }

    /**
     * Configures the view used for tall images: scale from 1x to 10x, anchored at the image's
     * start edge. A click asks the host activity to transform out, and a long press follows the
     * same rules as on the photo view.
     */
    private void initScaleImage() {
        subsamplingScaleImageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_START);
        subsamplingScaleImageView.setMinScale(1f);//设置最小缩放倍数为1
        subsamplingScaleImageView.setMaxScale(10f);//设置最大缩放倍数为10
        subsamplingScaleImageView.setOnClickListener(view -> {
            if (getActivity() instanceof BrowseImageListener) {
                ((BrowseImageListener) getActivity()).transformOut();
            }
        });

        subsamplingScaleImageView.setOnLongClickListener(view -> {
            if (TextUtils.isEmpty(mShowImageUrl)) {
                return false;
            }
            if (!isResumed()) {
                return false;
            }
            showPopupWindow(mBrowseImageInfo.getTitle(), mShowImageUrl);
            return true;

        });
    }

    /**
     * Installs the enter-animation listener; when the animation ends, the background turns fully
     * black before the caller's callback runs. A null listener is allowed.
     */
    public void transformIn(OnTransformInListener transformInListener) {
        img_browseImage.setOnTransformInListener(new OnTransformInListener() {
            @Override
            public void onTransformInStart() {
                if (transformInListener != null) {
                    transformInListener.onTransformInStart();
                }
            }

            @Override
            public void onTransformInEnd() {
                mRootView.setBackgroundColor(Color.BLACK);
                if (transformInListener != null) {
                    transformInListener.onTransformInEnd();
                }
            }
        });

    }

    /**
     * Hides the HD button and captions as the exit animation starts, forwards start and end to the
     * given listener (which may be null), and then starts the animation. Because the listener from
     * initImageView is replaced, the host activity's onTransformOut is not called from here.
     */
    public void transformOut(OnTransformOutListener listener) {
        img_browseImage.setOnTransformOutListener(new OnTransformOutListener() {
            @Override
            public void onTransformOutStart() {
                tvHDState.setVisibility(View.GONE);
                hideTitleDesc();
                if (listener != null) {
                    listener.onTransformOutStart();
                }
            }

            @Override
            public void onTransformOutEnd(boolean needFinishActivity) {
                if (listener != null) {
                    listener.onTransformOutEnd(needFinishActivity);
                }
            }
        });
        img_browseImage.transformOut();
    }

    private void startLoadImage() {
        // Stops when the fragment is detached, since Glide needs a context here.
        if (getContext() == null) {
            return;
        }
        RequestManager requestManager = GlideApp.with(getContext());
        // Progress for the displayed URL drives the circular bar, except after an HD download,
        // when the bar is kept hidden.
        ProgressManager.getInstance().addResponseListener(mShowImageUrl, new ProgressListener() {
            @Override
            public void onProgress(ProgressInfo progressInfo) {
                //如果图片下载过，不应该再显示加载百分比
                if (!haveHDDownLoad) {
                    if (progressBar_browseImage != null) {
                        progressBar_browseImage.setVisibility(View.VISIBLE);
                        progressBar_browseImage.setProgress(progressInfo.getPercent());
                    }
                } else {
                    if (progressBar_browseImage != null) {
                        progressBar_browseImage.setVisibility(View.INVISIBLE);
                    }
                }
            }

            @Override
            public void onError(long id, Exception e) {

            }

            @Override
            public void onSuccess(String url) {

            }
        });
        requestManager.downloadOnly().load(mShowImageUrl).into(new CustomTarget<File>() {
            @Override
            public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
                if (progressBar_browseImage != null) {
                    progressBar_browseImage.setVisibility(View.INVISIBLE);
                }
                if (!haveHDDownLoad) {
                    if (img_browseImage != null) {

                    }
                }
                // Decoding only the bounds reads the width, height and MIME type without
                // allocating pixel memory.
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(resource.getPath(), options);
                int width = options.outWidth;
                int height = options.outHeight;

                // Compares height/width with the screen's. A 1080×4000 image gives 3.70 against
                // 1920/1080 ≈ 1.78, so it goes to the subsampling view, while 1080×1080 gives 1.0
                // and stays in the photo view. If both bounds read 0, the ratio is NaN, the
                // comparison is false and the else branch runs.
                double showImageRatio = (height * 1.0) / width;
                double screenRatio = (ResUtils.getScreenHeight() * 1.0) / ResUtils.getScreenWidth();
                if (showImageRatio > screenRatio) {
                    img_browseImage.setVisibility(View.GONE);
                    subsamplingScaleImageView.setVisibility(View.VISIBLE);
                    subsamplingScaleImageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_START);
                    subsamplingScaleImageView.setImage(ImageSource.uri(Uri.fromFile(resource)));
                } else {
                    // GIFs are loaded through Glide's asGif so they animate; other formats are set
                    // as a plain URI.
                    if (AHWhatUtils.isGifByImageOption(options.outMimeType)) {
                        img_browseImage.setVisibility(View.VISIBLE);
                        subsamplingScaleImageView.setVisibility(View.GONE);

                        requestManager
                                .asGif()
                                .load(Uri.fromFile(resource))
                                .into(img_browseImage);
                    } else {
                        img_browseImage.setVisibility(View.VISIBLE);
                        subsamplingScaleImageView.setVisibility(View.GONE);

                        img_browseImage.setImageURI(Uri.fromFile(resource));

                    }
                }
            }

            @Override
            public void onLoadCleared(@Nullable Drawable drawable) {

            }

            // On failure, the spinner stays visible at a fixed progress of 5 and the background
            // turns black.
            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                if (progressBar_browseImage != null) {
                    progressBar_browseImage.setVisibility(View.VISIBLE);
                    changeBg(Color.BLACK);
                    progressBar_browseImage.setProgress(5);
                }
            }
        });
    }

    public void setOnDragMovingListener(OnDragMovingListener onDragMovingListener) {
        mOnDragMovingListener = onDragMovingListener;
    }

    public OnDragMovingListener getOnDragMovingListener() {
        return mOnDragMovingListener;
    }

    /**
     * The null check lets this be called before the views are bound or after they are gone.
     */
    public void changeBg(int color) {
        if (mRootView != null) {
            mRootView.setBackgroundColor(color);
        }
    }

    /**
     * Builds a fragment whose arguments use the same keys that initViews reads.
     */
    public static SingleImageFragment makeNewOne(BrowseImageInfo browseImageInfo, boolean needTransIn) {
        SingleImageFragment singleImageFragment = new SingleImageFragment();
        Bundle args = new Bundle();
        args.putParcelable("browseImageInfo", browseImageInfo);
        args.putBoolean("needTransIn", needTransIn);
        singleImageFragment.setArguments(args);
        return singleImageFragment;
    }


    /**
     * Inflates the function menu. Cancel dismisses it, and Save runs savePicture only if
     * FileUtils.requestWritePermission, called with request code 1, returns true. The popup is
     * built and shown only while mRootView is bound; otherwise functionWindow keeps its earlier
     * value.
     */
    public void showPopupWindow(String imageTitle, String url) {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.popupwindow_image_function, null, false);
        TextView tv_cancel = contentView.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                functionWindow.dismiss();
            }
        });

        TextView tv_saveImage = contentView.findViewById(R.id.tv_saveImage);
        tv_saveImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //申请存储权限
                if (FileUtils.requestWritePermission(getActivity(), 1)) {
                    savePicture(imageTitle, url);
                }
            }
        });
        if (mRootView != null) {
            functionWindow =
                    new BasePopupWindow.Builder(getContext(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                            .setContentView(contentView).setOutsideDissmissEnable(true).setAnimationStyle(R.style.sharePopupwindow)
                            .setWindowDarkAlpha(1.0f)
                            .bulid()
                            .showAtLocation(mRootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }


    public void savePicture(String imageTitle, String url) {
        // The file name is the title, a dash and the current time in milliseconds, for example
        // "Sunset-123456"; a null title becomes "null-123456" through string concatenation.
        picName = imageTitle + "-" + System.currentTimeMillis();
        // A URL containing ".svg" or "/svg/" is saved from the bitmap of the shown drawable when
        // one exists; every other case saves by URL.
        if (drawableOnShow != null &&( url.contains(".svg") || url.contains("/svg/"))) {
            ImageLoader.saveImage(getActivity(), ResUtils.drawable2Bitmap(drawableOnShow), Constant.Paths.IMAGE_DOWNLOAD_PATH, picName, listener);
        } else {
            ImageLoader.saveImage(getActivity(), url, Constant.Paths.IMAGE_DOWNLOAD_PATH, picName, listener);
        }
    }


    /**
     * Only stored; initViews reads it once, so a call made after the views are set up has no
     * effect on the current view.
     */
    public void setImgNeedScale(boolean needScale) {
        mNeedScale = needScale;
    }

    /**
     * Stored for initViews, and also applied at once if the view is already bound.
     */
    public void setImgTopBottom(int top, int bottom) {
        mImageTop = top;
        mImageBottom = bottom;
        if (img_browseImage != null) {
            img_browseImage.setImageTop(mImageTop);
            img_browseImage.setImageBottom(mImageBottom);
        }
    }

    /**
     * A null scale type is stored but never applied, because initViews skips null and leaves the
     * view's default in place.
     */
    public void setImgScaleType(ImageView.ScaleType scaleType) {
        mScaleType = scaleType;
        if (img_browseImage != null) {
            img_browseImage.setScaleType(mScaleType);
        }
    }

    /**
     * Stored and applied at once when bound, though initViews installs its own caption-toggling
     * scale listener after this one.
     */
    public void setImgOnScaleChangedListener(OnScaleChangedListener onScaleChangedListener) {
        mOnScaleChangedListener = onScaleChangedListener;
        if (img_browseImage != null) {
            img_browseImage.setOnScaleChangeListener(mOnScaleChangedListener);
        }
    }

    /**
     * Returns null until the views have been bound.
     */
    public TransPhotoView getImageView() {
        return img_browseImage;
    }

}
