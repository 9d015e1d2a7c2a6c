/*
 * Starts BrowseImageActivity through BrowseImageBuilder from a plain host activity, with image
 * URLs on the test backend. Robolectric does not launch the intent the builder starts, so each
 * test takes it from the host's shadow and builds the viewer from it. One test checks the viewer's
 * first page, its "current/count" label and the label after paging. The other drags on the first
 * page and checks that the pager follows the finger back and is not translated.
 */
package com.brimemex.future.marble.moudle.browseImage;

import static com.brimemex.future.marble.MainLooperWait.idle;
import static com.brimemex.future.marble.MainLooperWait.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.brimemex.future.marble.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import backend.Backend;

/**
 * Tapped images open full screen, one page each, at the tapped one, with its index.
 */
// An ImageView decodes the downloaded file only with native graphics.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class BrowseImageTest {

    @Test
    public void opensTheTappedImageAndPagesThroughTheOthers() throws Exception {
        // Backend.start() returns the base URL that the image paths are appended to.
        String base = Backend.start();
        Activity feed = Robolectric.buildActivity(Activity.class).setup().get();
        BrowseImageBuilder.from(feed)
                .setUrl(base + "/images/media_1.png", base + "/images/media_2.png", base + "/images/media_3.png")
                .setFirstPos(1)
                .start();

        // The intent the builder started is read from the host's shadow, so the viewer gets
        // exactly what the builder put in it.
        Intent intent = shadowOf(feed).getNextStartedActivity();
        BrowseImageActivity viewer = Robolectric.buildActivity(BrowseImageActivity.class, intent).setup().get();
        ViewPager pager = viewer.findViewById(R.id.vp_bigImage);
        TextView index = viewer.findViewById(R.id.tv_imageIndex);
        assertEquals(3, pager.getAdapter().getCount());
        // setFirstPos(1) is zero-based: pager item 1, shown as "2/3" with a one-based index over
        // the three URLs.
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2/3", index.getText().toString());
        // Fragment 1 holds the current page, the one for media_2.png.
        ImageView shown = viewer.fragments.get(1).getView().findViewById(R.id.img_browseImage);
        // The image is downloaded and decoded after setup, so the drawable is waited for.
        waitUntil(() -> shown.getDrawable() != null);
        assertEquals(80, shown.getDrawable().getIntrinsicWidth());

        pager.setCurrentItem(2);
        // idle() lets the page change reach the label before it is read.
        idle();
        assertEquals("3/3", index.getText().toString());
    }

    @Test
    public void aDragBackOnTheFirstPageScrollsBackWithoutBouncing() {
        String base = Backend.start();
        Activity feed = Robolectric.buildActivity(Activity.class).setup().get();
        BrowseImageBuilder.from(feed).setUrl(base + "/images/media_1.png", base + "/images/media_2.png").setFirstPos(0).start();
        BrowseImageActivity viewer = Robolectric.buildActivity(BrowseImageActivity.class, shadowOf(feed).getNextStartedActivity()).setup().get();
        ViewPager pager = viewer.findViewById(R.id.vp_bigImage);
        idle();
        // the finger goes left, toward the second image, then a little back right
        long down = SystemClock.uptimeMillis();
        // One touch: down at 200, left in three steps of 50 to 50, then back right to 100.
        int[] xs = {200, 150, 100, 50, 100};
        int scrolled = 0;
        // scrolled holds the scroll before each event, so after the loop it is the value before
        // the last, rightward move.
        for (int i = 0; i < xs.length; i++) {
            scrolled = pager.getScrollX();
            pager.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 20L, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, xs[i], 100, 0));
        }
        // That last move goes 50 px right, so scrollX must drop by exactly 50. For example, 150
        // before gives 100 after.
        assertEquals(scrolled - 50, pager.getScrollX());
        // A zero translation means the drag moved only the scroll and put no bounce on the pager's
        // view.
        assertEquals(0f, pager.getTranslationX(), 0f);
    }
}
