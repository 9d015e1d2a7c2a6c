/*
 * Checks two helpers on the Utils Kotlin object, reached through its INSTANCE field under
 * Robolectric. The file cache returns null before any write, and a second write to the same name
 * replaces the first. Image URLs are normalized for three inputs: scheme-relative, already schemed
 * and null.
 */
package com.brimemex.future.activity.common.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void fileCacheKeepsTheLastWriteAndMissesAsNull() {
        Context context = RuntimeEnvironment.getApplication();
        assertNull(Utils.INSTANCE.readFileCache(context, "feed.cache"));
        // The first payload is longer than the second, so a write that left stale trailing bytes
        // behind would make the array comparison below fail.
        Utils.INSTANCE.writeToFileCache(context, "feed.cache", "first, longer".getBytes());
        Utils.INSTANCE.writeToFileCache(context, "feed.cache", "second".getBytes());
        assertArrayEquals("second".getBytes(), Utils.INSTANCE.readFileCache(context, "feed.cache"));
    }

    @Test
    public void imageUrlsGetAScheme() {
        // A leading "//" gets https prepended, while an uppercase HTTP scheme is kept unchanged.
        assertEquals("https://img.example/a.png", Utils.INSTANCE.parseImgUrl("//img.example/a.png"));
        assertEquals("HTTP://img.example/a.png", Utils.INSTANCE.parseImgUrl("HTTP://img.example/a.png"));
        assertEquals("", Utils.INSTANCE.parseImgUrl(null));
    }
}
