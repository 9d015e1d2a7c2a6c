/*
 * Loads a venue's details and its upcoming and past performance pages into LiveData through the
 * inherited channelModel. It follows the same flow as the artist screen: each list response first
 * refreshes its page object via buildPageObject, posts that page object, then posts the response's
 * items converted by parseData. The venue details and the two lists are requested separately, with
 * no call depending on another.
 */
package com.brimemex.future.marble.moudle.allFuture.common.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.brimemex.future.marble.moudle.allFuture.common.bean.PageObject;
import com.brimemex.future.marble.moudle.allFuture.common.bean.Performance;
import com.brimemex.future.marble.moudle.allFuture.common.bean.VenueObject;
import com.brimemex.future.marble.moudle.allFuture.common.model.MyBaseModel;

public class VenueViewModel extends PerformanceListViewModel {

    public MutableLiveData<VenueObject> venueData = new MutableLiveData<>();

    public void getVenueInfo(int venueId) {
        channelModel.getVenueInfo(venueId, new MyBaseModel.NetResultDealer<VenueObject>() {
            @Override
            public void onSuccess(VenueObject result) {
                venueData.setValue(result);
            }

            @Override
            public void onError(String errMsg) {

            }
        });
    }

    public void getVenueUpcomingList(int venueId, int page, int pageSize) {

        channelModel.getVenueUpcomingList(venueId, page, pageSize, new MyBaseModel.NetResultDealer<PageObject<Performance>>() {
            @Override
            public void onSuccess(PageObject<Performance> result) {
                // Page metadata is posted before the rows, so an observer of upcomingList can
                // already read the new page number from upcomingPage.
                upcomingPage = buildPageObject(upcomingPage, result);
                upcomingPageData.setValue(upcomingPage);
                upcomingList.setValue(parseData(result.getList()));
            }

            @Override
            public void onError(String errMsg) {

            }
        });
    }

    public void getVenueHistoryList(int venueId, int page, int pageSize) {

        channelModel.getVenueHistoryList(venueId, page, pageSize, new MyBaseModel.NetResultDealer<PageObject<Performance>>() {
            @Override
            public void onSuccess(PageObject<Performance> result) {
                // Same sequence for past performances, stored in historyPage apart from the
                // upcoming list, so paging one list leaves the other's page number untouched.
                historyPage = buildPageObject(historyPage, result);
                historyPageData.setValue(historyPage);
                historyList.setValue(parseData(result.getList()));
            }

            @Override
            public void onError(String errMsg) {

            }
        });
    }

}
