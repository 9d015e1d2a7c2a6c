/*
 * Drives the avatar flow end to end under Robolectric. A single 1200 by 900 PNG is written to app
 * storage and registered in the media store. Each screen is then built by hand from the intent its
 * parent started for a result, and each child's result is passed back in order: album to picker,
 * crop to picker, picker to avatar screen. The uploaded bytes are then read back from the backend
 * store and checked.
 */
package com.brimemex.future.marble.moudle.allFuture.mine.avatar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.brimemex.future.marble.MainLooperWait.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.alibaba.fastjson.JSONObject;
import com.brimemex.future.marble.R;
import com.brimemex.future.marble.moudle.imagepicker.TestMediaStore;
import com.brimemex.future.marble.moudle.imagepicker.activity.PickerAlbumActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

import backend.Backend;

/**
 * The avatar: a photo chosen from the album is cropped square, uploaded, and its URL goes
 * back to the profile screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AvatarCropTest {

    @Test
    public void choosesCropsAndUploadsANewAvatar() throws Exception {
        Backend backend = Backend.get();
        TestMediaStore.install();
        Application app = RuntimeEnvironment.getApplication();
        // Without this grant the album screen cannot read the media store, and the grid would stay
        // empty.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        File photo = new File(app.getFilesDir(), "portrait.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A blank bitmap is enough; its 1200 by 900 shape is not square, so only a crop can
            // produce the square result checked at the end.
            Bitmap.createBitmap(1200, 900, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ContentValues values = new ContentValues();
        // The data path and the width and height must match the file written above, so the picker
        // finds a real file of the stated size.
        values.put(MediaStore.Images.Media.DATA, photo.getPath());
        values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "相机");
        values.put(MediaStore.Images.Media.WIDTH, 1200);
        values.put(MediaStore.Images.Media.HEIGHT, 900);
        app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

        AvatarActivity avatar = Robolectric.buildActivity(AvatarActivity.class).setup().get();
        avatar.acceptCustomPermission("avatar_album");
        avatar.findViewById(R.id.tv_chooseFromAlbum).performClick();
        // Robolectric records a started activity instead of launching it, so each screen in the
        // chain is built from the recorded intent.
        Intent pickIntent = shadowOf(avatar).getNextStartedActivityForResult().intent;
        FuturePickImageActivity pick = Robolectric.buildActivity(FuturePickImageActivity.class, pickIntent).setup().get();

        Intent albumIntent = shadowOf(pick).getNextStartedActivityForResult().intent;
        PickerAlbumActivity album = Robolectric.buildActivity(PickerAlbumActivity.class, albumIntent).setup().get();
        RecyclerView grid = (RecyclerView) ((ViewGroup) album.findViewById(R.id.picker_album_fragment)).getChildAt(0);
        // The single inserted photo is expected to be the only cell; clicking before the grid
        // binds would find no child.
        waitUntil(() -> grid.getChildCount() == 1);
        grid.getChildAt(0).performClick();
        // receiveResult finds the request code registered for albumIntent, so the picker handles
        // the album's result as if it came back from the real launch.
        shadowOf(pick).receiveResult(albumIntent, Activity.RESULT_OK, shadowOf(album).getResultIntent());

        Intent cropIntent = shadowOf(pick).getNextStartedActivityForResult().intent;
        FutureCropImageActivity crop = Robolectric.buildActivity(FutureCropImageActivity.class, cropIntent).setup().get();
        crop.findViewById(R.id.ucrop_done).performClick();
        // The crop result is produced asynchronously, and reading the result intent before the
        // activity finishes could pick up no result.
        waitUntil(crop::isFinishing);
        shadowOf(pick).receiveResult(cropIntent, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
        shadowOf(avatar).receiveResult(pickIntent, Activity.RESULT_OK, shadowOf(pick).getResultIntent());

        assertTrue(avatar.isFinishing());
        String url = shadowOf(avatar).getResultIntent().getStringExtra("data");
        assertNotNull(url);
        // Keeps only the digits between "/images/" and ".jpg", so a URL ending in /images/42.jpg
        // gives "42". If the URL does not match, the whole URL stays and the lookup below finds
        // nothing.
        String id = url.replaceAll(".*/images/(\\d+)\\.jpg$", "$1");
        JSONObject stored = backend.store.first("images", i -> id.equals(i.getString("id")));
        byte[] jpeg = (byte[]) stored.get("bytes");
        Bitmap uploaded = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        // A 1200 by 900 source must come back 720 by 720, so the upload is both square and smaller
        // than the 900-pixel short side.
        assertEquals(720, uploaded.getWidth());
        assertEquals(720, uploaded.getHeight());
    }
}
