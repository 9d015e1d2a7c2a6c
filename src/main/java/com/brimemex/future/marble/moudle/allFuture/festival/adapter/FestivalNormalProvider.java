/*
 * Binds a FestivalBean into the picture-free row layout and reports view type 2. The binding
 * matches FestivalHotProvider, except that no cover image is loaded.
 */
package com.brimemex.future.marble.moudle.allFuture.festival.adapter;

import android.text.TextUtils;
import android.widget.TextView;

import com.bratelor.dls.marble.basesdk.utils.ResUtils;
import com.brimemex.future.marble.R;
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseViewHolder;
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.provider.BaseItemProvider;
import com.brimemex.future.marble.moudle.allFuture.common.bean.Country;
import com.brimemex.future.marble.moudle.allFuture.common.bean.FestivalBean;
import com.brimemex.future.marble.moudle.allFuture.common.util.TimeUtils;

/**
 * 无图片的节日条目
 */
public class FestivalNormalProvider extends BaseItemProvider<FestivalBean, BaseViewHolder> {

    private Country country;
    public FestivalNormalProvider(Country country) {
        this.country = country;
    }

    @Override
    public int layout() {
        return R.layout.all_future_item_festival_no_pic;
    }

    @Override
    public void convert(BaseViewHolder helper, FestivalBean item, int position) {
        helper.setText(R.id.tv_date, TimeUtils.parseFestivalTime(item.getActivityTime()));
        if (item.isShowLunar()) {
            helper.setText(R.id.tv_lunar_date, String.format(ResUtils.getString(R.string.card_sub_time_format1), TimeUtils.strToLunarDateStr(item.getActivityTime().getStartTime())));
        }else{
            // Reset because rows are reused, so an item without a lunar date shows none.
            helper.setText(R.id.tv_lunar_date, "");
        }
        // Region names show only when the constructor's country id is 0 or below and the item
        // carries one. For example, id -1 with a region name set prints that name through
        // card_sub_time_format1.
        if(country.getId()<=0 && !TextUtils.isEmpty(item.getRegionName())){
            helper.setText(R.id.tv_country, String.format(ResUtils.getString(R.string.card_sub_time_format1), item.getRegionName()));
        }else{
            helper.setText(R.id.tv_country, "");
        }
        helper.setText(R.id.title, item.getTitle());
        // A null or empty summary hides desc; otherwise desc is shown with the text.
        if(TextUtils.isEmpty(item.getSummary())){
            helper.setGone(R.id.desc,false);
        }else{
            helper.setGone(R.id.desc,true);
            helper.setText(R.id.desc, item.getSummary());
        }

        // A board entry shows the rank through the rank_no format and caps desc at one line.
        // Without a board, the badge is hidden and desc gets two lines.
        if (item.getBoard() != null) {
            helper.setGone(R.id.layout_leaderboard, true);
            helper.setText(R.id.rank, String.format(ResUtils.getString(R.string.rank_no), item.getBoard().getBoardRanking()));
            helper.setText(R.id.recommend, item.getBoard().getBoardTitle());
            TextView textView = helper.getView(R.id.desc);
            textView.setMaxLines(1);
        } else {
            helper.setGone(R.id.layout_leaderboard, false);
            TextView textView = helper.getView(R.id.desc);
            textView.setMaxLines(2);
        }
        // The leaderboard area is registered for clicks even when it is hidden.
        helper.addOnClickListener(R.id.layout_leaderboard);
    }

    @Override
    public int viewType() {
        // Must stay distinct from FestivalHotProvider's 1, so each layout keeps its own view type.
        return 2;
    }

}
