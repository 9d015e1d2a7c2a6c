/*
 * Shows a list of media items as full-screen pages that swipe sideways, and lets the user save or
 * share the image on the current page. The list and starting index arrive as intent extras written
 * by actionStart and read in initDatas. A PagerSnapHelper keeps one page in view. Each time
 * scrolling stops, curPos, the adapter's index, the index label and the cached drawable from
 * getCurImage are all refreshed. Save, share and the long-press popup all read curPos and
 * curImageDrawable, so they act on whichever page was last settled.
 */
package com.brimemex.future.marble.moudle.allFuture.common.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bratelor.dls.marble.basesdk.utils.DrawUtils;
import com.bratelor.dls.marble.basesdk.utils.FileUtils;
import com.bratelor.dls.marble.basesdk.utils.ResUtils;
import com.bratelor.dls.marble.basesdk.utils.WindowUtils;
import com.bratelor.dls.marble.baseui.window.BasePopupWindow;
import com.bratelor.dls.marble.imageloader.ImageLoader;
import com.bratelor.dls.marble.imageloader.listener.ImageSaveListener;
import com.brimemex.future.marble.AHcommon.util.AHToastUtils;
import com.brimemex.future.marble.Constant;
import com.brimemex.future.marble.R;
import com.brimemex.future.marble.common.base.BaseActivity;
import com.brimemex.future.marble.moudle.allFuture.common.adapter.MediaWatchAdapter;
import com.brimemex.future.marble.moudle.allFuture.common.bean.MediaInfo;
import com.brimemex.future.marble.moudle.allFuture.share.FuncBuilder;
import com.brimemex.future.marble.moudle.allFuture.share.ShareAction;
import com.brimemex.future.marble.moudle.allFuture.share.media.ShareMedia;
import com.brimemex.future.marble.moudle.browseImage.listener.OnAlphaChangeListener;

import java.io.Serializable;
import java.util.List;

public class MediaWatchActivity extends BaseActivity implements ImageSaveListener{
    /**
     * Extra keys shared by actionStart, which writes them, and initDatas, which reads them; the
     * two must stay in step.
     */
    private static final String INTENT_PARAM_1 = "intent_param_1";
    private static final String INTENT_PARAM_2 = "intent_param_2";


    @BindView(R.id.rv_media)
    RecyclerView rvMedia;
    @BindView(R.id.root_view)
    ConstraintLayout rootView;
    @BindView(R.id.tv_imageIndex)
    TextView tvImageIndex;

    /**
     * Media list taken from the intent; every action looks up its item with curPos.
     */
    List<MediaInfo> medias;
    /**
     * Position of the page on screen: it starts at the intent's index (default 0) and is reset
     * whenever scrolling goes idle.
     */
    int curPos;
    MediaWatchAdapter mediaWatchAdapter;
    /**
     * Drawable currently shown by the current page's ImageView, cached by getCurImage. It is null
     * when the page is not an image, which blocks sharing; saving an svg converts it to a bitmap.
     */
    Drawable curImageDrawable;
    /**
     * Popup built by showPopupWindow; its cancel and save buttons dismiss it.
     */
    private BasePopupWindow functionWindow;
    @Override
    protected int getContentViewID() {
        return R.layout.activity_all_future_media_watch;
    }

    @Override
    protected int getTopbarID() {
        return 0;
    }

    @Override
    protected void initDatas(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // Unchecked cast: it works because actionStart stored the list as a Serializable extra
        // under this key.
        medias = (List<MediaInfo>) intent.getSerializableExtra(INTENT_PARAM_1);
        curPos = intent.getIntExtra(INTENT_PARAM_2, 0);

        mediaWatchAdapter = new MediaWatchAdapter(medias);
        rvMedia.setAdapter(mediaWatchAdapter);
        rvMedia.scrollToPosition(curPos);
        // Tells the adapter which page starts as current, the same call the scroll listener
        // repeats after every swipe.
        mediaWatchAdapter.setCurIndex(curPos);
        // The label is 1-based, so curPos 2 in a list of 5 passes 3 and 5 to the format string.
        tvImageIndex.setText(ResUtils.getString(R.string.index, (curPos + 1), medias.size()));
        mediaWatchAdapter.setImageClickListener(new MediaWatchAdapter.ImageClickListener() {
            @Override
            public void onLongClick() {
                // Reads curPos when the press happens, so the popup saves the page that was last
                // settled.
                showPopupWindow("all_future", medias.get(curPos).getImage().getUrl());
            }
        });
        mediaWatchAdapter.setOnAlphaChangeListener(new OnAlphaChangeListener() {
            @Override
            public void onAlphaChange(int alpha) {
                // Alpha arrives on a 0–255 scale and is turned into a fraction of opaque black,
                // e.g. 128 gives about 0.5.
                rootView.setBackgroundColor(DrawUtils.getColorWithAlpha(alpha / 255f, Color.BLACK));
            }
        });
        // Captured for the scroll listener; the cast requires the list to have a
        // LinearLayoutManager.
        LinearLayoutManager layoutManager = (LinearLayoutManager) rvMedia.getLayoutManager();
        // Waits 200 ms so that the page for scrollToPosition is laid out; findViewByPosition
        // returns null for a view that has not been laid out yet.
        rvMedia.postDelayed(new Runnable() {
            @Override
            public void run() {
                getCurImage();
            }
        }, 200);
        // Snapping stops every fling on a single page, which is what lets the first visible item
        // stand for the current page.
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(rvMedia);

        rvMedia.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {

            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Can be RecyclerView.NO_POSITION (-1); getCurImage and shareImage both check
                    // for a negative curPos.
                    curPos = layoutManager.findFirstVisibleItemPosition();
                    mediaWatchAdapter.setCurIndex(curPos);
                    Log.d("curPos", "scroll to " + curPos);
                    //滑动停了,去获取当前的Drawable
                    getCurImage();
                    tvImageIndex.setText(ResUtils.getString(R.string.index, (curPos + 1), medias.size()));
                }
            }
        });
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        WindowUtils.setTransparentStatusBar(getWindow());
    }

    @OnClick({R.id.btn_save, R.id.btn_share})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_save:     //下载原图
                // Saves the current item's image URL under the fixed title prefix; the result
                // comes back through onSaveSuccess or onSaveFail.
                savePicture("all_future", medias.get(curPos).getImage().getUrl());
                break;
            case R.id.btn_share:
                shareImage();
                break;
            default:
                break;
        }
    }


    /**
     * Names the file from the title, a dash and the current milliseconds, so repeated saves do not
     * share a name. URLs that look like svg are saved from the drawable on screen, turned into a
     * bitmap. Any other URL is handed straight to the image loader. Either way this activity
     * receives the save callback.
     */
    public void savePicture(String title, String url) {
        //保存图片，命名FileImgName
        String FileImgName = title + "-" + System.currentTimeMillis();
        //判断url是否包含svg，或者判断是否在svg文件夹下
        
        if (url.contains(".svg") || url.contains("/svg/")) {
            //图片是svg--》转为Bitmap
            Bitmap bitmap = ResUtils.drawable2Bitmap(curImageDrawable);
            ImageLoader.saveImage(getContext(), bitmap, Constant.Paths.IMAGE_DOWNLOAD_PATH, FileImgName, this);
            return;
        }
        //其他普通图片
        ImageLoader.saveImage(getContext(), url, Constant.Paths.IMAGE_DOWNLOAD_PATH, FileImgName, this);


    }

    /**
     * Caches the drawable of the ImageView on the current page when that item is an image, and
     * returns true. In every other case it clears the cache and returns false. The page's view
     * must already be laid out, which is why the first call is delayed.
     */
    private boolean getCurImage() {
        if ((curPos >= 0) && (mediaWatchAdapter.getItemCount() > 0 && medias.get(curPos).isImage())) {
            //滑到找到Image
            LinearLayoutManager layoutManager = (LinearLayoutManager) rvMedia.getLayoutManager();
            View view = layoutManager.findViewByPosition(curPos);
            ImageView image = view.findViewById(R.id.image);
            curImageDrawable = image.getDrawable();
            return true;
        }
        //其他类型（video等等）
        curImageDrawable = null;
        return false;
    }

    private void shareImage() {
        // Does nothing when no page is settled or the page has no cached image, such as a video
        // page.
        if (curPos < 0 || curImageDrawable == null) {
            return;
        }
        // Uses the item URL as the thumbnail and a bitmap of the cached drawable as the shared
        // image.
        ShareMedia media = ShareMedia.Type(ShareMedia.TYPE.IMAGE)
                .title("全未来分享")
                .description("全未来分享")
                .thumbUrl(medias.get(curPos).getImage().getUrl())
                .image(ResUtils.drawable2Bitmap(curImageDrawable))
                .build();
        ShareAction shareAction = new ShareAction(media);

        // Opens the share panel with this single share action.
        new FuncBuilder(this).addShareGroup(shareAction, null, null).open();
    }

    /**
     * 保存图片回调
     */
    @Override
    public void onSaveSuccess() {
        // Both callbacks only show a toast; the popup was dismissed before the save finished.
        AHToastUtils.showToast("保存成功");
    }

    @Override
    public void onSaveFail() {
        AHToastUtils.showToast("保存失败");
    }


    /**
     * Starts the viewer at pos. The list must really be Serializable for the cast to succeed, and
     * context must be an Activity, because it is cast in order to apply the enter animation.
     */
    public static void actionStart(Context context, int pos, List<MediaInfo> medias) {
        Intent intent = new Intent(context, MediaWatchActivity.class);
        intent.putExtra(INTENT_PARAM_1, (Serializable) medias);
        intent.putExtra(INTENT_PARAM_2, pos);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.show_image_activity_in, R.anim.show_image_activity_out);
    }


    /**
     * 功能选项
     *
     * @param title 图片标题
     * @param url   图片地址
     */
    public void showPopupWindow(String title, String url) {
        // Builds a bottom popup with cancel and save buttons for the given title and URL.
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.popupwindow_image_function, null, false);
        TextView tvCancel = inflate.findViewById(R.id.tv_cancel);   //"取消"按钮
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                functionWindow.dismiss();
            }
        });

        TextView tvSaveImage = inflate.findViewById(R.id.tv_saveImage);     //"保存图片"按钮
        tvSaveImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves only when write permission is already granted (request code 1); otherwise
                // the popup stays open and the user taps again after granting.
                if (FileUtils.requestWritePermission(MediaWatchActivity.this, 1)){
                    savePicture(title, url);
                    if (functionWindow != null) {
                        functionWindow.dismiss();
                    }
                }
            }
        });
        // Shows the popup only while the activity is resumed and its decor view exists, because a
        // popup needs a live window to anchor to.
        if (getWindow().getDecorView() != null && isActivityResumed()) {
            functionWindow = new BasePopupWindow.Builder(getContext(), -1, -2)
                    .setContentView(inflate)
                    .setOutsideDissmissEnable(true)
                    .setAnimationStyle(R.style.sharePopupwindow)
                    .setWindowDarkAlpha(1f)//设置背景遮罩透明度
                    .bulid()
                    .showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes through exitNormal so that leaving plays the same animation pair as opening.
        exitNormal();
    }

    private void exitNormal() {
        finish();
        // Must run after finish() for the exit transition to take effect.
        overridePendingTransition(R.anim.show_image_activity_in, R.anim.show_image_activity_out);
    }


}
