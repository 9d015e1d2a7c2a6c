/*
 * Binds a feed card that shows up to four recommended tags in a five-column grid, followed by a
 * fixed "more" cell. convert copies the card's tag list, appends the more entry and hands it to a
 * new RecommendTagAdapter. It then wires item clicks, which open the tag's link or the channel
 * chooser, and flag clicks, which follow or unfollow the tag. Following toggles the tag at once,
 * while unfollowing asks through a confirmation dialog and toggles only on confirm. Each toggle
 * redraws just the tapped cell's flag through updateFlag, reports the action, and passes the tag
 * and its position to the nested adapter listener when one was given.
 */
package com.brimemex.future.marble.moudle.allFuture.template.cardprovider;

import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bratelor.dls.marble.basesdk.utils.ResUtils;
import com.bumptech.glide.Glide;
import com.brimemex.future.marble.R;
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseQuickAdapter;
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseViewHolder;
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.provider.BaseItemProvider;
import com.brimemex.future.marble.moudle.allFuture.common.bean.RecommendTag;
import com.brimemex.future.marble.moudle.allFuture.common.dialog.CommonDialogFragment;
import com.brimemex.future.marble.moudle.allFuture.common.manager.AllFutureManager;
import com.brimemex.future.marble.moudle.allFuture.common.report.KV;
import com.brimemex.future.marble.moudle.allFuture.common.report.Report;
import com.brimemex.future.marble.moudle.allFuture.home.choose.ChooseFragment;
import com.brimemex.future.marble.moudle.allFuture.home.feed.adapter.HomeFeedAdapter;
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.TemplateFeedWrapper;
import com.brimemex.future.marble.moudle.webview.model.SchemeHandler;

import java.util.ArrayList;
import java.util.List;

public class MultiRecommendProvider extends BaseItemProvider<TemplateFeedWrapper, BaseViewHolder> {

    /**
     * Holds the adapter built by the latest convert call; it is reassigned on every bind, and the
     * unfollow confirm callback reads this field rather than the adapter passed to the click
     * listener.
     */
    RecommendTagAdapter adapter;
    /**
     * May be null; each toggle checks it before forwarding.
     */
    HomeFeedAdapter.NestedAdapterListener nestedAdapterListener;

    public MultiRecommendProvider(HomeFeedAdapter.NestedAdapterListener nestedAdapterListener) {
        this.nestedAdapterListener = nestedAdapterListener;
    }

    @Override
    public int layout() {
        return R.layout.item_multi_recommend;
    }

    @Override
    public void convert(BaseViewHolder helper, TemplateFeedWrapper data, int position) {
        RecyclerView recyclerView = helper.getView(R.id.rec_tag);
        // Five columns fit the at most four tags plus the more cell in one row; for example, seven
        // tags become 4 + 1 = 5 cells.
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 5));
        // Only the name is set on this entry, and RecommendTagAdapter recognises it by that name
        // alone.
        RecommendTag more = new RecommendTag();
        List<RecommendTag> finalTags = data.getTags();
        // With null tags the grid is cleared and no click listeners are set.
        if (finalTags != null) {
            if (finalTags.size() > 4) {
                // subList returns a view backed by the original list, which is why the copy below
                // is needed before adding.
                finalTags = finalTags.subList(0, 4);
            }
            // work on a copy so rebinding does not keep appending the "more" entry to the feed data
            finalTags = new ArrayList<>(finalTags);
            more.setName("更多频道");
            finalTags.add(more);
            // A new adapter is created on every bind, so cells never reuse tags from a previously
            // bound card.
            adapter = new RecommendTagAdapter(finalTags);
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            // finalTags is reassigned above and so cannot be captured by the lambdas; this
            // effectively final alias can.
            List<RecommendTag> finalTags1 = finalTags;
            adapter.setOnItemClickListener((adapter, view, pos) -> {
                // the last entry is the "more channels" item
                if (pos == adapter.getData().size() - 1) {
                    AllFutureManager.INSTANCE.getActivity().start(ChooseFragment.newInstance(0, 1));
                } else {
                    // finalTags1 is the same list given to the adapter, so pos indexes the tag
                    // shown in the tapped cell.
                    RecommendTag tag = finalTags1.get(pos);
                    SchemeHandler.getInstance().handleLink(tag.getAction(), true, 22);
                }
            });
            adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    // Flag clicks are registered on every cell, including the more cell, so only
                    // the icon_flag id is acted on here.
                    if (view.getId() == R.id.icon_flag) {
                        RecommendTag tag = finalTags1.get(position);
                        // A selected tag takes the unfollow path, which goes through a dialog; an
                        // unselected tag is followed immediately.
                        if (tag.isSelected()) {
                            Report.INSTANCE.addAction("unfollow", "btnclick",
                                    new KV("from", "home_recommendTab"),
                                    new KV("tagID", tag.getId() + ""));
                            new CommonDialogFragment.CommonDialogBuilder()
                                    .setTitle(ResUtils.getString(R.string.all_future_unfollow_confirm))
                                    .setCancelStr(ResUtils.getString(R.string.cancel))
                                    .setConfirmStr(ResUtils.getString(R.string.confirm))
                                    .setListener(new CommonDialogFragment.CommonDialogListener() {
                                        @Override
                                        public void onCancel() {
                                            Report.INSTANCE.addAction("dlg_unfollowconfirm", "cancelclick",
                                                    new KV("from", "home_recommendTab"),
                                                    new KV("tagID", tag.getId() + ""));
                                        }

                                        @Override
                                        public void onConfirm() {
                                            Report.INSTANCE.addAction("dlg_unfollowconfirm", "okclick",
                                                    new KV("from", "home_recommendTab"),
                                                    new KV("tagID", tag.getId() + ""));
                                            // The toggle happens only on confirm; cancelling
                                            // leaves the tag selected and the flag unchanged.
                                            tag.setSelected(!tag.isSelected());
                                            MultiRecommendProvider.this.adapter.updateFlag((BaseViewHolder) recyclerView.findContainingViewHolder(view), tag);
                                            if (nestedAdapterListener != null) {
                                                nestedAdapterListener.onRecommendClicked(tag, position);
                                            }
                                        }
                                    })
                                    .build().show(((FragmentActivity)mContext).getSupportFragmentManager(), "");
                            // The show event is reported right after show() is called, before the
                            // user has answered.
                            Report.INSTANCE.addAction("dlg_unfollowconfirm", "show",
                                    new KV("from", "home_recommendTab"),
                                    new KV("tagID", tag.getId() + ""));
                        } else {
                            Report.INSTANCE.addAction("follow", "btnclick",
                                    new KV("from", "home_recommendTab"),
                                    new KV("tagID", tag.getId() + ""));
                            tag.setSelected(!tag.isSelected());
                            // getChildViewHolder needs a direct child of the RecyclerView, so this
                            // relies on icon_flag's parent being the cell's root view; otherwise
                            // it throws IllegalArgumentException.
                            MultiRecommendProvider.this.adapter.updateFlag((BaseViewHolder) recyclerView.getChildViewHolder((View) view.getParent()), tag);
                            if (nestedAdapterListener != null) {
                                nestedAdapterListener.onRecommendClicked(tag, position);
                            }
                        }
                    }
                }
            });
        } else {
            // Dropping the adapter keeps a recycled view from showing another card's tags.
            recyclerView.setAdapter(null);
        }
    }

    @Override
    public int viewType() {
        return 301;
    }

    /**
     * Renders one grid cell per tag: the appended more entry gets a fixed image and no flag, and
     * every other tag gets its cover image and a follow flag.
     */
    static class RecommendTagAdapter extends BaseQuickAdapter<RecommendTag, BaseViewHolder> {
        /**
         * When false, tag cells hide the follow flag; it stays true unless setShowAction is
         * called.
         */
        private boolean showAction = true;

        public RecommendTagAdapter(List<RecommendTag> data) {
            super(R.layout.item_recommend_option, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, RecommendTag item) {
            // Matching is by name only, and getName() must not return null for any tag or this
            // call throws.
            if (item.getName().equals("更多频道")) {
                helper.setImageResource(R.id.channel_image_view, R.drawable.recommend_option_more);
                helper.setGone(R.id.icon_flag, false);
            } else {
                // A missing cover loads an empty URL, so the placeholder is shown instead.
                String url = item.getCover() == null ? "" : item.getCover().getUrl();
                Glide.with(mContext).load(url)
                        .placeholder(R.drawable.future_general_avatar_channel)
                        .centerCrop()
                        .into((ImageView) helper.getView(R.id.channel_image_view));
                if (showAction) {
                    helper.setGone(R.id.icon_flag, true);
                    updateFlag(helper, item);
                } else {
                    helper.setGone(R.id.icon_flag, false);
                }
            }
            // Registered for every cell so that taps on the flag reach the provider's child click
            // listener.
            helper.addOnClickListener(R.id.icon_flag);
            helper.setText(R.id.channel_text_view, item.getName());
        }

        /**
         * Sets the check icon for a selected tag and the add icon otherwise; the click handlers
         * call it to redraw one cell without rebinding the whole grid.
         */
        public void updateFlag(BaseViewHolder helper, RecommendTag item) {
            if (item.isSelected()) {
                helper.setImageResource(R.id.icon_flag, R.drawable.all_future_option_item_check);
            } else {
                helper.setImageResource(R.id.icon_flag, R.drawable.all_future_option_item_add);
            }
        }

        public void setShowAction(boolean showAction) {
            this.showAction = showAction;
        }
    }

}
