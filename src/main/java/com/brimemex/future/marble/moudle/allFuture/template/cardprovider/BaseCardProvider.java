/*
 * Binds one feed card row from a TemplateFeedWrapper holding a FeedItem into a FeedViewHolder, as
 * the shared base for the card providers that follow. convert first picks one of three header
 * modes: no time header when the wrapper hides time, a timeline header for normal rows, or a
 * ranked header for hot-list rows. Each mode also resets the content container's left margin and
 * top padding. It then binds the content every card shares: title, first cover image, play icon,
 * leaderboard, badge, remind icons and history dimming. Subclasses supply layout() and viewType(),
 * call super.convert first, then bind their own views; the style field is read on every bind.
 */
package com.brimemex.future.marble.moudle.allFuture.template.cardprovider;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bratelor.dls.marble.basesdk.utils.ResUtils;
import com.bumptech.glide.Glide;
import com.brimemex.future.marble.R;
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.provider.BaseItemProvider;
import com.brimemex.future.marble.moudle.allFuture.common.bean.FeedMedia;
import com.brimemex.future.marble.moudle.allFuture.common.myview.CommonFeedHeaderView;
import com.brimemex.future.marble.moudle.allFuture.common.util.FeedTimeHelper;
import com.brimemex.future.marble.moudle.allFuture.common.util.TimeUtils;
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.FeedInfo;
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.FeedItem;
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.TemplateFeedWrapper;
import com.brimemex.future.marble.moudle.webview.model.SchemeHandler;

public abstract class BaseCardProvider extends BaseItemProvider<TemplateFeedWrapper<FeedItem>, FeedViewHolder> {

    /**
     * Page style read on every bind for the timeline colour, the node-special-page flag and
     * whether to show the common tag; replacing it through setStyle only affects rows bound
     * afterwards.
     */
    protected FeedInfo.FeedStyle style;

    public BaseCardProvider(FeedInfo.FeedStyle style) {
        this.style = style;
    }

    @Override
    public void convert(FeedViewHolder baseViewHolder, TemplateFeedWrapper<FeedItem> data, int position) {
        FeedItem item = data.getItem();
        boolean isHotList = data.isHotList();
        boolean hideTime = data.isHideTime();

        //显示/隐藏时间轴
        if (hideTime) {
            // Both headers get the false flag, so the content sits with a 17dp left margin and
            // zero top padding.
            baseViewHolder.setGone(R.id.feed_header, false);
            baseViewHolder.setGone(R.id.feed_hot_list_header, false);
            FrameLayout feedCardContentContainer = (FrameLayout) baseViewHolder.getView(R.id.feed_card_content_container);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) feedCardContentContainer.getLayoutParams();
            layoutParams.leftMargin = ResUtils.dp2pxInOffset(17f);// TODO: 写死了
            feedCardContentContainer.setLayoutParams(layoutParams);
            ConstraintLayout feedCardContentContainerWithoutShadow = (ConstraintLayout) baseViewHolder.getView(R.id.feed_card_content_container_without_shadow);
            feedCardContentContainerWithoutShadow.setPadding(feedCardContentContainerWithoutShadow.getPaddingLeft(), 0, feedCardContentContainerWithoutShadow.getPaddingRight(), feedCardContentContainerWithoutShadow.getPaddingBottom());
        } else {
            if (!isHotList) {
                baseViewHolder.setGone(R.id.feed_header, true);
                baseViewHolder.setGone(R.id.feed_hot_list_header, false);
                FrameLayout feedCardContentContainer = (FrameLayout) baseViewHolder.getView(R.id.feed_card_content_container);
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) feedCardContentContainer.getLayoutParams();
                layoutParams.leftMargin = ResUtils.dp2pxInOffset(17f);// TODO: 写死了
                feedCardContentContainer.setLayoutParams(layoutParams);
                ConstraintLayout feedCardContentContainerWithoutShadow = (ConstraintLayout) baseViewHolder.getView(R.id.feed_card_content_container_without_shadow);
                feedCardContentContainerWithoutShadow.setPadding(feedCardContentContainerWithoutShadow.getPaddingLeft(), 0, feedCardContentContainerWithoutShadow.getPaddingRight(), feedCardContentContainerWithoutShadow.getPaddingBottom());

                // History rows get a fixed grey, others the style's timeline colour;
                // Color.parseColor throws IllegalArgumentException if that string is not a
                // parsable colour.
                int iconColor = Color.parseColor(item.isHistory() ? "#DDDDDD" : style.getTimelineColor());
                baseViewHolder.setTimeHeader(R.id.header_icon, iconColor);

                FeedTimeHelper feedTimeHelper = TimeUtils.getTimeHelper(item.getActivityTime());
                baseViewHolder.setTimeLabel(R.id.tv_date, feedTimeHelper.buildFull());
                //年长事件不显示催更按钮
                if (style.isNodeSpecialPage() || (!item.getActivityTime().isAccuracy("YEAR_LONG") && !item.getActivityTime().isAccuracy("MONTH") && !item.getActivityTime().isAccuracy("YEAR"))) {
                    if (item.getActivityTime().isAccuracy("YEAR_LONG") || item.getActivityTime().getEndTimeMillis() >= System.currentTimeMillis()) {
                        baseViewHolder.setVisible(R.id.history, false);
                        baseViewHolder.setGone(R.id.btn_remind, true);
                    } else {
                        baseViewHolder.setVisible(R.id.history, false);
                        baseViewHolder.setGone(R.id.btn_remind, false);
                    }
                } else {
                    baseViewHolder.setGone(R.id.history, false);
                    baseViewHolder.setGone(R.id.btn_remind, false);
                }

                //页面是否显示标签
                if (style.isShowCommonTagName()) {
                    baseViewHolder.setGone(R.id.category_group, true);
                    baseViewHolder.setText(R.id.tv_category, item.getCommonTagName());
                    baseViewHolder.setGone(R.id.tv_header_extra, false);
                    baseViewHolder.addOnClickListener(R.id.category_group);
                    // The listener is rebuilt on each bind so it captures the current item's tag
                    // action, which goes to SchemeHandler.handleLink with the arguments true and
                    // 22.
                    baseViewHolder.getView(R.id.category_group).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SchemeHandler.getInstance().handleLink(item.getCommonTagAction(), true, 22);
                        }
                    });
                } else {
                    baseViewHolder.setGone(R.id.category_group, false);
                    baseViewHolder.setGone(R.id.tv_header_extra, true);
                }

                ViewGroup feedHeader = (ViewGroup) baseViewHolder.getView(R.id.feed_header);

                // Every header child except the icon is set to 0.5 alpha for history items and
                // back to 1 otherwise; the reset matters for recycled rows. The icon is left out
                // because its colour already marks history.
                for (int i = 0; i < feedHeader.getChildCount(); i++) {
                    View childAt = feedHeader.getChildAt(i);
                    if (childAt.getId() != R.id.header_icon) {
                        childAt.setAlpha(item.isHistory() ? 0.5f : 1f);
                    }
                }
            } else {
                // The hot-list mode uses an 8dp left margin and a 40dp top padding, where the
                // other two modes use 17dp and 0.
                baseViewHolder.setGone(R.id.feed_header, false);
                baseViewHolder.setGone(R.id.feed_hot_list_header, true);
                FrameLayout feedCardContentContainer = (FrameLayout) baseViewHolder.getView(R.id.feed_card_content_container);
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) feedCardContentContainer.getLayoutParams();
                layoutParams.leftMargin = ResUtils.dp2pxInOffset(8f);// TODO: 写死了
                feedCardContentContainer.setLayoutParams(layoutParams);
                ConstraintLayout feedCardContentContainerWithoutShadow = (ConstraintLayout) baseViewHolder.getView(R.id.feed_card_content_container_without_shadow);
                feedCardContentContainerWithoutShadow.setPadding(feedCardContentContainerWithoutShadow.getPaddingLeft(), ResUtils.dp2pxInOffset(40f), feedCardContentContainerWithoutShadow.getPaddingRight(), feedCardContentContainerWithoutShadow.getPaddingBottom());

                // position is the row's position as passed in; rows 0, 1 and 2 get the first three
                // rank labels, and every later row reuses the third, so position 5 shows
                // hot_list_top_3.
                switch (position) {
                    case 0:
                        baseViewHolder.setImageResource(R.id.iv_top_label, R.drawable.hot_list_top_1);
                        break;
                    case 1:
                        baseViewHolder.setImageResource(R.id.iv_top_label, R.drawable.hot_list_top_2);
                        break;
                    case 2:
                        baseViewHolder.setImageResource(R.id.iv_top_label, R.drawable.hot_list_top_3);
                        break;
                    default:
                        baseViewHolder.setImageResource(R.id.iv_top_label, R.drawable.hot_list_top_3);
                        break;
                }

                FeedTimeHelper feedTimeHelper = TimeUtils.getTimeHelper(item.getActivityTime());
                baseViewHolder.setTimeLabel(R.id.tv_hot_list_date, feedTimeHelper.buildFull());
                //年长事件不显示催更按钮
                if (style.isNodeSpecialPage() || (!item.getActivityTime().isAccuracy("YEAR_LONG") && !item.getActivityTime().isAccuracy("MONTH") && !item.getActivityTime().isAccuracy("YEAR"))) {
                    if (item.getActivityTime().isAccuracy("YEAR_LONG") || item.getActivityTime().getEndTimeMillis() >= System.currentTimeMillis()) {
                        baseViewHolder.setVisible(R.id.tv_hot_list_history, false);
                        baseViewHolder.setGone(R.id.btn_hot_list_remind, true);
                    } else {
                        baseViewHolder.setVisible(R.id.tv_hot_list_history, false);
                        baseViewHolder.setGone(R.id.btn_hot_list_remind, false);
                    }
                } else {
                    baseViewHolder.setGone(R.id.tv_hot_list_history, false);
                    baseViewHolder.setGone(R.id.btn_hot_list_remind, false);
                }

                //页面是否显示标签
                if (style.isShowCommonTagName()) {
                    baseViewHolder.setGone(R.id.hot_list_category_group, true);
                    baseViewHolder.setText(R.id.tv_hot_list_category, item.getCommonTagName());
                    baseViewHolder.setGone(R.id.tv_hot_list_header_extra, false);
                    baseViewHolder.addOnClickListener(R.id.hot_list_category_group);
                    baseViewHolder.getView(R.id.hot_list_category_group).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SchemeHandler.getInstance().handleLink(item.getCommonTagAction(), true, 22);
                        }
                    });
                } else {
                    baseViewHolder.setGone(R.id.hot_list_category_group, false);
                    baseViewHolder.setGone(R.id.tv_hot_list_header_extra, true);
                }
            }

        }


        //标题
        if (baseViewHolder.getView(R.id.title) != null) {
            baseViewHolder.setText(R.id.title, item.getTitle());
        }

        //图像
        String url = null;
        if (item.getCoverMedias() != null && item.getCoverMedias().size() > 0) {
            FeedMedia feedMedia = item.getCoverMedias().get(0);
            if (feedMedia != null) {
                url = feedMedia.getImageUrl();
            }
        }
        if (baseViewHolder.getView(R.id.pic) != null) {
            int holderRes = R.drawable.future_general_pic_default;
            // 218、211 类型卡片用纯色占位
            if (218 == viewType() || 211 == viewType()) {
                holderRes = R.color.color_F7F7F7;
            }
            // mContext comes from BaseItemProvider.
            Glide.with(mContext).load(url).placeholder(holderRes).into((ImageView) baseViewHolder.getView(R.id.pic));
        }

        //播放按钮
        if (baseViewHolder.getView(R.id.iv_play) != null) {
            baseViewHolder.setGone(R.id.iv_play, item.isHasVideo());
        }
        //排行榜
        if (isHotList) {
            // Hot-list rows pass a null board, so the leaderboard views get no data there; other
            // rows pass the item's own board.
            baseViewHolder.setLeaderBoard(R.id.layout_leaderboard, R.id.rank, R.id.recommend, null);
        } else {
            baseViewHolder.setLeaderBoard(R.id.layout_leaderboard, R.id.rank, R.id.recommend, item.getBoard());
        }

        //消息标识
        if (item.getBadge() != null) {
            baseViewHolder.setGone(R.id.marker, true);
            baseViewHolder.setBadge(R.id.marker, item.getBadge());
        } else {
            baseViewHolder.setGone(R.id.marker, false);
        }
        //是否显示提醒按钮
        if (item.isHasRemind()) {
            baseViewHolder.setImageResource(R.id.btn_remind, R.drawable.all_future_icon_feed_remind_green);
            baseViewHolder.setImageResource(R.id.btn_hot_list_remind, R.drawable.hot_list_remind_green);
        } else {
            baseViewHolder.setImageResource(R.id.btn_remind, R.drawable.all_future_icon_feed_remind_gray);
            baseViewHolder.setImageResource(R.id.btn_hot_list_remind, R.drawable.hot_list_remind_gray);
        }
        baseViewHolder.addOnClickListener(R.id.btn_remind, R.id.btn_hot_list_remind);

        // Only layouts that contain a CommonFeedHeaderView reach bindHeaderAutoHide, which is
        // called with null.
        CommonFeedHeaderView headerView = baseViewHolder.getView(R.id.commonFeedHeaderView);
        if (headerView != null) {
            headerView.bindHeaderAutoHide(null);
        }

        // Not null-checked, so the layout must contain this container. Its children get 0.8 alpha
        // for history items and 1 otherwise, resetting any dimming left by a recycled row.
        ViewGroup containerViewGroup = baseViewHolder.getView(R.id.feed_card_content_container);

        for (int i = 0; i < containerViewGroup.getChildCount(); i++) {
            View childAt = containerViewGroup.getChildAt(i);
            childAt.setAlpha(item.isHistory() ? 0.8f : 1f);
        }
    }

    /**
     * Takes effect from the next convert call; rows already on screen keep what they were bound
     * with.
     */
    public void setStyle(FeedInfo.FeedStyle style) {
        this.style = style;
    }
}
