/*
 * Fills the award detail header views (cover, title, board, time, address, summary and watch
 * button) from the base fragment's headerData. It also supplies the layout id, cover view, tag
 * list and dark-mode views that the base class requests through overrides. The view fields are
 * Kotlin synthetic accessors for all_future_award_detail_header, so renderHeader can run only once
 * the fragment's view exists. Board, address, summary and button are hidden when their source data
 * is missing.
 */
package com.brimemex.future.marble.moudle.allFuture.template.detailpage.fragments

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.baseui.view.RoundImageView
import com.bumptech.glide.Glide
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.common.util.TimeUtils
import kotlinx.android.synthetic.main.all_future_award_detail_header.*

class AwardHeaderFragment : BaseDetailHeaderFragment() {

    override fun renderHeader() {
        // A null headerData leaves every view untouched.
        val data = headerData
        data?.let { data ->
            Glide.with(requireContext())
                .load(
                    if (!data.coverMedias.isNullOrEmpty()) {
                        data.coverMedias!!.get(0).imageUrl
                    } else {
                        ""
                    }
                )
                .centerCrop()
                .placeholder(R.color.color_F7F7F7)
                .into(cover)

            title.text = data.headerTitle

            // board_view is only ever hidden here and never set visible, so it relies on its
            // layout state when a board exists.
            if (data.board == null) {
                board_view.visibility = View.GONE
            } else {
                board_view.bindData(data.board!!)
            }

            // The Beijing-time suffix is added only when region is non-empty and its first entry
            // is not in-land. A null region, or an in-land first region, gives the label plus the
            // time alone.
            text_time.text = ResUtils.getString(R.string.time_label) + TimeUtils.getFeedDetailShowTime(data.activityTime) + (if (data.region.isNullOrEmpty() || data.region!![0].isInLand) {
                ""
            } else {
                ResUtils.getString(R.string.beijing_time)
            })

            if (data.regionName.isNullOrEmpty()) {
                text_address.visibility = View.GONE
            } else {
                text_address.visibility = View.VISIBLE
                text_address.text = ResUtils.getString(R.string.address_label) + data.regionName
            }

            if (data.summary.isNullOrEmpty()) {
                desc.visibility = View.GONE
            } else {
                desc.visibility = View.VISIBLE
                desc.text = data.summary
                // The summary color follows isDark from the base class.
                desc.setTextColor(ResUtils.getColor(if (isDark) R.color.white_translucent_75 else R.color.black_translucent_70))
            }

            btn_watch.apply {
                // Without broadcasts the button is hidden and gets no listener. With broadcasts,
                // the layout's text stays unless linkButtonName is non-empty.
                if (!data.broadcasts.isNullOrEmpty()) {
                    if (!data.linkButtonName.isNullOrEmpty()) {
                        text = data.linkButtonName
                    }
                    setOnClickListener {
                        gotoOutPage()
                    }
                } else {
                    visibility = View.GONE
                }
            }
        }
    }

    // Only the title is passed to the base class's dark-mode handling.
    override fun darkModeViews(): List<View> = listOf(title)

    override fun getLayoutId(): Int = R.layout.all_future_award_detail_header

    override fun coverView(): RoundImageView = cover

    override fun rvTags(): RecyclerView = rv_tags
}
