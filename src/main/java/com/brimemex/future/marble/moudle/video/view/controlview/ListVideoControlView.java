/*
 * Inline list-item video controls with no control layer. They show a cover with a big play button
 * when idle, a spinner while preparing or buffering, nothing over the playing video, and the big
 * play button again when paused. A tap on play or on the error view starts playback through
 * VideoPlayManager. The time label counts down the remaining time. When the view leaves the window
 * it asks the manager to stop it, and if that succeeds it resets the stored data for its model.
 */
package com.brimemex.future.marble.moudle.video.view.controlview;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bratelor.dls.marble.basesdk.utils.ResUtils;
import com.bratelor.dls.marble.imageloader.ImageLoader;
import com.brimemex.future.marble.R;
import com.brimemex.future.marble.moudle.video.assist.Utils;
import com.brimemex.future.marble.moudle.video.manager.VideoModel;
import com.brimemex.future.marble.moudle.video.manager.VideoPlayManager;

public class ListVideoControlView extends VideoControlView implements View.OnClickListener {
    private ImageView img_cover;
    private TextView tv_time;

    private ImageView img_play_big;
    private TextView tv_error;
    private ProgressBar loadingBar;

    public ListVideoControlView(Context context) {
        super(context);
        initView(context);
    }

    public ListVideoControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ListVideoControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @Override
    public View[] getControlLayerView() {
        // An empty array means there is no control layer to show or hide in list form.
        return new View[0];
    }

    protected void initView(Context context) {
        inflate(context, R.layout.layout_videocontrol_list, this);
        img_cover = findViewById(R.id.img_cover);
        tv_time = findViewById(R.id.tv_video_control_time);
        img_play_big = findViewById(R.id.img_play_big);
        loadingBar = findViewById(R.id.progressBar);
        tv_error = findViewById(R.id.tv_error);
        tv_error.setText(Html.fromHtml(ResUtils.getString(R.string.videoError)));
        img_play_big.setOnClickListener(this);
        tv_error.setOnClickListener(this);
        this.setClickable(true);

        // The appearance is only refreshed here when a model is already present.
        if(mVideoModel != null) {
            updateAppearance(mVideoModel);
        }

    }

    /**
     * Only the play button and the error view stop taking clicks. The root stays clickable from
     * initView, so it still absorbs touches.
     */
    public void disableClickEvent(){
        img_play_big.setClickable(false);
        tv_error.setClickable(false);
    }

    @Override
    public void onClick(View view) {
        // Clicks from any other view start nothing but still reach showControlLayer.
        if (view.getId() == R.id.img_play_big || view.getId() == R.id.tv_error) {
            VideoPlayManager.getInstance().startButtonClick(this, false);
        }
        showControlLayer(true);
    }

    @Override
    public void updateAppearance(VideoModel model) {
        notifyByState(model);
        // The old cover is cleared first, so a recycled list item does not show the previous
        // video's image while the black placeholder loads.
        img_cover.setImageDrawable(null);
        ImageLoader.with(getContext())
                .url(mVideoModel.getCoverUrl())
                .placeHolder(R.drawable.background_black)
                .imageView(img_cover)
                .load();
    }

    @Override
    public void onAutoCompletion() {
        // Completion returns the item to its idle look, the same as onInit: the cover is reloaded,
        // the big play button is shown and the position is reset to 0/0. Unlike the other
        // callbacks, this one runs without the checkViewAdded guard.
        ImageLoader.with(getContext())
                .url(mVideoModel.getCoverUrl())
                .imageView(img_cover)
                .load();
        setVisible(img_cover, true);
        setVisible(img_play_big, true);
        setVisible(loadingBar, false);
        setVisible(tv_error, false);
        setPlayPosInternal(0,0);
    }

    @Override
    public void onError() {
        if (!checkViewAdded()) return;
        setVisible(img_cover, false);
        setVisible(img_play_big, false);
        setVisible(loadingBar, false);
        // The error view replaces every other overlay, and tapping it retries through onClick.
        setVisible(tv_error, true);
    }

    @Override
    public void onInit() {
        if (!checkViewAdded()) return;
        ImageLoader.with(getContext())
                .url(mVideoModel.getCoverUrl())
                .imageView(img_cover)
                .load();
        setVisible(img_cover, true);
        setVisible(img_play_big, true);
        setVisible(loadingBar, false);
        setVisible(tv_error, false);
        setPlayPosInternal(0,0);
        // The controls are hidden, although getControlLayerView supplies no views for this class.
        hideControlLayer(true);
    }

    @Override
    public void onPreparing() {
        if (!checkViewAdded()) return;
        setVisible(img_cover, false);
        setVisible(loadingBar, true);
        setVisible(img_play_big, false);
        setVisible(tv_error, false);
    }

    @Override
    public void onBufferingStart() {
        if (!checkViewAdded()) return;
        setVisible(img_cover, false);
        setVisible(loadingBar, true);
        setVisible(img_play_big, false);
        setVisible(tv_error, false);
    }

    @Override
    public void onPlaying() {
        if (!checkViewAdded()) return;
        setVisible(img_cover, false);
        setVisible(loadingBar, false);
        setVisible(img_play_big, false);
        setVisible(tv_error, false);
    }

    @Override
    public void onPause() {
        if (!checkViewAdded()) return;
        setVisible(img_cover, false);
        setVisible(loadingBar, false);
        // Paused shows the big play button over the live video frame instead of the cover.
        setVisible(img_play_big, true);
        setVisible(tv_error, false);
    }

    @Override
    public void onProgressUpdateInternal(int current, int duration, int progress, int bufferProgress) {
        if (!checkViewAdded()) return;
        // Shows the time remaining, clamped at zero. For example, a duration of 60000 and a
        // current position of 15000 give 45000, and a current position past the duration gives 0.
        tv_time.setText(Utils.time2Str(Math.max(0,duration - current)));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The stored data for the model is reset only when the manager reports that it stopped
        // this view, so detaching a view that was not the one playing leaves the shared data
        // untouched.
        if (VideoPlayManager.getInstance().tryStop(this)) {
            VideoPlayManager.getInstance().getVideoAllData(mVideoModel).reset();
        }
    }
}
