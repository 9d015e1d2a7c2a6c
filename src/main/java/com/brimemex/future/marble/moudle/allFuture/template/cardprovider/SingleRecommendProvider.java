/*
 * Binds a feed card for a single recommended tag, showing its cover, name, optional intro and a
 * follow button set from the tag's selected state. The name's constraints change with the intro:
 * without one, the name is centred vertically beside the avatar. With an intro, the name is pinned
 * to the avatar's top. Clicks on the follow button are passed on as child clicks rather than
 * handled here.
 */
package com.brimemex.future.marble.moudle.allFuture.template.cardprovider;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bratelor.dls.marble.basesdk.utils.ResUtils;
import com.bratelor.dls.marble.baseui.view.RoundImageView;
import com.bumptech.glide.Glide;
import com.brimemex.future.marble.R;
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseViewHolder;
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.provider.BaseItemProvider;
import com.brimemex.future.marble.moudle.allFuture.common.bean.RecommendTag;
import com.brimemex.future.marble.moudle.allFuture.common.manager.AllFutureManager;
import com.brimemex.future.marble.moudle.allFuture.mine.widget.FollowButton;
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.TemplateFeedWrapper;

public class SingleRecommendProvider extends BaseItemProvider<TemplateFeedWrapper, BaseViewHolder> {

    @Override
    public int layout() {
        return R.layout.item_single_recommend;
    }

    @Override
    public void convert(BaseViewHolder helper, TemplateFeedWrapper data, int position) {
        // Only the first tag is used, and getTags() must be non-null and non-empty, or this line
        // throws.
        RecommendTag tag = (RecommendTag) data.getTags().get(0);
        RoundImageView avatarView = helper.getView(R.id.riv_avatar);
        TextView nameView = helper.getView(R.id.tv_name);
        TextView introView = helper.getView(R.id.tv_intro);
        FollowButton followButton = helper.getView(R.id.btn_follow);
        // Bound from the tag's selected state.
        followButton.setFollow(tag.isSelected());
        // Glide is tied to the manager's activity rather than the cell's context.
        Glide.with(AllFutureManager.INSTANCE.getActivity())
                .load(tag.getCover() == null ? "":tag.getCover().getUrl())
                .placeholder(R.drawable.future_general_avatar_channel)
                .into(avatarView);
        nameView.setText(tag.getName());
        if(TextUtils.isEmpty(tag.getIntro())) {
            introView.setVisibility(View.GONE);
            // A width of 0 makes the name fill the space between its start and end constraints,
            // the avatar and the follow button.
            ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(0, ConstraintLayout.LayoutParams.WRAP_CONTENT);
            params.topToTop = R.id.riv_avatar;
            // Constraining both top and bottom to the avatar centres the name vertically when no
            // intro is shown.
            params.bottomToBottom = R.id.riv_avatar;
            params.startToEnd = R.id.riv_avatar;
            params.endToStart = R.id.btn_follow;
            params.setMarginStart(ResUtils.dp2pxInSize(12f));
            nameView.setLayoutParams(params);
        } else {
            introView.setVisibility(View.VISIBLE);
            introView.setText(tag.getIntro());
            ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(0, ConstraintLayout.LayoutParams.WRAP_CONTENT);
            // Only the top is constrained here, which leaves the space below the name for the
            // visible intro.
            params.topToTop = R.id.riv_avatar;
            params.startToEnd = R.id.riv_avatar;
            params.endToStart = R.id.btn_follow;
            params.setMarginStart(ResUtils.dp2pxInSize(12f));
            nameView.setLayoutParams(params);
        }
        // Only registers the button for child clicks; the follow action itself is handled by
        // whoever listens on the adapter.
        helper.addOnClickListener(R.id.btn_follow);
    }

    @Override
    public int viewType() {
        return 300;
    }

}
