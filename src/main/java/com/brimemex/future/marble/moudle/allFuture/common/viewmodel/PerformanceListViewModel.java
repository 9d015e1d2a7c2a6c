/*
 * Base for view models that show a subject's upcoming and past performances in two independent
 * lists. Subclasses fetch pages through the shared channelModel, fold the paging fields into
 * upcomingPage or historyPage with buildPageObject, and post rows built by parseData. Each list
 * has its own page object and its own LiveData pair, so the two lists can be paged separately.
 */
package com.brimemex.future.marble.moudle.allFuture.common.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.brimemex.future.marble.common.base.BaseViewModel;
import com.brimemex.future.marble.moudle.allFuture.common.bean.FeedItemWrapper;
import com.brimemex.future.marble.moudle.allFuture.common.bean.PageObject;
import com.brimemex.future.marble.moudle.allFuture.common.bean.Performance;
import com.brimemex.future.marble.moudle.allFuture.common.model.ChannelModel;

import java.util.ArrayList;
import java.util.List;

public abstract class PerformanceListViewModel extends BaseViewModel {

    protected ChannelModel channelModel = new ChannelModel();

    public MutableLiveData<List<FeedItemWrapper<Performance>>> upcomingList = new MutableLiveData<>();
    public MutableLiveData<List<FeedItemWrapper<Performance>>> historyList = new MutableLiveData<>();

    public MutableLiveData<PageObject> upcomingPageData = new MutableLiveData<>();
    public MutableLiveData<PageObject> historyPageData = new MutableLiveData<>();

    /**
     * Created on the first response and reused after that, so the same instance is posted to the
     * page LiveData each time.
     */
    public PageObject upcomingPage;
    public PageObject historyPage;

    /**
     * Copies page, timestamp, total pages and total elements from data onto oldPage, creating
     * oldPage when it is null, and returns it. The item list of data is not copied, so the
     * returned object carries paging state only.
     */
    public PageObject buildPageObject(PageObject oldPage, PageObject data) {
        if (oldPage == null) {
            oldPage = new PageObject();
        }
        oldPage.setPage(data.getPage());
        oldPage.setTimestamp(data.getTimestamp());
        oldPage.setTotalPages(data.getTotalPages());
        oldPage.setTotalElements(data.getTotalElements());
        return oldPage;
    }

    /**
     * Wraps each performance, in input order, with a view type chosen by a case-insensitive match
     * on its channel code. For example, "Concert" gets 4, while "theatre" or a null code gets 6;
     * an empty input yields an empty list.
     */
    public List<FeedItemWrapper<Performance>> parseData(List<Performance> data) {
        List<FeedItemWrapper<Performance>> result = new ArrayList<>();
        for (Performance performance : data) {
           // item view type: 4 for concert performances, 6 for other channels
           if ("concert".equalsIgnoreCase(performance.getChannelCode())) {
               result.add(new FeedItemWrapper<>(4, performance));
           } else {
               result.add(new FeedItemWrapper<>(6, performance));
           }
        }
        return result;
    }
}
