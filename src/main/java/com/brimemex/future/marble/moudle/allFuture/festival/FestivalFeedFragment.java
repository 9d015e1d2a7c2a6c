/*
 * Shows a paged festival feed for one region, built on CategoryChannelFragment. newInstance packs
 * the channel, region, hot flag, start date and history switch into arguments, and onCreate
 * unpacks them. buildFeedRequest then adds the region, date and sort order to each request the
 * base class builds. When scrolling stops, the first visible feed item is pushed into the
 * fragment-scoped FestivalViewModel. setCurDate changes the date and reloads at once if the
 * fragment is resumed, or defers the reload otherwise.
 */
package com.brimemex.future.marble.moudle.allFuture.festival;

import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brimemex.future.marble.moudle.allFuture.common.bean.FeedRequest;
import com.brimemex.future.marble.moudle.allFuture.common.util.TimeUtils;
import com.brimemex.future.marble.moudle.allFuture.template.CategoryChannelFragment;
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.Channel;

public class FestivalFeedFragment extends CategoryChannelFragment {
    private int countryId;
    /**
     * Chooses the IMPORTANCE filter when true and TIME otherwise.
     */
    private boolean isHot = false;
    /**
     * Start date string; null leaves the start time of the base request untouched.
     */
    private String curDate;
    public FestivalViewModel festivalViewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is dereferenced directly, so the fragment must be created through
        // newInstance. Missing keys fall back to countryId -1, isHot false, curDate null and
        // history enabled.
        countryId = getArguments().getInt("fragment_arg_2",-1);
        isHot = getArguments().getBoolean("fragment_arg_3");
        curDate = getArguments().getString("fragment_arg_4",null);
        setEnableHistory(getArguments().getBoolean("fragment_arg_5",true));
        // ViewModelProvider(this) scopes the view model to this fragment, so each fragment
        // instance gets its own FestivalViewModel.
        festivalViewModel = new ViewModelProvider(this).get(FestivalViewModel.class);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rvFeed.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if(categoryChannelFeedAdapter == null || categoryChannelFeedAdapter.getData() == null ||
                    categoryChannelFeedAdapter.getData().size() == 0) {
                    return;
                }
                if(newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // The cast assumes rvFeed uses a LinearLayoutManager.
                    LinearLayoutManager manager = (LinearLayoutManager) rvFeed.getLayoutManager();
                    if(manager != null) {
                        // findFirstVisibleItemPosition returns -1 when no item is visible, and the
                        // range check below rejects that value.
                        int currentIndex = manager.findFirstVisibleItemPosition();
                        //自定义吸顶
                        if (currentIndex >= 0 && currentIndex < categoryChannelFeedAdapter.getData().size()) {
                            festivalViewModel.firstFeedMonthData.setValue(categoryChannelFeedAdapter.getData().get(manager.findFirstVisibleItemPosition()));
                        }
                    }
                }
            }
        });
    }

    @Override
    protected FeedRequest buildFeedRequest(boolean isRefresh, boolean is2LastPage, int pageSize, int st) {
        FeedRequest request = super.buildFeedRequest(isRefresh, is2LastPage, pageSize, st );
        request.setRegionId(countryId);
        // Only a refresh resets the start time to curDate; loading further pages keeps whatever
        // start time the base request set.
        if(curDate != null && isRefresh){
            long curTime = TimeUtils.strToTimestamp(curDate,false);
            request.setStartTime(curTime);
        }
        if(isHot){
            request.setFilterOption("IMPORTANCE");
        }else{
            request.setFilterOption("TIME");
        }
        return request;
    }

    public void setCurDate(String curDate) {
        this.curDate = curDate;
        // While resumed, the feed reloads at once; otherwise setForceRefresh(true) is called and
        // no load starts now.
        if(getLifecycle().getCurrentState() == Lifecycle.State.RESUMED){
            doRefresh();
        }else{
            setForceRefresh(true);
        }
    }

    public static FestivalFeedFragment newInstance(Channel channel, int countryId,boolean isHot,String curDate,boolean enableHistory) {
        FestivalFeedFragment fragment = new FestivalFeedFragment();
        Bundle bundle = new Bundle();
        // These keys must match the ones read in onCreate; fragment_arg_1 is not read in this
        // class.
        bundle.putSerializable("fragment_arg_1",channel);
        bundle.putInt("fragment_arg_2",countryId);
        bundle.putBoolean("fragment_arg_3",isHot);
        bundle.putString("fragment_arg_4",curDate);
        bundle.putBoolean("fragment_arg_5",enableHistory);
        fragment.setArguments(bundle);
        return fragment;
    }
}
