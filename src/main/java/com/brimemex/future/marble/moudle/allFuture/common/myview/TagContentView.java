/*
 * A vertical panel, built in code from a list of Tag items and a callback, that shows the tags in
 * a four-column grid and colors the one at curIndex. Tapping a tag passes its position to
 * TagContentClickListener.onItemClick, tapping the panel outside the top frame calls onCancel, and
 * the top frame consumes its own taps. setCurIndex rebinds every cell so the highlight color
 * moves. The background and content layouts are handed out through getters.
 */
package com.brimemex.future.marble.moudle.allFuture.common.myview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bratelor.dls.marble.basesdk.utils.ResUtils;
import com.brimemex.future.marble.R;
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseQuickAdapter;
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseViewHolder;
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.Tag;

import java.util.List;

public class TagContentView extends LinearLayout {
    private LinearLayout layoutBg;
    private LinearLayout layoutContent;

    List<Tag> items;
    private TagContentClickListener listener;
    CategoryAdapter adapter;
    private int curIndex = 0;

    /**
     * listener is called in click handlers without null checks, so it must be non-null.
     */
    public TagContentView(Context context, List<Tag> items, TagContentClickListener listener) {
        super(context);
        this.items = items;
        this.listener = listener;
        initView(context);
    }

    public LinearLayout getLayoutBg() {
        return layoutBg;
    }

    public LinearLayout getLayoutContent() {
        return layoutContent;
    }

    private void initView(Context context) {
        setOrientation(VERTICAL);
        // Inflating with attachToRoot true returns this view itself, so v and the click handler
        // set on it cover the whole panel.
        View v = LayoutInflater.from(context).inflate(R.layout.all_future_all_tag_content, this, true);

        layoutBg=v.findViewById(R.id.layout_background);
        layoutContent=v.findViewById(R.id.layout_content);

        FrameLayout top = (FrameLayout) v.findViewById(R.id.top);
        // An empty handler makes the top frame consume taps, so they never reach the panel's
        // cancel handler.
        top.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                //点击内容区域不拦截
            }
        });
        //点击下面空白处的时候，隐藏分类内容
        v.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onCancel();
            }
        });
        RecyclerView rvCategory = (RecyclerView) v.findViewById(R.id.rv_data);
        rvCategory.setLayoutManager(new GridLayoutManager(getContext(), 4));
        rvCategory.addItemDecoration(new GridLayoutItemDecoration(ResUtils.dp2pxInOffset(12), false));

        adapter = new CategoryAdapter(items);
        rvCategory.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                listener.onItemClick(position);
            }
        });

    }

    public void setCurIndex(int index){
        this.curIndex = index;
        // Every cell is rebound because both the old and the new highlighted cell must change
        // color.
        adapter.notifyDataSetChanged();
    }

    public interface TagContentClickListener {
        void onItemClick(int index);

        void onCancel();
    }

    class CategoryAdapter extends BaseQuickAdapter<Tag, BaseViewHolder> {
        public CategoryAdapter( List<Tag> list) {
            super(R.layout.item_all_future_tag_list, list);
        }

        @Override
        protected void convert(BaseViewHolder helper, Tag item) {
            helper.setText(R.id.category_name,item.getName());
            // The color is set on every bind, in both cases, so a recycled cell never keeps the
            // highlight from the position it showed before.
            int color = ResUtils.getColor(helper.getAdapterPosition()==curIndex?R.color.color_3975f6:R.color.color_666666);
            helper.setTextColor(R.id.category_name,color);
        }
    }

}
