/*
 * Binds a collapsed-row footer that swaps a load button for a looping Lottie animation. The
 * wrapper's loading flag decides which of the two convert shows. The button's click sets that
 * flag, so a later rebind keeps the loading state.
 */
package com.brimemex.future.marble.moudle.allFuture.template.cardprovider;

import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.brimemex.future.marble.R;
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseViewHolder;
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.provider.BaseItemProvider;
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.TemplateFeedWrapper;

public class CollapseAutoLoadItemProvider extends BaseItemProvider<TemplateFeedWrapper, BaseViewHolder> {


    @Override
    public int viewType() {
        return 8;
    }

    @Override
    public int layout() {
        return R.layout.all_future_feed_item_collapse;
    }

    @Override
    public void convert(BaseViewHolder helper, TemplateFeedWrapper data, int position) {

        // When not loading, the button is shown and the loader is removed from layout. When
        // loading, the button is hidden and the loader is shown.
        if (!data.isLoading()) {
            helper.setVisible(R.id.btn_load,true);
            helper.setGone(R.id.loading, false);
        }else{
            helper.setVisible(R.id.btn_load,false);
            helper.setVisible(R.id.loading, true);
        }

        helper.addNestedOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the wrapper already holds collapse items, the click is ignored and the loader
                // does not start.
                if (data.getCollapseItems() != null && data.getCollapseItems().size() > 0) {
                    return;
                }
                helper.setGone(R.id.btn_load, false);
                helper.setVisible(R.id.loading, true);
                LottieAnimationView lottieAnimationView = helper.getView(R.id.loading);
                lottieAnimationView.setAnimation("all_future_loading.json");
                // A repeat count of -1 makes Lottie loop until it is stopped.
                lottieAnimationView.setRepeatCount(-1);
                lottieAnimationView.playAnimation();
                // The flag is stored on the wrapper, so the next convert shows the loader rather
                // than the button.
                data.setLoading(true);
            }
        }, R.id.btn_load);
    }
}
