/*
 * A list-item variant of the video controls whose big play drawable comes from a styleable
 * attribute. Its time row shows the model's full duration while the item is idle and is swapped
 * for a percentage bar while a video is preparing, buffering, playing or paused. Each state
 * callback switches between these two, along with the cover, spinner, big play and error overlays.
 * Progress updates feed only the bar. The play and error views start playback through
 * VideoPlayManager. When the view leaves the window it asks the manager to stop it and, if that
 * succeeds, resets the model's stored data.
 */
package com.brimemex.future.marble.moudle.video.view.controlview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bratelor.dls.marble.basesdk.utils.ResUtils;
import com.bratelor.dls.marble.imageloader.ImageLoader;
import com.brimemex.future.marble.R;
import com.brimemex.future.marble.moudle.allFuture.common.widget.BarPercentView;
import com.brimemex.future.marble.moudle.video.assist.Utils;
import com.brimemex.future.marble.moudle.video.manager.VideoModel;
import com.brimemex.future.marble.moudle.video.manager.VideoPlayManager;

public class ListVideoControlView2 extends VideoControlView implements View.OnClickListener {
    private ImageView img_cover;
    private TextView tv_time;

    private ImageView img_play_big;
    private TextView tv_error;
    private ProgressBar loadingBar;
    private Drawable imageVideoPlayBig;
    private LinearLayout ll_video_control_time;
    private BarPercentView percentView;

    public ListVideoControlView2(Context context) {
        super(context);
        initView(context);
    }

    public ListVideoControlView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ListVideoControlView2);
        // The drawable is read before initView runs, because initView is what applies it to the
        // play button. The TypedArray is recycled straight after that single read.
        imageVideoPlayBig = typedArray.getDrawable(R.styleable.ListVideoControlView2_video_play_big);
        typedArray.recycle();
        initView(context);
    }

    public ListVideoControlView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ListVideoControlView2);
        imageVideoPlayBig = typedArray.getDrawable(R.styleable.ListVideoControlView2_video_play_big);
        typedArray.recycle();
        initView(context);
    }

    @Override
    public View[] getControlLayerView() {
        return new View[0];
    }

    protected void initView(Context context) {
        inflate(context, R.layout.layout_videocontrol_list_2, this);
        percentView = findViewById(R.id.percent_view);
        ll_video_control_time = findViewById(R.id.ll_video_control_time);
        img_cover = findViewById(R.id.img_cover);
        tv_time = findViewById(R.id.tv_video_control_time);
        img_play_big = findViewById(R.id.img_play_big);
        loadingBar = findViewById(R.id.progressBar);
        tv_error = findViewById(R.id.tv_error);
        tv_error.setText(Html.fromHtml(ResUtils.getString(R.string.videoError)));
        // With the one-argument constructor imageVideoPlayBig is still null at this point, so this
        // call sets no drawable on the button.
        img_play_big.setImageDrawable(imageVideoPlayBig);
        img_play_big.setOnClickListener(this);
        tv_error.setOnClickListener(this);
        this.setClickable(true);

        if (mVideoModel != null) {
            updateAppearance(mVideoModel);
        }

    }

    /**
     * Only the play button and the error view stop taking clicks. The root stays clickable.
     */
    public void disableClickEvent() {
        img_play_big.setClickable(false);
        tv_error.setClickable(false);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.img_play_big || view.getId() == R.id.tv_error) {
            VideoPlayManager.getInstance().startButtonClick(this, false);
        }
        showControlLayer(true);
    }

    @Override
    public void updateAppearance(VideoModel model) {
        // The label shows the model's total duration, not the remaining time. This label is only
        // visible while the item is idle.
        tv_time.setText(Utils.time2Str(mVideoModel.getDuration()));
        notifyByState(model);
        // The cover is cleared before the load, so a recycled item does not briefly show the
        // previous video's image.
        img_cover.setImageDrawable(null);
        ImageLoader.with(getContext())
                .url(mVideoModel.getCoverUrl())
                .placeHolder(R.drawable.background_black)
                .imageView(img_cover)
                .load();
    }

    @Override
    public void onAutoCompletion() {
        // Completion restores the idle look: the cover, the big play button and the duration row
        // are shown, the bar is hidden and the position is reset to 0/0. This callback runs
        // without the checkViewAdded guard.
        ImageLoader.with(getContext())
                .url(mVideoModel.getCoverUrl())
                .imageView(img_cover)
                .load();
        setVisible(img_cover, true);
        setVisible(img_play_big, true);
        setVisible(loadingBar, false);
        setVisible(tv_error, false);
        setPlayPosInternal(0, 0);
        setVisible(ll_video_control_time, true);
        setVisible(percentView, false);
    }

    @Override
    public void onError() {
        if (!checkViewAdded()) return;
        // On error both the duration row and the progress bar are hidden, leaving the error view
        // as the only visible overlay.
        setVisible(ll_video_control_time, false);
        setVisible(percentView, false);
        setVisible(img_cover, false);
        setVisible(img_play_big, false);
        setVisible(loadingBar, false);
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
        setPlayPosInternal(0, 0);
        hideControlLayer(true);
        // In the idle state the duration row is shown instead of the percentage bar.
        setVisible(ll_video_control_time, true);
        setVisible(percentView, false);

    }

    @Override
    public void onPreparing() {
        if (!checkViewAdded()) return;
        setVisible(ll_video_control_time, false);
        // From preparing onward the percentage bar replaces the duration row, and it stays up
        // through buffering, playing and pausing.
        setVisible(percentView, true);
        setVisible(img_cover, false);
        setVisible(loadingBar, true);
        setVisible(img_play_big, false);
        setVisible(tv_error, false);
    }

    @Override
    public void onBufferingStart() {
        if (!checkViewAdded()) return;
        setVisible(ll_video_control_time, false);
        setVisible(percentView, true);
        setVisible(img_cover, false);
        setVisible(loadingBar, true);
        setVisible(img_play_big, false);
        setVisible(tv_error, false);
    }

    @Override
    public void onPlaying() {
        if (!checkViewAdded()) return;
        setVisible(ll_video_control_time, false);
        setVisible(percentView, true);
        setVisible(img_cover, false);
        setVisible(loadingBar, false);
        setVisible(img_play_big, false);
        setVisible(tv_error, false);
    }

    @Override
    public void onPause() {
        if (!checkViewAdded()) return;
        setVisible(ll_video_control_time, false);
        setVisible(percentView, true);
        setVisible(img_cover, false);
        setVisible(loadingBar, false);
        // The pause state shows the big play button while keeping the bar visible.
        setVisible(img_play_big, true);
        setVisible(tv_error, false);
    }

    @Override
    public void onProgressUpdateInternal(int current, int duration, int progress, int bufferProgress) {
        if (!checkViewAdded()) return;
        // The progress value is passed to the bar unchanged. The current position and the duration
        // are not used here.
        percentView.setPercentage(progress);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The stored data for the model is reset only when the manager confirms that it stopped
        // this view.
        if (VideoPlayManager.getInstance().tryStop(this)) {
            VideoPlayManager.getInstance().getVideoAllData(mVideoModel).reset();
        }
    }
}
