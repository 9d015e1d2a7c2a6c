/*
 * Lists search suggestions. The current search term is highlighted in blue inside each title, and
 * each row shows an avatar image with a placeholder that depends on the search type.
 */
package com.brimemex.future.marble.moudle.allFuture.common.adapter;

import com.bratelor.dls.marble.basesdk.utils.ResUtils;
import com.bratelor.dls.marble.baseui.recyclerview.BaseViewHolder;
import com.bratelor.dls.marble.baseui.recyclerview.SingleBaseAdapter;
import com.brimemex.future.marble.R;
import com.brimemex.future.marble.moudle.allFuture.common.bean.SugCommon;

public class CommonSearchResultAdapter extends SingleBaseAdapter<SugCommon> {

    private String searching;
    private String searchType;
    private int placeHolderId;
    /**
     * Leaves searchType null and placeHolderId 0.
     */
    public CommonSearchResultAdapter(int layoutResId) {
        super(layoutResId);
    }

    public CommonSearchResultAdapter(int layoutResId, String searchType) {
        super(layoutResId);
        this.searchType = searchType;
        // searchType must be non-null. "variety" selects the variety-show icon, and every other
        // type falls back to the artist placeholder.
        if (searchType.equals("variety")){
            placeHolderId =  R.drawable.all_future_icon_variety_show;
        } else {
            placeHolderId =  R.drawable.placeholder_artist_icon;
        }
    }

    @Override
    public void viewBindData(BaseViewHolder helper, SugCommon item, int position) {
        // Colours the part of the title that matches searching; the term is read when each row is
        // bound.
        helper.setSpanText(R.id.item_name, item.getTitle(), searching, ResUtils.getColor(R.color.color_3975f6));
        helper.setImageUrlVisibleWithPlaceHolder(R.id.item_pic, item.getAvatar(), placeHolderId);
    }

    /**
     * Rows that are already bound keep the old highlight until they are bound again.
     */
    public void setSearching(String searching) {
        this.searching = searching;
    }
}
