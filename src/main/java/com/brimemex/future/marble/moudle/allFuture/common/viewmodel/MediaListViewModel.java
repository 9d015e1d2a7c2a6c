/*
 * Fetches pages of media for an id through PerformanceModel and posts each page whole to pageData.
 * refresh always asks for page 1 and loadMore asks for a page the caller gives, both with a page
 * size of 20.
 */
package com.brimemex.future.marble.moudle.allFuture.common.viewmodel;

import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import com.brimemex.future.marble.common.base.BaseViewModel;
import com.brimemex.future.marble.moudle.allFuture.common.bean.MediaInfo;
import com.brimemex.future.marble.moudle.allFuture.common.bean.PageObject;
import com.brimemex.future.marble.moudle.allFuture.common.model.MyBaseModel;
import com.brimemex.future.marble.moudle.allFuture.common.model.PerformanceModel;

public class MediaListViewModel extends BaseViewModel {

    PerformanceModel performanceModel = new PerformanceModel();
    private static final int PAGE_SIZE = 20;

    /**
     * Holds only the most recent page returned; each response replaces the previous one, so the
     * caller must keep any accumulated list itself.
     */
    public MutableLiveData<PageObject<MediaInfo>> pageData = new MutableLiveData<>();

    public void loadMediaList(int id, int current, int pageSize) {
        performanceModel.getMediaList(id, current, pageSize, new MyBaseModel.NetResultDealer<PageObject<MediaInfo>>() {
            @Override
            public void onSuccess(PageObject<MediaInfo> result) {
                pageData.setValue(result);
            }

            @Override
            public void onError(String errMsg) {
                Log.d("error", errMsg);

            }
        });
    }

    public void refresh(int id) {
        // Restarts from page 1. This class keeps no page counter, so after a refresh the caller
        // must pass 2 to loadMore to get the next page.
        loadMediaList(id, 1, PAGE_SIZE);
    }

    public void loadMore(int id, int current) {
        loadMediaList(id, current, PAGE_SIZE);
    }


}
