/*
 * Loads an artist's profile and its upcoming and past performance pages into LiveData, and tracks
 * whether the user follows the artist. Profile and list requests go through the inherited
 * channelModel, while follow and unfollow go through a separate ArtistModel. Each list response
 * first updates the shared page metadata through buildPageObject and then posts the converted
 * items, so observers of the page data see the new page number by the time the list arrives.
 */
package com.brimemex.future.marble.moudle.allFuture.common.viewmodel;

import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import com.brimemex.future.marble.moudle.allFuture.common.bean.ArtistObject;
import com.brimemex.future.marble.moudle.allFuture.common.bean.PageObject;
import com.brimemex.future.marble.moudle.allFuture.common.bean.Performance;
import com.brimemex.future.marble.moudle.allFuture.common.model.ArtistModel;
import com.brimemex.future.marble.moudle.allFuture.common.model.MyBaseModel;

public class ArtistViewModel extends PerformanceListViewModel {

    public MutableLiveData<ArtistObject> artistData = new MutableLiveData<>();
    private ArtistModel artistModel = new ArtistModel();

    public MutableLiveData<Boolean> followed = new MutableLiveData<>();

    public void getArtistInfo(long artistId) {
        channelModel.getArtistInfo(artistId, new MyBaseModel.NetResultDealer<ArtistObject>() {
            @Override
            public void onSuccess(ArtistObject result) {
                artistData.setValue(result);
            }

            @Override
            public void onError(String errMsg) {

            }
        });
    }

    public void getArtistUpcomingList(int artistId, int page, int pageSize) {
        channelModel.getArtistUpcomingList(artistId, page, pageSize, new MyBaseModel.NetResultDealer<PageObject<Performance>>() {
            @Override
            public void onSuccess(PageObject<Performance> result) {
                // Merges the response's paging fields into the single upcomingPage object kept
                // across calls and posts it before the rows. The posted list holds only this
                // response's items: loading page 2 posts just page 2's performances, not pages 1
                // and 2 together.
                upcomingPage = buildPageObject(upcomingPage, result);
                upcomingPageData.setValue(upcomingPage);
                upcomingList.setValue(parseData(result.getList()));
            }

            @Override
            public void onError(String errMsg) {

            }
        });
    }

    public void getArtistHistoryList(int artistId, int page, int pageSize) {

        channelModel.getArtistHistoryList(artistId, page, pageSize, new MyBaseModel.NetResultDealer<PageObject<Performance>>() {
            @Override
            public void onSuccess(PageObject<Performance> result) {
                // Same sequence for past performances, using historyPage, which is kept apart from
                // upcomingPage so each list pages on its own.
                historyPage = buildPageObject(historyPage, result);
                historyPageData.setValue(historyPage);
                historyList.setValue(parseData(result.getList()));
            }

            @Override
            public void onError(String errMsg) {

            }
        });
    }

    /**
     * Sets followed to true on success and to false on failure, so the value shows what the
     * request achieved rather than what was asked; a failed follow reads as not followed.
     */
    public void followArtist(int artistId) {
        artistModel.followArtist(artistId, new MyBaseModel.NetResultDealer() {
            @Override
            public void onSuccess(Object result) {
                Log.d("follow", "result success");
                followed.setValue(true);
            }

            @Override
            public void onError(String errMsg) {
                Log.d("follow", "result failure " + errMsg);
                followed.setValue(false);
            }
        });
    }

    /**
     * Mirror of followArtist: success sets followed to false, while a failed unfollow sets it to
     * true.
     */
    public void unFollowArtist(int artistId) {
        artistModel.unFollowArtist(artistId, new MyBaseModel.NetResultDealer() {
            @Override
            public void onSuccess(Object result) {
                followed.setValue(false);
            }

            @Override
            public void onError(String errMsg) {
                followed.setValue(true);
            }
        });
    }
}
