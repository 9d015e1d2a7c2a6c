/*
 * Runs server-side searches through the common API: an artist search by keyword and a suggestion
 * query scoped by scene. Both are paged with page and pageSize and report to the dealer through
 * subscribe.
 */
package com.brimemex.future.marble.moudle.allFuture.common.model;

import com.brimemex.future.marble.moudle.allFuture.common.net.NetAPIs;

/**
 * 搜索相关接口
 */
public class SearchModel extends MyBaseModel {
    public void searchFigure(String keyword, int page, int pageSize, NetResultDealer dealer) {
        subscribe(
                mRepositoryManager.obtainRetrofitService(NetAPIs.CommonAPI.class)
                        .searchArtist(keyword, page, pageSize),
                dealer);
    }

    public void searchSug(String keyword, String scene, int page, int pageSize, NetResultDealer dealer) {
        subscribe(
                mRepositoryManager.obtainRetrofitService(NetAPIs.CommonAPI.class)
                        .commonSug(keyword, scene, page, pageSize),
                dealer);
    }
}
