/*
 * Loads country, calendar and festival data through LocationModel, CalendarModel and
 * FestivalModel, and hands each result to observers through a public MutableLiveData. Every load
 * passes a NetResultDealer: onSuccess writes the result, and onError either writes an error marker
 * (true or null) or only shows a toast. Refresh results land on festivalLiveDataRefresh, while
 * further pages and history land on festivalLiveData, so observers can tell them apart. A refresh
 * can also run a check that toasts when no loaded festival covers the requested time.
 * firstFeedMonthData is written by FestivalFeedFragment's scroll listener.
 */
package com.brimemex.future.marble.moudle.allFuture.festival;

import androidx.lifecycle.MutableLiveData;

import com.bratelor.dls.marble.basesdk.utils.ResUtils;
import com.brimemex.future.marble.AHcommon.util.AHToastUtils;
import com.brimemex.future.marble.R;
import com.brimemex.future.marble.common.base.BaseViewModel;
import com.brimemex.future.marble.moudle.allFuture.common.bean.CalendarItem;
import com.brimemex.future.marble.moudle.allFuture.common.bean.CountryListResult;
import com.brimemex.future.marble.moudle.allFuture.common.bean.FeedRequest;
import com.brimemex.future.marble.moudle.allFuture.common.bean.FestivalBean;
import com.brimemex.future.marble.moudle.allFuture.common.bean.PageObject;
import com.brimemex.future.marble.moudle.allFuture.common.model.CalendarModel;
import com.brimemex.future.marble.moudle.allFuture.common.model.LocationModel;
import com.brimemex.future.marble.moudle.allFuture.common.model.MyBaseModel;
import com.brimemex.future.marble.moudle.allFuture.common.util.TimeUtils;
import com.brimemex.future.marble.moudle.allFuture.festival.model.FestivalModel;
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.FeedItem;
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.TemplateFeedWrapper;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class FestivalViewModel extends BaseViewModel {
    LocationModel locationModel = new LocationModel();
    CalendarModel calendarModel = new CalendarModel();
    FestivalModel festivalModel = new FestivalModel();
    public MutableLiveData<CountryListResult> countryListLiveData = new MutableLiveData<>();
    public MutableLiveData<List<CalendarItem>> calendarLiveData = new MutableLiveData<>();
    public MutableLiveData<PageObject<FestivalBean>> festivalLiveData = new MutableLiveData<>();
    public MutableLiveData<PageObject<FestivalBean>> festivalLiveDataRefresh = new MutableLiveData<>();
    public MutableLiveData<Boolean> channelInfoErrorData = new MutableLiveData<>();
    public MutableLiveData<FestivalBean> firstMonthData = new MutableLiveData<>();
    public MutableLiveData<TemplateFeedWrapper<FeedItem>> firstFeedMonthData = new MutableLiveData<>();
    //获取国家列表
    public void getCountries() {
        locationModel.getCountries(new MyBaseModel.NetResultDealer<CountryListResult>() {
            @Override
            public void onSuccess(CountryListResult result) {
                // setValue throws off the main thread, so callbacks that use it must arrive on the
                // main thread. postValue may be called from any thread and delivers its value
                // later on the main thread.
                countryListLiveData.setValue(result);
            }

            @Override
            public void onError(String msg) {
                // A failed country load only sets channelInfoErrorData to true; the error message
                // is dropped.
                channelInfoErrorData.setValue(true);
            }
        });
    }

    //获取节日的日历数据
    public void getCalendarInfo(int regionId) {
        calendarModel.getCalendarInfo(regionId, new MyBaseModel.NetResultDealer<List<CalendarItem>>() {
            @Override
            public void onSuccess(List<CalendarItem> data) {
                // On error, only a toast is shown and calendarLiveData keeps its previous value.
                calendarLiveData.postValue(data);
            }

            @Override
            public void onError(String msg) {
                AHToastUtils.showToast(msg);
            }
        });
    }

    /**
     * Same as the six-argument form with checkToday false, so the no-festival-today toast is never
     * shown.
     */
    public void getFestivalFeed(int countryId, String curDate, boolean is2LastPage, boolean isRefresh, int st) {
        getFestivalFeed(countryId,curDate,is2LastPage,isRefresh,false,st);
    }
    /**
     * 加载节日列表数据
     *
     * @param countryId    国家id
     * @param curDate      当前日期
     * @param isRefresh    是否刷新
     */
    public void getFestivalFeed(int countryId, String curDate, boolean is2LastPage, boolean isRefresh,boolean checkToday,int st) {
        // A negative countryId means all regions, giving filter IMPORTANCE and region 0. For
        // example, -1 gives (IMPORTANCE, 0), while 12 gives (TIME, 12).
        FeedRequest.RequestBuilder builder = new FeedRequest.RequestBuilder()
                .setFilterOption(countryId < 0 ? "IMPORTANCE"
                        : "TIME")
                .setRegionId(countryId < 0 ? 0 : countryId);
        // Paging backwards sets the history flag and uses curDate as the end time. Paging forwards
        // uses curDate as the start time. In both cases st is the page number.
        if (is2LastPage) {//往前翻页
            builder.setHistory(true).setEndTime(TimeUtils.strToTimestamp(curDate,false)).setPage(st);
        } else {
            builder.setStartTime(TimeUtils.strToTimestamp(curDate,false)).setPage(st);
        }
        FeedRequest request = builder.build();

        festivalModel.getFestivalFeed(request, new MyBaseModel.NetResultDealer<PageObject<FestivalBean>>() {
            @Override
            public void onSuccess(PageObject<FestivalBean> object) {
                // The today check runs only on a refresh. Its hot flag comes from the filter, so
                // it is true exactly when countryId was negative.
                if (isRefresh) {
                    festivalLiveDataRefresh.setValue(object);
                    if(checkToday){
                        //判断是否包含当日的活动
                        checkFestivalTime(object.getList(),request.getStartTime(),request.getFilterOption().endsWith("IMPORTANCE"));
                    }
                } else {
                    festivalLiveData.postValue(object);
                }
            }

            @Override
            public void onError(String msg) {
                // Null is published on the same LiveData a success would have used, so observers
                // of that stream see the failure; then the message is toasted.
                if (isRefresh) {
                    festivalLiveDataRefresh.setValue(null);
                } else {
                    festivalLiveData.setValue(null);
                }
                AHToastUtils.showToast(msg);
            }
        });
    }

    /**
     * 加载历史数据
     * @param countryId
     * @param curDate
     */
    public void getFestivalFeedHistory(int countryId, String curDate) {
        // History loads use curDate as the start time with the history flag set and no page. The
        // backwards branch of getFestivalFeed differs: it sets an end time and a page.
        FeedRequest request = new FeedRequest.RequestBuilder()
                .setFilterOption(countryId < 0 ? "IMPORTANCE"
                        : "TIME")
                .setStartTime(TimeUtils.strToTimestamp(curDate,false))
                .setHistory(true)
                .setRegionId(countryId < 0 ? 0 : countryId)
                .build();

        festivalModel.getFestivalFeed(request, new MyBaseModel.NetResultDealer<PageObject<FestivalBean>>() {
            @Override
            public void onSuccess(PageObject<FestivalBean> object) {
                festivalLiveData.setValue(object);
            }

            @Override
            public void onError(String msg) {
                // Failures only toast; festivalLiveData is not updated.
                AHToastUtils.showToast(msg);
            }
        });
    }

    /**
     * Toasts when no festival in data covers time. A null or empty list returns early with no
     * toast.
     */
    private void checkFestivalTime(List<FestivalBean> data,long time,boolean isHot){
        if(data == null || data.size() == 0){
            return;
        }
        // Observable.just("") emits a single dummy item, so the map step runs exactly once over
        // the whole list.
        Observable.just("")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<String, Boolean>() {
                    @Override
                    public Boolean apply(String o) throws Exception {
                        boolean isTodayHoliday = false;
                        for(FestivalBean bean : data){
                            long startTime = TimeUtils.strToTimestamp(bean.getActivityTime().getStartTime(),false);
                            long endTime = TimeUtils.strToTimestamp(bean.getActivityTime().getEndTime(),false);
                            // Both bounds are inclusive: with startTime 1000 and endTime 2000, a
                            // time of 2000 still matches. The first match stops the loop.
                            if(time >= startTime && time <= endTime){
                                isTodayHoliday = true;
                                break;
                            }
                        }
                        return isTodayHoliday;
                    }
                })
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        // isHot picks the hot-festival message over the general one.
                        if(!aBoolean){
                            AHToastUtils.showToast(ResUtils.getString(isHot ? R.string.no_hot_festival_today:R.string.no_festival_today));
                        }
                    }
                });
    }
}
