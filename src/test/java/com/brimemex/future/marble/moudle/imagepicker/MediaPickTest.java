/*
 * Robolectric tests that drive the app's two media pickers against an in-memory media store and a
 * local test backend. Before each test, setUp starts the backend and registers TestMediaStore
 * under the media authority, so the pickers query the rows the tests insert through the app's
 * ContentResolver. The photo test seeds two image rows, taps them in the opposite order to the
 * grid's, and reads the result intent through PickerContract. The video test seeds a video row and
 * shadow metadata, then picks and uploads the video through PickMediaActivity. It then compares
 * the bytes held in the backend store with the local file.
 */
package com.brimemex.future.marble.moudle.imagepicker;

import static com.brimemex.future.marble.MainLooperWait.idle;
import static com.brimemex.future.marble.MainLooperWait.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.alibaba.fastjson.JSONObject;
import com.brimemex.future.marble.R;
import com.brimemex.future.marble.moudle.imagepicker.activity.PickerAlbumActivity;
import com.brimemex.future.marble.moudle.imagepicker.bean.PhotoInfo;
import com.brimemex.future.marble.moudle.imagepicker.bean.PickerContract;
import com.brimemex.future.marble.moudle.imagepicker.media.PickMediaActivity;
import com.brimemex.future.marble.moudle.imagepicker.media.PickMediaHelper;
import com.brimemex.future.marble.moudle.imagepicker.media.bean.MediaBean;
import com.brimemex.future.marble.moudle.imagepicker.media.bean.PickMedia;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import backend.Backend;

/**
 * Photos and videos picked from the device's media store; a picked video is uploaded.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaPickTest {

    /**
     * Application context from Robolectric, set in setUp; media() writes under its files dir and
     * both insert helpers go through its ContentResolver.
     */
    private Context app;

    @Before
    public void setUp() {
        // Started before every test; the video test later reads the uploaded record through
        // Backend.get().
        Backend.start();
        // Must come before any activity is built, because the pickers' MediaStore URIs only
        // resolve once TestMediaStore is registered under MediaStore.AUTHORITY.
        TestMediaStore.install();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void picksPhotosFromTheAlbumInTheOrderTapped() throws Exception {
        // The different sizes make the two files differ in length and content; the DATE_ADDED
        // values 1 and 2 make newer.jpg the later row.
        File older = media("older.jpg", 2000);
        File newer = media("newer.jpg", 3000);
        insertPhoto(older, 1);
        insertPhoto(newer, 2);
        // The extra keys keep the app's own spelling; multi-select with a limit of 9 lets both
        // photos be selected.
        Intent intent = new Intent(app, PickerAlbumActivity.class)
                .putExtra("muti_select_mode", true).putExtra("muti_select_size_limit", 9);
        PickerAlbumActivity activity = Robolectric.buildActivity(PickerAlbumActivity.class, intent).setup().get();
        RecyclerView grid = (RecyclerView) ((ViewGroup) activity.findViewById(R.id.picker_album_fragment)).getChildAt(0);
        // The query result reaches the grid after setup returns, so this waits until the adapter
        // holds both rows and both cells are attached, which getChildAt needs.
        waitUntil(() -> grid.getAdapter().getItemCount() == 2 && grid.getChildCount() == 2);

        // Newest first: the older photo is the second cell, tapped first.
        grid.getChildAt(1).findViewById(R.id.picker_photo_grid_item_select_hotpot).performClick();
        // Second tap selects the newer photo in the first cell.
        grid.getChildAt(0).findViewById(R.id.picker_photo_grid_item_select_hotpot).performClick();
        activity.findViewById(R.id.picker_album_done).performClick();

        // Done finishes the activity and leaves the selection in its result intent.
        assertTrue(activity.isFinishing());
        List<PhotoInfo> photos = PickerContract.getPhotos(shadowOf(activity).getResultIntent());
        assertEquals(2, photos.size());
        // The result follows tap order, not grid order: older comes first though it sits in the
        // second cell.
        assertEquals(older.getPath(), photos.get(0).getAbsolutePath());
        assertEquals(newer.getPath(), photos.get(1).getAbsolutePath());
        assertEquals("file://" + newer.getPath(), photos.get(1).getFilePath());
    }

    @Test
    public void picksAVideoAndUploadsIt() throws Exception {
        // 50000 bytes of pattern data; the test compares these exact bytes with what the backend
        // stores.
        File video = media("trip.mp4", 50000);
        ContentValues values = new ContentValues();
        // The column keys match the video table that TestMediaStore creates, so each value lands
        // in its own column.
        values.put(MediaStore.Video.Media.DATA, video.getPath());
        values.put(MediaStore.Video.Media.DURATION, 8000);
        values.put(MediaStore.Video.Media.WIDTH, 1280);
        values.put(MediaStore.Video.Media.HEIGHT, 720);
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Video.Media.SIZE, video.length());
        values.put(MediaStore.Video.Media.DATE_ADDED, 1);
        app.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        // Shot in portrait: the stream is 1280x720 turned by 90 degrees, above the 1.5 Mbit/s cap.
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1280");
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "720");
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "90");
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_BITRATE, "3000000");

        // Compression and upload are both switched on, and the picker receives them through the
        // intent extra "PickMedia".
        PickMedia pickMedia = new PickMedia();
        pickMedia.setCompress(true);
        pickMedia.setUpload(true);
        Intent intent = new Intent(app, PickMediaActivity.class).putExtra("PickMedia", pickMedia);
        PickMediaActivity activity = Robolectric.buildActivity(PickMediaActivity.class, intent).setup().get();
        RecyclerView grid = activity.findViewById(R.id.recycler_view);
        // Waits for the single video row to be laid out before tapping it.
        waitUntil(() -> grid.getChildCount() == 1);
        grid.getChildAt(0).performClick();
        // Runs the click's queued main-looper work so the preview and its upload button are shown.
        idle();
        View preview = activity.findViewById(R.id.picker_image_preview_upload);
        assertTrue(preview.isShown());
        preview.performClick();
        // The upload completes off the test's call, so the test waits until the activity finishes
        // with its result.
        waitUntil(activity::isFinishing);

        MediaBean picked = PickMediaHelper.Companion.result(shadowOf(activity).getResultIntent());
        // The metadata's rotation of 90 swaps the stream's 1280x720, so the result has width 720
        // and height 1280.
        assertEquals(720, picked.getWidth());
        assertEquals(1280, picked.getHeight());
        // Takes the digits from a remote path ending in /videos/<digits>.mp4; for example,
        // ".../videos/42.mp4" gives "42", which is then used to find the stored record.
        String id = picked.getRemotePath().replaceAll(".*/videos/(\\d+)\\.mp4$", "$1");
        JSONObject stored = Backend.get().store.first("videos", v -> id.equals(v.getString("id")));
        // The stored bytes must equal the local file byte for byte.
        assertArrayEquals(Files.readAllBytes(video.toPath()), (byte[]) stored.get("bytes"));
        // The thumbnail's remote path is the video's remote path with .mp4 replaced by .jpg.
        assertEquals(picked.getRemotePath().replace(".mp4", ".jpg"), picked.getThumb());
    }

    /**
     * Writes size bytes, where byte i is i*31 plus the name's length, truncated to a byte, so
     * names of different lengths give different content. For example, "older.jpg" has 9
     * characters, so its byte 1 is 31+9=40.
     */
    private File media(String name, int size) throws Exception {
        File file = new File(app.getFilesDir(), name);
        byte[] bytes = new byte[size];
        for (int i = 0; i < size; i++) {
            bytes[i] = (byte) (i * 31 + name.length());
        }
        Files.write(file.toPath(), bytes);
        return file;
    }

    /**
     * Inserts an image row with a fixed 640x480 size and bucket name; dateAdded sets the row's
     * place in the album, where newest comes first.
     */
    private void insertPhoto(File file, int dateAdded) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getPath());
        values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "相机");
        values.put(MediaStore.Images.Media.SIZE, file.length());
        values.put(MediaStore.Images.Media.WIDTH, 640);
        values.put(MediaStore.Images.Media.HEIGHT, 480);
        values.put(MediaStore.Images.Media.DATE_ADDED, dateAdded);
        app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }
}
