package com.brimemex.future.marble.moudle.browseImage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.brimemex.future.marble.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

/**
 * Job 31: tapped images open full screen, one page each, at the tapped one, with its index.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowseImageTest {

    @Test
    public void opensTheTappedImageAndPagesThroughTheOthers() {
        String base = Backend.start();
        Activity feed = Robolectric.buildActivity(Activity.class).setup().get();
        BrowseImageBuilder.from(feed)
                .setUrl(base + "/images/1.jpg", base + "/images/2.jpg", base + "/images/3.jpg")
                .setFirstPos(1)
                .start();

        Intent intent = shadowOf(feed).getNextStartedActivity();
        BrowseImageActivity viewer = Robolectric.buildActivity(BrowseImageActivity.class, intent).setup().get();
        ViewPager pager = viewer.findViewById(R.id.vp_bigImage);
        TextView index = viewer.findViewById(R.id.tv_imageIndex);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2/3", index.getText().toString());

        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("3/3", index.getText().toString());
    }
}
