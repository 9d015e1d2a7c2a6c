/*
 * Two static queries on the external image store that return raw cursors; callers own each cursor
 * and must close it, and either may be null when the resolver returns null.
 */
package com.brimemex.future.marble.moudle.imagepicker.dao;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore.Images.ImageColumns;
import android.provider.MediaStore.Images.Media;
import android.provider.MediaStore.Images.Thumbnails;

/**
 * 从系统媒体库读取图片和缩略图。
 */
public class MediaDAO {

    /**
     * Column order fixes cursor indices: _ID is 0, DATA 1, bucket name 2, size 3, width 4, height
     * 5.
     */
    private static final String[] PHOTO_COLUMNS = {ImageColumns._ID, ImageColumns.DATA,
            ImageColumns.BUCKET_DISPLAY_NAME, ImageColumns.SIZE, ImageColumns.WIDTH, ImageColumns.HEIGHT};

    private static final String[] THUMBNAIL_COLUMNS = {Thumbnails.IMAGE_ID, Thumbnails.DATA};

    /**
     * Newest first.
     */
    public static Cursor getAllMediaPhotos(Context context) {
        return context.getContentResolver().query(Media.EXTERNAL_CONTENT_URI, PHOTO_COLUMNS,
                null, null, ImageColumns.DATE_ADDED + " DESC");
    }

    public static Cursor getAllMediaThumbnails(Context context) {
        return context.getContentResolver().query(Thumbnails.EXTERNAL_CONTENT_URI, THUMBNAIL_COLUMNS,
                null, null, null);
    }
}
