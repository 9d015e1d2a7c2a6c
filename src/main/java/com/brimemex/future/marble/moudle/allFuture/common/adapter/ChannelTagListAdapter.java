/*
 * Lists tags with at most one selected; the selected row is drawn bold and darker. setCurIndex
 * toggles a selection, resetIndex forces one, and both redraw the old and new rows through
 * notifyItemChanged.
 */
package com.brimemex.future.marble.moudle.allFuture.common.adapter;

import android.graphics.Typeface;

import com.bratelor.dls.marble.basesdk.utils.ResUtils;
import com.brimemex.future.marble.R;
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseQuickAdapter;
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseViewHolder;
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.Tag;

import java.util.List;

public class ChannelTagListAdapter extends BaseQuickAdapter<Tag, BaseViewHolder> {

    /**
     * Selected position, or -1 when no tag is selected.
     */
    int curIndex = -1;
    /**
     * Position passed in last time, redrawn on the next change so its styling is cleared.
     */
    int lastIndex = -1;

    public ChannelTagListAdapter(List<Tag> data) {
        super(R.layout.all_future_item_channel_tag, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Tag item) {
        helper.setText(R.id.name, item.getName());
        // Compares against the holder's current adapter position, so a recycled view picks up the
        // right style.
        if (helper.getAdapterPosition() == curIndex) {
            helper.setTextColor(R.id.name, ResUtils.getColor(R.color.color_333333));
            helper.setTypeface(R.id.name, Typeface.DEFAULT_BOLD);
        } else {
            helper.setTextColor(R.id.name, ResUtils.getColor(R.color.color_666666));
            helper.setTypeface(R.id.name, Typeface.DEFAULT);
        }
    }

    /**
     * Tapping the selected tag clears it: with curIndex 2, setCurIndex(2) sets -1 and redraws row
     * 2 through lastIndex. Tapping tag 4 then selects 4 and redraws rows 4 and 2. A negative index
     * also clears the selection.
     */
    public void setCurIndex(int index) {
        if (index == curIndex || index < 0) {
            //同一个标签，tag为空
            curIndex = -1;
        } else {
            curIndex = index;
            notifyItemChanged(index);
        }
        notifyItemChanged(lastIndex);
        lastIndex = index;
    }

    /**
     * Unlike setCurIndex, passing the current index keeps the selection instead of toggling it
     * off.
     */
    public void resetIndex(int index) {
        if (index == curIndex) {
            return;
        }
        curIndex = index;
        notifyItemChanged(index);

        notifyItemChanged(lastIndex);
        lastIndex = index;
    }

    public int getCurIndex() {
        return curIndex;
    }

    /**
     * Returns null when nothing is selected; otherwise returns the tag in the data list at
     * curIndex.
     */
    public Tag getCurTag() {
        if (curIndex < 0) {
            return null;
        }
        return mData.get(curIndex);
    }
}
