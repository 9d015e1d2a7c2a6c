/*
 * Binds each banner into a card that shows a cover image and a nested, numbered list of its
 * activity titles. convert loads the cover or clears the image, then rebuilds the inner
 * RecyclerView's layout manager and adapter on every bind, while the spacing decoration is added
 * only once per view. TitleAdapter prefixes each title with its 1-based position.
 */
package com.brimemex.future.marble.moudle.allFuture.home.feed.adapter;

import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bratelor.dls.marble.basesdk.utils.ResUtils;
import com.bratelor.dls.marble.imageloader.glide.GlideApp;
import com.bratelor.dls.marble.imageloader.glide.transformation.RoundCornersTransform;
import com.brimemex.future.marble.R;
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseQuickAdapter;
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseViewHolder;
import com.brimemex.future.marble.moudle.allFuture.common.myview.VerticalSpaceItemDecoration;
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.Banner;

import java.util.List;

public class BoardAdapter extends BaseQuickAdapter<Banner, BaseViewHolder> {
    public BoardAdapter(List<Banner> data) {
        super(R.layout.all_future_banner_board_item, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, Banner item) {
        // Both the cover and its URL must be present; only the first two corners of the rounded
        // transform are enabled.
        if (item.getCover() != null && item.getCover().getUrl() != null) {
            RoundCornersTransform roundCornersTransform = new RoundCornersTransform(mContext, ResUtils.dp2px(6));
            roundCornersTransform.setNeedCorner(true, true, false, false);
            GlideApp.with(mContext)
                    .load(item.getCover().getUrl())
                    .transform(roundCornersTransform)
                    .placeholder(R.color.color_F7F7F7)
                    .into((ImageView) holder.getView(R.id.iv_pic));
        } else {
            // Cancels any pending load and drops the old drawable, so a recycled view does not
            // keep another banner's cover.
            ImageView ivPic = holder.getView(R.id.iv_pic);
            GlideApp.with(mContext).clear(ivPic);
            ivPic.setImageDrawable(null);
        }
        RecyclerView recyclerView = holder.getView(R.id.rv_list);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Views are recycled, so the decoration is added only when none exists; adding it on every
        // bind would stack the spacing.
        if (recyclerView.getItemDecorationCount() == 0) {
            VerticalSpaceItemDecoration decor = new VerticalSpaceItemDecoration(0, 0, ResUtils.dp2pxInOffset(10));
            recyclerView.addItemDecoration(decor);
        }
        recyclerView.setAdapter(new TitleAdapter(item.getActivityTitles()));
        // From here the inner list ignores layout and scroll calls until suppression is lifted.
        recyclerView.suppressLayout(true);
    }

    class TitleAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        public TitleAdapter(List<String> data) {
            super(R.layout.all_future_banner_board_item_title, data);
        }

        @Override
        protected void convert(BaseViewHolder holder, String item) {
            // Position 0 shows as '1. ' followed by the title.
            holder.setText(R.id.tv_title, holder.getBindingAdapterPosition() + 1 + ". " + item);
        }
    }
}
