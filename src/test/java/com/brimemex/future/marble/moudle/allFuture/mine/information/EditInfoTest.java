/*
 * Walks the edit-info screen through a session for user 1. It polls the server's own user record,
 * so the checks see what the screen actually saved rather than only what it displays. The
 * signature goes through a separate summary editor, whose disappearance marks the end of the save.
 * A gender radio click follows.
 */
package com.brimemex.future.marble.moudle.allFuture.mine.information;

import static com.brimemex.future.marble.MainLooperWait.waitUntil;
import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.brimemex.future.marble.R;
import com.brimemex.future.marble.manager.Cookie.AHCookieManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

/**
 * Editing one's info on the edit screen (route /editInfo): a new signature written on the summary
 * screen and a gender picked are saved to the server, and the screen shows what it then holds.
 */
@RunWith(RobolectricTestRunner.class)
public class EditInfoTest {

    @Test
    public void savesChangedSignatureAndGender() throws Exception {
        Backend.start();
        Backend backend = Backend.get();
        AHCookieManager.getInstance().saveCookie(backend.newSession(1));
        // This record is polled by the waits below, so they see writes the server makes to it.
        JSONObject user = backend.store.first("users", u -> u.getLongValue("id") == 1);
        EditActivity activity = Robolectric.buildActivity(EditActivity.class).setup().get();
        TextView name = activity.findViewById(R.id.tv_userName);
        // Edits before the profile has loaded could be overwritten by the load.
        waitUntil(() -> user.getString("name").contentEquals(name.getText()));

        activity.findViewById(R.id.layout_signature).performClick();
        waitUntil(() -> activity.findViewById(R.id.et_summary) != null);
        ((EditText) activity.findViewById(R.id.et_summary)).setText("喜欢看展");
        activity.findViewById(R.id.tv_save).performClick();
        // The editor view disappearing marks the save as done and the screen as returned, so the
        // store is checked only after that.
        waitUntil(() -> activity.findViewById(R.id.et_summary) == null);
        assertEquals("喜欢看展", user.getString("summary"));
        TextView signature = activity.findViewById(R.id.tv_signature);
        waitUntil(() -> "喜欢看展".contentEquals(signature.getText()));

        activity.findViewById(R.id.radio_male).performClick();
        waitUntil(() -> "FEMALE".equals(user.getString("gender")));
    }
}
