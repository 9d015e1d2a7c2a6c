/*
 * Builds an image match request for one page and returns the service's Observable after three
 * transforms: error handling, unwrapping of the data payload, and scheduling. Language, item id,
 * image type and scope are fixed; only page, size and keyword come from the caller.
 */
package com.brimemex.future.marble.AHcommon.Image;

import com.bratelor.dls.marble.basesdk.common.rx.ErrorTransformer;
import com.bratelor.dls.marble.basesdk.common.rx.GetDataTransformer;
import com.bratelor.dls.marble.basesdk.common.rx.SchedulersTransformer;
import com.brimemex.future.marble.common.mvp.BaseModel;
import com.brimemex.future.marble.moudle.net.NetAPIs;
import com.brimemex.future.marble.moudle.net.bean.MultiPage;

import io.reactivex.Observable;

public class ImageMatchResultModel extends BaseModel {
    /**
     * page is 1-based as called from ImageMatchResultViewModel, which passes currentLoadedListPage
     * + 1.
     */
    public Observable<MultiPage<Painting>>  getImageMatchV2(int page, int size, String keyword){
        ImageMatchResultRequest request = new ImageMatchResultRequest();
        request.setLanguage("cn");
        request.setPage(page);
        request.setSize(size);
        request.setKeyword(keyword);
        request.setItemId("");

        request.setImageType(1);
        request.setScope(1);
        return mRepositoryManager.obtainRetrofitService(NetAPIs.IAllPaintingApiService.class)
                .getImageMatchV2(request)
                .compose(ErrorTransformer.<MultiPage<Painting>>apply())
                .compose(GetDataTransformer.<MultiPage<Painting>>apply())
                .compose(SchedulersTransformer.<MultiPage<Painting>>apply());
    }
}
