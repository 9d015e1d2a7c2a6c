/*
 * Fills the festival detail header from headerData. The first cover image goes into the cover
 * view, and the title, time and intro are set. The board and region rows are hidden when their
 * data is missing. The overrides give the base class the views to tint in dark mode, the tag list
 * and the cover view.
 */
package com.brimemex.future.marble.moudle.allFuture.template.detailpage.fragments

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.baseui.view.RoundImageView
import com.bumptech.glide.Glide
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.common.util.TimeUtils
import kotlinx.android.synthetic.main.all_future_festival_detail_header.*

class FestivalHeaderFragment : BaseDetailHeaderFragment() {
    override fun getLayoutId(): Int {
        return R.layout.all_future_festival_detail_header
    }

    override fun renderHeader() {
        headerData?.let {
            // Only the first cover media's image is shown.
            val coverUrl = if (it.coverMedias.isNullOrEmpty()) "" else it.coverMedias[0].imageUrl
            Glide.with(requireContext()).load(coverUrl).centerCrop().placeholder(R.color.color_F7F7F7).into(cover)

            title.text = it.headerTitle
            // GONE removes a missing board from the layout, so no blank row is left.
            if (it.board == null) {
                board_view.visibility = View.GONE
            } else {
                board_view.bindData(it.board)
            }
            // The time label string is put in front of the formatted activity time.
            festival_time.text = ResUtils.getString(R.string.time_label) + TimeUtils.getFeedDetailShowTime(it.activityTime)
            if (it.regionName.isNullOrEmpty()) {
                text_region.visibility = View.GONE
            } else {
                text_region.text = ResUtils.getString(R.string.region_label) + it.regionName
            }
            desc.text = it.intro
        }
    }

    override fun darkModeViews(): List<View> {
        return listOf(title, festival_time, text_region, desc)
    }

    override fun rvTags(): RecyclerView = rv_tags
    override fun coverView(): RoundImageView = cover
}
