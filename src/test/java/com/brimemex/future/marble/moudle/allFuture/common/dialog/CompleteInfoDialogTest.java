/*
 * The dialog sits on a bare FragmentActivity, so the avatar and rename screens it starts are
 * caught on the host's shadow, and their results are handed back with receiveResult. Confirm is
 * tried first and must not fire the listener; then the avatar and the name are set in turn. The
 * stored user object is read directly, so each wait watches the backend's copy change.
 */
package com.brimemex.future.marble.moudle.allFuture.common.dialog;

import static com.brimemex.future.marble.MainLooperWait.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.alibaba.fastjson.JSONObject;
import com.brimemex.future.marble.manager.Cookie.AHCookieManager;
import com.brimemex.future.marble.R;
import com.brimemex.future.marble.moudle.allFuture.mine.avatar.AvatarActivity;
import com.brimemex.future.marble.moudle.allFuture.mine.information.RenameActivity;
import com.brimemex.future.marble.moudle.allFuture.mine.viewmodel.UserInfoViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

/**
 * Completing the profile through the dialog: a new avatar is saved, a rename made on the rename
 * screen comes back into the dialog, and confirm, disabled until then, closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class CompleteInfoDialogTest {

    @Test
    public void savesANewAvatarAndPicksUpARename() throws Exception {
        Backend.start();
        Backend backend = Backend.get();
        AHCookieManager.getInstance().saveCookie(backend.newSession(1));
        JSONObject user = backend.store.first("users", u -> u.getLongValue("id") == 1);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CompleteInfoDialog dialog = CompleteInfoDialog.newInstance();
        // A one-element array lets the lambda set the flag, as Java lambdas capture only
        // effectively final locals.
        boolean[] dismissed = {false};
        dialog.setListener(() -> dismissed[0] = true);
        dialog.show(host.getSupportFragmentManager(), "complete");
        waitUntil(() -> dialog.getView() != null);
        TextView confirm = dialog.requireView().findViewById(R.id.tv_confirm);
        confirm.performClick();
        assertFalse(dismissed[0]);

        dialog.requireView().findViewById(R.id.iv_ugc_upload).performClick();
        Intent pick = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(AvatarActivity.class.getName(), pick.getComponent().getClassName());
        String url = backend.baseUrl() + "/images/7.jpg";
        // The avatar screen answers with the picked image URL under data, and the dialog saves it
        // as the stored user's avatar.
        shadowOf(host).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("data", url));
        waitUntil(() -> url.equals(user.getString("avatar")));

        // Built with the dialog as owner, this is the dialog's own view model; the rename screen
        // is opened only after the user info has loaded, and it must receive the stored name.
        UserInfoViewModel userInfo = new ViewModelProvider(dialog).get(UserInfoViewModel.class);
        waitUntil(() -> userInfo.getUserInfo().getValue() != null);
        dialog.requireView().findViewById(R.id.tv_input).performClick();
        Intent renameIntent = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(user.getString("name"), renameIntent.getStringExtra("userName"));
        RenameActivity rename = Robolectric.buildActivity(RenameActivity.class, renameIntent).setup().get();
        ((EditText) rename.findViewById(R.id.et_userName)).setText("新名字ab");
        rename.findViewById(R.id.tv_save).performClick();
        // The rename screen finishes itself after saving, and only then is the stored name
        // checked.
        waitUntil(rename::isFinishing);
        assertEquals("新名字ab", user.getString("name"));
        // The result is sent as cancelled with no data, so the dialog must show the new name from
        // some source other than this intent.
        shadowOf(host).receiveResult(renameIntent, Activity.RESULT_CANCELED, null);
        TextView name = dialog.requireView().findViewById(R.id.tv_input);
        waitUntil(() -> "新名字ab".contentEquals(name.getText()));

        confirm.performClick();
        assertTrue(dismissed[0]);
    }
}
