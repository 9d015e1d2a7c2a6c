/*
 * Shows every template tag in a four-column grid and highlights the one at the current index.
 * Picking a tag sends it back as a fragment result and closes the page, while the cancel icon
 * closes it with no result. newInstance stores the tag list and the index in the arguments, and
 * onCreate reads them back. After that, onViewCreated binds the views and builds the grid, and the
 * adapter compares each cell's position with index to style it.
 */
package com.brimemex.future.marble.moudle.allFuture.template.v2;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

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
import com.brimemex.future.marble.moudle.allFuture.template.v2.bean.TemplateTag;

import java.io.Serializable;
import java.util.List;

public class AllTabFragment extends FutureSupportFragment {

    @BindView(R.id.icon_cancel)
    ImageView iconCancel;
    @BindView(R.id.rv_data)
    RecyclerView rvData;


    /**
     * Comes from the arguments in onCreate, and clicks in initRV look up the chosen tag in this
     * list by its position.
     */
    List<TemplateTag> items;

    int index;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Here "intent_param_1" holds the highlighted index, while in the click result the same
        // key holds the chosen TemplateTag.
        index = bundle.getInt("intent_param_1");
        items = (List<TemplateTag>) bundle.getSerializable("intent_param_2");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come before initRV, because rvData is null until ButterKnife fills it.
        ButterKnife.bind(this, view);
        initRV();
    }

    @Override
    public int getLayoutId() {
        return R.layout.all_future_all_category_fragment;
    }

    private void initRV(){
        rvData.setLayoutManager(new GridLayoutManager(getContext(), 4));
        // Spacing of 12dp is converted to pixels through ResUtils.
        rvData.addItemDecoration(new GridLayoutItemDecoration(ResUtils.dp2pxInOffset(12f), false));
        CategoryAdapter categoryAdapter = new CategoryAdapter(items);
        rvData.setAdapter(categoryAdapter);
        categoryAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Bundle bundle = new Bundle();
                // The grid shows items in order, so position maps directly into the list, e.g. a
                // tap on the third cell returns items.get(2).
                bundle.putSerializable("intent_param_1", items.get(position));
                // Request code 1 carries the chosen tag to the fragment that opened this page, and
                // pop then closes this one.
                setFragmentResult(1, bundle);
                pop();
            }
        });
    }


    @OnClick(R.id.icon_cancel)
    public void onViewClicked() {
        pop();
    }


    class CategoryAdapter extends BaseQuickAdapter<TemplateTag, BaseViewHolder> {
        public CategoryAdapter(@Nullable List<TemplateTag> data) {
            super(R.layout.item_all_future_category_list, data);
        }


        @Override
        protected void convert(BaseViewHolder helper, TemplateTag item) {
            helper.setText(R.id.category_name, item.getName());
            // Only the cell whose adapter position equals index gets the highlight colour, the
            // highlight background and bold text, e.g. with index 2 only the third cell is styled
            // this way and the rest stay grey and normal.
            int color = ResUtils.getColor(helper.getBindingAdapterPosition() == index ? R.color.color_3975f6:R.color.color_666666);
            int background = helper.getBindingAdapterPosition() == index ? R.drawable.background_all_future_e8f8f5_4dp : R.drawable.background_all_future_time_select;
            Typeface typeface = Typeface.defaultFromStyle(helper.getBindingAdapterPosition() == index ? Typeface.BOLD : Typeface.NORMAL);
            helper.setTextColor(R.id.category_name,color);
            helper.setTypeface(R.id.category_name, typeface);
            helper.itemView.setBackgroundResource(background);
        }
    }

    public static AllTabFragment newInstance(List<TemplateTag> items, int index){
        AllTabFragment fragment = new AllTabFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("intent_param_1", index);
        // The cast throws ClassCastException unless the list's runtime type is Serializable, such
        // as an ArrayList.
        bundle.putSerializable("intent_param_2", (Serializable) items);
        fragment.setArguments(bundle);
        return fragment;
    }



}
