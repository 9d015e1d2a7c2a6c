package com.brimemex.future.marble.moudle.allFuture.common.activity;

import static com.brimemex.future.marble.MainLooperWait.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brimemex.future.marble.R;
import com.brimemex.future.marble.RecyclerTap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import backend.Backend;

/**
 * The gallery: an activity's pictures and videos from the server in a grid; a tapped one
 * opens the full-screen pager at it, with its index, and paging on moves the index.
 */
// The pager's ImageView decodes the downloaded file only with native graphics.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class MediaGalleryTest {

    @Test
    public void opensTheTappedItemAndPagesOn() throws Exception {
        Backend.start();
        Activity detail = Robolectric.buildActivity(Activity.class).setup().get();
        MediaListActivity.actionStart(detail, 28111);
        MediaListActivity list = Robolectric.buildActivity(MediaListActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        RecyclerView grid = list.findViewById(R.id.rv_media);
        waitUntil(() -> grid.getAdapter().getItemCount() == 3 && grid.findViewHolderForAdapterPosition(1) != null);

        RecyclerTap.tap(grid, 1);
        Intent watch = shadowOf(list).getNextStartedActivity();
        MediaWatchActivity pager = Robolectric.buildActivity(MediaWatchActivity.class, watch).setup().get();
        TextView index = pager.findViewById(R.id.tv_imageIndex);
        waitUntil(() -> "2/3".contentEquals(index.getText()));

        RecyclerTap.swipe(pager.findViewById(R.id.rv_media), -200);
        waitUntil(() -> "3/3".contentEquals(index.getText()));
    }
}
