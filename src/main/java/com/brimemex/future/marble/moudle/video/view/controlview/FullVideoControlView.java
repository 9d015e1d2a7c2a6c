/*
 * Full-screen video controls that show the playback state and pass user input to the shared
 * VideoPlayManager singleton. initView inflates the layout, wires the click listeners and the seek
 * bar, and sends raw touches to a GestureDetector: a single tap toggles the control layer and a
 * double tap toggles play and pause. The manager drives the display through the state callbacks
 * (onInit, onPreparing, onBufferingStart, onPlaying, onPause, onAutoCompletion, onError). Each
 * callback sets which of the cover, big play, replay, spinner and error overlays are visible, and
 * most also switch the small play/pause icon. The mSeekOnTouch flag is shared by the seek listener
 * and the progress updates, so the thumb a user is dragging is not overwritten.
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

public class FullVideoControlView extends VideoControlView implements View.OnClickListener, View.OnTouchListener {
    private ViewGroup layout_bottomContainer;
    private ImageView img_play_small, img_fullScreen, img_back;

    private ImageView img_cover, img_play_big, img_replay;
    private TextView tv_error;
    private ProgressBar loadingBar;

    private TextView tv_playTime, tv_duration;
    private SeekBar seekBar;

    public FullVideoControlView(Context context) {
        super(context);
        initView(context);
    }

    public FullVideoControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FullVideoControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    protected void initView(Context context) {
        inflate(context, R.layout.layout_videocontrol_full, this);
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
        // The error text is a string resource parsed as HTML. It is also wired to onClick below,
        // so tapping it retries through the same start path as the big play button.
        tv_error.setText(Html.fromHtml(ResUtils.getString(R.string.videoError)));
        img_back = findViewById(R.id.img_back);

        img_back.setOnClickListener(this);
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
                // Showing the layer with false while dragging, and with true on release, brackets
                // the drag so the controls stay up during the seek.
                showControlLayer(false);
                // While this is true, onProgressUpdateInternal stops moving the thumb, so periodic
                // updates cannot pull it away from the user's finger.
                mSeekOnTouch = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                try {
                    // The bar runs from 0 to 100, so progress is a percentage of the duration. For
                    // example, progress 25 with a duration of 200000 seeks to 200000 * 25 / 100 =
                    // 50000.
                    int time = seekBar.getProgress() * VideoPlayManager.getInstance().getDuration() / 100;
                    VideoPlayManager.getInstance().seekTo(FullVideoControlView.this, time);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // This runs after the catch, so the flag is cleared and the controls are shown
                // again even if the seek throws.
                mSeekOnTouch = false;
                showControlLayer(true);
            }
        });
        // Every touch on the root goes to the gesture detector, and its return value decides
        // whether this view keeps getting the gesture's later events.
        setOnTouchListener(this);
        this.setClickable(true);

        // The appearance is only refreshed here when a model is already present. Otherwise it
        // waits for an explicit updateAppearance call.
        if(mVideoModel != null) {
            updateAppearance(mVideoModel);
        }
    }

    /**
     * This field initializer runs after super(context) and before the constructor body, so
     * getContext() is already valid and the detector exists by the time initView registers the
     * touch listener.
     */
    private GestureDetector mGestureDetector = new GestureDetector(getContext().getApplicationContext(), new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true on down is what lets the detector see the rest of the gesture. If it
            // returned false, onTouch would report the down as unhandled and the later taps would
            // not arrive.
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // The manager decides whether this toggles to play or to pause, based on its own state
            // for this view. The layer is then shown so the new state is visible.
            VideoPlayManager.getInstance().togglePlayState(FullVideoControlView.this);
            showControlLayer(true);
            return false;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Fires only after the double-tap timeout passes without a second tap, so a double tap
            // never also toggles the layer.
            toggleControlLayer();
            return true;
        }
    });

    /**
     * Set only during a seek-bar drag and read by onProgressUpdateInternal.
     */
    private boolean mSeekOnTouch = false;


    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return mGestureDetector.onTouchEvent(motionEvent);
    }

    @Override
    public void onClick(View view) {
        // The back arrow and the full-screen button both leave full screen through the manager.
        if (view.getId() == R.id.img_back || view.getId() == R.id.img_fullScreen) {
            VideoPlayManager.getInstance().exitFullScreen();
        } else if (view.getId() == R.id.img_play_small) {
            // The small play button is the only control that passes true to startButtonClick. The
            // big play, replay and error views pass false.
            VideoPlayManager.getInstance().startButtonClick(this, true);
        } else if (view.getId() == R.id.img_play_big || view.getId() == R.id.img_replay || view.getId() == R.id.tv_error) {
            VideoPlayManager.getInstance().startButtonClick(this, false);
        }
        // Any click, whether handled above or not, brings the control layer back.
        showControlLayer(true);
    }

    @Override
    public View[] getControlLayerView() {
        // The bottom bar and the back arrow make up this view's control layer. The list variants
        // return an empty array.
        return new View[]{layout_bottomContainer, img_back};
    }

    @Override
    public void updateAppearance(VideoModel model) {
        // The visible state is applied first. The cover is then cleared before the new load
        // starts, so the previous video's image does not stay in place while the black placeholder
        // loads.
        notifyByState(model);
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
        // At completion the replay button replaces the big play button, and the small icon goes
        // back to play.
        setPlayPosEnd();
        setVisible(img_cover, false);
        setVisible(img_play_big, false);
        setVisible(img_replay, true);
        setVisible(loadingBar, false);
        setVisible(tv_error, false);
        img_play_small.setImageResource(R.drawable.video_play_small);
    }

    @Override
    public void onError() {
        if (!checkViewAdded()) return;
        setVisible(img_cover, false);
        setVisible(img_play_big, false);
        setVisible(img_replay, false);
        setVisible(loadingBar, false);
        // The error view is the only overlay left visible. Clicking it calls
        // startButtonClick(this, false) to retry.
        setVisible(tv_error, true);
        img_play_small.setImageResource(R.drawable.video_play_small);
    }

    @Override
    public void onInit() {
        if (!checkViewAdded()) return;
        // This load has no placeholder. The position is then reset to 0/0 and the controls are
        // hidden, giving an idle cover with a big play button.
        ImageLoader.with(getContext())
                .url(mVideoModel.getCoverUrl())
                .imageView(img_cover)
                .load();
        setVisible(img_cover, true);
        setVisible(img_play_big, true);
        setVisible(img_replay, false);
        setVisible(loadingBar, false);
        setVisible(tv_error, false);
        img_play_small.setImageResource(R.drawable.video_play_small);
        setPlayPosInternal(0,0);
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
        // Preparing already shows the pause icon, so the small button reflects the intent to play
        // before the first frame arrives.
        img_play_small.setImageResource(R.drawable.video_pause_small);
    }

    @Override
    public void onBufferingStart() {
        if (!checkViewAdded()) return;
        // Buffering changes only the overlays and leaves the small play/pause icon as the previous
        // state set it.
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
    public void onProgressUpdateInternal(int current, int duration, int progress, int bufferProgress) {
        if (!checkViewAdded()) return;
        tv_playTime.setText(Utils.time2Str(current));
        tv_duration.setText(Utils.time2Str(duration));
        // The time labels always update, but the bar is left alone while the user is dragging it.
        if (!mSeekOnTouch) {
            seekBar.setProgress(progress);
        }
    }
}
