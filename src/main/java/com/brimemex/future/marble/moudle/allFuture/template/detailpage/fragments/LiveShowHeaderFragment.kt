/*
 * Fills a live-show detail header from headerData with a cover image, title, leaderboard, time,
 * broadcaster names and a watch button. Each view is looked up from the fragment's root view on
 * demand. The overrides give the base class the layout id, the tag list, the cover view and the
 * text views to restyle for dark mode. Every lookup goes through requireView(), so these methods
 * may run only while the fragment's view exists.
 */
package com.brimemex.future.marble.moudle.allFuture.template.detailpage.fragments

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.baseui.view.RoundImageView
import com.bumptech.glide.Glide
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.common.util.CollectionUtils
import com.brimemex.future.marble.moudle.allFuture.common.util.TimeUtils
import com.brimemex.future.marble.moudle.allFuture.template.widget.LeaderboardView

class LiveShowHeaderFragment : BaseDetailHeaderFragment() {

    override fun darkModeViews(): List<View> {
        return listOf(
            requireView().findViewById<TextView>(R.id.title),
            requireView().findViewById<TextView>(R.id.text_broadcaster),
            requireView().findViewById<TextView>(R.id.text_time)
        )
    }

    override fun renderHeader() {
        //渲染封面/标题/榜单/时间/主播/按钮
        headerData?.apply {
            // With no cover media an empty string is passed instead of indexing into the list.
            // Otherwise only the first item's imageUrl is loaded, center-cropped over a light
            // placeholder colour.
            Glide.with(requireContext()).load(
                if (this.coverMedias.isNullOrEmpty()) "" else this.coverMedias[0].imageUrl
            ).centerCrop().placeholder(R.color.color_F7F7F7).into(requireView().findViewById<RoundImageView>(R.id.cover))
            requireView().findViewById<TextView>(R.id.title).text = this.headerTitle
            // A non-null board makes the leaderboard visible and binds it, and a null board hides
            // it with GONE. The elvis branch is reached only when board is null, because apply
            // returns its receiver.
            board?.apply {
                requireView().findViewById<LeaderboardView>(R.id.board_view).visibility = View.VISIBLE
                requireView().findViewById<LeaderboardView>(R.id.board_view).bindData(this)
            } ?: let {
                requireView().findViewById<LeaderboardView>(R.id.board_view).visibility = View.GONE
            }
            // The time label resource is concatenated directly with the formatted activityTime,
            // with no separator added here.
            requireView().findViewById<TextView>(R.id.text_time).text =
                ResUtils.getString(R.string.time_label) + TimeUtils.getFeedDetailShowTime(this.activityTime)
            // The label and the names are shown or hidden together. When present, the names are
            // joined with a single space.
            if (this.actorNames.isNullOrEmpty()) {
                requireView().findViewById<TextView>(R.id.text_broadcaster_label).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.text_broadcaster).visibility = View.GONE
            } else {
                requireView().findViewById<TextView>(R.id.text_broadcaster_label).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.text_broadcaster).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.text_broadcaster).text =
                    CollectionUtils.list2String(this.actorNames, " ")
            }
            // With no broadcasts the button is removed with GONE. Otherwise it keeps its layout
            // text unless linkButtonName is non-empty, and a click opens only the first
            // broadcast's URL.
            if (this.broadcasts.isNullOrEmpty()) {
                requireView().findViewById<TextView>(R.id.btn_watch).visibility = View.GONE
            } else {
                if (!this.linkButtonName.isNullOrEmpty()) {
                    requireView().findViewById<TextView>(R.id.btn_watch).text = this.linkButtonName
                }
                requireView().findViewById<TextView>(R.id.btn_watch).setOnClickListener {
                    openBrowser(this.broadcasts[0].broadcastUrl)
                }
            }
        }
    }

    override fun rvTags(): RecyclerView {
        return requireView().findViewById(R.id.rv_tags)
    }

    override fun coverView(): RoundImageView {
        return requireView().findViewById(R.id.cover)
    }

    override fun getLayoutId(): Int {
        return R.layout.all_future_big_v_liveshow_detail_header
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
