/*
 * Each with call makes a fresh one-shot builder whose setters only store fields. load turns those
 * fields into one Glide request, moving itself to the main thread first when called from
 * elsewhere. Urls that reach onResourceReady go into a process-wide synchronized set, which
 * checkImageExist reads and clearImageDiskCache empties. File work runs on one shared
 * single-thread executor: saving bitmaps, and clearing the disk cache when asked on the main
 * thread. Save results are posted back to the main thread.
 */
package com.bratelor.dls.marble.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bratelor.dls.marble.imageloader.glide.GlideApp;
import com.bratelor.dls.marble.imageloader.listener.ImageLoadListener;
import com.bratelor.dls.marble.imageloader.listener.ImageSaveListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads an image url into a view through Glide:
 * {@code ImageLoader.with(context).url(url).placeHolder(res).imageView(view).load()}.
 * Also saves images to files and tells which urls were already fetched.
 */
public class ImageLoader {

    /**
     * Synchronized because load's listener adds to it, while checkImageExist and
     * clearImageDiskCache may run on other threads.
     */
    private static final Set<String> sLoadedUrls = Collections.synchronizedSet(new HashSet<>());
    /**
     * With a single thread, JPEG writes and disk-cache clears queue one behind another.
     */
    private static final ExecutorService sIoExecutor = Executors.newSingleThreadExecutor();
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    private final Context mContext;
    private String mUrl;
    private ImageView mImageView;
    /**
     * 0 means no resource placeholder. In load, the resource form takes priority over the drawable
     * form when both are set.
     */
    private int mPlaceHolder;
    private Drawable mPlaceHolderDrawable;
    private int mWidth;
    private int mHeight;
    /**
     * Set only by urlWidthHeightManually, and makes load add the size to the url through
     * parseImageUrl.
     */
    private boolean mUrlSized;
    private boolean mCenterCrop;
    private ImageLoadListener mImageLoadListener;

    private ImageLoader(Context context) {
        mContext = context;
    }

    public static ImageLoader with(Context context) {
        return new ImageLoader(context);
    }

    public ImageLoader url(String url) {
        mUrl = url;
        return this;
    }

    public ImageLoader imageView(ImageView imageView) {
        mImageView = imageView;
        return this;
    }

    public ImageLoader placeHolder(int placeHolder) {
        mPlaceHolder = placeHolder;
        return this;
    }

    public ImageLoader placeHolder(Drawable placeHolder) {
        mPlaceHolderDrawable = placeHolder;
        return this;
    }

    /** Decodes the image at the view's size. */
    public ImageLoader viewWidthHeight(int width, int height) {
        mWidth = width;
        mHeight = height;
        return this;
    }

    /** Asks the server for the image at this size, and decodes it at this size. */
    public ImageLoader urlWidthHeightManually(int width, int height) {
        mUrlSized = true;
        // Goes through viewWidthHeight, so the same size also becomes Glide's override.
        return viewWidthHeight(width, height);
    }

    public ImageLoader centerCrop() {
        mCenterCrop = true;
        return this;
    }

    public ImageLoader imageLoadListener(ImageLoadListener listener) {
        mImageLoadListener = listener;
        return this;
    }

    /**
     * Starts the request; without a view the image is only fetched for the listener. The request
     * starts on the main thread, where Glide also calls back when a load fails at once.
     */
    public void load() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // Re-posts the whole call to the main looper, where the builder's fields are read only
            // when the posted call runs.
            sMainHandler.post(this::load);
            return;
        }
        // With urlWidthHeightManually at 200 x 100, a url with no query gains ?w=200&h=100&crop=0.
        // With a size of 0, the url stays unchanged.
        final String url = mUrlSized ? parseImageUrl(mUrl, mWidth, mHeight, false) : mUrl;
        RequestBuilder<Drawable> builder = GlideApp.with(mContext).load(url);
        // The same placeholder also serves as the error image, so a failed load keeps showing it.
        if (mPlaceHolder != 0) {
            builder = builder.placeholder(mPlaceHolder).error(mPlaceHolder);
        } else if (mPlaceHolderDrawable != null) {
            builder = builder.placeholder(mPlaceHolderDrawable).error(mPlaceHolderDrawable);
        }
        // Both sides must be positive; otherwise no override is set.
        if (mWidth > 0 && mHeight > 0) {
            builder = builder.override(mWidth, mHeight);
        }
        if (mCenterCrop) {
            builder = builder.centerCrop();
        }
        builder = builder.listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target,
                                        boolean isFirstResource) {
                // Returning false lets Glide go on to set the error image and call the target's
                // onLoadFailed.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                           DataSource dataSource, boolean isFirstResource) {
                // Records the url as sent to Glide, including any w, h and crop query, so
                // checkImageExist only matches that exact string.
                if (url != null) {
                    sLoadedUrls.add(url);
                }
                return false;
            }
        });
        // With a view, Glide draws into it and the ImageLoadListener is not called. Only the path
        // without a view reports to the listener.
        if (mImageView != null) {
            builder.into(mImageView);
            return;
        }
        // A CustomTarget made without a size loads at the original size unless an override was set
        // above.
        builder.into(new CustomTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, @Nullable Transition<? super Drawable> transition) {
                if (mImageLoadListener != null) {
                    mImageLoadListener.onLoadSuccess(resource);
                }
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                if (mImageLoadListener != null) {
                    mImageLoadListener.onLoadFail(errorDrawable);
                }
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    /**
     * The url that asks the image server for the image at width x height, cut to that size when
     * crop is set. An empty url or a size of 0 leaves the url as it is.
     */
    public static String parseImageUrl(String url, int width, int height, boolean crop) {
        // Returns the url unchanged for a null or empty url, or for a side that is 0 or negative.
        if (TextUtils.isEmpty(url) || width <= 0 || height <= 0) {
            return url;
        }
        // appendQueryParameter adds to any query already present, and crop goes in as 1 or 0.
        return Uri.parse(url).buildUpon()
                .appendQueryParameter("w", String.valueOf(width))
                .appendQueryParameter("h", String.valueOf(height))
                .appendQueryParameter("crop", crop ? "1" : "0")
                .build().toString();
    }

    /** Whether the url was already loaded by this app run. */
    public static boolean checkImageExist(String url) {
        // Null never matches.
        return url != null && sLoadedUrls.contains(url);
    }

    public static void resumeRequest(Context context) {
        GlideApp.with(context).resumeRequests();
    }

    /** The bytes of Glide's disk cache. */
    public static long getCacheSize(Context context) {
        return sizeOf(Glide.getPhotoCacheDir(context));
    }

    /**
     * Adds up file lengths recursively. A missing cache directory counts as 0, and a directory
     * whose listFiles returns null adds nothing.
     */
    private static long sizeOf(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    /** Clears Glide's disk cache and forgets which urls were loaded. */
    public static void clearImageDiskCache(Context context) {
        // The application context goes into the queued task, so no page's context is held while it
        // waits.
        final Context appContext = context.getApplicationContext();
        sLoadedUrls.clear();
        // Glide's clearDiskCache must not run on the main thread, so there it is queued on the
        // executor. A caller already on another thread clears at once, before this method returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            sIoExecutor.execute(() -> Glide.get(appContext).clearDiskCache());
        } else {
            Glide.get(appContext).clearDiskCache();
        }
    }

    /** Writes the bitmap as dirPath/fileName.jpg. */
    public static void saveImage(Context context, final Bitmap bitmap, final String dirPath, final String fileName,
                                 final ImageSaveListener listener) {
        // The write runs on the executor, and the result is posted to the main thread. The null
        // listener check happens there, after the write.
        sIoExecutor.execute(() -> {
            boolean saved = writeJpeg(bitmap, dirPath, fileName);
            sMainHandler.post(() -> {
                if (listener == null) {
                    return;
                }
                if (saved) {
                    listener.onSaveSuccess();
                } else {
                    listener.onSaveFail();
                }
            });
        });
    }

    /** Fetches the url and writes it as dirPath/fileName.jpg. */
    public static void saveImage(Context context, String url, final String dirPath, final String fileName,
                                 final ImageSaveListener listener) {
        // Glide fetches and decodes the bitmap, and the bitmap overload then queues the write. A
        // fetch failure reports onSaveFail directly, without touching the executor.
        GlideApp.with(context).asBitmap().load(url).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                saveImage(context, resource, dirPath, fileName, listener);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                if (listener != null) {
                    listener.onSaveFail();
                }
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    private static boolean writeJpeg(Bitmap bitmap, String dirPath, String fileName) {
        if (bitmap == null || bitmap.isRecycled()) {
            return false;
        }
        File dir = new File(dirPath);
        // Creates any missing directories and returns false if they cannot be made.
        if (!dir.exists() && !dir.mkdirs()) {
            return false;
        }
        // The .jpg suffix is added to fileName, and an existing file is overwritten at quality
        // 100. Any exception gives false, as does compress returning false.
        try (OutputStream out = new FileOutputStream(new File(dir, fileName + ".jpg"))) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (Exception e) {
            return false;
        }
    }
}
