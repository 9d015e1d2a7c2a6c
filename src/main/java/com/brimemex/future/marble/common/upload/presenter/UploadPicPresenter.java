/*
 * Keeps the list of pictures picked for one entry, with a placeholder item (empty path) kept last
 * so new pictures go in just before it. Pictures under the size limit are handed to the upload
 * service through its binder; the first one starts and binds the service, and the binder only
 * arrives later in the connection callback. Upload progress comes back as EventBus events on the
 * main thread, matched to list items by file path, and each change refreshes the adapter, which
 * shares the same list. done() checks that every real picture has a title and then passes the
 * whole list to the service, and onDestroy releases the binding.
 */
package com.brimemex.future.marble.common.upload.presenter;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;

import com.bratelor.dls.marble.basesdk.utils.CollectionUtils;
import com.bratelor.dls.marble.basesdk.utils.FileUtils;
import com.bratelor.dls.marble.basesdk.utils.LogUtils;
import com.brimemex.future.marble.AHcommon.util.AHToastUtils;
import com.brimemex.future.marble.common.mvp.BasePresenter;
import com.brimemex.future.marble.common.upload.contract.UploadContract;
import com.brimemex.future.marble.common.upload.model.UploadEvent;
import com.brimemex.future.marble.common.upload.model.UploadModel;
import com.brimemex.future.marble.common.upload.model.UploadPicService;
import com.brimemex.future.marble.common.upload.model.bean.UploadPicInfo;
import com.brimemex.future.marble.common.upload.model.bean.UploadStatus;
import com.brimemex.future.marble.common.upload.model.bean.UploadType;
import com.brimemex.future.marble.common.upload.ui.adapter.UploadPicAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UploadPicPresenter extends BasePresenter<UploadContract.Model, UploadContract.View> {

    /**
     * Given to every UploadPicInfo created here, the placeholder included.
     */
    private String entryId;
    private UploadPicAdapter uploadPicAdapter;
    /**
     * Same Vector object the adapter was built with, so changes here show up once the adapter is
     * notified.
     */
    private Vector<UploadPicInfo> mDatas;
    /**
     * 15 * 1024 * 1024 = 15,728,640 bytes; a file of this size or larger stays in the list marked
     * UPLOAD_INIT_FAILURE and is never sent.
     */
    private static final long IMAGE_MAX_SIZE = 15 * 1024 * 1024;
    public static final int DESC_MAX_WORDSNUM = 140;
    public static final int TITLE_MAX_WORDSNUM = 40;
    /**
     * Null until onServiceConnected runs, which is why each call on it below is guarded.
     */
    private UploadPicService.UploadBinder mUploadBinder;
    private UploadPicService mUploadService;
    /**
     * Set after the first start-and-bind in addPic and cleared in onDestroy.
     */
    private boolean mBindRequested;
    private ServiceConnection conn = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Assumes the service returns its UploadBinder from onBind; the service instance is
            // taken from it for unbinding later.
            mUploadBinder = (UploadPicService.UploadBinder) service;
            mUploadService = mUploadBinder.getService();
        }
    };


    public UploadPicPresenter(UploadContract.View rootView, String entryId) {
        super(rootView);
        mModel = new UploadModel();
        this.entryId = entryId;


        // mDatas has no initializer, so on a fresh presenter this creates the list holding just
        // the placeholder.
        if (CollectionUtils.isEmpty(mDatas)) {
            mDatas = new Vector<>();
            //添加一个占位图
            mDatas.add(new UploadPicInfo("", entryId, UploadType.UPLOAD_TYPE_MEDIA));
        }

        if (uploadPicAdapter == null) {
            // The adapter gets this presenter too, so row actions can call back into delete,
            // reUpload, editInfo and the like.
            uploadPicAdapter = new UploadPicAdapter(mDatas, this);
        }
        mRootView.setAdapter(uploadPicAdapter);

    }

    public void showAddPicPopupWindow() {
        mRootView.showAddPicPopupWindow();
    }

    /**
     * Ignores a path already in the list and a file that does not exist; otherwise the picture is
     * added and, if small enough, queued for upload.
     */
    public void addPic(String path) {

        // Rebuilds the placeholder so the insert at size() - 1 below always has an index of 0 or
        // more.
        if (CollectionUtils.isEmpty(mDatas)) {
            //添加一个占位图
            mDatas = new Vector<>();
            mDatas.add(new UploadPicInfo("", entryId, UploadType.UPLOAD_TYPE_MEDIA));
        }
        //不重复添加同一路径的图片
        UploadPicInfo target = findUploadPicInfoByFilePath(path);
        if (target == null) {
            File file = new File(path);
            if (file.exists()) {

                UploadPicInfo uploadPicInfo = new UploadPicInfo(path, entryId, UploadType.UPLOAD_TYPE_MEDIA);
                // With [A, placeholder] the size is 2, so the new item goes in at index 1, giving
                // [A, new, placeholder].
                mDatas.add(mDatas.size() - 1, uploadPicInfo);

                //判断文件大的是否超过15M
                long size = FileUtils.getFileOrFolderSize(file);
                // Example: a 16 MB file is 16,777,216 bytes, which is over 15,728,640, so it is
                // marked as failed and no upload starts.
                if (size >= IMAGE_MAX_SIZE) {
                    uploadPicInfo.setUploadStatus(UploadStatus.UPLOAD_INIT_FAILURE);
                } else {
                    // Without a binder yet, each call starts the service and binds again, handing
                    // this picture to the bind call; that repeats until onServiceConnected has
                    // run.
                    if (mUploadBinder != null) {
                        mUploadBinder.startUpload(uploadPicInfo);
                    } else {
                        // The view must be a Context for this cast to work.
                        UploadPicService.start((Context) this.mRootView);
                        UploadPicService.bind((Context) this.mRootView, conn, uploadPicInfo);
                        mBindRequested = true;
                    }
                }
                notifyDataSetChanged(true);

            }
        }
    }

    /**
     * Returns true when the page may close: for an empty or placeholder-only list, or when every
     * real picture has a title; false after the missing-title toast.
     */
    public boolean done() {
        //没有数据，占位数据的时候需要关闭页面
        if (!CollectionUtils.isEmpty(mDatas) && !(mDatas.size() == 1 && TextUtils.isEmpty(mDatas.get(0).getPath()))) {
            //检查有没有填写信息
            if (checkOtherInfo()) {

                if (mUploadBinder != null) {
                    // The whole list, placeholder included, goes to the service; with no binder
                    // yet nothing is passed but true is still returned.
                    mUploadBinder.setOtherInfo(mDatas);
                }
                return true;
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Looks only at items with a path, so the placeholder is skipped; stops at the first untitled
     * picture.
     */
    private boolean checkOtherInfo() {
        if (CollectionUtils.isEmpty(mDatas)) return true;
        for (int i = 0; i < mDatas.size(); i++) {
            UploadPicInfo uploadPicInfo = mDatas.get(i);
            if (!TextUtils.isEmpty(uploadPicInfo.getPath())) {

                //没有名字，那就是没填写信息 包括描述和标签在内的其他信息都是选填
                if (TextUtils.isEmpty(uploadPicInfo.getTitle())) {
                    AHToastUtils.showToast(AHToastUtils.ImageType.EXCLAMATION, "需填写图片名称");
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Does nothing if the service has not connected yet.
     */
    public void cancelUpload() {
        if (mUploadBinder != null) {
            mUploadBinder.stopService();
        }

    }

    /**
     * The item is removed from the page only after the service reports a successful delete; with
     * no binder, nothing happens and no toast is shown.
     */
    public void delete(UploadPicInfo uploadPicInfo) {
        if (uploadPicInfo == null) return;
        if (mUploadBinder != null) {
            if (mUploadBinder.delete(uploadPicInfo)) {
                if (mDatas.remove(uploadPicInfo)) {
                    notifyDataSetChanged(true);
                    AHToastUtils.showToast(AHToastUtils.ImageType.TICK, "删除成功");
                }
            } else {

                AHToastUtils.showToast(AHToastUtils.ImageType.EXCLAMATION, "删除失败");
            }
        }

    }

    /**
     * Items in any other status are ignored without a message.
     */
    public void reUpload(UploadPicInfo uploadPicInfo) {
        //只有上次上传失败的才能重新上传
        if (uploadPicInfo == null || uploadPicInfo.getUploadStatus() != UploadStatus.UPLOAD_PIC_FAILURE) return;
        if (this.mUploadBinder == null) {
            AHToastUtils.showToast(AHToastUtils.ImageType.EXCLAMATION, "重试失败");
            return;
        }
        if (this.mUploadBinder.reUpload(uploadPicInfo)) {
            // The status is changed here without a refresh; the next event or forced refresh shows
            // it.
            uploadPicInfo.setUploadStatus(UploadStatus.UPLOAD_WAIT);
        } else {
            AHToastUtils.showToast(AHToastUtils.ImageType.EXCLAMATION, "重试失败");
        }
    }

    public void showImage(int position) {
        // The model builds the path list from mDatas, and position is passed on unchanged.
        ArrayList<String> filePaths = mModel.getfilePaths(mDatas);
        if (!CollectionUtils.isEmpty(filePaths)) {
            mRootView.showImage(filePaths, position);
        }
    }


    public void editInfo(UploadPicInfo uploadPicInfo) {
        mRootView.editInfo(uploadPicInfo);
    }

    /**
     * Replaces the first item equal to the argument, as decided by UploadPicInfo.equals, keeping
     * its place in the list.
     */
    public void updateEditInfo(UploadPicInfo uploadPicInfo) {
        //只修改页面中的图片数据，不修改服务中的图片信息
        for (int i = 0; i < mDatas.size(); i++) {
            if (mDatas.get(i).equals(uploadPicInfo)) {
                mDatas.set(i, uploadPicInfo);
                break;
            }
        }
        notifyDataSetChanged(true);
    }

    /**
     * Sets the same title, description and tags on every item, the placeholder included.
     */
    public void updateUniversalDescription(String title, String desc, List<String> tags) {
        for (int i = 0; i < mDatas.size(); i++) {
            mDatas.get(i).setTitle(title);
            mDatas.get(i).setDesc(desc);
            mDatas.get(i).setTags(tags);
        }
        notifyDataSetChanged(true);
    }


    /**
     * Returns the first item whose path equals the argument; an empty path matches the
     * placeholder.
     */
    private UploadPicInfo findUploadPicInfoByFilePath(String path) {
        for (UploadPicInfo uploadPicInfo : mDatas) {
            if (uploadPicInfo.getPath().equals(path)) {
                return uploadPicInfo;
            }
        }
        return null;
    }


    /**
     * Events for paths not in this list are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploadPicProgressReceived(UploadEvent.UploadPicEvent event) {
        String filePath = event.getFilePath();
        UploadStatus uploadStatus = event.getUploadStatus();
        String parameter = event.getParameter();
        LogUtils.d("UPLOAD_PIC", "收到event:\nfilePath:" + filePath + "\nuploadStatus:" + uploadStatus + "\nparameter:" + parameter);
        UploadPicInfo uploadPicInfo = findUploadPicInfoByFilePath(filePath);
        if (uploadPicInfo != null) {
            uploadPicInfo.setUploadStatus(uploadStatus);
            LogUtils.d("UPLOAD_PIC", "设置:\nfilePath:" + filePath + "\nuploadStatus:" + uploadStatus);
            if (uploadStatus == UploadStatus.UPLOAD_PIC_SUCCESS) {
                //上传成功回传 Origin数据
                uploadPicInfo.setUploadResult(parameter);
            } else if (uploadStatus == UploadStatus.UPLOADING) {
                // A parameter that is not a number leaves the previous progress in place.
                try {
                    //上传中回传 进度
                    uploadPicInfo.setProcess(Integer.parseInt(parameter));
                } catch (Exception e) {
                }
            }
            // Not forced, so frequent progress events redraw only when the view says it can
            // refresh.
            notifyDataSetChanged(false);

        }
        LogUtils.d("UPLOAD_PIC", "onUploadPicProgressReceived执行完毕");
    }

    /**
     * Forced refreshes always redraw; others depend on canRefreshRecyclerview.
     */
    public synchronized void notifyDataSetChanged(boolean force) {
        if (force) {
            uploadPicAdapter.notifyDataSetChanged();
        } else {
            if (mRootView.canRefreshRecyclerview()) {
                uploadPicAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Unbinds if a bind was requested, even before the connection arrived. The suspension
        // window is requested before the binding goes away.
        if (mUploadService != null) {
            if (mUploadBinder != null) {
                mUploadBinder.showSuspensionWindowIfNeed();
            }
            mUploadService.unbind((Context) this.mRootView, conn);
        } else if (mBindRequested) {
            ((Context) this.mRootView).unbindService(conn);
        }
        // Reset so a later destroy does not unbind a second time.
        mBindRequested = false;
        super.onDestroy();
    }

    @Override
    public boolean useEventBus() {
        // Opts into EventBus, which the @Subscribe handler above relies on.
        return true;
    }

}
