/*
 * Builds the photo picker's album list from the device media store on a background thread, then
 * passes it to a subclass through onImageScanFinished. The background step runs in a fixed order:
 * it first fills ThumbnailsUtil with thumbnail paths keyed by image id, then reads every photo and
 * groups it into an AlbumInfo per bucket name. onPostExecute then hands over albumInfolist on the
 * main thread. albumInfolist is instance state shared by these steps; it is emptied at the start
 * of each photo scan and filled in cursor order.
 */
package com.brimemex.future.marble.moudle.imagepicker.activity;

import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore.Images.ImageColumns;
import android.provider.MediaStore.Images.Thumbnails;
import android.text.TextUtils;
import android.util.Log;

import com.brimemex.future.marble.common.base.BaseActivity;
import com.brimemex.future.marble.moudle.imagepicker.ThumbnailsUtil;
import com.brimemex.future.marble.moudle.imagepicker.bean.AlbumInfo;
import com.brimemex.future.marble.moudle.imagepicker.bean.PhotoInfo;
import com.brimemex.future.marble.moudle.imagepicker.dao.MediaDAO;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class BasePickerAlbumActivity extends BaseActivity {
    /**
     * Turns a raw filesystem path into a file URI string. filePath stores the prefixed form, while
     * absolutePath keeps the raw path.
     */
    private static final String FILE_PREFIX = "file://";
    List<AlbumInfo> albumInfolist = new ArrayList<AlbumInfo>();

    @Override
    protected void initDatas(Bundle extras) {
        // The scan starts as soon as initDatas runs, and each call launches a new task.
        startImageScanTask();
    }

    private void startImageScanTask() {
        new ImageScanAsyncTask().execute();
    }

    private class ImageScanAsyncTask extends AsyncTask<Void,Void,Object>{
        @Override
        protected Object doInBackground(Void[] params) {
            // Neither call returns anything. Results reach the main thread only through
            // ThumbnailsUtil and the albumInfolist field.
            getAllMediaThumbnails();
            getAllMediaPhotos();
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // onPostExecute runs on the main thread after doInBackground finishes, so the subclass
            // receives the albumInfolist field itself, already filled.
            onImageScanFinished(albumInfolist);
        }
    }

    protected abstract void onImageScanFinished(List<AlbumInfo> albums);

    private void getAllMediaThumbnails() {
        Cursor cursor = null;
        // Clearing before the query drops entries from an earlier scan. If the query fails, the
        // thumbnail map stays empty.
        ThumbnailsUtil.clear();
        try {
            cursor = MediaDAO.getAllMediaThumbnails(this);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    int image_id = cursor.getInt(cursor.getColumnIndex(Thumbnails.IMAGE_ID));
                    String imagePath = cursor.getString(cursor.getColumnIndex(Thumbnails.DATA));
                    ThumbnailsUtil.put(image_id, FILE_PREFIX + imagePath);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // Errors are printed and swallowed, so the task still goes on to scan photos.
            e.printStackTrace();
        }finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            }catch (Exception e){

            }
        }
    }

    private void getAllMediaPhotos() {
        Cursor cursor = null;
        // Guarantees an empty list before grouping, so repeated scans do not duplicate albums.
        if (albumInfolist == null){
            albumInfolist = new ArrayList<AlbumInfo>();
        }else {
            albumInfolist.clear();
        }
        try {
            cursor = MediaDAO.getAllMediaPhotos(this);
            PhotoInfo photoInfo;
            // Maps each bucket name to the AlbumInfo already placed in albumInfolist, so later
            // photos from the same bucket are added to that album.
            HashMap<String, AlbumInfo> albums = new HashMap<String, AlbumInfo>();
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    int imageId = cursor.getInt(cursor.getColumnIndex(ImageColumns._ID));
                    String imagePath = cursor.getString(cursor.getColumnIndex(ImageColumns.DATA));
                    String bucketName = cursor.getString(cursor.getColumnIndex(ImageColumns.BUCKET_DISPLAY_NAME));
                    long size = cursor.getLong(cursor.getColumnIndex(ImageColumns.SIZE));
                    int width = cursor.getInt(cursor.getColumnIndex(ImageColumns.WIDTH));
                    int height = cursor.getInt(cursor.getColumnIndex(ImageColumns.HEIGHT));
                    // Rows with an empty path, or whose file no longer exists on disk, are
                    // skipped. Inside a do-while, continue jumps to the moveToNext condition, so
                    // the cursor still advances. A bucket with no existing files yields no album.
                    if (!isValidImageFile(imagePath)) {
                        Log.d("PICKER", "it is not a vaild path:"+imagePath);
                        continue;
                    }

                    List<PhotoInfo> images = new ArrayList<>();
                    photoInfo = new PhotoInfo();
                    AlbumInfo info;
                    // Example: rows A(Camera), B(Screenshots), C(Camera). A creates Camera at
                    // index 0, B creates Screenshots at index 1, and C is appended to Camera's
                    // list, giving Camera [A, C] and Screenshots [B].
                    if (albums.containsKey(bucketName)) {
                        info = albums.remove(bucketName);
                        int index=0;
                        // Finds the album's position in albumInfolist so that set writes it back
                        // in place.
                        if(albumInfolist.contains(info)){
                            index=albumInfolist.indexOf(info);
                        }
                        photoInfo.setImageId(imageId);
                        photoInfo.setFilePath(FILE_PREFIX+imagePath);
                        photoInfo.setAbsolutePath(imagePath);
                        photoInfo.setSize(size);
                        photoInfo.setWidth(width);
                        photoInfo.setHeight(height);
                        info.getList().add(photoInfo);
                        albumInfolist.set(index,info);
                        albums.put(bucketName, info);

                    } else {
                        // first image of a new album
                        info = new AlbumInfo();
                        images.clear();
                        photoInfo.setImageId(imageId);
                        photoInfo.setFilePath(FILE_PREFIX+imagePath);
                        photoInfo.setAbsolutePath(imagePath);
                        photoInfo.setSize(size);
                        photoInfo.setWidth(width);
                        photoInfo.setHeight(height);
                        images.add(photoInfo);
                        // The album's cover id and paths come from the bucket's first valid photo
                        // in cursor order.
                        info.setImageId(imageId);
                        info.setFilePath(FILE_PREFIX+imagePath);
                        info.setAbsolutePath(imagePath);
                        info.setAlbumName(bucketName);
                        info.setList(images);
                        albumInfolist.add(info);
                        albums.put(bucketName, info);
                    }

                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // On failure the error is swallowed, and albumInfolist keeps whatever albums were
            // built before it.
            e.printStackTrace();
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            }catch (Exception e){

            }
        }
    }

    //去除无效的图片路径
    private boolean isValidImageFile(String path) {
        // Null or empty paths are rejected. Otherwise only the file's existence decides, not
        // whether it is an image.
        if (TextUtils.isEmpty(path))
            return false;
        File file = new File(path);
        if (file.exists()){
            return true;
        }
        return false;
    }
}
