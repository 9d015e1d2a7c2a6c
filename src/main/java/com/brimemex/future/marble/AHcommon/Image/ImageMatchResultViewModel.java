/*
 * Drives the image match for CropResultActivity. getImageMatchV2 restarts from the first page and
 * reports a non-empty result through AllPaintingsLiveData.onListRefresh, or an empty or failed one
 * only through the status LiveData. loadMorePaintings requests the page after the last loaded one
 * and forwards it with onListIncrease. setKeyword must run before either call, because the keyword
 * is read when the request is built.
 */
package com.brimemex.future.marble.AHcommon.Image;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.bratelor.dls.marble.basesdk.common.rx.BaseObserver;
import com.bratelor.dls.marble.basesdk.utils.LogUtils;
import com.brimemex.future.marble.common.base.LiveDataStatus;
import com.brimemex.future.marble.moudle.net.bean.MultiPage;

import retrofit2.HttpException;

public class ImageMatchResultViewModel extends ViewModel {
    // 新增一个未直接定义在LiveDataStatus中的状态字段
    public final static int GET_ALL_PAINTINGS_EMPTY = -99488510;
    public final static int GET_ALL_PAINTINGS_FAILED = -99488512;
    // 用于从数据源获取第一屏数据时使用
    public final static int LOADING = 1621954704;
    public final static int LOADING_OVER = 1621954705;

    ImageMatchResultModel resultModel;

    /**
     * Receives results only through its list callbacks; setValue is never called on it here.
     */
    private AllPaintingsLiveData allPaintingsLiveData = new AllPaintingsLiveData();

    /**
     * Holds one LiveDataStatus instance that setLiveDataStatus changes and sets again.
     */
    private MutableLiveData<LiveDataStatus<Object>> liveDataStatus = new MutableLiveData<>();

    public int currentLoadedListPage = 0; // 当前已经成功加载的列表页, 如果返回error,则不更新该值，以便重复加载

    /**
     * Number of items requested per page, sent with every request.
     */
    public int imageMatchV2PageSize = 15;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        if (keyword != null)
            this.keyword = keyword.replace("https://", "");
    }

    private String keyword = null;

    public ImageMatchResultViewModel(){
        resultModel = new ImageMatchResultModel();
    }

    public AllPaintingsLiveData getAllPaintingsLiveData() {
        return allPaintingsLiveData;
    }

    public MutableLiveData<LiveDataStatus<Object>> getLiveDataStatus() {
        return liveDataStatus;
    }

    /**
     * 获取全部画作， 并且设定为“刷新”模式
     */
    public void getImageMatchV2() {
        // The status goes to LOADING first, then to EMPTY, LOADING_OVER or FAILED when the
        // response or error arrives.
        setLiveDataStatus(LOADING);
        currentLoadedListPage = 0;
        resultModel.getImageMatchV2(currentLoadedListPage + 1, imageMatchV2PageSize, getKeyword())
                .subscribe(new BaseObserver<MultiPage<Painting>>() {
                    @Override
                    public void onNext(MultiPage<Painting> painting) {
                        // A null or empty list is reported only as a status; AllPaintingsLiveData
                        // is not called, so CropResultActivity stays open.
                        if (painting.getList() == null || painting.getList().size() == 0){
                            setLiveDataStatus(GET_ALL_PAINTINGS_EMPTY);
                        }else {
                            // The refresh is delivered before LOADING_OVER is set, and the page
                            // counter then goes from 0 to 1.
                            allPaintingsLiveData.onListRefresh(painting.getList(), painting.getTotalElements());
                            setLiveDataStatus(LOADING_OVER);
                            currentLoadedListPage++;
                        }
                    }

                    @Override
                    public void onFinalError(Throwable t) {
                        super.onFinalError(t);
                        LogUtils.e("CropResultActivity", "图搜异常：" + (t instanceof HttpException ? ((HttpException)t).message(): t.toString()));
                        setLiveDataStatus(GET_ALL_PAINTINGS_FAILED);
                    }
        });
    }

    /**
     * 获取全部画作， 并且设定为“加载更多”模式
     */
    public void loadMorePaintings() {
        // pages are 1-based, so the next page follows the last loaded one
        resultModel.getImageMatchV2(currentLoadedListPage + 1, imageMatchV2PageSize, getKeyword())
                .subscribe(new BaseObserver<MultiPage<Painting>>() {
                    @Override
                    public void onNext(MultiPage<Painting> painting) {
                        // Unlike the refresh path, the list is forwarded without a null or empty
                        // check.
                        allPaintingsLiveData.onListIncrease(painting.getList());
                        currentLoadedListPage++;
                    }

                    @Override
                    public void onFinalError(Throwable t) {
                        super.onFinalError(t);
                        // Reports the same failure status as the first-page request.
                        setLiveDataStatus(GET_ALL_PAINTINGS_FAILED);
                    }
                });
    }

    public void setLiveDataStatus(int statusID) {
        LiveDataStatus<Object> _liveDataStatus = liveDataStatus.getValue();
        // The first call creates the status object; later calls change the status on that same
        // instance.
        if (_liveDataStatus == null) {
            _liveDataStatus = new LiveDataStatus<>();
        }
        _liveDataStatus.setStatus(statusID);
        // Setting the same instance again still notifies observers, because LiveData dispatches on
        // every setValue.
        liveDataStatus.setValue(_liveDataStatus);
    }

}
