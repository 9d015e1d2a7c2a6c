/*
 * Video control overlay that inflates a local-video layout and keeps its cover, play, replay,
 * loading and error views in step with the player state reported through the state callbacks. User
 * input goes back to VideoPlayManager by two routes: touches on the view itself go through a
 * gesture detector (single tap toggles the control layer, double tap toggles playback), and button
 * clicks and seek-bar drags call the manager directly. Each state callback returns early unless
 * checkViewAdded() passes, then applies a fixed visibility pattern. The seek-bar listener and
 * onProgressUpdateInternal share mSeekOnTouch, so playback progress does not move the thumb while
 * the user drags it.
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

public class LocalVideoControlView extends VideoControlView implements View.OnClickListener, View.OnTouchListener {

    ////////////////UI//////////////////
    private ImageView img_cover, img_play_small, img_fullScreen, img_play_big, img_replay;
    private TextView tv_playTime, tv_duration,tv_error;
    /**
     * Treated as a percentage of the duration: a drag converts it to a seek time, and progress
     * updates write the manager's progress value back into it.
     */
    private SeekBar seekBar;
    private ProgressBar loadingBar;
    /**
     * Returned by getControlLayerView as the only control-layer view.
     */
    private ViewGroup layout_bottomContainer;
    /////////////////////////////

    private boolean mSeekOnTouch = false;

    /**
     * Created in a field initializer with the application context, so it already exists when
     * initView installs onTouch, which feeds it every touch on this view.
     */
    private GestureDetector mGestureDetector = new GestureDetector(getContext().getApplicationContext(), new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // Playback is toggled first, then the control layer is shown so the new play state is
            // visible.
            VideoPlayManager.getInstance().togglePlayState(LocalVideoControlView.this);
            showControlLayer(true);
            return false;
        }

        // Returning true for ACTION_DOWN lets onTouch consume the down event, and that is what
        // keeps the rest of the gesture coming to this view; without it no tap or double tap would
        // be detected.
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        // Called only once the double-tap timeout has passed with no second tap, so a double tap
        // never also toggles the control layer.
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            toggleControlLayer();
            return true;
        }
    });

    public LocalVideoControlView(Context context) {
        super(context);
        initView(context);
    }

    public LocalVideoControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LocalVideoControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    protected void initView(Context context) {
        // Attaches the layout to this view; each findViewById below needs its id to exist in
        // layout_videocontrol_local.
        inflate(context, R.layout.layout_videocontrol_local, this);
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

        // The string resource is parsed as HTML, so its markup shows as styled text; a click on it
        // is handled like the big play button.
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
                // Raising the flag stops onProgressUpdateInternal from overwriting the thumb while
                // it is dragged.
                showControlLayer(false);
                mSeekOnTouch = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // An exception from the duration lookup or the seek is printed and swallowed, so
                // the flag is still cleared and the layer still shown.
                try {
                    // Multiplying before dividing keeps integer precision: progress 25 with
                    // duration 200000 gives 25*200000/100 = 50000, whereas 25/100 first would give
                    // 0.
                    int time = seekBar.getProgress() * VideoPlayManager.getInstance().getDuration() / 100;
                    VideoPlayManager.getInstance().seekTo(LocalVideoControlView.this, time);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mSeekOnTouch = false;
                showControlLayer(true);
            }
        });
        setOnTouchListener(this);
        setClickable(true);
        // The appearance is refreshed only when a model is already set; otherwise later
        // updateAppearance or state callbacks fill the views.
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
        // Full screen gets the current model; the small play button calls startButtonClick with
        // true, and big play, replay and error retry call it with false. The control layer is
        // shown after every click.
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
        // State widgets are refreshed first; the cover is then cleared so the old image does not
        // show while the new one loads.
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
        // Completion moves the position to the end and shows the cover with the replay button.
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
        if (!checkViewAdded()) return;
        // Error hides the cover and both play buttons, leaving the error text as the only tappable
        // retry.
        setVisible(img_cover, false);
        setVisible(img_play_big, false);
        setVisible(img_replay, false);
        setVisible(loadingBar, false);
        setVisible(tv_error, true);
        img_play_small.setImageResource(R.drawable.video_play_small);
    }

    @Override
    public void onInit() {
        if (!checkViewAdded()) return;
        // Returns the view to its pre-playback look: cover reloaded, big play shown, position
        // zeroed, control layer hidden.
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
        // Preparing already shows the pause icon, like onPlaying.
        img_play_small.setImageResource(R.drawable.video_pause_small);
    }

    @Override
    public void onBufferingStart() {
        // Buffering shows the spinner but leaves the small button's icon unchanged.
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
        setVisible(img_play_big, true);
        setVisible(tv_error, false);
        img_play_small.setImageResource(R.drawable.video_play_small);
    }

    @Override
    public void onProgressUpdateInternal(int current, int duration, int progress, int ppPercent) {
        if (!checkViewAdded()) return;
        // The time labels update even mid-drag; only the seek bar waits for mSeekOnTouch to clear.
        tv_playTime.setText(Utils.time2Str(current));
        tv_duration.setText(Utils.time2Str(duration));
        if (!mSeekOnTouch) {
            seekBar.setProgress(progress);
        }
    }

}
