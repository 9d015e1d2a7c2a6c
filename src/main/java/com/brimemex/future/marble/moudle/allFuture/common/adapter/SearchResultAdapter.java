/*
 * Lists artist search results with their avatars and tints the current query inside each name.
 * setSearching only stores the query, so rows show the new query only when they are bound again.
 */
package com.brimemex.future.marble.moudle.allFuture.common.adapter;

import com.bratelor.dls.marble.basesdk.utils.ResUtils;
import com.bratelor.dls.marble.baseui.recyclerview.BaseViewHolder;
import com.bratelor.dls.marble.baseui.recyclerview.SingleBaseAdapter;
import com.brimemex.future.marble.R;
import com.brimemex.future.marble.moudle.allFuture.common.bean.SearchArtist;

// 搜索结果的adapter
public class SearchResultAdapter extends SingleBaseAdapter<SearchArtist> {
    private String searching;

    public SearchResultAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    public void viewBindData(BaseViewHolder helper, SearchArtist item, int position) {
        helper.setSpanText(R.id.item_name, item.getName(), searching, ResUtils.getColor(R.color.color_3975f6));
        helper.setImageUrl(R.id.item_pic, item.getAvatar());
    }

    public void setSearching(String searching) {
        this.searching = searching;
    }
}
