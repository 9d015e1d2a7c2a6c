/*
 * A single Robolectric test builds a WEB share whose status is "WAIT" and opens the share board
 * with FuncBuilder over a bare FragmentActivity. The board is taken as the last view the page's
 * window manager holds. After one target is tapped and the looper is drained, the test reads the
 * toast's tv_toast text and checks that the board is still attached.
 */
package com.brimemex.future.marble.moudle.allFuture.share;

import static com.brimemex.future.marble.MainLooperWait.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.brimemex.future.marble.R;
import com.brimemex.future.marble.moudle.allFuture.share.media.ShareMedia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

/**
 * The share board's review rule: content still under review is not shared to QZone; the board stays open
 * with a hint.
 */
@RunWith(RobolectricTestRunner.class)
public class FuncBuilderTest {

    @Test
    public void contentUnderReviewIsNotSharedToQZone() {
        FragmentActivity page = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ShareAction share = new ShareAction(ShareMedia.Type(ShareMedia.TYPE.WEB).title("活动")
                .url("https://h5.example/a").status("WAIT").build());
        new FuncBuilder(page).addShareGroup(share, "detail", "share").open();
        // The board is laid out only after the looper runs, and getChildAt reads laid-out
        // children.
        idle();
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(page.getWindowManager())).getViews();
        View board = windows.get(windows.size() - 1);
        RecyclerView targets = board.findViewById(R.id.container_share);

        // Index 4 counts only the targets addShareGroup placed in container_share. No poster entry
        // is added here.
        targets.getChildAt(4).performClick();
        idle();
        TextView hint = ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast);
        assertEquals("请耐心等待审核通过后再分享哦", hint.getText().toString());
        // The board must still be attached after the refused share.
        assertTrue(board.isAttachedToWindow());
    }
}
