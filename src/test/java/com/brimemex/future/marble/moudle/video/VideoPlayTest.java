/*
 * Plays one clip through VideoPlayManager's process-wide player on Robolectric's main looper, with
 * shadow metadata standing for the file. A VideoPlayView and a NormalVideoControlView are bound to
 * a VideoModel. Time then moves only through idle(), which advances the looper clock, and manager
 * states, control visibility and the time text are checked after each step. tearDown calls destroy
 * on the shared manager after every test.
 */
package com.brimemex.future.marble.moudle.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brimemex.future.marble.R;
import com.brimemex.future.marble.moudle.video.manager.VideoModel;
import com.brimemex.future.marble.moudle.video.manager.VideoPlayManager;
import com.brimemex.future.marble.moudle.video.view.controlview.NormalVideoControlView;
import com.brimemex.future.marble.moudle.video.view.playview.VideoPlayView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.time.Duration;

/**
 * The video player's rules behind every video screen: play, pause, resume, seek, completion and
 * replay, through the control view and VideoPlayManager.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayTest {

    @After
    public void tearDown() {
        VideoPlayManager.getInstance().destroy();
    }

    @Test
    public void playsPausesSeeksAndReplaysAVideo() {
        String path = "/sdcard/DCIM/clip.mp4";
        // A 10000 ms duration in the metadata, also set on the model, so the clip ends 10 seconds
        // in.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "10000");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1280");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "720");

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout item = new FrameLayout(activity);
        VideoPlayView playView = new VideoPlayView(activity);
        NormalVideoControlView controlView = new NormalVideoControlView(activity);
        item.addView(playView);
        item.addView(controlView);
        activity.setContentView(item);
        VideoModel model = new VideoModel(true, "clip", path, null);
        model.setDuration(10000);
        controlView.bind(playView, model);
        VideoPlayManager manager = VideoPlayManager.getInstance();
        // the one player of the app may still play a video of an earlier test's screen
        manager.stop();

        controlView.findViewById(R.id.img_play_big).performClick();
        // idle(0) advances no time and only runs the work the click posted.
        idle(0);
        assertTrue(manager.inStates(VideoPlayManager.STATE_PLAYING));
        assertEquals(View.INVISIBLE, controlView.findViewById(R.id.img_play_big).getVisibility());
        assertEquals(View.VISIBLE, controlView.findViewById(R.id.layout_bottomContainer).getVisibility());
        assertEquals(10000, manager.getDuration());

        // Plays 4500 ms before pausing.
        idle(4500);
        manager.togglePlayState(controlView);
        idle(0);
        assertTrue(manager.inStates(VideoPlayManager.STATE_PAUSE));
        assertEquals(View.VISIBLE, controlView.findViewById(R.id.img_play_big).getVisibility());
        // 4500 ms shows as 00:04, so the display drops the partial second.
        assertEquals("00:04", ((TextView) controlView.findViewById(R.id.tv_playTime)).getText().toString());

        // Resuming goes on from the paused position; the rest of the clip then plays out.
        controlView.findViewById(R.id.img_play_big).performClick();
        idle(0);
        // Seeking to 8000 and then playing 2500 ms runs past the 10000 ms end, so the player
        // reaches auto-complete with the time text at 00:10.
        manager.seekTo(controlView, 8000);
        idle(2500);
        assertTrue(manager.inStates(VideoPlayManager.STATE_AUTO_COMPLETE));
        assertEquals(View.VISIBLE, controlView.findViewById(R.id.img_replay).getVisibility());
        assertEquals("00:10", ((TextView) controlView.findViewById(R.id.tv_playTime)).getText().toString());

        controlView.findViewById(R.id.img_replay).performClick();
        // After replay, one second of play leaves the player playing with the replay button no
        // longer visible.
        idle(1000);
        assertTrue(manager.inStates(VideoPlayManager.STATE_PLAYING));
        assertFalse(controlView.findViewById(R.id.img_replay).getVisibility() == View.VISIBLE);

        // Dragging the bar after the clip has ended plays on from the dragged place.
        idle(10000);
        // After 10000 more ms the replayed clip has ended; the seek from that ended state must
        // start playing again.
        manager.seekTo(controlView, 6000);
        idle(1000);
        assertTrue(manager.inStates(VideoPlayManager.STATE_PLAYING));
        assertEquals("00:06", ((TextView) controlView.findViewById(R.id.tv_playTime)).getText().toString());
    }

    /**
     * idleFor moves the main looper's clock by millis and runs what falls due; the following
     * idle() runs anything those tasks posted for the current time.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
