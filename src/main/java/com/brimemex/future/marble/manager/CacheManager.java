/*
 * Reports and clears the app's on-disk caches as one total. The lazily created singleton adds up
 * four sources (log cache, image loader cache, shared-image files and the 3droot external folder)
 * and formats byte counts for display. It also returns an Observable that clears those sources in
 * order once subscribed. Instance methods are synchronized on the singleton, but clearCache's
 * actual work runs at subscription, outside that lock.
 */
package com.brimemex.future.marble.manager;

import android.os.Environment;

import com.bratelor.dls.marble.basesdk.application.ApplicationManager;
import com.bratelor.dls.marble.basesdk.common.rx.SchedulersTransformer;
import com.bratelor.dls.marble.basesdk.utils.FileUtils;
import com.bratelor.dls.marble.imageloader.ImageLoader;
import com.brimemex.dls.marble.common.net.okhttp.OkHttpClientManager;
import com.brimemex.future.marble.common.log.Loger;
import com.brimemex.future.marble.moudle.allFuture.share.qq.QQHandler;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.math.BigDecimal;

public class CacheManager {
    private static volatile CacheManager instance;

    private CacheManager() {
    }

    public static CacheManager getInstance() {
        if (instance == null) {
            synchronized (CacheManager.class) {
                if (instance == null) {
                    instance = new CacheManager();
                }
            }
        }
        return instance;
    }

    public synchronized long getCacheSize() {
        return Loger.getCacheSize()
                + ImageLoader.getCacheSize(ApplicationManager.getContext())
                + QQHandler.getLocalImgSize()
                + get3DCacheSize();
    }

    public synchronized long get3DCacheSize() {
        // The 3D folder is counted only when external storage is emulated; otherwise its size is
        // taken as 0.
        if (Environment.isExternalStorageEmulated()) {
            return FileUtils.getFileOrFolderSize(
                        ApplicationManager.getContext().getExternalFilesDir("3droot")
                    );
        } else {
            return 0;
        }

    }

    public synchronized String getCacheSizeString() {
        long cacheSize = getCacheSize();
        // A -1 from getCacheSize becomes an empty string rather than a formatted size.
        if (cacheSize != -1) {
            return formatSize(cacheSize);
        } else {
           return "";
        }
    }

    public synchronized Observable<Boolean> clearCache() {
        // The emitted empty string is only a trigger; the map step does the clearing each time the
        // Observable is subscribed.
        return Observable.just("")
                .map(new Function<String, Boolean>() {
                    @Override
                    public Boolean apply(String s) {
                        // Steps run in order, and the first exception skips the rest and yields
                        // false, so a failure partway leaves some caches cleared and others not.
                        try {
                            ImageLoader.clearImageDiskCache(ApplicationManager.getContext());
                            Loger.clearCache();
                            OkHttpClientManager.getInstance().getOkHttpClient().cache().flush();
                            // 清除分享缓存图片
                            QQHandler.clearLocalImg();
                            // 清除3D模型缓存
                            FileUtils.deleteFileOrFolder(
                                    ApplicationManager.getContext().getExternalFilesDir("3droot"),
                                    false);
                            return true;
                        } catch (Exception e) {
                            return false;
                        }

                    }
                })
                .compose(SchedulersTransformer.<Boolean>apply());
    }

    /**
     * Divides by 1024 until the value drops below 1, then prints it with two decimals, rounding
     * half up; e.g. 1536 gives kiloByte 1.5 and "1.50KB", 500 gives "500.00B", and anything below
     * 1 gives "0.00B".
     */
    public static String formatSize(double size) {
        if (size < 1) {
            return "0.00B";
        }

        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            // Going through Double.toString makes BigDecimal round the short decimal text, so a
            // value of 1.005 becomes 1.01 rather than 1.00 from its binary value just below 1.005.
            BigDecimal result0 = new BigDecimal(Double.toString(size));
            return result0.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "B";
        }

        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
            return result1.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "KB";
        }

        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
            return result2.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "MB";
        }

        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
            return result3.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "GB";
        }
        BigDecimal result4 = new BigDecimal(teraBytes);
        return result4.setScale(2, BigDecimal.ROUND_HALF_UP)
                .toPlainString() + "TB";
    }
}
