/*
 * Fills the music festival detail header from headerData: cover, title, leaderboard, time and
 * venue lines, price, opening hours, a horizontal series strip and a ticket button. renderHeader
 * reads headerData once and sets each block's visibility and content from it. Because it sets each
 * block every time, a later call with new data replaces what an earlier call showed. The isDark
 * flag picks the arrow drawable and the divider color. Tapping a series entry other than the
 * current one passes that entry's id to requestHeaderData.
 */
package com.brimemex.future.marble.moudle.allFuture.template.detailpage.fragments

import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.baseui.view.RoundImageView
import com.bumptech.glide.Glide
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.common.myview.HorizontalSpaceItemDecoration
import com.brimemex.future.marble.moudle.allFuture.common.util.StringUtils
import com.brimemex.future.marble.moudle.allFuture.common.util.TimeUtils
import com.brimemex.future.marble.moudle.allFuture.template.detailpage.adapter.SimpleSeriesAdapter
import com.brimemex.future.marble.moudle.allFuture.template.widget.LeaderboardView
import com.brimemex.future.marble.moudle.webview.model.SchemeHandler

class MusicFestivalHeaderFragment : BaseDetailHeaderFragment() {
    /**
     * Every view id looked up in this class is expected to exist in this layout.
     */
    override fun getLayoutId(): Int = R.layout.all_future_music_festival_detail_header

    /**
     * Returns the seven header text views. Because it uses requireView, it can only be called once
     * the fragment's view exists.
     */
    override fun darkModeViews(): List<View> {
        return listOf(
            requireView().findViewById<TextView>(R.id.title),
            requireView().findViewById<TextView>(R.id.text_price),
            requireView().findViewById<TextView>(R.id.text_line1),
            requireView().findViewById<TextView>(R.id.text_line2),
            requireView().findViewById<TextView>(R.id.text_line3),
            requireView().findViewById<TextView>(R.id.special_head),
            requireView().findViewById<TextView>(R.id.special_content)
        )
    }


    /**
     * When headerData is null nothing is touched, so the views keep whatever they showed before.
     */
    override fun renderHeader() {
        val data = headerData
        if (data != null) {
            //图片
            val url = if (data.coverMedias.isNullOrEmpty()) "" else data.coverMedias!![0].imageUrl
            Glide.with(requireContext()).load(url).centerCrop()
                .placeholder(R.color.color_F7F7F7)
                .into(requireView().findViewById<RoundImageView>(R.id.cover))
            //标题
            requireView().findViewById<TextView>(R.id.title).setTextColor(getTextColor())
            val title = requireView().findViewById<TextView>(R.id.title)
            title.text = data.headerTitle
            //榜单
            val board = data.board
            val boardView = requireView().findViewById<LeaderboardView>(R.id.board_view)
            // A missing board hides the leaderboard view. Otherwise it is shown again and rebound,
            // so an earlier GONE does not stick.
            if (board == null) {
                boardView.visibility = GONE
            } else {
                boardView.visibility = VISIBLE
                boardView.bindData(board)
            }
            //时间
            val line1 = requireView().findViewById<TextView>(R.id.text_line1)
            // The activity time is turned into display text by TimeUtils.
            line1.text = TimeUtils.getFeedDetailShowTime(
                data.activityTime,
            )
            //地址
            val site = data.site
            if (data.isOnline) {
                requireView().findViewById<TextView>(R.id.text_line2).visibility = VISIBLE
                requireView().findViewById<TextView>(R.id.text_line3).visibility = GONE
                requireView().findViewById<TextView>(R.id.text_line2).text =
                    ResUtils.getString(R.string.all_future_online)
            } else if (site == null) {
                requireView().findViewById<TextView>(R.id.text_line2).visibility = GONE
                requireView().findViewById<TextView>(R.id.text_line3).visibility = GONE

            } else {
                requireView().findViewById<TextView>(R.id.text_line2).visibility = VISIBLE

                requireView().findViewById<TextView>(R.id.text_line2).text =
                    (if (data.region.isNullOrEmpty()) "" else data.region!![0].name + " ") + site.name
                if (data.siteUpcomingNum <= 0) {

                    requireView().findViewById<TextView>(R.id.text_line3).visibility = GONE
                } else {
                    requireView().findViewById<TextView>(R.id.text_line3).visibility = VISIBLE
                    requireView().findViewById<TextView>(R.id.text_line3).text =
                        ResUtils.getString(R.string.recent_show_count, data.siteUpcomingNum)
                    requireView().findViewById<TextView>(R.id.text_line3)
                        .setCompoundDrawablesRelativeWithIntrinsicBounds(
                            0,
                            0,
                            if (isDark) R.drawable.future_general_features_arrow_21white else R.drawable.future_general_features_arrow_27gray,
                            0
                        )
                    requireView().findViewById<TextView>(R.id.text_line3).compoundDrawablePadding =
                        ResUtils.dp2pxInOffset(5f)
                }
                requireView().findViewById<TextView>(R.id.text_line3).setOnClickListener {
                    SchemeHandler.getInstance()
                        .handleLink(site.action, true, 22)
                }
            }

            //价格
            if (data.isShowPrice) {
                requireView().findViewById<TextView>(R.id.text_price).visibility = VISIBLE
                if (data.price > 0) {
                    requireView().findViewById<TextView>(R.id.text_price).text =
                        StringUtils.parsePriceSpan(data.price, getTextColor(), getTextColor())
                } else {
                    requireView().findViewById<TextView>(R.id.text_price).text =
                        ResUtils.getString(R.string.all_future_price_free)
                }
            } else {
                requireView().findViewById<TextView>(R.id.text_price).visibility = GONE
            }
            //营业时间
            if (data.openingHours.isNullOrEmpty()) {
                requireView().findViewById<View>(R.id.special_line).visibility = GONE
                requireView().findViewById<TextView>(R.id.special_head).visibility = GONE
                requireView().findViewById<TextView>(R.id.special_content).visibility =
                    GONE
            } else {
                requireView().findViewById<View>(R.id.special_line).visibility = VISIBLE
                requireView().findViewById<TextView>(R.id.special_head).visibility =
                    VISIBLE
                requireView().findViewById<TextView>(R.id.special_content).visibility =
                    VISIBLE
                requireView().findViewById<TextView>(R.id.special_content).text =
                    data.openingHours
                // The divider color is picked again on every render, so it follows the current
                // isDark value.
                requireView().findViewById<View>(R.id.special_line)
                    .setBackgroundColor(ResUtils.getColor(if (isDark) R.color.color_EDEDED else R.color.color_D8D8D8))
            }
            //系列

            buildSeries()

            //购票
            val ticketIn = data.broadcasts
            val ticketOut = data.salePlatforms
            // The button is hidden only when both broadcasts and salePlatforms are empty. For its
            // text, linkButtonName wins. Otherwise the sale_link string is used if sale platforms
            // exist. With only broadcasts, the text is left as the layout or an earlier render set
            // it.
            if (ticketIn.isNullOrEmpty() && ticketOut.isNullOrEmpty()) {
                requireView().findViewById<TextView>(R.id.btn_watch).visibility = GONE
            } else {
                requireView().findViewById<TextView>(R.id.btn_watch).visibility = VISIBLE

                if (!data.linkButtonName.isNullOrEmpty()) {
                    requireView().findViewById<TextView>(R.id.btn_watch).text =
                        data.linkButtonName
                } else if (!ticketOut.isNullOrEmpty()) {
                    requireView().findViewById<TextView>(R.id.btn_watch).text =
                        ResUtils.getString(R.string.sale_link)
                }

                requireView().findViewById<TextView>(R.id.btn_watch).setOnClickListener {
                    // The target page is chosen by gotoOutPage.
                    gotoOutPage()
                }
            }

        }
    }

    /**
     * Exposes the tags list view from this layout.
     */
    override fun rvTags(): RecyclerView = requireView().findViewById(R.id.rv_tags)

    /**
     * Exposes the cover image view from this layout.
     */
    override fun coverView(): RoundImageView = requireView().findViewById(R.id.cover)
    /**
     * Reads headerData again and hides the strip when simpleRelatedList is null or empty.
     */
    private fun buildSeries() {
        val data = headerData
        if (data != null) {
            if (data.simpleRelatedList.isNullOrEmpty()) {
                requireView().findViewById<RecyclerView>(R.id.rv_series).visibility = GONE
            } else {
                requireView().findViewById<RecyclerView>(R.id.rv_series).visibility = VISIBLE
                requireView().findViewById<RecyclerView>(R.id.rv_series).layoutManager =
                    LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
                // Drops the decoration at index 0 before adding a new one at index 0. Without
                // this, each render would add another 4dp spacing decoration.
                if (requireView().findViewById<RecyclerView>(R.id.rv_series).itemDecorationCount > 0) {
                    requireView().findViewById<RecyclerView>(R.id.rv_series)
                        .removeItemDecorationAt(0)
                }
                requireView().findViewById<RecyclerView>(R.id.rv_series).addItemDecoration(
                    HorizontalSpaceItemDecoration(
                        0,
                        0,
                        ResUtils.dp2pxInOffset(4f)
                    ), 0
                )
                // A fresh adapter is built on each call from the header id, the related list and
                // isDark.
                val adapter = SimpleSeriesAdapter(data.id, data.simpleRelatedList, isDark)
                requireView().findViewById<RecyclerView>(R.id.rv_series).adapter = adapter
                // Tapping an entry other than curPos requests header data for that entry's id.
                // Tapping the current one skips the request. Either way adapter.click is then
                // called with the position. headerData!! assumes the data is still present when
                // the tap happens.
                adapter.setOnItemClickListener { _, _, position ->
                    if (position != adapter.curPos) {
                        requestHeaderData(headerData!!.simpleRelatedList[position].id)
                    }
                    adapter.click(position)
                }
                // Scrolls so that the adapter's current entry is in view after the list is set.
                requireView().findViewById<RecyclerView>(R.id.rv_series)
                    .scrollToPosition(adapter.curPos)
            }
        }
    }


    /**
     * Adds nothing beyond the base class teardown.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }


}
