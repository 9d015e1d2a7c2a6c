/*
 * One test of SmsDatabaseChangeObserver's single process-wide instance across a destroyed and a
 * new screen. The instance is obtained with the first activity's resolver and a main-looper
 * handler, and startObserve is called for that first screen. After the screen is destroyed,
 * startObserve is called for a second screen. The test then reads the second screen's
 * ContentResolver through its shadow and requires the same observer to be registered for
 * SMS_INBOX_URI.
 */
package com.brimemex.future.marble.moudle.sms;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The inbox observer is one for the process; each screen that shows starts it again.
 */
@RunWith(RobolectricTestRunner.class)
public class SmsDatabaseChangeObserverTest {

    @Test
    public void aNewScreenObservesTheInboxAfterTheFirstOneIsDestroyed() {
        ActivityController<AppCompatActivity> first = Robolectric.buildActivity(AppCompatActivity.class).setup();
        SmsDatabaseChangeObserver observer = SmsDatabaseChangeObserver.getInstance(
                first.get().getContentResolver(), new Handler(Looper.getMainLooper()));
        observer.startObserve(first.get());
        // Rotating destroys the first screen and makes a new one.
        first.destroy();
        AppCompatActivity second = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

        observer.startObserve(second);

        assertTrue(shadowOf(second.getContentResolver())
                .getContentObservers(SmsDatabaseChangeObserver.SMS_INBOX_URI).contains(observer));
    }
}
