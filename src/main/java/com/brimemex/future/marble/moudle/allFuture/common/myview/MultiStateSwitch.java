/*
 * A horizontal segmented control: setOptions inflates one equally weighted text cell per string
 * and styles the cell at selectedIndex with the selected background, color and size. Clicking a
 * cell stores its index, restyles every cell through refresh, then reports the index to the
 * listener. Styling attributes are read once from XML at construction. tvs holds the cells in
 * option order, so a cell's index in tvs matches its position in options.
 */
package com.brimemex.future.marble.moudle.allFuture.common.myview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brimemex.future.marble.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 多状态的switch
 */

public class MultiStateSwitch extends LinearLayout {
    LayoutInflater inflater;
    Drawable background;
    Drawable selectedBackground;
    int defaultTextColor;
    int selectedTextColor;
    List<TextView> tvs;
    List<String> options;
    SwitchListener listener;
    float defaultTextSize;
    float selectedTextSize;
    int selectedIndex = 0;

    public MultiStateSwitch(Context context) {
        super(context);
        // tvs must exist before any setOptions call; the two-argument and three-argument
        // constructors reach the four-argument one, which also creates it.
        tvs = new ArrayList<>();
        init(context, null);
    }

    public MultiStateSwitch(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiStateSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public MultiStateSwitch(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        tvs = new ArrayList<>();
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {

        //background and text color
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.MultiStateSwitch);
        background=array.getDrawable(R.styleable.MultiStateSwitch_out_background);
        selectedBackground=array.getDrawable(R.styleable.MultiStateSwitch_selected_background);
        defaultTextColor=array.getColor(R.styleable.MultiStateSwitch_default_text_color, Color.GRAY);
        selectedTextColor=array.getColor(R.styleable.MultiStateSwitch_selected_text_color, Color.BLACK);
        // getDimension returns pixels, and the fallback 14 is also pixels rather than sp, because
        // updateText applies both sizes with COMPLEX_UNIT_PX.
        defaultTextSize = array.getDimension(R.styleable.MultiStateSwitch_default_text_size, 14);
        selectedTextSize = array.getDimension(R.styleable.MultiStateSwitch_selected_text_size, 14);
        // out_background covers the whole control, while selectedBackground is placed only on the
        // chosen cell.
        setBackground(background);
        array.recycle();
        inflater= LayoutInflater.from(getContext());
    }

    public void setOptions(List<String> options) {
        this.options=options;
        addViews();
    }

    private void addViews() {
        // Clearing views and tvs first makes a repeated setOptions replace the cells instead of
        // appending; selectedIndex is not reset, so the earlier choice stays highlighted if it is
        // still in range, and no cell looks selected otherwise.
        removeAllViews();
        tvs.clear();
        for(int i=0;i<options.size();i++){
            View v = inflater.inflate(R.layout.item_multi_state_switch, null);
            // Zero-content width with weight 1 lets the cells share the row's leftover width
            // equally.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            params.weight= 1;
            addView(v, params);
            TextView tv = (TextView) v.findViewById(R.id.SimpleMultiStateSwitch_text_id);
            tvs.add(tv);
            updateText(tv,i);
            // pos copies the loop index so each click handler captures its own fixed cell index.
            int pos = i;
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Selection is stored and redrawn before the listener runs, so the listener
                    // sees the new choice already shown.
                    selectedIndex = pos;
                    refresh();

                    if(listener!=null){
                        listener.onClick(pos);
                    }
                }
            });


        }

    }
    /**
     * Both branches set background, color and size, because refresh calls this on cells that may
     * have been in the other state; a null background removes an earlier selected background.
     */
    private  void updateText(TextView tv, int pos){
        if (pos == selectedIndex){//选中效果
            tv.setBackground(selectedBackground);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedTextSize);
            tv.setTextColor(selectedTextColor);
        }else{
            tv.setBackground(null);
            tv.setTextColor(defaultTextColor);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSize);

        }
        tv.setText(options.get(pos));
    }

    private void refresh() {
        for(int i=0;i<tvs.size();i++){
            updateText(tvs.get(i), i);
        }
        // Relayout is requested since the selected text size may differ from the default one and
        // change cell measurements.
        requestLayout();
    }

    public void setListener(SwitchListener mListener) {
        this.listener = mListener;
    }

    public interface SwitchListener {
        void onClick(int index);
    }

}
