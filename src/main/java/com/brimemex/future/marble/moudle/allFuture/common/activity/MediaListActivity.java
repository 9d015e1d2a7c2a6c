/*
 * Shows the paged images and videos of one activity ID in a two-column staggered grid with
 * pull-to-refresh and load-more. The ViewModel is created and asked for the first page in
 * initDatas. Each page it posts to pageData goes through one observer that replaces or appends
 * adapter data, tracks curPage and closes the refresh and load-more states. Load-more asks for
 * curPage + 1, and tapping an item opens MediaWatchActivity with the full list and the tapped
 * position.
 */
package com.brimemex.future.marble.moudle.allFuture.common.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;

import com.bratelor.dls.marble.basesdk.utils.ResUtils;
import com.bratelor.dls.marble.baseui.viewgroup.smartRefreshLayout.SimpleRefreshLayout;
import com.bratelor.dls.marble.baseui.viewgroup.topbar.TopbarLayout;
import com.brimemex.future.marble.R;
import com.brimemex.future.marble.R2;
import com.brimemex.future.marble.common.base.BaseActivity;
import com.brimemex.future.marble.moudle.allFuture.common.adapter.MediaListAdapter;
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseQuickAdapter;
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.listener.SimpleClickListener;
import com.brimemex.future.marble.moudle.allFuture.common.bean.MediaInfo;
import com.brimemex.future.marble.moudle.allFuture.common.bean.PageObject;
import com.brimemex.future.marble.moudle.allFuture.common.myview.CustomStringFooter;
import com.brimemex.future.marble.moudle.allFuture.common.myview.StaggerLayoutItemDecoration;
import com.brimemex.future.marble.moudle.allFuture.common.viewmodel.MediaListViewModel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.io.Serializable;
import java.util.List;

public class MediaListActivity extends BaseActivity {
    @BindView(R2.id.topbar)
    TopbarLayout topbar;
    @BindView(R2.id.rv_media)
    RecyclerView rvMedia;
    @BindView(R2.id.refreshLayout)
    SimpleRefreshLayout refreshLayout;

    MediaListViewModel mediaListViewModel;

    private MediaListAdapter mediaListAdapter;
    /**
     * activityId selects whose media is loaded. curPage is the last page that brought items, and
     * it sets the page number of the next load-more request.
     */
    private int activityId = 0;
    private int curPage = 1;

    @Override
    protected int getContentViewID() {
        return R.layout.activity_all_future_media_list;
    }

    @Override
    protected int getTopbarID() {
        return R.id.topbar;
    }

    @Override
    protected void initDatas(Bundle savedInstanceState) {
        // Falls back to 28111 when the intent carries no ID.
        activityId = getIntent().getIntExtra("intent_param_1", 28111);

        mediaListViewModel = ViewModelProviders.of(this).get(MediaListViewModel.class);
        mediaListViewModel.refresh(activityId);

        mediaListViewModel.pageData.observe(this, new Observer<PageObject<MediaInfo>>() {
            @Override
            public void onChanged(PageObject<MediaInfo> mediaInfoPageObject) {
                List<MediaInfo> mediaInfoList = mediaInfoPageObject.getList();
                // A null or empty page leaves curPage and the adapter unchanged, so the next
                // load-more asks for the same page number again.
                if(mediaInfoList != null && mediaInfoList.size() > 0) {
                    curPage = mediaInfoPageObject.getPage();
                    // Page 1 replaces the adapter contents, as after a refresh; any later page is
                    // appended.
                    if(curPage == 1) {
                        mediaListAdapter.setNewData(mediaInfoList);
                    } else {
                        mediaListAdapter.addData(mediaInfoList);
                    }
                    if (mediaInfoPageObject.getPage() >= mediaInfoPageObject.getTotalPages()) {
                        if(refreshLayout.getRefreshFooter() instanceof CustomStringFooter) {
                            CustomStringFooter footer = (CustomStringFooter)refreshLayout.getRefreshFooter();
                            // On the last page the footer shows counts of images and videos across
                            // all loaded items. Example: 10 items with 3 whose isImage is false
                            // give 7 images and 3 videos.
                            int videoCount = 0;
                            for(MediaInfo mediaInfo : mediaListAdapter.getData()) {
                                if(!mediaInfo.isImage()) {
                                    videoCount ++;
                                }
                            }
                            footer.setNoMoreDataString(String.format(getString(R.string.media_list_type_count), mediaListAdapter.getData().size()-videoCount, videoCount));
                        }
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    }
                }

                // Runs for each emission, empty pages included, so the refresh and load-more
                // indicators stop; page >= totalPages turns off further load-more.
                refreshLayout.finishRefresh();
                if (mediaInfoPageObject.getPage() >= mediaInfoPageObject.getTotalPages()) {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    refreshLayout.finishLoadMore();
                }
            }
        });

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        getTopbar().setMainTitle(getString(R.string.image_and_video));

        CustomStringFooter footer = new CustomStringFooter(this);
        refreshLayout.setRefreshFooter(footer);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Asks for the page after the last one that returned items.
                mediaListViewModel.loadMore(activityId, curPage+1);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                mediaListViewModel.refresh(activityId);
            }
        });

        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, RecyclerView.VERTICAL);
        rvMedia.setLayoutManager(layoutManager);
        // StaggerLayoutItemDecoration gets a 12 dp spacing converted to pixels.
        rvMedia.addItemDecoration(new StaggerLayoutItemDecoration(ResUtils.dp2pxInOffset(12)));
        // Starts with no data; items arrive through the pageData observer.
        mediaListAdapter = new MediaListAdapter(null);
        rvMedia.setAdapter(mediaListAdapter);

        rvMedia.addOnItemTouchListener(new SimpleClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(MediaListActivity.this, MediaWatchActivity.class);
                // Passes the adapter's whole list, cast to Serializable, with the tapped index as
                // the second extra.
                intent.putExtra("intent_param_1", (Serializable)mediaListAdapter.getData());
                intent.putExtra("intent_param_2", position);
                startActivity(intent);
            }
        });
    }

    public static void actionStart(Context context, int activityId) {
        Intent intent = new Intent(context, MediaListActivity.class);
        // Stored under the key read in initDatas.
        intent.putExtra("intent_param_1", activityId);
        context.startActivity(intent);
    }
}
