/*
 * Video control overlay built on the normal-video layout that shows player state on its cover,
 * play, replay, loading and error views and sends taps, clicks and seeks to VideoPlayManager. A
 * gesture detector handles touches on the view itself (single tap toggles the control layer,
 * double tap toggles playback), while the buttons and the seek bar call the manager directly. The
 * state callbacks return early unless checkViewAdded() passes, then set a fixed visibility
 * pattern. mSeekOnTouch is shared between the seek listener and onProgressUpdateInternal so
 * updates leave a dragged thumb alone. When the view leaves the window, it asks the manager to
 * stop playback bound to it.
 */
package com.brimemex.future.marble.moudle.video.view.controlview;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bratelor.dls.marble.basesdk.utils.ResUtils;
import com.bratelor.dls.marble.imageloader.ImageLoader;
import com.brimemex.future.marble.R;
import com.brimemex.future.marble.moudle.video.assist.Utils;
import com.brimemex.future.marble.moudle.video.manager.VideoModel;
import com.brimemex.future.marble.moudle.video.manager.VideoPlayManager;

public class NormalVideoControlView extends VideoControlView implements View.OnClickListener, View.OnTouchListener {

    ////////////////UI//////////////////
    private ImageView img_cover, img_play_small, img_fullScreen, img_play_big, img_replay;
    private TextView tv_playTime, tv_duration,tv_error;
    /**
     * Holds a percentage of the duration: drags turn it into a seek time, and progress updates set
     * it from the manager's progress value.
     */
    private SeekBar seekBar;
    private ProgressBar loadingBar;
    /**
     * Only view returned by getControlLayerView, so it is what the control layer covers here.
     */
    private ViewGroup layout_bottomContainer;
    /////////////////////////////

    private boolean mSeekOnTouch = false;

    /**
     * Initialised as a field with the application context, so it is ready before initView installs
     * onTouch, which passes it every touch event.
     */
    private GestureDetector mGestureDetector = new GestureDetector(getContext().getApplicationContext(), new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // Play state flips first, then the control layer is shown to expose the result.
            VideoPlayManager.getInstance().togglePlayState(NormalVideoControlView.this);
            showControlLayer(true);
            return false;
        }

        // Consuming ACTION_DOWN is required for the rest of the gesture to reach this view;
        // returning false here would stop taps and double taps from being detected.
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        // Called only after the double-tap window expires, so a double tap does not toggle the
        // control layer as well.
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            toggleControlLayer();
            return true;
        }
    });

    public NormalVideoControlView(Context context) {
        super(context);
        initView(context);
    }

    public NormalVideoControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public NormalVideoControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    protected void initView(Context context) {
        // The layout is attached to this view; the lookups below need these ids in
        // layout_videocontrol_normal.
        inflate(context, R.layout.layout_videocontrol_normal, this);
        img_cover = findViewById(R.id.img_cover);
        img_play_small = findViewById(R.id.img_play_small);
        img_fullScreen = findViewById(R.id.img_fullScreen);
        img_play_big = findViewById(R.id.img_play_big);
        tv_playTime = findViewById(R.id.tv_playTime);
        tv_duration = findViewById(R.id.tv_duration);
        seekBar = findViewById(R.id.progress);
        loadingBar = findViewById(R.id.progressBar);
        img_replay = findViewById(R.id.img_replay);
        layout_bottomContainer = findViewById(R.id.layout_bottomContainer);
        tv_error = findViewById(R.id.tv_error);

        // The error string is parsed as HTML so its markup renders styled; clicking it retries
        // like the big play button.
        tv_error.setText(Html.fromHtml(ResUtils.getString(R.string.videoError)));

        img_play_small.setOnClickListener(this);
        img_fullScreen.setOnClickListener(this);
        img_play_big.setOnClickListener(this);
        img_replay.setOnClickListener(this);
        tv_error.setOnClickListener(this);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // While the flag is set, onProgressUpdateInternal leaves the thumb where the user
                // holds it.
                showControlLayer(false);
                mSeekOnTouch = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // An exception from getDuration or seekTo is printed and swallowed, so the flag
                // reset and layer display below still run.
                try {
                    // The multiplication comes first to keep integer precision: progress 40 with
                    // duration 90000 gives 40*90000/100 = 36000, while 40/100 first would give 0.
                    int time = seekBar.getProgress() * VideoPlayManager.getInstance().getDuration() / 100;
                    VideoPlayManager.getInstance().seekTo(NormalVideoControlView.this, time);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mSeekOnTouch = false;
                showControlLayer(true);
            }
        });
        setOnTouchListener(this);
        setClickable(true);
        // The appearance is refreshed only if a model is already assigned when the view is built.
        if (mVideoModel != null) {
            updateAppearance(mVideoModel);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return mGestureDetector.onTouchEvent(event);
    }

    @Override
    public void onClick(View v) {
        // The small play button calls startButtonClick with true; big play, replay and error all
        // call it with false; full screen passes the current model. The control layer is shown
        // after every click.
        if (v.getId() == R.id.img_fullScreen) {
            VideoPlayManager.getInstance().enterFullScreen(mVideoModel);
        } else if (v.getId() == R.id.img_play_small) {
            VideoPlayManager.getInstance().startButtonClick(this, true);
        } else if (v.getId() == R.id.img_play_big || v.getId() == R.id.img_replay || v.getId() == R.id.tv_error) {
            VideoPlayManager.getInstance().startButtonClick(this, false);
        }
        showControlLayer(true);
    }

    @Override
    public View[] getControlLayerView() {
        return new View[]{layout_bottomContainer};
    }

    @Override
    public void updateAppearance(VideoModel videoModel) {
        // State widgets are updated first, and the cover is cleared before loading so the previous
        // image is not left visible during the load.
        notifyByState(videoModel);
        img_cover.setImageDrawable(null);
        ImageLoader.with(getContext())
                .url(mVideoModel.getCoverUrl())
                .placeHolder(R.drawable.background_black)
                .imageView(img_cover)
                .load();
    }

    @Override
    public void onAutoCompletion() {
        if (!checkViewAdded()) return;
        // On completion the position jumps to the end and the cover returns with the replay button
        // over it.
        setPlayPosEnd();
        setVisible(img_cover, true);
        setVisible(img_play_big, false);
        setVisible(img_replay, true);
        setVisible(loadingBar, false);
        setVisible(tv_error, false);
        img_play_small.setImageResource(R.drawable.video_play_small);
    }

    @Override
    public void onError() {
        // Error leaves only the error text visible among the overlay views, and it serves as the
        // retry button.
        if (!checkViewAdded()) return;
        setVisible(img_cover, false);
        setVisible(img_play_big, false);
        setVisible(img_replay, false);
        setVisible(loadingBar, false);
        setVisible(tv_error, true);
        img_play_small.setImageResource(R.drawable.video_play_small);
    }

    @Override
    public void onInit() {
        // Restores the initial look: cover loaded and shown, big play visible, position set to 0
        // of 0, control layer hidden.
        if (!checkViewAdded()) return;
        ImageLoader.with(getContext())
                .url(mVideoModel.getCoverUrl())
                .placeHolder(R.drawable.background_black)
                .imageView(img_cover)
                .load();
        setVisible(img_cover, true);
        setVisible(img_play_big, true);
        setVisible(img_replay, false);
        setVisible(loadingBar, false);
        setVisible(tv_error, false);
        img_play_small.setImageResource(R.drawable.video_play_small);
        setPlayPosInternal(0, 0);
        hideControlLayer(true);
    }

    @Override
    public void onPreparing() {
        if (!checkViewAdded()) return;
        setVisible(img_cover, false);
        setVisible(img_replay, false);
        setVisible(loadingBar, true);
        setVisible(img_play_big, false);
        setVisible(tv_error, false);
        // The pause icon is set already while preparing, matching onPlaying.
        img_play_small.setImageResource(R.drawable.video_pause_small);
    }

    @Override
    public void onBufferingStart() {
        // Buffering shows the spinner without touching the small button's icon.
        if (!checkViewAdded()) return;
        setVisible(img_cover, false);
        setVisible(img_replay, false);
        setVisible(loadingBar, true);
        setVisible(img_play_big, false);
        setVisible(tv_error, false);
    }

    @Override
    public void onPlaying() {
        if (!checkViewAdded()) return;
        setVisible(img_cover, false);
        setVisible(img_replay, false);
        setVisible(loadingBar, false);
        setVisible(img_play_big, false);
        setVisible(tv_error, false);
        img_play_small.setImageResource(R.drawable.video_pause_small);
    }

    @Override
    public void onPause() {
        if (!checkViewAdded()) return;
        setVisible(img_cover, false);
        setVisible(img_replay, false);
        setVisible(loadingBar, false);
        // Pause hides the cover, shows the big play button and sets the small button to the play
        // icon.
        setVisible(img_play_big, true);
        setVisible(tv_error, false);
        img_play_small.setImageResource(R.drawable.video_play_small);
    }

    @Override
    public void onProgressUpdateInternal(int current, int duration, int progress, int ppPercent) {
        if (!checkViewAdded()) return;
        // Both time labels update on every call; only the seek bar is held back during a drag.
        tv_playTime.setText(Utils.time2Str(current));
        tv_duration.setText(Utils.time2Str(duration));
        if (!mSeekOnTouch) {
            seekBar.setProgress(progress);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The superclass detach runs before the manager is asked to stop.
        super.onDetachedFromWindow();
        // stop playback bound to this view and reset its stored data once it leaves the window
        if (VideoPlayManager.getInstance().tryStop(this)) {
            // Reset runs only when tryStop returns true for this view; a false result leaves the
            // stored data untouched.
            VideoPlayManager.getInstance().getVideoAllData(mVideoModel).reset();
        }
    }
}
