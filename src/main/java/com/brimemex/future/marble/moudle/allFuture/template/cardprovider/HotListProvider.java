/*
 * Binds a category leaderboard card (view type 500) that has two states. The collapsed state shows
 * the fold title. The expanded state shows a recommend label and up to three activities in a
 * nested HotListFeedAdapter. The state is chosen per category from the time saved in preferences
 * when the card was last expanded. Clicks in either state open the board's action link and report
 * "morelist" with the state "short" or "long".
 */
package com.brimemex.future.marble.moudle.allFuture.template.cardprovider;

import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bratelor.dls.marble.basesdk.utils.PreferenceUtils;
import com.brimemex.future.marble.R;
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseViewHolder;
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.provider.BaseItemProvider;
import com.brimemex.future.marble.moudle.allFuture.common.report.KV;
import com.brimemex.future.marble.moudle.allFuture.common.report.Report;
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.FeedInfo;
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.FeedItem;
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.TemplateFeedWrapper;
import com.brimemex.future.marble.moudle.allFuture.template.v2.bean.CategoryBoardBean;
import com.brimemex.future.marble.moudle.webview.model.SchemeHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HotListProvider extends BaseItemProvider<TemplateFeedWrapper, BaseViewHolder> {


    public static final String HOT_LIST_SP_FILE = "hot_list_sp_file";
    public static final String HOT_LIST_LAST_EXPAND_KEY = "hot_list_last_expand_key";
    /**
     * 1000*60*60*12 = 43,200,000 ms. It is computed in int arithmetic and fits well below the int
     * limit before widening to long.
     */
    public static final long HOURS_12 = 1000 * 60 * 60 * 12;

    /**
     * This field is kept across binds. convert overwrites it only when the wrapper carries support
     * data; otherwise the bean from this provider's previous bind is reused.
     */
    private CategoryBoardBean boardBean;
    private List<TemplateFeedWrapper<FeedItem>> wrapperList = new ArrayList<>();
    /**
     * This listener is attached to every nested hot list this provider binds.
     */
    private RecyclerView.OnItemTouchListener mOnItemTouchListener;
    /**
     * initExpand builds a new list and adapter on each bind, so cards do not share items.
     */
    private HotListFeedAdapter hotListFeedAdapter = new HotListFeedAdapter(wrapperList, new FeedInfo.FeedStyle());


    public HotListProvider(RecyclerView.OnItemTouchListener mOnItemTouchListener) {
        this.mOnItemTouchListener = mOnItemTouchListener;
    }

    @Override
    public int layout() {
        return R.layout.item_all_future_hot_list;
    }

    @Override
    public void convert(BaseViewHolder helper, TemplateFeedWrapper data, int position) {

        if (data.getSupportData() != null) {
            // The support data must be a CategoryBoardBean, or the cast throws ClassCastException.
            boardBean = (CategoryBoardBean) data.getSupportData();
        }
        // Both states are filled before the choice below, so that choice only switches which
        // container is visible.
        initCollapse(helper, boardBean);
        initExpand(helper, boardBean);
        if (boardBean == null) return;

        /*榜单展开和折叠的显示逻辑 要点：
         * 1，每一种榜单展开或者折叠状态需要单独保存，不然会影响其他榜单的控制逻辑
         * 2，12小时内进入榜单列表，展开列表保持折叠形式，超过12小时展开显示*/
        boolean isNeedExpand = false;
        long currentTime = System.currentTimeMillis();
        Map preMap = (Map) PreferenceUtils.getObjectPreference(HOT_LIST_SP_FILE, HOT_LIST_LAST_EXPAND_KEY);
        // Trace: the saved time is 10:00. At 21:00 the elapsed 11h is under 12h, so the card is
        // collapsed and the time is unchanged. At 22:00 or later it expands and 22:00 is saved.
        // The time is written on the bind that expands, so rebinding the same category within 12
        // hours, for example after scrolling back, shows it collapsed.
        if (preMap == null || preMap.get(boardBean.getCategoryId()) == null || currentTime - (Long) preMap.get(boardBean.getCategoryId()) >= HOURS_12) {
            isNeedExpand = true;
            if (preMap == null) {
                preMap = new HashMap<>();
            }
            preMap.put(boardBean.getCategoryId(), currentTime);
            PreferenceUtils.saveObjectPreference(HOT_LIST_SP_FILE, HOT_LIST_LAST_EXPAND_KEY, preMap);
        }
        // Here setGone with true shows the view, so exactly one of the two containers is visible.
        helper.setGone(R.id.cl_expand, isNeedExpand);
        helper.setGone(R.id.cl_collapse, !isNeedExpand);
    }

    private void initCollapse(BaseViewHolder holder, CategoryBoardBean bean) {
        if (bean == null) return;

        if (!TextUtils.isEmpty(bean.getFoldShowTitle())) {
            holder.setText(R.id.tv_title_collapse, bean.getFoldShowTitle());

        } else {
            // Clearing the text keeps a recycled holder from showing another category's fold
            // title.
            holder.setText(R.id.tv_title_collapse, "");
        }


        holder.addNestedOnClickListener(view -> {
            SchemeHandler.getInstance().handleLink(bean.getAction(), true, 22);
            Report.INSTANCE.addAction("morelist"
                    , "click"
                    , new KV("state", "short")
                    , new KV("kindID", "" + bean.getCategoryId()));
        }, R.id.cl_collapse);

    }

    private void initExpand(BaseViewHolder holder, CategoryBoardBean bean) {
        if (bean == null) return;

        if (TextUtils.isEmpty(bean.getRecommendSign())) {
            holder.setVisible(R.id.tv_label, false);
        } else {
            holder.setVisible(R.id.tv_label, true);
            holder.setText(R.id.tv_label, bean.getRecommendSign());
        }


        holder.addNestedOnClickListener(view -> {
            SchemeHandler.getInstance().handleLink(bean.getAction(), true, 22);
            Report.INSTANCE.addAction("morelist"
                    , "click"
                    , new KV("state", "long")
                    , new KV("kindID", "" + bean.getCategoryId()));
        }, R.id.tv_more);

        // A fresh list is built on each bind. The loop stops at three, so a bean with five
        // activities shows only the first three, and null or empty activities give an empty list.
        wrapperList = new ArrayList<>();
        List<FeedItem> activities = bean.getActivities();

        if (activities != null && activities.size() > 0) {
            for (FeedItem item : activities) {
                // Item type 1 makes HotListFeedAdapter resolve each row's view type from the
                // item's cell type.
                TemplateFeedWrapper<FeedItem> feedWrapper = new TemplateFeedWrapper<FeedItem>(1, item);
                feedWrapper.setHotList(true);
                wrapperList.add(feedWrapper);
                if (wrapperList.size() == 3) {
                    break;
                }
            }
        }

        RecyclerView rv = (RecyclerView) holder.getView(R.id.rv_hot_list);
        // Nested scrolling is turned off so the outer feed handles the scroll.
        rv.setNestedScrollingEnabled(false);
        rv.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));

        hotListFeedAdapter = new HotListFeedAdapter(wrapperList, new FeedInfo.FeedStyle());
        rv.setAdapter(hotListFeedAdapter);
        // Removing before adding keeps repeated binds of the same RecyclerView from registering
        // the listener twice. Removing a listener that is not attached does nothing.
        rv.removeOnItemTouchListener(mOnItemTouchListener);
        rv.addOnItemTouchListener(mOnItemTouchListener);
    }

    @Override
    public int viewType() {
        return 500;
    }
}
