/*
 * Renders the collapse row that closes a feed section, showing either a load button or a looping
 * Lottie loading animation according to the wrapper's loading flag. Clicking the button swaps in
 * the animation and sets the flag, so a later rebind restores the loading view. The click fetches
 * nothing itself; it only changes the views and the flag.
 */
package com.brimemex.future.marble.moudle.allFuture.template.cardprovider;

import android.text.TextUtils;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.brimemex.future.marble.R;
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseViewHolder;
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.provider.BaseItemProvider;
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.TemplateFeedWrapper;

public class CollapseItemProvider extends BaseItemProvider<TemplateFeedWrapper, BaseViewHolder> {

    @Override
    public int layout() {
        return R.layout.all_future_feed_item_collapse;
    }

    @Override
    public void convert(BaseViewHolder helper, TemplateFeedWrapper data, int position) {
        // The flag, not the holder, decides the state, because a recycled holder may still show
        // the previous item's button or animation.
        if (!data.isLoading()) {
            helper.setVisible(R.id.btn_load, true);
            helper.setGone(R.id.loading, false);
        } else {
            helper.setVisible(R.id.btn_load, false);
            helper.setVisible(R.id.loading, true);
        }
        // The title replaces the button text when non-empty; otherwise the layout's default text
        // is set again, so a recycled holder does not keep another item's title.
        if (!TextUtils.isEmpty(data.getSpecialTitle())) {
            helper.setText(R.id.btn_load, data.getSpecialTitle());
        } else {
            helper.setText(R.id.btn_load, R.string.all_future_feed_load_more);
        }
        // The listener is registered again on each bind and captures this bind's helper and
        // wrapper.
        helper.addNestedOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                /*已经展开过就不重复进行*/
                if(data.getCollapseItems() !=null &&data.getCollapseItems().size() > 0){
                    return;
                }
                helper.setGone(R.id.btn_load, false);
                helper.setVisible(R.id.loading, true);
                LottieAnimationView lottieAnimationView = helper.getView(R.id.loading);
                lottieAnimationView.setAnimation("all_future_loading.json");
                // With an infinite repeat count, the animation runs until a later bind hides the
                // view.
                lottieAnimationView.setRepeatCount(LottieDrawable.INFINITE);
                lottieAnimationView.playAnimation();
                data.setLoading(true);
            }
        },R.id.btn_load);
    }

    @Override
    public int viewType() {
        // HotListFeedAdapter passes any item type other than 1 straight through as the view type,
        // so a wrapper with item type 4 is bound by this provider.
        return 4;
    }

}
