/*
 * Fills the header of a feed item's detail page from headerData: a swipeable media gallery with a
 * position counter, the title, an optional leaderboard, several text lines, a price, a link button
 * and, for online courses, a horizontal episode strip. renderHeader hides each section when its
 * source field is null or empty. It calls initTopVP for the gallery and buildEpisodes for the
 * strip. Tapping an episode other than the current one calls requestHeaderData with that episode's
 * id. The gallery's page listener is kept in a field, so a later call to initTopVP replaces it
 * instead of adding a second one.
 */
package com.brimemex.future.marble.moudle.allFuture.template.detailpage.fragments

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.common.activity.MediaListActivity
import com.brimemex.future.marble.moudle.allFuture.common.activity.MediaWatchActivity
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseQuickAdapter
import com.brimemex.future.marble.moudle.allFuture.common.bean.MediaInfo
import com.brimemex.future.marble.moudle.allFuture.common.myview.HorizontalSpaceItemDecoration
import com.brimemex.future.marble.moudle.allFuture.common.myview.dynamicviewpager.DynamicHeightViewPager
import com.brimemex.future.marble.moudle.allFuture.common.util.StringUtils
import com.brimemex.future.marble.moudle.allFuture.common.util.TimeUtils
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.FeedItem
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.SimpleFeedItem
import com.brimemex.future.marble.moudle.allFuture.template.detailpage.TopDVPBigImageItem
import com.brimemex.future.marble.moudle.allFuture.template.detailpage.adapter.SimpleEpisodeCleanAdapter
import com.brimemex.future.marble.moudle.allFuture.template.widget.LeaderboardView
import kotlinx.android.synthetic.main.all_future_parent_child_detail_header.*

class ParentChildHeaderFragment : BaseDetailHeaderFragment() {

    // Holds the listener that initTopVP last added to cover_gallery, so the next call can remove
    // it first; without this, every call would add one more listener updating media_counter.
    private var pageChangeListener: ViewPager.OnPageChangeListener? = null


    override fun getLayoutId(): Int = R.layout.all_future_parent_child_detail_header

    override fun renderHeader() {
        // This is set before the null check, so it is true even when headerData is null and
        // nothing else is drawn.
        isDarkTag = true
        headerData?.let {
            initTopVP()
            title.text = it.headerTitle
            if (it.board == null) {
                board_view.visibility = View.GONE
            } else {
                board_view.visibility = View.VISIBLE
                board_view.bindData(it.board!!)
            }

            if (it.ageDesc.isNullOrEmpty()) {
                bold_text_line1.visibility = View.GONE
            } else {
                bold_text_line1.visibility = View.VISIBLE
                // The label comes from a string resource and is joined directly to the value, with
                // no separator added here.
                bold_text_line1.text = "${ResUtils.getString(R.string.target_age)}${it.ageDesc}"
            }

            if (it.classDesc.isNullOrEmpty()) {
                bold_text_line2.visibility = View.GONE
            } else {
                bold_text_line2.visibility = View.VISIBLE
                bold_text_line2.text = "${ResUtils.getString(R.string.target_class)}${it.classDesc}"
            }

            text_line1.text =
                "${ResUtils.getString(R.string.time_label)}${TimeUtils.getFeedDetailShowTime(it.activityTime)}"

            // The line shows if either regionName or address is present, and a missing part
            // becomes empty: regionName "North" with a null address gives the label, then "North"
            // and a trailing space.
            if (it.address.isNullOrEmpty() && it.regionName.isNullOrEmpty()) {
                text_line2.visibility = View.GONE
            } else {
                text_line2.text =
                    "${ResUtils.getString(R.string.address_label)}${it.regionName ?: ""} ${it.address ?: ""}"
                text_line2.visibility = View.VISIBLE
            }

            if (it.specialIntro.isNullOrEmpty()) {
                text_line3.visibility = View.GONE
            } else {
                text_line3.text = it.specialIntro
                text_line3.visibility = View.VISIBLE
            }

            // isShowPrice alone controls visibility; a price above zero goes through
            // parsePriceSpan, and zero or a negative price shows the free text.
            if (it.isShowPrice) {
                text_price.visibility = View.VISIBLE
                if (it.price > 0) {
                    text_price.text = StringUtils.parsePriceSpan(it.price)
                } else {
                    text_price.text = ResUtils.getString(R.string.all_future_price_free)
                }
            } else {
                text_price.visibility = View.GONE
            }

            // The link appears only when broadcasts is non-empty. Its label is linkButtonName if
            // set, otherwise the watch text for "onlineCourse" and the activity text for any other
            // channel code.
            if (it.broadcasts.isNullOrEmpty()) {
                text_link.visibility = View.GONE
            } else {
                text_link.visibility = View.VISIBLE
                if (!it.linkButtonName.isNullOrEmpty()) {
                    text_link.text = it.linkButtonName
                } else {
                    text_link.text = if (it.templateChannelCode == "onlineCourse") {
                        ResUtils.getString(R.string.link_to_watch)
                    } else {
                        ResUtils.getString(R.string.link_to_activity)
                    }
                }
                text_link.setOnClickListener {
                    gotoOutPage()
                }
            }

            // Both the "onlineCourse" channel and a non-empty simpleRelatedList are required here,
            // and buildEpisodes checks the list again on its own.
            if (it.templateChannelCode == "onlineCourse" && !it.simpleRelatedList.isNullOrEmpty()) {
                bottom_area.visibility = View.VISIBLE
                buildEpisodes()
            } else {
                bottom_area.visibility = View.GONE
            }
        }
    }


    private fun initTopVP() {

        // The !! throws if headerData is null; renderHeader calls this only inside
        // headerData?.let, where it is non-null.
        val headerData = this.headerData!!

        headerData.media?.let {
            // The counter starts at page one, e.g. "1/4" for four media; with null media it keeps
            // its previous text.
            media_counter.text = "1/${it.size}"
        }
        media_counter.setOnClickListener {
            MediaListActivity.actionStart(requireContext(), headerData!!.id.toInt())
        }

        val items = headerData
            ?.media
            ?.map {
                TopDVPBigImageItem(requireContext(), it)
            }

        // With no media, no adapter or listener is set, so any adapter from an earlier call stays
        // in place.
        if (!items.isNullOrEmpty()) {
            cover_gallery.adapter = object : PagerAdapter() {
                override fun isViewFromObject(view: View, obj: Any): Boolean {
                    return view == obj
                }

                // The page's itemView itself is returned as the key, which is why isViewFromObject
                // can compare the view with that key directly.
                override fun instantiateItem(container: ViewGroup, position: Int): Any {
                    val item = items[position]
                    container.addView(item.itemView)
                    item.itemView.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View?) {
                            // Tapping a page opens MediaWatchActivity at that page's position,
                            // with the whole media list copied into MediaInfo objects carrying id,
                            // type, image and video.
                            MediaWatchActivity.actionStart(requireContext(), position,
                                headerData!!.media!!.map {
                                    MediaInfo().apply {
                                        this.id = it.id
                                        this.type = it.type
                                        this.image = it.image
                                        this.video = it.video
                                    }
                                })
                        }
                    })
                    return item.itemView
                }

                override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                    // The view is removed through the item's own removeFromParent rather than
                    // container.removeView.
                    items[position].removeFromParent(container)
                }

                override fun getCount(): Int {
                    return items.size
                }
            }
            cover_gallery.init(items)

            // The old listener is removed before the new one is added; otherwise both would keep
            // updating the counter.
            pageChangeListener?.let { cover_gallery.removeOnPageChangeListener(it) }
            val listener = object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                override fun onPageSelected(position: Int) {
                    // The position is zero-based and the counter is one-based: selecting position
                    // 2 of five media shows "3/5".
                    media_counter.text = "${position + 1}/${headerData!!.media!!.size}"
                }

                override fun onPageScrollStateChanged(state: Int) {

                }
            }
            pageChangeListener = listener
            cover_gallery.addOnPageChangeListener(listener)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }


    private fun buildEpisodes() {
        headerData?.let { headerData ->
            if (headerData.simpleRelatedList.isNullOrEmpty()) {
                rv_episodes.visibility = View.GONE
                return
            }

            rv_episodes.visibility = View.VISIBLE
            rv_episodes.layoutManager =
                LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
            // The decoration at index 0 is removed before a new one is inserted at index 0, so
            // calling this again does not stack spacing between episodes.
            if (rv_episodes.itemDecorationCount > 0) {
                rv_episodes.removeItemDecorationAt(0)
            }
            // Only the third argument is non-zero, a spacing of 4dp converted to pixels by
            // ResUtils.
            rv_episodes.addItemDecoration(
                HorizontalSpaceItemDecoration(
                    0,
                    0,
                    ResUtils.dp2pxInOffset(4f)
                ),
                0
            )
            val episodeAdapter =
                SimpleEpisodeCleanAdapter(headerData.id, headerData.simpleRelatedList)
            rv_episodes.adapter = episodeAdapter
            // Tapping a different episode casts its entry to SimpleFeedItem, which throws if the
            // entry is another type, and requests header data for its id. click(i) runs on every
            // tap, including a tap on the current episode.
            episodeAdapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, i ->
                if (i != episodeAdapter.curPos) {
                    val clickFeeItem =
                        headerData!!.simpleRelatedList!![i] as SimpleFeedItem
                    requestHeaderData(clickFeeItem.id)
                }
                episodeAdapter.click(i)
            }
            // Scrolls the strip so the adapter's current position is on screen right after
            // binding.
            rv_episodes.scrollToPosition(episodeAdapter.curPos)
        }


    }


    // Hands rv_tags to the base class, which works with this list through this override.
    override fun rvTags(): RecyclerView {
        return rv_tags
    }


    companion object {

        /**
         * activityId and headerData are assigned straight to the new fragment's properties. A null
         * headerData is accepted, and renderHeader then skips every section.
         */
        fun newInstance(
            activityId: Long,
            headerData: FeedItem?
        ): ParentChildHeaderFragment {
            val f = ParentChildHeaderFragment()
            f.activityId = activityId
            f.headerData = headerData
            return f
        }

    }

}
