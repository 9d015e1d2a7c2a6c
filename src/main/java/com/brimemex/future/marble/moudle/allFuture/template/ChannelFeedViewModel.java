/*
 * Requests channel feed pages, special feeds and category boards through ChannelModel and posts
 * each outcome to its own LiveData. It also turns a page into the flat list of TemplateFeedWrapper
 * rows that is displayed. The parse methods share two fields. parseSpecialData fills specialItems
 * with pending special rows, and consumeSpecialFeedData splices them into a page's rows and then
 * sets collapseItemsConsumed, so they are merged once. A successful refresh through getChannelFeed
 * clears both fields, which lets the next parse rebuild the special block.
 * parseCollapseFeedAutoLoad also groups consecutive MONTH or YEAR items that share a start time:
 * it shows the first five and folds the rest into a type 8 row.
 */
package com.brimemex.future.marble.moudle.allFuture.template;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.bratelor.dls.marble.basesdk.utils.ResUtils;
import com.brimemex.future.marble.R;
import com.brimemex.future.marble.moudle.allFuture.common.bean.ActivityTimeInfo;
import com.brimemex.future.marble.moudle.allFuture.common.bean.FeedRequest;
import com.brimemex.future.marble.moudle.allFuture.common.bean.PageObject;
import com.brimemex.future.marble.moudle.allFuture.common.manager.LocationManager;
import com.brimemex.future.marble.moudle.allFuture.common.model.MyBaseModel;
import com.brimemex.future.marble.moudle.allFuture.common.util.TimeUtils;
import com.brimemex.future.marble.moudle.allFuture.mine.UserManager;
import com.brimemex.future.marble.moudle.allFuture.template.base.FeedChannelRecommendCategory;
import com.brimemex.future.marble.moudle.allFuture.template.base.FeedChannelRecommendManager;
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.BannerInfo;
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.FeedItem;
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.TemplateFeedWrapper;
import com.brimemex.future.marble.moudle.allFuture.template.base.beanhelper.Convention;
import com.brimemex.future.marble.moudle.allFuture.template.v2.bean.CategoryBoardBean;

import java.util.ArrayList;
import java.util.List;

public class ChannelFeedViewModel extends ViewModel {
    /**
     * These codes are posted to errorLiveData to say which kind of getChannelFeed request failed.
     */
    public static final int ERROR_REFRESH = 0;
    public static final int ERROR_HISTORY = 1;
    public static final int ERROR_MORE = 2;

    private ChannelModel channelModel = new ChannelModel();

    /**
     * Refresh, load-more and history results go to separate LiveData, so an observer knows which
     * request a page answers.
     */
    public MutableLiveData<PageObject<FeedItem>> feedLiveDataRefresh = new MutableLiveData<>();
    public MutableLiveData<PageObject<FeedItem>> feedLiveData = new MutableLiveData<>();
    public MutableLiveData<PageObject<FeedItem>> feedLiveDataHistory = new MutableLiveData<>();
    public MutableLiveData<Integer> errorLiveData = new MutableLiveData<>();
    public MutableLiveData<PageObject<FeedItem>> feedSpecialLiveData = new MutableLiveData<>();
    public MutableLiveData<String> errorSpecialLiveData = new MutableLiveData<>();
    public MutableLiveData<CategoryBoardBean> categoryBoardBeanMutableLiveData = new MutableLiveData<>();
    public MutableLiveData<String> categoryBoardBeanErrorMutableLiveData = new MutableLiveData<>();

    /**
     * Set once the special rows have been spliced into a list. While it is true, parseSpecialData
     * and consumeSpecialFeedData do nothing, until a successful refresh resets it.
     */
    public boolean collapseItemsConsumed;

    /**
     * Special rows that are waiting to be inserted; it is null when nothing is pending or after a
     * merge.
     */
    private List<TemplateFeedWrapper<FeedItem>> specialItems;

    public ChannelFeedViewModel() {
    }

    /**
     * 获取频道信息流数据
     */
    public void getChannelFeed(String channelId, FeedRequest params, boolean actionTag, boolean loadHistory) {
        // actionTag takes precedence over loadHistory, so a call with both flags true counts as a
        // refresh.
        channelModel.getChannelFeed(channelId, params, new MyBaseModel.NetResultDealer<PageObject<FeedItem>>() {
            @Override
            public void onSuccess(PageObject<FeedItem> it) {
                if (actionTag) {
                    // Resetting here lets the refreshed page rebuild and re-insert the special
                    // block from scratch.
                    collapseItemsConsumed = false;
                    specialItems = null;
                    feedLiveDataRefresh.setValue(it);
                } else if (loadHistory) {
                    feedLiveDataHistory.setValue(it);
                } else {
                    feedLiveData.setValue(it);
                }
            }

            @Override
            public void onError(String errorMessage) {
                int errorTag;
                // Uses the same precedence as onSuccess, so each failure maps to exactly one error
                // code.
                if (actionTag) {
                    errorTag = ERROR_REFRESH;
                } else if (loadHistory) {
                    errorTag = ERROR_HISTORY;
                } else {
                    errorTag = ERROR_MORE;
                }
                errorLiveData.setValue(errorTag);
            }
        });
    }

    /**
     * Calls the same feed endpoint as getChannelFeed but reports to its own LiveData and does not
     * touch the shared special-row state.
     */
    public void getChannelSpecialFeed(String channelId, FeedRequest params) {
        channelModel.getChannelFeed(channelId, params, new MyBaseModel.NetResultDealer<PageObject<FeedItem>>() {
            @Override
            public void onSuccess(PageObject<FeedItem> it) {
                feedSpecialLiveData.setValue(it);
            }

            @Override
            public void onError(String errorMessage) {
                errorSpecialLiveData.setValue(errorMessage);
            }
        });
    }

    public void getCategoryBoard(final long id) {
        // The city id is read from LocationManager's selected location at call time, so a selected
        // location must already be set.
        channelModel.getCategoryBoard(id, LocationManager.getInstance().selectedLocation.getId(), new MyBaseModel.NetResultDealer<CategoryBoardBean>() {
            @Override
            public void onSuccess(CategoryBoardBean categoryBoardBean) {
                // The requested id is stamped onto the result so an observer can match the board
                // to its category.
                categoryBoardBean.setCategoryId(id);
                categoryBoardBeanMutableLiveData.setValue(categoryBoardBean);
            }

            @Override
            public void onError(String errorMessage) {
                categoryBoardBeanErrorMutableLiveData.setValue(errorMessage);
            }
        });
    }

    /**
     * Builds rows in this order: an optional banner row, then a recommend-tag row on the first
     * page only (wrapping whatever getRecommendTags returns), then one type 1 row per list item.
     * The banner row is left out when there are fewer than three banners and the style's layout is
     * a board. For example, two banners with a board layout give no banner row, while two banners
     * with another layout give a row with a default BannerStyle.
     */
    public List<TemplateFeedWrapper<FeedItem>> parseFeedItem(PageObject<FeedItem> value, boolean isFirstPage) {
        List<TemplateFeedWrapper<FeedItem>> templateFeedWrapperList = new ArrayList<>();
        //banner位，少于3个且为board样式时不添加到list
        if (value.getBanners() != null && value.getBanners().size() > 0 && !(value.getBanners().size() < 3 && value.getBannerStyle() != null && Convention.isBannerBoard(value.getBannerStyle().getStyle().getLayout()))) {
            TemplateFeedWrapper<FeedItem> item = new TemplateFeedWrapper<>(value.getBanners());
            // The server style is applied only when there are three or more banners; otherwise a
            // default style is used.
            if (value.getBannerStyle() != null && value.getBanners().size() >= 3) {
                item.setBannerStyle(value.getBannerStyle().getStyle());
            } else {
                item.setBannerStyle(new BannerInfo.BannerStyle());
            }
            item.setBoardCollectionAction(value.getBoardCollectionAction());
            templateFeedWrapperList.add(item);
        }
        //推荐标签位
        if (isFirstPage) {
            TemplateFeedWrapper<FeedItem> item = new TemplateFeedWrapper<>(value.getRecommendTags(), true);
            templateFeedWrapperList.add(item);
        }
        //列表/瀑布
        List<FeedItem> feedItemList = value.getList();
        if (feedItemList != null && feedItemList.size() > 0) {
            for (FeedItem feedItem : feedItemList) {
                templateFeedWrapperList.add(new TemplateFeedWrapper<>(1, feedItem));
            }
        }

        return templateFeedWrapperList;
    }

    public List<TemplateFeedWrapper<FeedItem>> parseCollapseFeedItem(PageObject<FeedItem> value, Boolean isFirstPage, boolean hasPast) {
        //先把普通列表转为tw
        List<TemplateFeedWrapper<FeedItem>> templateFeedWrapperList = parseFeedItem(value, isFirstPage);

        // The special rows must be built before consumeSpecialFeedData runs, because that method
        // only merges what is already in specialItems.
        parseSpecialData(value, hasPast);

        // 消化特殊列表
        consumeSpecialFeedData(templateFeedWrapperList, value);

        return templateFeedWrapperList;
    }

    public void parseSpecialData(PageObject<FeedItem> value, boolean hasPast) {
        // Once merged, later pages neither rebuild nor overwrite the special block.
        if (collapseItemsConsumed) {
            return;
        }

        // 解析特殊特列表，是否需要生成特殊列表
        List<FeedItem> specialFeedItemList = value.getSpecialList();
        // With an empty special list, specialItems is left as it was.
        if (specialFeedItemList != null && specialFeedItemList.size() > 0) {
            specialItems = new ArrayList<>();
            List<TemplateFeedWrapper<FeedItem>> specialPastItems = new ArrayList<>();

            // 转换为TW，前几项直接显示，其余收纳
            for (int i = 0; i < specialFeedItemList.size(); i++) {
                FeedItem feedItem = specialFeedItemList.get(i);
                TemplateFeedWrapper<FeedItem> tw = new TemplateFeedWrapper<>(1, feedItem);
                // The first ten items stay visible when hasPast is true, otherwise the first five.
                // For example, 13 items with hasPast true give 10 visible rows plus one type 4 row
                // holding the last 3.
                int collapseCount = hasPast ? 10 : 5;
                if (i < collapseCount) {
                    specialItems.add(tw);
                } else {
                    specialPastItems.add(tw);
                }
            }

            // 如果有未收纳的数据或者还有更多的数据页
            if (specialPastItems.size() > 0 || value.getSpecialTotalPages() > 1) {
                // 包裹未收纳的数据
                TemplateFeedWrapper<FeedItem> pastCollapseTw = new TemplateFeedWrapper<>(4, specialPastItems);
                // The type 4 row is added even with nothing folded when more special pages exist,
                // and it gets the formatted page-timestamp title.
                pastCollapseTw.setSpecialTitle(parseCollapseSpecialTitle(value));
                specialItems.add(pastCollapseTw);
            }
        }
    }

    // 特殊列表的大标题
    private String parseCollapseSpecialTitle(PageObject value) {
        // The page timestamp is converted to a date string and formatted into the string resource.
        String outputFormat = ResUtils.getString(R.string.collpase_card_title);
        String inputFormat = TimeUtils.timeMillisToDateString(value.getTimestamp());
        return String.format(outputFormat, inputFormat);
    }

    /**
     * 合并特殊列表，当时间大于该特殊列表的时候加入
     */
    public List<TemplateFeedWrapper<FeedItem>> consumeSpecialFeedData(
            List<TemplateFeedWrapper<FeedItem>> templateFeedWrapperList, PageObject value) {
        // 如果特殊列表已经合并了，则不需要了, 或者这次没有特殊数据
        if (collapseItemsConsumed || specialItems == null || specialItems.size() == 0) {
            // The same list is returned unchanged when a merge already happened or nothing is
            // pending.
            return templateFeedWrapperList;
        }

        // 如果列表数据为空时，则直接包裹
        if (templateFeedWrapperList.size() == 0) {
            templateFeedWrapperList.addAll(specialItems);
            collapseItemsConsumed = true;
            return templateFeedWrapperList;
        }

        //选取第一个晚于特殊列表时间的index插入
        int index = 0;
        // The index counts every row, including banner and tag rows, so the special rows go right
        // before the first type 1 row whose activity time is after the page timestamp. For
        // example, with [banner, tags, A before, B after], they are inserted at position 3, ahead
        // of B.
        for (int i = 0; i < templateFeedWrapperList.size(); i++) {
            TemplateFeedWrapper<FeedItem> tw = templateFeedWrapperList.get(i);
            if (tw.getItemType() == 1) {
                if (TimeUtils.afterDate(tw.getItem().getActivityTime(), value.getTimestamp())) {
                    templateFeedWrapperList.addAll(index, specialItems);
                    collapseItemsConsumed = true;
                    break;
                }
            }
            index++;
        }

        // If no later item was found and this is the last page, the special rows are appended at
        // the end; otherwise they stay pending for the next page.
        if (!collapseItemsConsumed && value.getPage() >= value.getTotalPages()) {
            // 如果遍历整个列表都未消化
            templateFeedWrapperList.addAll(specialItems);
            collapseItemsConsumed = true;
        }

        // Clearing specialItems after a merge keeps a later call from inserting the block again.
        if (collapseItemsConsumed) {
            specialItems = null;
        }

        return templateFeedWrapperList;
    }

    /**
     * Load-more rows carry only list items with their time shown; banners, tags and special rows
     * are not added.
     */
    public List<TemplateFeedWrapper<FeedItem>> parseCollapseFeedItemMore(PageObject<FeedItem> value) {
        List<TemplateFeedWrapper<FeedItem>> templateFeedWrapperList = new ArrayList<>();

        List<FeedItem> feedItemList = value.getList();
        if (feedItemList != null && feedItemList.size() > 0) {
            for (FeedItem feedItem : feedItemList) {
                TemplateFeedWrapper<FeedItem> templateFeedWrapper = new TemplateFeedWrapper<>(1, feedItem);
                templateFeedWrapper.setHideTime(false);
                templateFeedWrapperList.add(templateFeedWrapper);
            }
        }

        return templateFeedWrapperList;
    }

    public List<TemplateFeedWrapper<FeedItem>> parseCollapseFeedAutoLoad(
            List<TemplateFeedWrapper<FeedItem>> existWrapperList, PageObject<FeedItem> value, boolean hasPast, boolean isFollower) {
        // The history flag defaults to false, so no recommend card is inserted.
        return parseCollapseFeedAutoLoad(existWrapperList, value, hasPast, isFollower, false);
    }

    public List<TemplateFeedWrapper<FeedItem>> parseCollapseFeedAutoLoad(
            List<TemplateFeedWrapper<FeedItem>> existWrapperList, PageObject<FeedItem> value, boolean hasPast,
            boolean isFollower, boolean isHistory) {
        // This builds any pending special rows, which consumeSpecialFeedData splices in near the
        // end of this method.
        parseSpecialData(value, hasPast);

        // The number of consecutive items in the current MONTH or YEAR bucket shown uncollapsed so
        // far; it is capped at five.
        int counter = 0;
        // 新数据中已并入现有收纳项的条数
        int startIndex = 0;

        List<TemplateFeedWrapper<FeedItem>> templateFeedWrapperList = new ArrayList<>();
        List<TemplateFeedWrapper<FeedItem>> collapseList = null;
        String currentAccuracy = null;
        String monthYearStartTime = null;

        // getList() and getSpecialList() are dereferenced without null checks here, so both must
        // be non-null on this page.
        if (value.getBanners() != null && value.getBanners().size() > 0
                && (value.getList().size() > 0 || value.getSpecialList().size() > 0)
                && !(value.getBanners().size() < 3 && value.getBannerStyle() != null && Convention.isBannerBoard(value.getBannerStyle().getStyle().getLayout()))) {
            //追加数据有带banner，但list和syslist都没有数据则不显示banner
            TemplateFeedWrapper<FeedItem> item = new TemplateFeedWrapper<>(value.getBanners());
            if (value.getBannerStyle() != null && value.getBanners().size() >= 3) {
                item.setBannerStyle(value.getBannerStyle().getStyle());
            } else {
                item.setBannerStyle(new BannerInfo.BannerStyle());
            }
            item.setBoardCollectionAction(value.getBoardCollectionAction());
            templateFeedWrapperList.add(item);
        }

        //如果带标签数据则放列表第一选顺序标签
        if (value.getRecommendTags() != null && value.getRecommendTags().size() > 0 && !isFollower) {
            TemplateFeedWrapper<FeedItem> wrapper2 = new TemplateFeedWrapper<>(value.getRecommendTags(), true);
            templateFeedWrapperList.add(wrapper2);
        }
        if (isFollower && value.getFollowTags() != null && value.getFollowTags().size() > 0 && value.getList().size() > 0) {
            TemplateFeedWrapper<FeedItem> wrapper2 = new TemplateFeedWrapper<>(value.getFollowTags(), true, true);
            templateFeedWrapperList.add(wrapper2);
        }

        //找到现有数据
        if (existWrapperList != null && existWrapperList.size() > 0) {
            // The previous page's last row decides how the grouping continues across the page
            // boundary.
            TemplateFeedWrapper<FeedItem> last = existWrapperList.get(existWrapperList.size() - 1);
            //处理最后一个为收纳数据的情况
            if (last.getItemType() == 8) {
                List<TemplateFeedWrapper<FeedItem>> lastCollapseList = last.getCollapseItems();
                ActivityTimeInfo activityTime = lastCollapseList.get(lastCollapseList.size() - 1).getItem().getActivityTime();
                for (int i = 0; i < value.getList().size(); i++) {
                    FeedItem feedTemp = value.getList().get(i);
                    if (feedTemp.getActivityTime().equals(activityTime)) {
                        startIndex++;
                        TemplateFeedWrapper<FeedItem> templateFeedWrapper = new TemplateFeedWrapper<>(1, feedTemp);
                        templateFeedWrapper.setHideTime(true);
                        lastCollapseList.add(templateFeedWrapper);
                    } else {
                        break;
                    }
                }
                counter = 0;
            } else if (last.getItemType() == 1 && last.getItem().getActivityTime().notExact()) {
                currentAccuracy = last.getItem().getActivityTime().getAccuracy();
                monthYearStartTime = last.getItem().getActivityTime().getStartTime();
                counter = 1;
                for (int i = existWrapperList.size() - 2; i >= 0; i--) {
                    TemplateFeedWrapper<FeedItem> old = existWrapperList.get(i);
                    if (old.getItemType() == 1 && old.getItem().getActivityTime().equals(last.getItem().getActivityTime())) {
                        counter++;
                    } else {
                        break;
                    }
                }
            }
        }
        // True when the item's time is hidden because a shown row above it already displays the
        // same bucket.
        boolean hit = false;
        for (int i = startIndex; i < value.getList().size(); i++) {
            FeedItem feedItem = value.getList().get(i);

            hit = false;
            //匹配收纳时间
            ActivityTimeInfo activityTimeInfo = feedItem.getActivityTime();
            // Items with a null activity time produce no row at all.
            if (activityTimeInfo != null) {
                // Only MONTH and YEAR accuracies are grouped; getAccuracy must be non-null.
                if (activityTimeInfo.getAccuracy().equals("MONTH") || activityTimeInfo.getAccuracy().equals("YEAR")) {
                    if (currentAccuracy == null) {
                        currentAccuracy = activityTimeInfo.getAccuracy();
                        monthYearStartTime = activityTimeInfo.getStartTime();
                        counter = 1;
                        hit = false;

                    } else {
                        if (currentAccuracy.equals(activityTimeInfo.getAccuracy()) && monthYearStartTime.equals(activityTimeInfo.getStartTime())) {
                            // Within one bucket, the first shown item keeps its time and the next
                            // four hide it. From the sixth item on, items go into collapseList and
                            // continue skips the plain row. For example, seven matching items give
                            // five rows plus one type 8 row holding two.
                            if (counter < 5) {
                                hit = true;
                                counter++;
                            } else {
                                if (collapseList == null) {
                                    collapseList = new ArrayList<>();
                                }
                                TemplateFeedWrapper<FeedItem> templateFeedWrapper = new TemplateFeedWrapper<>(1, feedItem);
                                templateFeedWrapper.setHideTime(true);
                                collapseList.add(templateFeedWrapper);
                                continue;
                            }
                        } else {
                            // A different bucket first flushes any pending collapse row, so the
                            // grouped items stay in front of the new bucket.
                            newFeedWrapper(templateFeedWrapperList, collapseList);
                            collapseList = null;
                            currentAccuracy = activityTimeInfo.getAccuracy();
                            monthYearStartTime = activityTimeInfo.getStartTime();
                            counter = 1;
                            hit = false;
                        }
                    }
                } else {
                    // An item with another accuracy flushes the pending collapse row but leaves
                    // currentAccuracy, the start time and counter as they were.
                    if (collapseList != null) {
                        newFeedWrapper(templateFeedWrapperList, collapseList);
                        collapseList = null;
                    }
                }
                TemplateFeedWrapper<FeedItem> templateFeedWrapper = new TemplateFeedWrapper<>(1, feedItem);
                templateFeedWrapper.setHideTime(hit);
                templateFeedWrapperList.add(templateFeedWrapper);
            }
        }

        // Flushes the trailing collapse row, if any, after the last item.
        newFeedWrapper(templateFeedWrapperList, collapseList);

        consumeSpecialFeedData(templateFeedWrapperList, value);

        // Recommend cards are only added to history loads that produced at least one row.
        if (isHistory && !templateFeedWrapperList.isEmpty()) {
            //插入推荐卡片
            insertRecommendCards(templateFeedWrapperList);
        }

        return templateFeedWrapperList;
    }

    private void insertRecommendCards(List<TemplateFeedWrapper<FeedItem>> templateFeedWrapperList) {
        String gender;
        String userIdentity;
        // Without native user info, the lookup uses fixed gender and identity values.
        if (UserManager.getInstance().getUserInfoNative() != null) {
            gender = UserManager.getInstance().getUserInfoNative().getGender();
            userIdentity = UserManager.getInstance().getUserInfoNative().firstIdentity();
        } else {
            gender = "MALE";
            userIdentity = "PARENT";
        }
        List<FeedChannelRecommendCategory> list = FeedChannelRecommendManager.INSTANCE.getRecommendCategories(gender, userIdentity);
        // With no categories for that gender and identity, no card is inserted.
        if (list == null || list.size() == 0) {
            return;
        }

        TemplateFeedWrapper<FeedItem> wrapper = new TemplateFeedWrapper<>(10);
        wrapper.setSupportData(list);

        // With seven or more rows, the card goes at position 6, or at 7 when the row at 6 has
        // getType() 4 or 8. For example, ten rows with type 8 at position 6 put the card at 7.
        // With fewer rows it is appended at the end.
        int indexAdd = 6;
        int realSize = templateFeedWrapperList.size();
        if (realSize < 7) {
            templateFeedWrapperList.add(wrapper);
        } else {
            int item6Type = templateFeedWrapperList.get(6).getType();
            if (item6Type == 4 || item6Type == 8) {
                // 如果是第七项是同类相关或者收纳类型
                indexAdd = 7;
            }
            templateFeedWrapperList.add(indexAdd, wrapper);
        }
    }

    private void newFeedWrapper(List<TemplateFeedWrapper<FeedItem>> list, List<TemplateFeedWrapper<FeedItem>> collapseList) {
        // A null collapseList means there is nothing to flush; otherwise its rows are wrapped into
        // a single type 8 row.
        if (collapseList != null) {
            TemplateFeedWrapper<FeedItem> templateFeedWrapper = new TemplateFeedWrapper<>(8, collapseList);
            list.add(templateFeedWrapper);
        }
    }

    public void getFilterBusinessAreas(int cityId, MyBaseModel.NetResultDealer dealer) {
        // The caller's dealer receives the business-area result directly; no LiveData is involved.
        channelModel.getCityBusinessAreas(cityId, dealer);
    }
}
