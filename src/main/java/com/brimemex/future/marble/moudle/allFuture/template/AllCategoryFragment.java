/*
 * A picker screen that lists tab items in a four-column grid and colours the item at the passed
 * index differently from the rest. The list and the index come in through newInstance as arguments
 * and are read in onCreate. initRV uses them once the views are bound. Tapping an item hands it
 * back to the previous fragment as a result with request code 1 and closes the screen. The cancel
 * icon closes it with no result.
 */
package com.brimemex.future.marble.moudle.allFuture.template;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bratelor.dls.marble.basesdk.utils.ResUtils;
import com.brimemex.future.marble.R;
import com.brimemex.future.marble.common.fragmentation.FutureSupportFragment;
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseQuickAdapter;
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseViewHolder;
import com.brimemex.future.marble.moudle.allFuture.common.myview.GridLayoutItemDecoration;
import com.brimemex.future.marble.moudle.allFuture.template.uibean.UiTabItem;

import java.io.Serializable;
import java.util.List;

public class AllCategoryFragment extends FutureSupportFragment {

    @BindView(R.id.icon_cancel)
    ImageView iconCancel;
    @BindView(R.id.rv_data)
    RecyclerView rvData;
    /**
     * Position of the highlighted cell, compared with each holder's adapter position in convert;
     * an index outside the list highlights nothing.
     */
    int index;
    List<UiTabItem> items;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // getArguments is dereferenced directly, so the fragment must be built through newInstance
        // or this line throws a NullPointerException.
        index = arguments.getInt("intent_param_1");
        // Unchecked cast: the value under this key must be the list that newInstance stored.
        items = (List<UiTabItem>) arguments.getSerializable("intent_param_2");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding has to come before initRV, because rvData stays null until ButterKnife assigns
        // it.
        ButterKnife.bind(this, view);
        initRV();
    }

    @Override
    public int getLayoutId() {
        return R.layout.all_future_all_category_fragment;
    }

    private void initRV() {
        rvData.setLayoutManager(new GridLayoutManager(getContext(), 4));
        rvData.addItemDecoration(new GridLayoutItemDecoration(ResUtils.dp2pxInOffset(12.0F), false));
        CategoryAdapter adapter = new CategoryAdapter(items);
        rvData.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                //点击后应该返回
                Bundle arguments = new Bundle();
                // The result reuses the key "intent_param_1", but here it holds the chosen
                // UiTabItem, not an int index, so the receiver must read it as a Serializable.
                arguments.putSerializable("intent_param_1", items.get(position));
                // The result is set before pop so that it is delivered to the fragment being
                // returned to.
                setFragmentResult(1, arguments);
                pop();
            }
        });
    }

    @OnClick(R.id.icon_cancel)
    public void onViewClicked() {
        pop();
    }

    class CategoryAdapter extends BaseQuickAdapter<UiTabItem, BaseViewHolder> {

        public CategoryAdapter(List<UiTabItem> data) {
            super(R.layout.item_all_future_category_list, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, UiTabItem item) {
            helper.setText(R.id.category_name, item.getTitle());
            // For example, with index 2 the third cell gets the highlight colour and every other
            // cell gets the grey one; the colour is reset on each bind because holders are
            // recycled.
            @ColorRes int textColor = helper.getAdapterPosition() == index ? R.color.color_3975f6 : R.color.color_666666;
            helper.setTextColor(R.id.category_name, ResUtils.getColor(textColor));
        }
    }

    public static AllCategoryFragment newInstance(List<UiTabItem> items, int index) {
        AllCategoryFragment fragment = new AllCategoryFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("intent_param_1", index);
        // The List is cast to Serializable at runtime, so a list implementation that is not
        // serializable fails here with a ClassCastException.
        arguments.putSerializable("intent_param_2", (Serializable) items);
        fragment.setArguments(arguments);
        return fragment;
    }
}
