/*
 * Declares what a filter component needs from its host. That covers a Context, the host fragment
 * or one looked up by class, the shared view model, a filter-parameter refresh and a business-area
 * request for a city id.
 */
package com.brimemex.future.marble.moudle.allFuture.template;

import android.content.Context;

import com.brimemex.future.marble.common.fragmentation.FutureSupportFragment;
import com.brimemex.future.marble.moudle.allFuture.common.model.MyBaseModel;
import com.brimemex.future.marble.moudle.allFuture.template.base.viewmodel.SharedViewModel;
import com.weikaiyun.fragmentation.ISupportFragment;

public interface IFilterContext {
    Context getFilterContext();

    FutureSupportFragment getFilterFragment();

    <T extends ISupportFragment> T getFilterFragment(Class<T> clazz);
    SharedViewModel getFragmentSharedViewModel();

    void refreshFilterParams();

    void requestFilterBusinessArea(int cityId, MyBaseModel.NetResultDealer consumer);
}
