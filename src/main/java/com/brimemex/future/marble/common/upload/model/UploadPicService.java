/*
 * Runs picture uploads as an Android service: callers bind with one or more UploadPicInfo items,
 * either in the intent extra or through UploadBinder, and each new path gets a MyProgressListener
 * registered with ProgressManager and an UploadPicTask queued on a thread pool, with its Future
 * kept by path. The listener turns progress, errors and server replies into status changes on the
 * shared mUploadPicInfos vector and into EventBus UploadPicEvent posts. Once a picture has
 * uploaded and has a title, its extra info is sent through UploadModel. Every status change either
 * refreshes the floating window counts or, once the list is empty or every item has reached
 * UPLOAD_INFO_SUCCESS, stops the service, posting AllUploadSuccess in the latter case. App show
 * and hide events and the fail-list event drive the floating window.
 */
package com.brimemex.future.marble.common.upload.model;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bratelor.dls.marble.basemanager.AppEvent;
import com.bratelor.dls.marble.basemanager.MyActivityManager;
import com.bratelor.dls.marble.basesdk.common.rx.BaseObserver;
import com.bratelor.dls.marble.basesdk.utils.CollectionUtils;
import com.bratelor.dls.marble.basesdk.utils.FileUtils;
import com.bratelor.dls.marble.basesdk.utils.LogUtils;
import com.brimemex.dls.marble.common.net.upload.ProgressInfo;
import com.brimemex.dls.marble.common.net.upload.ProgressListener;
import com.brimemex.dls.marble.common.net.upload.ProgressManager;
import com.brimemex.dls.marble.manager.BaseUrlManager;
import com.brimemex.future.marble.common.upload.model.bean.UploadPicInfo;
import com.brimemex.future.marble.common.upload.model.bean.UploadStatus;
import com.brimemex.future.marble.common.upload.ui.UploadPicFailActivity;
import com.brimemex.future.marble.common.upload.ui.uploadwindow.MyWindowManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class UploadPicService extends Service {

    /**
     * Core threads are the processor count plus one, and the maximum is twice the count plus one:
     * 9 and 17 on 8 cores. Because the work queue is unbounded, ThreadPoolExecutor only creates
     * threads up to the core size, and extra tasks wait in the queue.
     */
    private static final int CORE_POOL_SIZE = Runtime.getRuntime().availableProcessors() + 1;       //核心线程数
    private static final int MAXIMUM_POOL_SIZE = Runtime.getRuntime().availableProcessors() * 2 + 1;  //最大可容纳线程数量

    /**
     * Read once in onCreate when the pool is built, so changing it afterwards has no effect on the
     * running pool.
     */
    public int KEEP_ALIVE_TIME_IN_SECONDS = 5;

    /**
     * An unbounded queue handed to the pool, so submit never rejects work for lack of room while
     * the pool is running.
     */
    private final BlockingQueue<Runnable> uploadTasksQueue = new LinkedBlockingQueue<>();              //线程队列
    private ThreadPoolExecutor uploadThreadPool;

    /**
     * Keyed by file path, so a later submit for the same path replaces the earlier Future; stop,
     * delete and re-upload all look tasks up here.
     */
    private final Map<String, Future> uploadTasksMap = new ConcurrentHashMap<>();                   //上传任务map，方便根据文件路径查询

    /**
     * Read once when the service object is created; every task posts to this URL, and it is also
     * the key the progress listeners are registered under.
     */
    private final String uploadUrl = BaseUrlManager.getInstance().getCommunityPicUploadUrl();

    /**
     * The single list of tracked items that every callback updates; lookups go through contains
     * and indexOf, so they depend on UploadPicInfo equality.
     */
    private Vector<UploadPicInfo> mUploadPicInfos;
    /**
     * Static so callers can query it without binding; it is set when any task is added and reset
     * only in onDestroy, not when uploads finish.
     */
    private static volatile boolean isUpLoading = false;
    private UploadModel mUploadModel;

    public static boolean isUpLoading() {
        return isUpLoading;
    }

    /**
     * 需要显示悬浮窗口
     */
    private boolean isNeedShowUploadWindow = false;

    /**
     * 停止
     *
     * @param context
     */
    public synchronized void stop(Context context) {
        // A null context is ignored; stopping goes through the given context rather than this
        // instance.
        if (context == null)
            return;
        final Intent intent = new Intent(context, UploadPicService.class);
        context.stopService(intent);
    }

    /**
     * 解绑
     *
     * @param context
     * @param conn
     */
    public synchronized void unbind(Context context, ServiceConnection conn) {
        // A null context is ignored; otherwise the connection must be one that was bound earlier.
        if (context == null)
            return;
        context.unbindService(conn);
    }

    /**
     * 开始(启动服务，只有手动结束服务才会停止)
     *
     * @param context
     */
    public static synchronized void start(Context context) {
        // Paired with START_STICKY in onStartCommand, a started service keeps running after
        // clients unbind until it is stopped.
        final Intent start = new Intent(context, UploadPicService.class);
        context.startService(start);
    }

    /**
     * 绑定
     *
     * @param context
     */
    public static void bind(Context context, ServiceConnection conn) {
        // BIND_AUTO_CREATE creates the service if needed; no items are passed, so onBind queues
        // nothing.
        final Intent start = new Intent(context, UploadPicService.class);
        context.bindService(start, conn, BIND_AUTO_CREATE);
    }

    /**
     * 绑定,准备上传数据
     *
     * @param context
     */
    public static void bind(Context context, ServiceConnection conn, ArrayList<UploadPicInfo> uploadPicInfos) {
        final Intent start = new Intent(context, UploadPicService.class);
        // A null or empty list adds no extra, and onBind then finds nothing to queue.
        if (!CollectionUtils.isEmpty(uploadPicInfos)) {
            start.putExtra("uploadPicInfos", uploadPicInfos);
        }
        context.bindService(start, conn, BIND_AUTO_CREATE);
    }

    /**
     * 绑定,准备上传数据
     *
     * @param context
     */
    public static void bind(Context context, ServiceConnection conn, UploadPicInfo mUploadPicInfo) {
        final Intent start = new Intent(context, UploadPicService.class);
        // A single item is wrapped in a list so onBind reads it under the same extra key as the
        // list variant.
        if (mUploadPicInfo != null) {
            final ArrayList<UploadPicInfo> uploadPicInfos = new ArrayList<>();
            uploadPicInfos.add(mUploadPicInfo);
            start.putExtra("uploadPicInfos", uploadPicInfos);
        }
        context.bindService(start, conn, BIND_AUTO_CREATE);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Android normally calls onBind once per distinct intent, and intent matching ignores
        // extras, so later binds may get the cached binder without reaching here;
        // UploadBinder.startUpload queues items in that case.
        final ArrayList<UploadPicInfo> uploadPicInfos = (ArrayList<UploadPicInfo>) intent.getSerializableExtra("uploadPicInfos");
        if (!CollectionUtils.isEmpty(uploadPicInfos)) {
            startUploads(new Vector<>(uploadPicInfos));
        }
        // A new binder is returned each time; it holds no state of its own and forwards to this
        // service.
        return new UploadBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registration lets the @Subscribe methods receive app appear, disappear and fail-list
        // events; onDestroy undoes it.
        EventBus.getDefault().register(this);
        // The pool is created here, after the queue field exists, and is shut down in onDestroy.
        uploadThreadPool = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE_TIME_IN_SECONDS, TimeUnit.SECONDS,
                uploadTasksQueue);
        mUploadPicInfos = new Vector<>();
        mUploadModel = new UploadModel();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service if it is killed after being
        // started.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // The flag is cleared first, and the EventBus subscription is removed before cancelling,
        // so no window event arrives while tasks are torn down. Futures are cancelled before
        // shutdown so queued tasks do not start, and passing true to hideUploadWindow also clears
        // the show flag.
        isUpLoading = false;
        EventBus.getDefault().unregister(this);
        stopAllUploads();
        uploadThreadPool.shutdown();
        uploadTasksMap.clear();
        hideUploadWindow(true);
        super.onDestroy();
    }

    /**
     * 开始上传
     *
     * @param newUploadPicInfos
     */
    private synchronized void startUploads(Vector<UploadPicInfo> newUploadPicInfos) {
        // Guards against use before onCreate has filled the field.
        if (mUploadPicInfos == null) {
            mUploadPicInfos = new Vector<>();
        }
        //如果原上传列表没有任务
        if (CollectionUtils.isEmpty(mUploadPicInfos)) {
            // With nothing tracked yet, each incoming item is added directly; the duplicate and
            // empty-path checks below apply only when items already exist.
            for (int i = 0; i < newUploadPicInfos.size(); i++) {
                final UploadPicInfo itemUploadPicInfo = newUploadPicInfos.get(i);
                addNewUploadTask(itemUploadPicInfo);
            }
        } else if (!CollectionUtils.isEmpty(newUploadPicInfos)) {           //没有包含此任务则添加
            // Each item is checked against the tracked list by equality and skipped if it is
            // already present or has no path.
            for (int i = 0; i < newUploadPicInfos.size(); i++) {
                final UploadPicInfo itemUploadPicInfo = newUploadPicInfos.get(i);
                //如果已经存在同样的任务，则跳过
                if (mUploadPicInfos.contains(itemUploadPicInfo)) {
                    continue;
                }
                //文件路径为空则跳过
                if (TextUtils.isEmpty(itemUploadPicInfo.getPath())) {
                    continue;
                }
                addNewUploadTask(itemUploadPicInfo);
            }
        }
    }

    /**
     * 添加新的上传任务
     *
     * @param itemUploadPicInfo
     */
    private void addNewUploadTask(UploadPicInfo itemUploadPicInfo) {
        // The item is added to the list before the task is submitted, so the listener's path
        // lookup can find it from the first callback.
        mUploadPicInfos.add(itemUploadPicInfo);
        final String filePath = itemUploadPicInfo.getPath();
        // The listener is registered before the task is submitted, so progress from the first
        // bytes sent has a receiver.
        ProgressManager.getInstance().addDiffRequestListenerOnSameUrl(uploadUrl, filePath, new MyProgressListener(filePath));
        final UploadPicTask uploadPicTask = new UploadPicTask(uploadUrl, filePath);
        final Future<?> future = uploadThreadPool.submit(uploadPicTask);
        // Stored under the path, replacing any earlier Future for that file.
        uploadTasksMap.put(filePath, future);
        LogUtils.d("UploadPicService", "添加下载任务" + filePath);
        // Stays true until onDestroy, even after every task has finished.
        isUpLoading = true;
    }

    /**
     * 暂停上传
     *
     * @param taskId 上传任务的文件路径，便于查询任务
     * @return true 暂停成功或者该进程已经结束，false 取消失败
     */
    private synchronized boolean stopUploadTask(String taskId) {
        // Returns true when no task is known or the task has already finished; otherwise it
        // returns what cancel(true) reports, which interrupts a running thread. For example, a
        // task still in the queue cancels and returns true.
        final Future future = uploadTasksMap.get(taskId);
        //任务存在则尝试取消
        if (future != null) {
            return future.isDone() || future.cancel(true);
        }
        return true;
    }

    /**
     * 重新上传
     *
     * @param uploadPicInfo
     */
    private synchronized boolean reUploadTask(UploadPicInfo uploadPicInfo) {
        final String filePath = uploadPicInfo.getPath();
        // A task that is still running is cancelled; if the cancel succeeds the method returns
        // false and nothing is restarted. If cancel fails because the task has finished meanwhile,
        // the method goes on to restart it.
        if (uploadTasksMap.containsKey(filePath)) {
            final Future future = uploadTasksMap.get(filePath);
            //任务未结束时取消，取消成功则不重新上传
            if (!future.isDone()) {
                final boolean cancel = future.cancel(true);
                if (cancel)
                    return false;
            }
        }
        // A tracked item that already has a server file name only needs its extra info resent.
        // Otherwise its state is reset to waiting and the picture is submitted again under the
        // same path. No new listener is registered on this path.
        if (mUploadPicInfos.contains(uploadPicInfo)) {
            final UploadPicInfo picInfo = mUploadPicInfos.get(mUploadPicInfos.indexOf(uploadPicInfo));
            if (!TextUtils.isEmpty(picInfo.getUploadResult())) {
                uploadOtherInfo(picInfo);
            } else {
                picInfo.setUploadStatus(UploadStatus.UPLOAD_WAIT);
                picInfo.setUploadResult("");
                final UploadPicTask uploadPicTask = new UploadPicTask(uploadUrl, filePath);
                final Future<?> future = uploadThreadPool.submit(uploadPicTask);
                uploadTasksMap.put(filePath, future);
            }
        } else {
            // An untracked item is handled like a new upload and gets its listener from
            // addNewUploadTask.
            final Vector<UploadPicInfo> uploadPicInfos = new Vector<>();
            uploadPicInfos.add(uploadPicInfo);
            startUploads(uploadPicInfos);
        }
        return true;
    }

    /**
     * 停止所有上传
     */
    public synchronized void stopAllUploads() {
        // Every Future is cancelled with interrupt, but the entries stay in the map and item
        // statuses are left unchanged.
        if (uploadTasksMap.isEmpty())
            return;
        final Iterator<String> iterator = uploadTasksMap.keySet().iterator();
        while (iterator.hasNext()) {
            final String taskId = iterator.next();
            final Future future = uploadTasksMap.get(taskId);
            future.cancel(true);
        }
    }

    /**
     * 如果还有待上传或上传失败的任务,就显示悬浮窗
     */
    private void showUploadWindowIfNeed() {
        // Counts come back as {pending, succeeded, failed}. The window shows only if the flag is
        // set and something is pending or failed. For example, {0, 3, 0} with the flag set falls
        // to the else branch and stops the service, as does an empty list, where the counts are
        // null.
        final int[] uploadStatusCount = getUploadStatusCount();
        if (uploadStatusCount != null && isNeedShowUploadWindow && (uploadStatusCount[0] != 0 || uploadStatusCount[2] != 0)) {
            LogUtils.d("20180316", "上传悬浮窗的数据：" + "未上传：" + uploadStatusCount[0] + " 上传成功：" + uploadStatusCount[1] + " 上传失败：" + uploadStatusCount[2]);
            MyWindowManager.getInstance().showUploadWindow();
            MyWindowManager.getInstance().updateUploadWindow(uploadStatusCount[0], uploadStatusCount[1], uploadStatusCount[2]);
        } else {
            if (isNeedShowUploadWindow) {
                stopSelf();
            }
        }
    }

    /**
     * 更新悬浮窗
     */
    private void updateView() {
        // Both callers reach this only after finding items in mUploadPicInfos, so the counts are
        // not null here.
        final int[] uploadStatusCount = getUploadStatusCount();
        MyWindowManager.getInstance().updateUploadWindow(uploadStatusCount[0], uploadStatusCount[1], uploadStatusCount[2]);
    }

    /**
     * 隐藏悬浮窗
     */
    private void hideUploadWindow(boolean isNeedCloseByUser) {
        // A close by the user clears the flag so the next AppAppear does not reopen the window;
        // hiding because the app went to the background passes false and keeps it.
        if (isNeedCloseByUser) {
            isNeedShowUploadWindow = false;
        }
        MyWindowManager.getInstance().hideUploadWindow();
    }

    /**
     * @param uploadPicInfo
     * @return true 删除成功，false 删除失败
     */
    private synchronized boolean deleteUpload(UploadPicInfo uploadPicInfo) {
        // A null item, a missing list or an untracked item counts as deleted. A waiting or
        // uploading item must be cancelled first; if that fails, the method returns false and the
        // item stays tracked.
        if (mUploadPicInfos == null || uploadPicInfo == null)
            return true;
        final int infoPosition = mUploadPicInfos.indexOf(uploadPicInfo);
        if (infoPosition == -1)
            return true;
        final UploadPicInfo currentUploadPicInfo = mUploadPicInfos.get(infoPosition);
        if (UploadStatus.UPLOAD_WAIT == currentUploadPicInfo.getUploadStatus()
                || UploadStatus.UPLOADING == currentUploadPicInfo.getUploadStatus()) {
            if (!stopUploadTask(currentUploadPicInfo.getPath()))
                return false;
        }
        // Removal happens by index in the list and by path in the map, so both stop referring to
        // the file.
        mUploadPicInfos.remove(infoPosition);
        uploadTasksMap.remove(currentUploadPicInfo.getPath());
        return true;
    }

    /**
     * One instance per file path; every callback looks the item up again by path, so items removed
     * or cleared meanwhile are ignored.
     */
    private class MyProgressListener implements ProgressListener {

        private String filePath;

        public MyProgressListener(String filePath) {
            this.filePath = filePath;
        }

        @Override
        public void onProgress(ProgressInfo progressInfo) {
            // Integer percent; for example, 512 of 2048 bytes gives 25.
            long percent = progressInfo.getCurrentbytes() * 100 / progressInfo.getContentLength();
            final UploadPicInfo uploadPicInfo = findUploadPicInfoByFilePath(filePath);

            if (uploadPicInfo != null) {
                final UploadStatus uploadStatus = uploadPicInfo.getUploadStatus();

                //如果任务已经上传结束，就不去回调修改状态，一旦回调，就会出现进度条闪烁跳动的问题
                if (uploadStatus != UploadStatus.UPLOAD_PIC_FAILURE && uploadStatus != UploadStatus.UPLOAD_PIC_SUCCESS
                        && uploadStatus != UploadStatus.UPLOAD_INFO_SUCCESS && uploadStatus != UploadStatus.UPLOAD_INFO_FAILURE) {
                    // Progress marks the item as uploading only while it is not yet in a final
                    // state, so a late progress tick cannot overwrite success or failure.
                    uploadPicInfo.setUploadStatus(UploadStatus.UPLOADING);
                    uploadPicInfo.setProcess((int) percent);
                    EventBus.getDefault().post(new UploadEvent.UploadPicEvent(filePath, UploadStatus.UPLOADING, String.valueOf(percent)));
                }
            }
            // Reaching 100 is only logged; success is decided by onSuccess from the server reply.
            if (percent == 100) {
                LogUtils.d("20180316", "+++++++ 100 ++++++++: " + FileUtils.getFileName(filePath));
            }
        }

        @Override
        public void onError(long id, Exception e) {
            // Marking the failure also recounts the list, refreshing the window, and the event
            // carries the exception text for listeners.
            final UploadPicInfo uploadPicInfo = findUploadPicInfoByFilePath(filePath);
            if (uploadPicInfo != null) {
                updateUploadState(uploadPicInfo, UploadStatus.UPLOAD_PIC_FAILURE);
                EventBus.getDefault().post(new UploadEvent.UploadPicEvent(filePath, UploadStatus.UPLOAD_PIC_FAILURE, e.toString()));
                LogUtils.d("20180316", "xxxxxxx  error   xxxxx: " + FileUtils.getFileName(filePath) + "的错误是：" + e);
            }
        }

        @Override
        public void onSuccess(String response) {

            final String fileName;
            try {
                // The reply must be JSON with a non-empty fileName; a parse failure or a blank
                // name is routed into onError with id 0, so it is handled like a network failure.
                final JSONObject jsonObject = JSON.parseObject(response);
                fileName = jsonObject.getString("fileName");
            } catch (Exception e) {
                onError(0, e);
                return;
            }
            if (TextUtils.isEmpty(fileName)) {
                LogUtils.d("UploadPicService", "收到结果，但是是错误，回调onerror");
                onError(0, new Exception("返回上传错误"));
            } else {
                final UploadPicInfo uploadPicInfo = findUploadPicInfoByFilePath(filePath);
                if (uploadPicInfo != null) {
                    // The result is stored before the status update and the info check, because
                    // checkUploadOtherInfo needs it and reUploadTask uses it to skip resending the
                    // picture.
                    uploadPicInfo.setUploadResult(fileName);
                    updateUploadState(uploadPicInfo, UploadStatus.UPLOAD_PIC_SUCCESS);
                    checkUploadOtherInfo(uploadPicInfo);
                    EventBus.getDefault().post(new UploadEvent.UploadPicEvent(filePath, UploadStatus.UPLOAD_PIC_SUCCESS, fileName));
                }
                LogUtils.d("20180316", "!!!!!!!    Success  !!!!!!!!!!: " + FileUtils.getFileName(filePath));
            }
        }
    }

    /**
     * 查找到对应的上传图片的任务
     *
     * @param filePath
     * @return 找不到时返回null
     */
    private UploadPicInfo findUploadPicInfoByFilePath(String filePath) {
        // A linear scan that returns the first item whose path equals the given one; items are
        // assumed to have non-null paths.
        for (UploadPicInfo mUploadPicInfo : mUploadPicInfos) {
            if (mUploadPicInfo.getPath().equals(filePath)) {
                return mUploadPicInfo;
            }
        }
        return null;
    }

    /**
     * 图片已上传且有标题、附加信息尚未上传成功时，上传附加信息
     *
     * @param uploadPicInfo
     */
    private void checkUploadOtherInfo(UploadPicInfo uploadPicInfo) {
        // Extra info is sent only when it has not already succeeded, a title has been set and the
        // picture has a server result, so it runs either here after the upload or from
        // setOtherInfo if the title arrives later.
        if (uploadPicInfo.getUploadStatus() != UploadStatus.UPLOAD_INFO_SUCCESS
                && !TextUtils.isEmpty(uploadPicInfo.getTitle())
                && !TextUtils.isEmpty(uploadPicInfo.getUploadResult())) {
            uploadOtherInfo(uploadPicInfo);
        }
    }


    /**
     * 上传评论/发帖的数据
     *
     * @param uploadPicInfo
     */
    private void uploadOtherInfo(UploadPicInfo uploadPicInfo) {
        // The single-item form requires a server result and then sends it as a one-item batch.
        if (!TextUtils.isEmpty(uploadPicInfo.getUploadResult())) {
            uploadOtherInfo(Arrays.asList(uploadPicInfo));
        }
    }

    /**
     * 按第一项的entryId批量上传附加信息
     *
     * @param uploadPicInfoList
     */
    private void uploadOtherInfo(List<UploadPicInfo> uploadPicInfoList) {
        if (!CollectionUtils.isEmpty(uploadPicInfoList)) {
            // The whole batch is sent under the first item's entryId. With no entryId or no model
            // nothing is sent and the statuses stay as they were.
            final String entryId = uploadPicInfoList.get(0).getEntryId();

            if (!TextUtils.isEmpty(entryId)) {
                if (mUploadModel != null) {

                    // The outcome applies to the whole batch: onNext marks every item
                    // UPLOAD_INFO_SUCCESS and onFinalError marks every item UPLOAD_INFO_FAILURE,
                    // each followed by the stop-or-refresh check.
                    mUploadModel.uploadOtherInfo(entryId, uploadPicInfoList)
                            .subscribe(new BaseObserver<Object>() {
                                @Override
                                public void onNext(Object o) {
                                    updateUploadState(uploadPicInfoList, UploadStatus.UPLOAD_INFO_SUCCESS);
                                }

                                @Override
                                public void onComplete() {
                                    super.onComplete();
                                }

                                @Override
                                public void onFinalError(Throwable e) {
                                    updateUploadState(uploadPicInfoList, UploadStatus.UPLOAD_INFO_FAILURE);
                                }
                            });
                }
            }
        }
    }

    /**
     * 查找到单个的某个任务，更新状态
     *
     * @param uploadPicInfo
     * @param uploadStatus
     */
    private void updateUploadState(UploadPicInfo uploadPicInfo, UploadStatus uploadStatus) {
        // The stored copy found by equality is updated. If every item is now done the service
        // stops; otherwise the window counts refresh.
        if (uploadPicInfo != null && mUploadPicInfos != null && mUploadPicInfos.contains(uploadPicInfo)) {
            mUploadPicInfos.get(mUploadPicInfos.indexOf(uploadPicInfo)).setUploadStatus(uploadStatus);
            if (checkAllSuccess()) {
                stopSelf();
            } else {
                updateView();
            }
        }
    }

    /**
     * 查找到多个任务，更新状态
     *
     * @param uploadPicInfoList
     * @param uploadStatus
     */
    private void updateUploadState(List<UploadPicInfo> uploadPicInfoList, UploadStatus uploadStatus) {
        // Items not found in the tracked list are skipped, and the stop-or-refresh check runs once
        // after the whole batch.
        if (!CollectionUtils.isEmpty(uploadPicInfoList) && !CollectionUtils.isEmpty(mUploadPicInfos)) {
            for (int i = 0; i < uploadPicInfoList.size(); i++) {
                final UploadPicInfo uploadPicInfo = uploadPicInfoList.get(i);
                final int index = mUploadPicInfos.indexOf(uploadPicInfo);
                if (index != -1) {
                    mUploadPicInfos.get(index).setUploadStatus(uploadStatus);
                }
            }

            if (checkAllSuccess()) {
                stopSelf();
            } else {
                updateView();
            }
        }
    }

    /**
     * 检查是否全部上传成功，全部成功时发送事件
     *
     * @return true 没有需要上传的任务
     */
    private boolean checkAllSuccess() {
        // An empty list counts as done, so callers stop the service, but no AllUploadSuccess event
        // is posted.
        if (CollectionUtils.isEmpty(mUploadPicInfos)) {
            return true;
        }
        for (UploadPicInfo mUploadPicInfo : mUploadPicInfos) {
            // Only UPLOAD_INFO_SUCCESS counts as done; an uploaded picture still waiting for its
            // info keeps the service alive.
            if (mUploadPicInfo.getUploadStatus() != UploadStatus.UPLOAD_INFO_SUCCESS) {
                return false;
            }
        }
        LogUtils.d("20180322", "全部下载成功，所以发送event");
        // The event carries the upload type of the first item as the type for the whole batch.
        EventBus.getDefault().post(new UploadEvent.AllUploadSuccess(mUploadPicInfos.get(0).getUploadType()));
        return true;
    }


    /**
     * 获取上传成功的，上传失败的，上传等待的数量
     *
     * @return 0 未上传 1上传成功 2上传失败
     */
    private int[] getUploadStatusCount() {
        // Returns null for an empty list. For example, statuses UPLOADING, UPLOAD_PIC_SUCCESS and
        // UPLOAD_INFO_FAILURE give {1, 1, 1}; a picture success counts as succeeded even before
        // its info is sent.
        if (!CollectionUtils.isEmpty(mUploadPicInfos)) {
            int succcesNum = 0;
            int failNum = 0;
            int unUplodaNum = 0;
            for (int i = 0; i < mUploadPicInfos.size(); i++) {
                final UploadPicInfo uploadPicInfo = mUploadPicInfos.get(i);
                switch (uploadPicInfo.getUploadStatus()) {
                    case UPLOAD_INIT:
                    case UPLOAD_WAIT:
                    case UPLOADING:
                        unUplodaNum++;
                        break;
                    case UPLOAD_PIC_FAILURE:
                    case UPLOAD_INFO_FAILURE:
                        failNum++;
                        break;
                    case UPLOAD_PIC_SUCCESS:
                    case UPLOAD_INFO_SUCCESS:
                        succcesNum++;
                        break;
                    default:
                        break;
                }
            }

            return new int[]{unUplodaNum, succcesNum, failNum};
        }
        return null;
    }


    /**
     * Handed to bound clients; its methods run on the caller's thread and reach the service's
     * state directly.
     */
    public class UploadBinder extends Binder {
        /**
         * 获取服务对象
         */
        public UploadPicService getService() {
            return UploadPicService.this;
        }

        public void startUpload(ArrayList<UploadPicInfo> uploadPicInfos) {
            // The list is copied into a new Vector before being queued.
            UploadPicService.this.startUploads(new Vector<>(uploadPicInfos));
        }

        public void startUpload(UploadPicInfo uploadPicInfo) {
            final Vector<UploadPicInfo> uploadPicInfos = new Vector<>();
            uploadPicInfos.add(uploadPicInfo);
            UploadPicService.this.startUploads(uploadPicInfos);
        }

        /**
         * @param uploadPicInfo
         * @return true 重启成功，false 重启失败
         */
        public boolean reUpload(UploadPicInfo uploadPicInfo) {
            return UploadPicService.this.reUploadTask(uploadPicInfo);
        }

        /**
         * @param uploadPicInfo
         * @return 删除结果，true 删除成功，false 删除失败
         */
        public boolean delete(UploadPicInfo uploadPicInfo) {
            return UploadPicService.this.deleteUpload(uploadPicInfo);
        }

        public void stopService() {
            UploadPicService.this.stopSelf();
        }

        /**
         * This removes tracking only: running Futures are not cancelled, and their later callbacks
         * find no matching item, so they change nothing.
         */
        public void clearAllUploadData() {
            UploadPicService.this.uploadTasksMap.clear();
            UploadPicService.this.mUploadPicInfos.clear();
        }

        /**
         * Incoming items are matched to tracked ones by equality, their extra info is copied onto
         * the tracked copy, and the info is sent at once if that picture already has a server
         * result. Unmatched incoming items are ignored, and the method returns true in every case.
         */
        public boolean setOtherInfo(List<UploadPicInfo> newUploadPicInfos) {
            if (!CollectionUtils.isEmpty(mUploadPicInfos)) {
                for (int i = 0; i < mUploadPicInfos.size(); i++) {
                    final UploadPicInfo oldInfo = mUploadPicInfos.get(i);
                    int newinfoIndex = newUploadPicInfos.indexOf(oldInfo);
                    if (newinfoIndex != -1) {
                        final UploadPicInfo newInfo = newUploadPicInfos.get(newinfoIndex);
                        oldInfo.copyOtherInfo(newInfo);
                        checkUploadOtherInfo(oldInfo);
                    }
                }
            }
            return true;
        }

        /**
         * 显示悬浮窗口，如果不是进入详情页，就不用执行这个方法
         */
        public void showSuspensionWindowIfNeed() {
            // The flag is set before the check so showUploadWindowIfNeed can act on it, including
            // stopping the service when nothing is left.
            isNeedShowUploadWindow = true;
            UploadPicService.this.showUploadWindowIfNeed();
        }

        /**
         * @param isNeedCloseByUser 是否是用户点击关闭
         */
        public void hideSuspensionWindow(boolean isNeedCloseByUser) {
            UploadPicService.this.hideUploadWindow(isNeedCloseByUser);
        }

    }

    /**
     * When the app comes to the foreground, the window is shown again if it is still wanted and
     * uploads are pending or failed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppAppear(AppEvent.AppAppear appAppear) {
        showUploadWindowIfNeed();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppDisappear(AppEvent.AppDisappear appDisappear) {
        // Passing false keeps the show flag, so the window can return on the next AppAppear.
        hideUploadWindow(false);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowFailList(UploadEvent.ShowFailList showFailList) {
        // The window is closed as if by the user, and the fail list opens from the current
        // activity with the shared list of items.
        hideUploadWindow(true);
        UploadPicFailActivity.actionStart(MyActivityManager.getInstance().getCurrentActivity(), mUploadPicInfos);
    }
}
