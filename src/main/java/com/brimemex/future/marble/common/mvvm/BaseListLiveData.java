/*
 * Forwards list events to a single ListChangedObserver: list increases, refreshes with a status
 * code, and bare status changes. It is not a LiveData. Each call is delivered at once on the
 * calling thread and nothing is stored, so events sent while no observer is set are lost. observe
 * installs the observer and clears it again when the owner is destroyed.
 */
package com.brimemex.future.marble.common.mvvm;

import androidx.annotation.IntDef;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * <ul>
 * <li>Usage: BaseListLiveData<T>如果是一个列表，可以采用</li>
 * </ul>
 */
public class BaseListLiveData<T> {

    // 列表刷新就绪
    public static final int STATE_LISTCONTENT = 1;
    // 列表为空
    public static final int STATE_LISTEMPTY = 2;
    // 列表刷新中
    public static final int STATE_LISTLOADING = 3;
    // 列表刷新失败
    public static final int STATE_LISTERROR = 4;
    // 列表加载更多失败
    public static final int STATE_LISTLOADMOREFAIL = 5;
    // 加载更多
    public static final int STATE_NEXTLISTLOADING = 6;

    /**
     * Limits int parameters marked LiveDataStatus to the six STATE_ constants, for lint checks.
     */
    @IntDef({STATE_LISTCONTENT, STATE_LISTEMPTY, STATE_LISTLOADING, STATE_LISTERROR, STATE_LISTLOADMOREFAIL, STATE_NEXTLISTLOADING})
    public @interface LiveDataStatus {
    }

    public static abstract class ListChangedObserver<T> {
        public abstract void onListIncrease(T liveData);

        public abstract void onListRefresh(T liveData, @LiveDataStatus int liveStatus);

        public abstract void onLiveDataStatus(@LiveDataStatus int liveStatus);

        /**
         * onChanged不建议采用
         * @param t
         */
        public void onChanged(T t){

        }
    }

    /**
     * 列表更新监听
     */
    private ListChangedObserver<T> listChangedObserver;

    public void observe(LifecycleOwner owner, ListChangedObserver<T> listChangedObserver) {
        // Only one observer is held, so a second observe call replaces the first.
        this.listChangedObserver = listChangedObserver;
        owner.getLifecycle().addObserver(new DefaultLifecycleObserver() {
            @Override
            public void onDestroy(LifecycleOwner owner) {
                // The identity check stops an earlier owner's destruction from clearing an
                // observer that another owner registered later.
                if (BaseListLiveData.this.listChangedObserver == listChangedObserver) {
                    BaseListLiveData.this.listChangedObserver = null;
                }
            }
        });
    }

    /**
     * 列表增加变更
     *
     * @param t
     */
    public void onListIncrease(T t) {
        // Skipped while no observer is set, or after its owner has been destroyed.
        if (listChangedObserver != null) {
            listChangedObserver.onListIncrease(t);
        }
    }

    /**
     * 列表刷新变更
     *
     * @param t
     * @param liveStatus
     */
    public void onListRefresh(T t, @LiveDataStatus int liveStatus) {
        if (listChangedObserver != null) {
            listChangedObserver.onListRefresh(t, liveStatus);
        }
    }

    /**
     * 列表状态变更
     *
     * @param liveStatus
     */
    public void onLiveDataStatus(@LiveDataStatus int liveStatus) {
        if (listChangedObserver != null) {
            listChangedObserver.onLiveDataStatus(liveStatus);
        }
    }

}
