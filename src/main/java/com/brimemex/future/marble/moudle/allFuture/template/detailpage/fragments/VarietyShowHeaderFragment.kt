/*
 * Fills a variety-show detail header from headerData: the cover, title, optional board, activity
 * time, a watch button and a horizontal episode strip. renderHeader sets these in order and ends
 * by calling buildEpisodes. Both methods read headerData and do nothing when it is null. Tapping a
 * different episode requests header data for that episode's id, and each tap is passed to the
 * adapter. darkModeViews, rvTags and coverView hand this layout's views to the base class.
 */
package com.brimemex.future.marble.moudle.allFuture.template.detailpage.fragments

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.baseui.view.RoundImageView
import com.bumptech.glide.Glide
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.common.myview.HorizontalSpaceItemDecoration
import com.brimemex.future.marble.moudle.allFuture.common.util.TimeUtils
import com.brimemex.future.marble.moudle.allFuture.template.detailpage.adapter.SimpleEpisodeAdapter
import kotlinx.android.synthetic.main.all_future_variety_show_detail_header.*

class VarietyShowHeaderFragment : BaseDetailHeaderFragment() {

    override fun getLayoutId(): Int = R.layout.all_future_variety_show_detail_header

    override fun darkModeViews(): List<View> {
        return listOf(
            title,
            text_time
        )
    }

    override fun renderHeader() {

        val header = headerData

        header?.also {
            //cover
            val imageUrl: String = if (it.coverMedias.isNullOrEmpty().not()) it.coverMedias[0].imageUrl else ""
            // Only the first cover media is used, centre-cropped, with a light grey placeholder
            // while it loads.
            Glide.with(requireContext()).load(imageUrl).centerCrop().placeholder(R.color.color_F7F7F7)
                .into(cover)

            //title
            title.text = it.headerTitle

            //board
            val board = it.board
            val boardView = board_view
            // A null board hides the view, so bindData is only ever called with a non-null board.
            if (board == null) {
                boardView.visibility = View.GONE
            } else {
                boardView.visibility = View.VISIBLE
                boardView.bindData(board)
            }

            //time
            text_time.text =
                TimeUtils.getFeedDetailShowTime(it.activityTime)

            //观看按钮
            val broadcasts = it.broadcasts
            val btnWatch = btn_watch
            // The button shows only when there are broadcasts. Its label changes only when
            // linkButtonName is non-empty; otherwise the layout's own text stays. A click always
            // goes to gotoOutPage.
            if (broadcasts.isNullOrEmpty()) {
                btnWatch.visibility = View.GONE
            } else {
                btnWatch.visibility = View.VISIBLE

                if (it.linkButtonName.isNullOrEmpty().not()) {
                    btnWatch.text = it.linkButtonName
                }
                btnWatch.setOnClickListener {
                    gotoOutPage()
                }
            }

            buildEpisodes()
        }
    }

    override fun rvTags(): RecyclerView? {
        return rv_tags
    }

    override fun coverView(): RoundImageView? {
        return cover
    }

    private fun buildEpisodes() {
        val header = headerData

        header?.also {
            val episodes = it.simpleRelatedList

            val rvEpisodes = rv_episodes
            if (episodes.isNullOrEmpty()) {
                rvEpisodes.visibility = View.GONE
            } else {
                rvEpisodes.visibility = View.VISIBLE
                rvEpisodes.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
                // buildEpisodes can run again for each new header, so the old decoration at index
                // 0 is dropped before a new one is added. Without this, the 4dp spacing would add
                // up on every render.
                if (rvEpisodes.itemDecorationCount > 0) {
                    rvEpisodes.removeItemDecorationAt(0)
                }
                val itemDecoration = HorizontalSpaceItemDecoration(0, 0, ResUtils.dp2pxInOffset(4f))
                rvEpisodes.addItemDecoration(itemDecoration, 0)
                val adapter = SimpleEpisodeAdapter(it.id, it.simpleRelatedList, isDark)
                rvEpisodes.adapter = adapter
                // Only a tap on an episode other than adapter.curPos asks for new header data,
                // taking the id from headerData at tap time. adapter.click runs for every tap,
                // including a tap on the current episode.
                adapter.setOnItemClickListener { _, _, position ->
                    if (position != adapter.curPos) {
                        requestHeaderData(headerData!!.simpleRelatedList[position].id)
                    }
                    adapter.click(position)
                }

                // Scrolls the strip so the adapter's current episode is in view after binding.
                rvEpisodes.scrollToPosition(adapter.curPos)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
