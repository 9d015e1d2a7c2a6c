/*
 * Lists the pictures whose upload failed, passed in as a serialized list, and lets the user retry
 * each one through the upload service. initDatas copies the list and binds to the service; when
 * the connection arrives, the service's earlier upload data is cleared. Upload events matched by
 * file path update the items and redraw the list. Tapping done asks for the suspension window and
 * closes the page, while the exit popup stops the service before closing.
 */
package com.brimemex.future.marble.common.upload.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bratelor.dls.marble.basesdk.utils.CollectionUtils;
import com.bratelor.dls.marble.basesdk.utils.DrawUtils;
import com.bratelor.dls.marble.basesdk.utils.LogUtils;
import com.bratelor.dls.marble.basesdk.utils.ResUtils;
import com.bratelor.dls.marble.baseui.recyclerview.BaseViewHolder;
import com.bratelor.dls.marble.baseui.recyclerview.SingleBaseAdapter;
import com.bratelor.dls.marble.baseui.viewgroup.VerticalProgressImageView;
import com.bratelor.dls.marble.baseui.window.BasePopupWindow;
import com.bratelor.dls.marble.imageloader.ImageLoader;
import com.brimemex.future.marble.R;
import com.brimemex.future.marble.R2;
import com.brimemex.future.marble.common.base.BaseActivity;
import com.brimemex.future.marble.common.upload.model.UploadEvent;
import com.brimemex.future.marble.common.upload.model.UploadPicService;
import com.brimemex.future.marble.common.upload.model.bean.UploadPicInfo;
import com.brimemex.future.marble.common.upload.model.bean.UploadStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description 上传图片后，有失败的图片上传显示界面
 */
public class UploadPicFailActivity extends BaseActivity {

    /**
     * Filled in by the view binding class from the layout.
     */
    @BindView(R2.id.rv_uploadFail)
    RecyclerView rv_uploadFail;
    private BasePopupWindow popupWindow_exit;
    private UploadPicFailAdapter mUploadPicAdapter;
    private UploadPicService.UploadBinder mUploadBinder;
    /**
     * Own copy of the intent's list; both the adapter and the event lookup use it.
     */
    private Vector<UploadPicInfo> uploadFailPics;
    private ServiceConnection conn = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mUploadBinder = (UploadPicService.UploadBinder) service;
            // Runs on every connection, so each opening of this page clears whatever upload data
            // the service held.
            mUploadBinder.clearAllUploadData();//该页面打开后清除以前存在的上传数据
        }
    };

    /**
     * One handler for both views, told apart by id.
     */
    @OnClick({R2.id.tv_done, R2.id.img_cancel})
    public void onClick(View view) {
        if (view.getId() == R.id.tv_done) {
            if (mUploadBinder != null) {
                // Asked for before finishing, while the binder is still held.
                mUploadBinder.showSuspensionWindowIfNeed();
            }
            finish();
        } else if (view.getId() == R.id.img_cancel) {
            showExitPopupWindow();
        }
    }


    @Override
    protected int getContentViewID() {
        return R.layout.activity_uploadfail_pic;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // The adapter is set only for a non-empty list; otherwise mUploadPicAdapter stays null and
        // events skip the refresh.
        rv_uploadFail.setLayoutManager(new LinearLayoutManager(this));
        // Depends on initDatas having filled uploadFailPics; if it is still null, no adapter is
        // set.
        if (!CollectionUtils.isEmpty(uploadFailPics)) {
            mUploadPicAdapter = new UploadPicFailAdapter(R.layout.item_uploadfail_pic, uploadFailPics);
            rv_uploadFail.setAdapter(mUploadPicAdapter);
        }

    }

    @Override
    protected void initDatas(Bundle savedInstanceState) {
        // The extra must be present, since new Vector<>(null) throws NullPointerException; the
        // copy is separate from the list in the intent.
        uploadFailPics = new Vector<>((List<UploadPicInfo>) getIntent().getSerializableExtra("uploadFailPics"));
        // Bound here without a picture, using the two-argument overload.
        UploadPicService.bind(this, conn);
    }

    /**
     * A null context is ignored; the Vector goes in as a Serializable extra under the key that
     * initDatas reads.
     */
    public static void actionStart(Activity context, Vector<UploadPicInfo> uploadFailPics) {
        if (context != null) {
            Intent intent = new Intent(context, UploadPicFailActivity.class);
            intent.putExtra("uploadFailPics", uploadFailPics);
            context.startActivity(intent);
        }
    }

    @Override
    protected int getTopbarID() {
        return 0;
    }

    @Override
    protected void onDestroy() {
        // initDatas always binds, so the connection is released here.
        unbindService(conn);
        super.onDestroy();
    }

    /**
     * Builds a new popup on every call and keeps it in popupWindow_exit, which is the field its
     * cancel button dismisses.
     */
    private void showExitPopupWindow() {
        View exitView = LayoutInflater.from(this).inflate(R.layout.popupwindow_uploadpic_exit, null, false);
        ImageView btn_cancel = exitView.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow_exit.dismiss();
            }
        });
        TextView tv_exit = exitView.findViewById(R.id.tv_exit);
        tv_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mUploadBinder != null) {
                    // Stops the service only if it has connected; the page closes either way.
                    mUploadBinder.stopService();
                }
                finish();
            }
        });

        // Full width, wrapped height, dismissed by a tap outside, and shown at the bottom centre
        // of the window.
        popupWindow_exit = new BasePopupWindow.Builder(this, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT).setContentView(exitView)
                .setOutsideDissmissEnable(true).setAnimationStyle(R.style.sharePopupwindow).bulid();
        popupWindow_exit.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Draws one row per failed picture, showing title, description, thumbnail and an upload state.
     */
    private class UploadPicFailAdapter extends SingleBaseAdapter<UploadPicInfo> {

        public UploadPicFailAdapter(int layoutResId, List<UploadPicInfo> data) {
            super(layoutResId, data);
        }

        @Override
        public void viewBindData(BaseViewHolder holder, final UploadPicInfo uploadPicInfo, int position) {
            holder.setText(R.id.tv_title, uploadPicInfo.getTitle());
            holder.setText(R.id.tv_desc, uploadPicInfo.getDesc());
            VerticalProgressImageView verticalProgressImageView = (VerticalProgressImageView) holder.getView(R.id.progressImageView);

            // Loads the local file at the picture's path into a 100 dp square thumbnail.
            ImageLoader.with(UploadPicFailActivity.this.getApplicationContext())
                    .url(uploadPicInfo.getPath()).viewWidthHeight(DrawUtils.dip2px(100), DrawUtils.dip2px(100))
                    .imageView(verticalProgressImageView.getImageView())
                    .load();

            updateStatus(holder, uploadPicInfo, position);
        }

        /**
         * INIT, INIT_FAILURE and PIC_SUCCESS hide the progress; WAIT shows 0 with the waiting
         * text; UPLOADING shows the stored progress; PIC_FAILURE shows an empty bar with no text
         * and the retry button.
         */
        private void updateStatus(BaseViewHolder holder, final UploadPicInfo uploadPicInfo, int position) {
            if (uploadPicInfo.getUploadStatus() == UploadStatus.UPLOAD_INIT) {//初始状态
                VerticalProgressImageView progressImageView = (VerticalProgressImageView) holder.getView(R.id.progressImageView);
                progressImageView.setProgressVisible(false);
                holder.setVisibility(R.id.img_uploadRetry, View.GONE);
            } else if (uploadPicInfo.getUploadStatus() == UploadStatus.UPLOAD_INIT_FAILURE) {//上传出错的状态
                VerticalProgressImageView progressImageView = (VerticalProgressImageView) holder.getView(R.id.progressImageView);
                progressImageView.setProgressVisible(false);
                holder.setVisibility(R.id.img_uploadRetry, View.GONE);
            } else if (uploadPicInfo.getUploadStatus() == UploadStatus.UPLOAD_WAIT) {
                VerticalProgressImageView progressImageView = (VerticalProgressImageView) holder.getView(R.id.progressImageView);
                progressImageView.setProgressVisible(true);
                progressImageView.setProgressBarProgress(0);
                progressImageView.setProgressText(ResUtils.getString(R.string.waiting));
                holder.setVisibility(R.id.img_uploadRetry, View.GONE);
            } else if (uploadPicInfo.getUploadStatus() == UploadStatus.UPLOADING) {//上传中状态
                VerticalProgressImageView progressImageView = (VerticalProgressImageView) holder.getView(R.id.progressImageView);
                progressImageView.setProgressVisible(true);
                progressImageView.setProgress(uploadPicInfo.getProcess());
                holder.setVisibility(R.id.img_uploadRetry, View.GONE);
            } else if (uploadPicInfo.getUploadStatus() == UploadStatus.UPLOAD_PIC_SUCCESS) {//上传成功状态
                VerticalProgressImageView progressImageView = (VerticalProgressImageView) holder.getView(R.id.progressImageView);
                progressImageView.setProgressVisible(false);
                holder.setVisibility(R.id.img_uploadRetry, View.GONE);
            } else if (uploadPicInfo.getUploadStatus() == UploadStatus.UPLOAD_PIC_FAILURE) {//上传失败状态
                VerticalProgressImageView progressImageView = (VerticalProgressImageView) holder.getView(R.id.progressImageView);
                progressImageView.setProgressBarVisible(true);
                progressImageView.setProgressBarProgress(0);
                progressImageView.setProgressTextVisible(false);
                holder.setVisibility(R.id.img_uploadRetry, View.VISIBLE);
                // The listener is set again on each bind of a failed row; the result of reUpload
                // is not checked, and the new status arrives later as an event.
                holder.setOnClickListener(R.id.img_uploadRetry, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mUploadBinder != null) {
                            mUploadBinder.reUpload(uploadPicInfo);
                        }
                    }
                });
            }
        }

    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    /**
     * Returns the first item whose path equals the argument, or null.
     */
    private UploadPicInfo findUploadPicInfoByFilePath(String path) {
        for (UploadPicInfo uploadPicInfo : uploadFailPics) {
            if (uploadPicInfo.getPath().equals(path)) {
                return uploadPicInfo;
            }
        }
        return null;
    }


    /**
     * Runs on the main thread, so items and the adapter are changed on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploadPicProgressReceived(UploadEvent.UploadPicEvent event) {
        String filePath = event.getFilePath();
        UploadStatus uploadStatus = event.getUploadStatus();
        String parameter = event.getParameter();
        UploadPicInfo uploadPicInfo = findUploadPicInfoByFilePath(filePath);
        if (uploadPicInfo != null) {
            uploadPicInfo.setUploadStatus(uploadStatus);
            LogUtils.d("UPLOADFAIL", "设置:\nfilePath:" + filePath + "\nuploadStatus:" + uploadStatus);
            if (uploadStatus == UploadStatus.UPLOAD_PIC_SUCCESS) {
                //上传成功回传 Origin数据
                uploadPicInfo.setUploadResult(parameter);
            } else if (uploadStatus == UploadStatus.UPLOADING) {
                // A parameter that is not a number leaves the previous progress in place.
                try {
                    int progress = Integer.parseInt(parameter);
                    //上传中回传 进度
                    uploadPicInfo.setProcess(progress);
                } catch (Exception e) {
                }
            }
            // Null when the page opened with an empty list.
            if (mUploadPicAdapter != null) {
                mUploadPicAdapter.notifyDataSetChanged();
            }
        }
    }
}
