/*
 * Runs debounced searches and paged follow-up loads, choosing by channel between an artist search
 * and a general suggestion search. searchSug cancels any pending request and waits one second
 * before searching, so rapid typing triggers only the last query. Both search paths store the
 * paging fields of their latest response in curPage, which loadMore reads to ask for the next
 * page, so loadMore must follow a successful search. Results go to two separate LiveData fields by
 * search type, and failures post a localized network error message to loadError.
 */
package com.brimemex.future.marble.moudle.allFuture.common.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.bratelor.dls.marble.basesdk.utils.ResUtils;
import com.brimemex.future.marble.R;
import com.brimemex.future.marble.common.base.BaseViewModel;
import com.brimemex.future.marble.moudle.allFuture.common.bean.PageObject;
import com.brimemex.future.marble.moudle.allFuture.common.bean.SearchArtist;
import com.brimemex.future.marble.moudle.allFuture.common.bean.SugCommon;
import com.brimemex.future.marble.moudle.allFuture.common.model.MyBaseModel;
import com.brimemex.future.marble.moudle.allFuture.common.model.SearchModel;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class SearchViewModel extends BaseViewModel {


    SearchModel searchModel = new SearchModel();

    private static final int PAGE_SIZE = 20;

    /**
     * Handle for the pending delayed search, kept so that a newer query can cancel an older one
     * before it fires.
     */
    Disposable searchDisposable;

    /**
     * Paging state, without items, of the most recent successful search of either type; both
     * search paths write to this one field.
     */
    public PageObject curPage;

    public MutableLiveData<PageObject<SearchArtist>> searchResult = new MutableLiveData<>();
    public MutableLiveData<PageObject<SugCommon>> searchCommonResult = new MutableLiveData<>();
    public MutableLiveData<String> loadError = new MutableLiveData<>();

    public void searchSug(String channel, String query) {

        // Disposing the previous timer drops its query: typing "a", "ab" and "abc" within one
        // second runs only the "abc" search.
        if (searchDisposable != null && !searchDisposable.isDisposed()) {
            searchDisposable.dispose();
        }
        // Emits a single placeholder value after 1000 ms; the value itself is ignored and serves
        // only to trigger the search.
        searchDisposable = Observable.just("")
                .delay(1000, TimeUnit.MILLISECONDS)
                .subscribe(
                        new Consumer<String>() {
                            @Override public void accept(String action) throws Exception {
                                // "concert" is matched case-sensitively here, unlike in parseData,
                                // and any other channel string is passed as the type of the
                                // general search.
                                if (channel.equals("concert")) {
                                    doSearchFigure(query, 1, PAGE_SIZE);
                                } else {
                                    doSearchCommon(query, channel, 1, PAGE_SIZE);
                                }
                            }
                        });
    }

    /**
     * Called for the first page from searchSug and for later pages from loadMore; each success
     * replaces curPage.
     */
    public void doSearchFigure(String query, int current, int pageSize){
        searchModel.searchFigure(query, current, pageSize, new MyBaseModel.NetResultDealer<PageObject<SearchArtist>>() {
            @Override
            public void onSuccess(PageObject<SearchArtist> result) {
                curPage = result.getPageWithoutData();
                searchResult.setValue(result);
            }

            @Override
            public void onError(String errMsg) {
                loadError.setValue(ResUtils.getString(R.string.networkError));
            }
        });
    }

    public void doSearchCommon(String query,String type, int current, int pageSize){
        searchModel.searchSug(query, type, current, pageSize, new MyBaseModel.NetResultDealer<PageObject<SugCommon>>() {
            @Override
            public void onSuccess(PageObject<SugCommon> result) {
                curPage = result.getPageWithoutData();
                searchCommonResult.setValue(result);
            }

            @Override
            public void onError(String errMsg) {
                loadError.setValue(ResUtils.getString(R.string.networkError));
            }
        });
    }

    public void loadMore(String channel, String query) {
        if (channel.equals("concert")) {
            // Requests the page after the last one received with the same page size: a curPage at
            // page 3 asks for page 4.
            doSearchFigure(query, curPage.getPage()+1, PAGE_SIZE);
        } else {
            doSearchCommon(query, channel, curPage.getPage()+1, PAGE_SIZE);
        }
    }
}
