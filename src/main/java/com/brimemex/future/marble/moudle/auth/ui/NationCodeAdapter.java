/*
 * Renders the picker's flat row list with two layouts, one for letter titles and one for country
 * rows, chosen by each item's type. Title rows are sized in code, and country rows report their
 * position to a listener set by the activity, which looks the row up in its own copy of the same
 * list.
 */
package com.brimemex.future.marble.moudle.auth.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bratelor.dls.marble.basesdk.utils.DrawUtils;
import com.bratelor.dls.marble.baseui.recyclerview.BaseViewHolder;
import com.bratelor.dls.marble.baseui.recyclerview.MultiIBaseAdapter;
import com.brimemex.future.marble.R;
import com.brimemex.future.marble.moudle.auth.model.ui.NationCodeItem;

import java.util.List;

public class NationCodeAdapter extends MultiIBaseAdapter<NationCodeItem> {

    private ItemClickListener itemClickListener = null;

    public NationCodeAdapter(List<NationCodeItem> datas) {
        super(datas);
    }

    @Override
    public int getItemViewType(int position, NationCodeItem nationCodeItem) {
        // The item type is returned as the view type, so getLayoutId receives one of the
        // activity's two markers.
        return nationCodeItem.getType();
    }

    @Override
    public void viewBindData(BaseViewHolder holder, List<NationCodeItem> mDatas, int position) {
        switch (mDatas.get(position).getType()) {
            case NationCodeActivity.NationCodeItemType_title:
                TextView title = holder.itemView.findViewById(R.id.txt_item_allscreening_type_title);
                //首字母group的首个item不显示
                ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
                // In the activity's list position 0 is the first group's letter, which the pinned
                // header already shows, so that row is collapsed to zero size.
                if (position == 0) {
                    holder.itemView.setVisibility(View.GONE);
                    ((RecyclerView.LayoutParams) layoutParams).width = 0;
                    ((RecyclerView.LayoutParams) layoutParams).height = 0;
                } else {
                    // Both branches set visibility and size because holders are recycled; a holder
                    // collapsed at position 0 would otherwise stay hidden when reused for another
                    // title. The 16dp height matches the activity's titleMaxOffset.
                    holder.itemView.setVisibility(View.VISIBLE);
                    ((RecyclerView.LayoutParams) layoutParams).width = ViewGroup.LayoutParams.MATCH_PARENT;
                    ((RecyclerView.LayoutParams) layoutParams).height = DrawUtils.dip2px(16);
                }
                holder.itemView.setLayoutParams(layoutParams);

                title.setText(mDatas.get(position).getTitle());
                break;
            case NationCodeActivity.NationCodeItemType_value:
                TextView nationTitle = holder.itemView.findViewById(R.id.txt_item_nationcode_value_title);
                TextView nationCode = holder.itemView.findViewById(R.id.txt_item_nationcode_value_content);
                nationTitle.setText(mDatas.get(position).getTitle());
                nationCode.setText(mDatas.get(position).getContent());

                // The click handler is replaced on every bind so it carries this row's position;
                // with no listener set, the tap does nothing.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(position);
                        }
                    }
                });
                break;
        }
    }

    @Override
    public int getLayoutId(int type) {
        switch (type) {
            case NationCodeActivity.NationCodeItemType_title:
                return R.layout.item_allscreening_type;
            case NationCodeActivity.NationCodeItemType_value:
                return R.layout.item_nationcode_value;
            default:
                return 0;
        }
    }

    /**
     * May be set after binding, since each click handler reads the field only when tapped.
     */
    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public interface ItemClickListener {
        void onItemClick(int pos);
    }
}
