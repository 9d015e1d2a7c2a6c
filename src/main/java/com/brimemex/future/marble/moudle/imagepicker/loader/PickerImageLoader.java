/*
 * Loads a picker thumbnail into an ImageView with Glide and picks one of two routes. If videoPath
 * looks like a GIF, that path is loaded as an animated GIF with source-data disk caching.
 * Otherwise galleryPath is loaded as a bitmap with center crop, imgHolder as both placeholder and
 * error image, no disk cache, and a rotation transform keyed to videoPath.
 */
package com.brimemex.future.marble.moudle.imagepicker.loader;

import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import com.bratelor.dls.marble.basesdk.application.ApplicationManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.brimemex.future.marble.common.util.AHWhatUtils;

public class PickerImageLoader{

    public static void  display(String galleryPath, String videoPath, ImageView ivPhoto, @DrawableRes int imgHolder){
        // These options, including the rotate transform, are applied only in the bitmap branch;
        // the GIF request sets its own caching and nothing else.
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .placeholder(imgHolder)
                .error(imgHolder)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(false)
                .transform(new RotateTransformation(videoPath));

        // The GIF test and the GIF load both use videoPath, while the bitmap branch loads
        // galleryPath.
        if (AHWhatUtils.isGifByImagePath(videoPath)){
            // Glide is bound to the application context, so the request follows the app's
            // lifecycle rather than that of the screen holding ivPhoto.
            Glide.with(ApplicationManager.getContext())
                    .asGif()
                    .load(videoPath)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .into(ivPhoto);
        }else{
            Glide.with(ApplicationManager.getContext())
                    .asBitmap()
                    .load(galleryPath)
                    .apply(options)
                    .into(ivPhoto);
        }
    }

}
