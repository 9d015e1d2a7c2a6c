/*
 * Drives UploadPicService end to end against the fake Backend. The service is created directly,
 * and its binder is registered with the shadow application so app code binding to it receives that
 * binder. In the first test, the picture file does not exist yet, so the upload fails and the
 * status window shows one failure. Clicking the window opens the fail list; once the file is
 * written, the row's retry sends the picture. The server must then hold its info and bytes, and
 * the retry icon must be gone. The second test checks that destroying the fail list leaves no
 * bound service connection. status() finds the status text in the screen's decor view.
 */
package com.brimemex.future.marble.common.upload;

import static com.brimemex.future.marble.MainLooperWait.idle;
import static com.brimemex.future.marble.MainLooperWait.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.alibaba.fastjson.JSONObject;
import com.bratelor.dls.marble.basesdk.application.ApplicationManager;
import com.brimemex.future.marble.R;
import com.brimemex.future.marble.common.upload.model.UploadPicService;
import com.brimemex.future.marble.common.upload.model.bean.UploadPicInfo;
import com.brimemex.future.marble.common.upload.model.bean.UploadType;
import com.brimemex.future.marble.common.upload.ui.UploadPicFailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Vector;

import backend.Backend;

/**
 * A picture uploads in the background; a failed one shows in the upload window, is retried
 * from the fail list and reaches the server with its information.
 */
@RunWith(RobolectricTestRunner.class)
public class PictureUploadTest {

    @Test
    public void aFailedPictureIsRetriedFromTheFailListAndReachesTheServer() throws Exception {
        Backend backend = Backend.get();
        Application app = RuntimeEnvironment.getApplication();
        ApplicationManager.init(app);
        // A plain activity, used only as the screen that the status window appears on.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // Not written yet, so the first upload fails.
        File picture = new File(app.getFilesDir(), "sunrise.jpg");
        UploadPicInfo info = new UploadPicInfo(picture.getPath(), "painting-7", UploadType.UPLOAD_TYPE_MEDIA);
        info.setTitle("日出");

        // Only create() runs; onBind is called by hand so the test can hold the binder and
        // register it with the shadow.
        ServiceController<UploadPicService> service = Robolectric.buildService(UploadPicService.class).create();
        Intent bind = new Intent(app, UploadPicService.class)
                .putExtra("uploadPicInfos", new ArrayList<>(Collections.singletonList(info)));
        UploadPicService.UploadBinder binder = (UploadPicService.UploadBinder) service.get().onBind(bind);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, UploadPicService.class), binder);
        binder.showSuspensionWindowIfNeed();
        // status() returns null until the window is shown, hence the null check before reading for
        // "失败1", the one failed picture.
        waitUntil(() -> status(screen) != null && status(screen).getText().toString().contains("失败1"));

        ((View) status(screen).getParent()).performClick();
        // The intent the click started is reused, so the fail list gets the same extras the app
        // passed.
        Intent failListIntent = shadowOf(screen).getNextStartedActivity();
        UploadPicFailActivity failList = Robolectric.buildActivity(UploadPicFailActivity.class, failListIntent).setup().get();
        idle();
        RecyclerView rows = failList.findViewById(R.id.rv_uploadFail);
        View retry = rows.getChildAt(0).findViewById(R.id.img_uploadRetry);
        assertEquals(View.VISIBLE, retry.getVisibility());

        // The bytes follow i cast to a byte, so they cycle 0..127, -128..-1; for example, i = 200
        // becomes -56. The server copy is compared byte for byte against this pattern.
        byte[] bytes = new byte[40000];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) i;
        }
        Files.write(picture.toPath(), bytes);
        retry.performClick();
        // Waits for the server to store the image info, found by the title set on the info.
        waitUntil(() -> !backend.store.find("image_infos", i -> "日出".equals(i.getString("title"))).isEmpty());

        JSONObject sent = backend.store.first("image_infos", i -> "日出".equals(i.getString("title")));
        assertEquals("painting-7", sent.getString("itemId"));
        // Takes the digits from a fileName ending in /images/<digits>.jpg; for example,
        // ".../images/123.jpg" gives "123", the id of the stored image. If the name does not
        // match, it is left whole and no image is found.
        String id = sent.getString("fileName").replaceAll(".*/images/(\\d+)\\.jpg$", "$1");
        assertArrayEquals(bytes, (byte[]) backend.store.first("images", i -> id.equals(i.getString("id"))).get("bytes"));
        // Lets the list rebind after the success, so the retry icon reads GONE.
        idle();
        assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.img_uploadRetry).getVisibility());
        service.destroy();
    }

    @Test
    public void closingTheFailListReleasesItsServiceBinding() {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationManager.init(app);
        ServiceController<UploadPicService> service = Robolectric.buildService(UploadPicService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, UploadPicService.class),
                service.get().onBind(new Intent(app, UploadPicService.class)));
        UploadPicInfo info = new UploadPicInfo(new File(app.getFilesDir(), "dusk.jpg").getPath(), "painting-8", UploadType.UPLOAD_TYPE_MEDIA);
        Intent failListIntent = new Intent(app, UploadPicFailActivity.class)
                .putExtra("uploadFailPics", new Vector<>(Collections.singletonList(info)));

        // setup followed directly by destroy, so the fail list binds and then must unbind on its
        // way out.
        Robolectric.buildActivity(UploadPicFailActivity.class, failListIntent).setup().destroy();
        idle();

        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
        service.destroy();
    }

    /**
     * The status view is searched for from the decor view, and is null while the window is not
     * shown.
     */
    private static TextView status(Activity screen) {
        return screen.getWindow().getDecorView().findViewById(R.id.tv_upload_status);
    }
}
