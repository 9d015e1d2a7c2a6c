/*
 * Renders a card of recommended channel categories as a horizontal list. Each category shows its
 * title and a flow of channel tags that can be toggled. Each bind builds a new layout manager,
 * adapter and scroll listener over the wrapper's support data. Scrolling records the index of the
 * last fully visible category. Tapping a tag flips its checked state, restyles the tags, notifies
 * the nested adapter listener, and updates the FeedChannelRecommendManager singleton with both the
 * tag id and the card's index.
 */
package com.brimemex.future.marble.moudle.allFuture.template.cardprovider;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bratelor.dls.marble.basesdk.utils.ResUtils;
import com.bratelor.dls.marble.baseui.view.flowLayout.FlowLayout;
import com.bratelor.dls.marble.baseui.view.flowLayout.TagAdapter;
import com.bratelor.dls.marble.baseui.view.flowLayout.TagFlowLayout;
import com.brimemex.future.marble.R;
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseQuickAdapter;
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseViewHolder;
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.provider.BaseItemProvider;
import com.brimemex.future.marble.moudle.allFuture.common.report.Report;
import com.brimemex.future.marble.moudle.allFuture.home.feed.adapter.HomeFeedAdapter;
import com.brimemex.future.marble.moudle.allFuture.template.base.FeedChannelRecommend;
import com.brimemex.future.marble.moudle.allFuture.template.base.FeedChannelRecommendCategory;
import com.brimemex.future.marble.moudle.allFuture.template.base.FeedChannelRecommendManager;
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.TemplateFeedWrapper;

import java.util.List;

public class CategoryRecommendItemProvider extends BaseItemProvider<TemplateFeedWrapper, BaseViewHolder> {
    /**
     * May be null. Tag clicks then skip the callback but still update the manager and the report.
     */
    private HomeFeedAdapter.NestedAdapterListener nestedAdapterListener;

    public CategoryRecommendItemProvider(HomeFeedAdapter.NestedAdapterListener nestedAdapterListener) {
        this.nestedAdapterListener = nestedAdapterListener;
    }

    @Override
    public int viewType() {
        return 10;
    }

    @Override
    public int layout() {
        return R.layout.item_feed_category_tag_recommend_card;
    }

    @Override
    public void convert(BaseViewHolder baseViewHolder, TemplateFeedWrapper templateFeedWrapper, int position) {
        // This is an unchecked cast: for this view type the support data is expected to hold the
        // category list.
        List<FeedChannelRecommendCategory> supportData = (List<FeedChannelRecommendCategory>) templateFeedWrapper.getSupportData();
        RecyclerView cardsRecyclerView = baseViewHolder.getView(R.id.cards);
        // Registers check_more with the outer adapter, so its click goes to that adapter's child
        // click handling rather than being handled here.
        baseViewHolder.addOnClickListener(R.id.check_more);

        buildCards(cardsRecyclerView, supportData);

        // Logged on every bind, so a card that is scrolled out and back in reports another show.
        Report.INSTANCE.addAction("leadtofollowcard", "show");
    }

    private void buildCards(RecyclerView cardsView, List<FeedChannelRecommendCategory> cards) {
        // A new manager is created on each bind, and the scroll listener below captures this
        // instance, so positions always come from the current layout.
        LinearLayoutManager layoutManager = new LinearLayoutManager(cardsView.getContext(), LinearLayoutManager.HORIZONTAL, false);
        cardsView.setLayoutManager(layoutManager);

        BaseQuickAdapter<FeedChannelRecommendCategory, BaseViewHolder> adapter = new BaseQuickAdapter<FeedChannelRecommendCategory, BaseViewHolder>(R.layout.item_feed_tag_recommend, cards) {
            @Override
            protected void convert(BaseViewHolder helper, FeedChannelRecommendCategory item) {
                helper.setText(R.id.category_title, item.getTitle());
                TagFlowLayout view = helper.getView(R.id.tags);

                // The category's index is passed as cardId, so tag clicks can record which card
                // they came from.
                buildTags(view, item.getChannels(), item.getIndex());
            }
        };
        cardsView.setAdapter(adapter);

        // The listener of an earlier bind is dropped so listeners do not pile up on a recycled row.
        cardsView.clearOnScrollListeners();
        cardsView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Returns -1 when no card is fully on screen, which the check below skips.
                // Otherwise the position indexes the same cards list the adapter was built on.
                int lastCompletelyVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();
                if (lastCompletelyVisibleItemPosition >= 0) {
                    FeedChannelRecommendCategory category = cards.get(lastCompletelyVisibleItemPosition);
                    FeedChannelRecommendManager.INSTANCE.addCurId(category.getIndex());
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            }
        });
    }

    /**
     * Called for each category as its row binds. The adapter and the click listener close over
     * that category's tag list, so positions reported by the flow layout index it directly.
     */
    private void buildTags(TagFlowLayout tagLayout, List<FeedChannelRecommend> tags, int cardId) {
        CommonTagAdapter commonTagAdapter = new CommonTagAdapter(tags);
        tagLayout.setAdapter(commonTagAdapter);

        tagLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                FeedChannelRecommend curTag = tags.get(position);
                // The state flips before the refresh, so the adapter restyles the tag with its new
                // value.
                curTag.setChecked(!curTag.getChecked());

                commonTagAdapter.notifyDataChanged();

                if (nestedAdapterListener != null) {
                    nestedAdapterListener.onRecommendTagClicked(tags.get(position));
                }

                // After the flip, checkId receives the negation of the new state. Tapping an
                // unchecked tag checks it and passes false; tapping a checked one unchecks it and
                // passes true.
                FeedChannelRecommendManager.INSTANCE.checkId(curTag.getId(), !curTag.getChecked());
                FeedChannelRecommendManager.INSTANCE.addCurId(cardId);

                // The follow click is reported only when the tap leaves the tag checked.
                if (curTag.getChecked()) {
                    Report.INSTANCE.addAction("leadtofollowcard", "followclick");
                }
                return false;
            }
        });
    }

    /**
     * Inflates a fresh TextView for each tag and styles it by checked state. The background, text
     * color and end-side drawable all switch together, so a refresh after a toggle redraws every
     * tag from its current flag.
     */
    static class CommonTagAdapter extends TagAdapter<FeedChannelRecommend> {
        public CommonTagAdapter(List<FeedChannelRecommend> datas) {
            super(datas);
        }

        @Override
        public View getView(FlowLayout parent, int position, FeedChannelRecommend tag) {
            TextView textView = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.all_future_item_channel_tag_flow, parent, false);
            textView.setText(tag.getName());
            textView.setBackgroundResource(tag.getChecked() ?
                    R.drawable.background_roundcorners_13dp_e8f8f5 :
                    R.drawable.background_roundcorners_13dp_f7f7f7);
            textView.setTextColor(ResUtils.getColor(tag.getChecked() ?
                    R.color.color_3975f6 :
                    R.color.color_333333));
            textView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, tag.getChecked() ?
                    R.drawable.future_general_circle_add_ticker :
                    R.drawable.future_general_features_arrow_27blue, 0);
            // The 6dp gap separates the text from the end drawable.
            textView.setCompoundDrawablePadding(ResUtils.dp2pxInOffset(6));
            return textView;
        }
    }
}
