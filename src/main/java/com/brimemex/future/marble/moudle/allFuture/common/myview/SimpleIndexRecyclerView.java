/*
 * A vertical RecyclerView that shows a list of strings with one highlighted entry, backed by its
 * own private adapter. Callers supply the strings through setData and move the highlight with
 * setCurIndex; tapping an entry does the same and then reports the position to
 * IndexSelectedListener. Highlighting works through view types: the entry at curIndex is TYPE_SEL
 * and the rest TYPE_DEFAULT, so notifying the old and new positions makes RecyclerView rebind them
 * with the matching holder. Each type uses an XML layout when one is given, otherwise a built-in
 * centered TextView.
 */
package com.brimemex.future.marble.moudle.allFuture.common.myview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bratelor.dls.marble.basesdk.utils.ResUtils;
import com.brimemex.future.marble.R;

import java.util.List;

/**
 * 索引列表
 *  通过setData设置内容，不能从外部设置adapter
 */

public class SimpleIndexRecyclerView extends RecyclerView {
    /**
     * -1 when the attribute is absent; a supplied layout must contain a TextView with id
     * SimpleIndexRecyclerView_text_id, since binding writes to it.
     */
    private int selViewId;//选中部分的控件id
    private int defaultViewId;//其他部分的控件id
    private int selectedTextColor;//选中部分字体颜色
    private int defaultTextColor;
    /**
     * Sizes are stored as whole pixels and applied with COMPLEX_UNIT_PX.
     */
    private int selectedTextSize;//选中部分字体大小
    private int defaultTextSize;
    private int itemPadding;
    SimpleIndexRVAdapter adapter;
    List<String> data ;
    /**
     * curIndex starts at 0, so the first entry is highlighted until told otherwise; lastIndex only
     * keeps the previous value for the change notification.
     */
    private int curIndex, lastIndex;
    private IndexSelectedListener indexSelectedListener;

    public SimpleIndexRecyclerView(Context context) {
        super(context);
        initAttr(context, null);
    }

    public SimpleIndexRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttr(context, attrs);
    }

    public SimpleIndexRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttr(context, attrs);
    }

    private void initAttr(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SimpleIndexRecyclerView);
        selViewId = array.getResourceId(R.styleable.SimpleIndexRecyclerView_sirv_select_view, -1);
        defaultViewId = array.getResourceId(R.styleable.SimpleIndexRecyclerView_sirv_default_view, -1);
        selectedTextColor = array.getColor(R.styleable.SimpleIndexRecyclerView_sirv_selected_text_color, Color.BLACK);
        defaultTextColor = array.getColor(R.styleable.SimpleIndexRecyclerView_sirv_default_text_color, Color.GRAY);
        // itemPadding falls back to 10 pixels, while both text sizes fall back to
        // ResUtils.dp2pxInOffset(14).
        itemPadding = array.getDimensionPixelOffset(R.styleable.SimpleIndexRecyclerView_sirv_itemPadding, 10);
        selectedTextSize = array.getDimensionPixelOffset(R.styleable.SimpleIndexRecyclerView_sirv_selected_text_size, ResUtils.dp2pxInOffset(14));
        defaultTextSize = array.getDimensionPixelOffset(R.styleable.SimpleIndexRecyclerView_sirv_default_text_size, ResUtils.dp2pxInOffset(14));

        array.recycle();
        setLayoutManager(new LinearLayoutManager(getContext(), VERTICAL, false));
        // This goes through the overridden setAdapter and passes its type check.
        adapter = new SimpleIndexRVAdapter();
        setAdapter(adapter);
    }

    public void setCurIndex(int curIndex){
        // Equal indexes do nothing; otherwise only the two affected rows are rebound, e.g. moving
        // from 2 to 5 notifies rows 5 and 2 so each takes its new view type.
        if(this.curIndex != curIndex){
            lastIndex = this.curIndex;
            this.curIndex = curIndex;
            adapter.notifyItemChanged(curIndex);
            adapter.notifyItemChanged(lastIndex);
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Any other adapter, including null, is rejected, so the list can only hold this view's
        // own adapter.
        if (!(adapter instanceof SimpleIndexRVAdapter)){
            throw new IllegalArgumentException("can not setAdapter outside");
        }
        super.setAdapter(adapter);
    }

    public void setData(List<String> data) {
        // The list is kept by reference and fully rebound; curIndex is left as it is, even if it
        // now lies past the end.
        this.data = data;
        adapter.notifyDataSetChanged();
    }

    public void setIndexSelectedListener(IndexSelectedListener indexSelectedListener) {
        this.indexSelectedListener = indexSelectedListener;
    }

    private class SimpleIndexRVAdapter extends RecyclerView.Adapter<IndexViewHolder> {
        final static int TYPE_DEFAULT = 0;
        final static int TYPE_SEL = 1;

        @NonNull
        @Override
        public IndexViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The > 0 test skips the -1 fallback used when no layout was given; inflating with a
            // null parent leaves no layout params, so full width and wrapped height are set
            // explicitly.
            if (viewType == TYPE_SEL && selViewId > 0){
                View v = LayoutInflater.from(getContext()).inflate(selViewId, null);
                v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
                return new IndexViewHolder(v);
            }else if (viewType == TYPE_DEFAULT && defaultViewId > 0){
                View v = LayoutInflater.from(getContext()).inflate(defaultViewId, null);
                v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
                return new IndexViewHolder(v);
            }
            // Built-in cell: a full-width frame holding a centered TextView padded by itemPadding
            // above and below, styled here once per view type.
            FrameLayout fl = new FrameLayout(getContext());
            fl.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
            TextView tv = new TextView(getContext());
            tv.getLayoutParams();
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            tv.setPadding(0, itemPadding, 0, itemPadding);
            tv.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
            if (viewType == TYPE_SEL){
                tv.setTextColor(selectedTextColor);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedTextSize);
            }else {
                tv.setTextColor(defaultTextColor);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSize);
            }
            fl.addView(tv, params);
            return new IndexViewHolder(fl, tv);
        }

        @Override
        public void onBindViewHolder(@NonNull IndexViewHolder holder, final int position) {
            // Only called when data is non-null, since getItemCount reports 0 for null data.
            holder.tv.setText(data.get(position));
            // A tap first moves the highlight, then tells the listener the position captured at
            // bind time.
            holder.tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCurIndex(position);
                    if (indexSelectedListener != null){
                        indexSelectedListener.onIndexSelected(position);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return data == null?0:data.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Only the entry at curIndex gets TYPE_SEL, which selects the holder built for the
            // selected style.
            return position == curIndex?TYPE_SEL:TYPE_DEFAULT;
        }
    }

    public static interface IndexSelectedListener{
        public void onIndexSelected(int index);
    }

    private static class IndexViewHolder extends RecyclerView.ViewHolder {
        public TextView tv;

        /**
         * For inflated layouts the text view is looked up by its fixed id.
         */
        public IndexViewHolder(@NonNull View itemView) {
            super(itemView);
            tv = itemView.findViewById(R.id.SimpleIndexRecyclerView_text_id);
        }

        /**
         * For the built-in cell the TextView is passed in directly, since it has no id to look up.
         */
        public IndexViewHolder(@NonNull View itemView, TextView tv) {
            super(itemView);
            this.tv = tv;
        }
    }
}
