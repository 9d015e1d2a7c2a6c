/*
 * Fetches one page of media for a performance, filtered by mediaType, and reports it to the dealer
 * through subscribe.
 */
package com.brimemex.future.marble.moudle.allFuture.common.model;

import com.brimemex.future.marble.moudle.allFuture.common.net.NetAPIs;

/**
 * 演出相关接口
 */
public class PerformanceModel extends MyBaseModel {
    public void getMediaList(int performanceId, int mediaType, int page, NetResultDealer dealer) {
        subscribe(
                mRepositoryManager.obtainRetrofitService(NetAPIs.PerformanceAPI.class)
                        .getPerformanceMediaList(performanceId, mediaType, page),
                dealer);
    }
}
