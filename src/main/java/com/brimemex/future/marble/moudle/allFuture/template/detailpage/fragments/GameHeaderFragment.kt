/*
 * Fills the game detail header and drives its media area. renderHeader sets the title, board,
 * English name and price. When the game has media, it fills a horizontal strip through
 * GameCoverAdapter and picks the starting item. Every selection goes through coverClick, which
 * pauses all video and then shows either a still image that opens an image browser or a video. The
 * adapter's select field holds the chosen position. Once created, videoContainer holds its play
 * view at child 0 and its control view at child 1.
 */
package com.brimemex.future.marble.moudle.allFuture.template.detailpage.fragments

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.basesdk.utils.WindowUtils
import com.bratelor.dls.marble.baseui.helperkt.attachRipple
import com.bratelor.dls.marble.baseui.recyclerview.SimpleLinearColorItemDecoration
import com.bratelor.dls.marble.imageloader.ImageLoader
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.common.util.StringUtils
import com.brimemex.future.marble.moudle.allFuture.template.detailpage.adapter.GameCoverAdapter
import com.brimemex.future.marble.moudle.browseImage.BrowseImageBuilder
import com.brimemex.future.marble.moudle.browseImage.bean.BrowseImageInfo
import com.brimemex.future.marble.moudle.video.manager.VideoModel
import com.brimemex.future.marble.moudle.video.manager.VideoPlayManager
import com.brimemex.future.marble.moudle.video.view.controlview.NormalVideoControlView
import com.brimemex.future.marble.moudle.video.view.controlview.VideoControlView
import com.brimemex.future.marble.moudle.video.view.playview.VideoPlayView
import com.brimemex.future.marble.moudle.allFuture.common.activity.MediaListActivity
import com.brimemex.future.marble.moudle.allFuture.common.bean.FeedMedia
import com.brimemex.future.marble.moudle.allFuture.common.bean.VideoObject
import kotlinx.android.synthetic.main.all_future_game_detail_header.*

class GameHeaderFragment : BaseDetailHeaderFragment() {

    override fun getLayoutId(): Int = R.layout.all_future_game_detail_header

    override fun renderHeader() {
        isDarkTag = true
        headerData?.let {
            title.text = it.headerTitle
            if (it.board == null) {
                board_view.visibility = View.GONE
            } else {
                board_view.bindData(it.board)
            }
            if (it.enName.isNullOrEmpty()) {
                text_en_name.visibility = View.GONE
            } else {
                text_en_name.text = it.enName
            }
            if (it.isShowPrice) {
                // A price of zero or below shows the free label. For example, 0 gives that label,
                // while 30 goes through parsePriceSpan without its tail.
                if (it.price <= 0) {
                    text_price.text = ResUtils.getString(R.string.game_price_free)
                } else {
                    text_price.text = StringUtils.parsePriceSpan(it.price, tail = false)
                }
            } else {
                text_price.visibility = View.GONE
            }
            if (!it.media.isNullOrEmpty()) {
                tv_all.attachRipple(ResUtils.getColor(R.color.white_translucent_15))
                tv_all.text = ResUtils.getString(R.string.game_allMedia, it.mediaNum)
                // The click parameter is named _ so that it keeps meaning the header data, whose
                // id is converted to Int for the media list.
                tv_all.setOnClickListener { _ ->
                    MediaListActivity.actionStart(requireContext(), it.id.toInt())
                }
                val decoration = SimpleLinearColorItemDecoration(
                    0,
                    1,
                    2f,
                    0f,
                    0f,
                    2f,
                    2f,
                    ResUtils.getColor(R.color.black)
                )
                rv_image.addItemDecoration(decoration)
                var adapter = GameCoverAdapter()
                // Tapping the item already selected does nothing. Otherwise the old and new rows
                // are redrawn, the tapped media is shown and the strip is centred on it.
                adapter.setOnItemClickListener { view, i, t ->
                    if (adapter.select != i) {
                        val oldSetIds = adapter.data
                        val size = oldSetIds.size
                        // The old position is refreshed only when it lies inside the data, so a
                        // select of -1 or one past the end is skipped.
                        if (adapter.select >= 0 && size > adapter.select) {
                            adapter.notifyItemChanged(adapter.select)
                        }
                        adapter.select = i
                        adapter.notifyItemChanged(i)
                        coverClick(t)
                        // Scroll so the tapped item ends up centred in the list
                        var llm: LinearLayoutManager = rv_image.layoutManager as LinearLayoutManager
                        val vl: Int = llm.getDecoratedLeft(view)
                        val vr: Int = llm.getDecoratedRight(view)
                        // For example, an item from 300 to 500 px has its centre at 400. In a 1080
                        // px wide list it scrolls by 400 - 540 = -140, which moves the content 140
                        // px to the right.
                        val vx = (vl + vr) / 2
                        val size1: Int = rv_image.width
                        rv_image.smoothScrollBy(vx - size1 / 2, 0)
                    }
                }
                adapter.updateAll(it.media)

                rv_image.adapter = adapter
                if (!it.coverMedias.isNullOrEmpty()) {
                    // The starting selection is the cover's position in media, matched by id.
                    // indexOfFirst gives -1 when no media has that id.
                    val indexOfCover = it.media.indexOfFirst { media ->
                        media.id == it.coverMedias[0].id
                    }
                    // When the cover is not in media, it is inserted at index 0 of it.media and
                    // selected there.
                    if (indexOfCover < 0 || it.media.size <= indexOfCover) {
                        adapter.select = 0
                        it.media.add(0, it.coverMedias[0])
                        coverClick(it.media.getOrNull(0))
                    } else {
                        adapter.select = indexOfCover
                        coverClick(it.media.getOrNull(indexOfCover))
                        rv_image.scrollToPosition(indexOfCover)
                    }
                } else {
                    adapter.select = 0
                    coverClick(it.media.getOrNull(0))
                }
            }
        }
    }

    // Shows one media item in the header's media area. A null item leaves everything unchanged.
    fun coverClick(item: FeedMedia?) {
        item ?: return
        // Playback is paused first so that a video picked earlier does not keep running behind the
        // newly shown item.
        VideoPlayManager.getInstance().pauseAll()
        if (!item.isVideo) {
            // INVISIBLE, not GONE, keeps the hidden area's space in the layout.
            iv_background.visibility = View.VISIBLE
            videoContainer.visibility = View.INVISIBLE
            ImageLoader.with(requireContext()).url(item.image?.url).centerCrop().urlWidthHeightManually(WindowUtils.getScreenWidth(), ResUtils.dp2pxInSize(233f)).imageView(iv_background).load()
            // A tap opens the image browser over headerData's cover medias, not over the strip's
            // media list.
            iv_background.setOnClickListener {
                val builder: BrowseImageBuilder = BrowseImageBuilder.from(this)
                    .forceTransformIn(true)
                    .forceTransformOut(true)
                val arrayList = ArrayList<BrowseImageInfo>()
                var firstPos = -1
                // Images without a URL and videos without a thumb are skipped, so firstPos counts
                // only kept entries. For example, covers [video with no thumb, image A, image B]
                // with B shown give [A, B] and firstPos 1.
                headerData!!.coverMedias.forEach {
                    val browseImgInfo = BrowseImageInfo()
                    if (!it.isVideo) {
                        if (it.image == null || it.image?.url == null) {
                            return@forEach
                        }
                        browseImgInfo.setLDUrl(it.image?.url)
                    } else {
                        if (it.video == null || it.video?.thumb == null) {
                            return@forEach
                        }
                        browseImgInfo.setLDUrl(it.video?.thumb)
                    }
                    if (it == item) {
                        firstPos = arrayList.size
                    }
                    arrayList.add(browseImgInfo)
                }
                // An item that is not among the covers, such as one picked only from the strip, is
                // put first so the browser opens on it.
                if (firstPos < 0) {
                    val shownInfo = BrowseImageInfo()
                    shownInfo.setLDUrl(item.image?.url)
                    arrayList.add(0, shownInfo)
                    firstPos = 0
                }
                builder.setData(arrayList)
                    .setFirstPos(firstPos)
                    .setImageView(iv_background)
                    .start()
            }
        } else {
            iv_background.visibility = View.INVISIBLE
            videoContainer.visibility = View.VISIBLE
            item.video?.let { detail: VideoObject ->
                val videoModel = VideoModel(headerData!!.id.toString() + detail.url, detail.url, detail.thumb)
                videoModel.duration = (detail.duration.toInt())
                videoModel.width = (detail.width)
                videoModel.height = (detail.height)
                videoModel.coverUrl = (detail.thumb)
                // The first video shown makes the header's player, a play view under its
                // controls; each video selected is bound to those controls.
                if (videoContainer.childCount == 0) {
                    val playView = VideoPlayView(requireContext())
                    videoContainer.addView(playView)
                    videoContainer.addView(NormalVideoControlView(requireContext()).bindPlayView(playView))
                }
                (videoContainer.getChildAt(1) as VideoControlView).bindData(videoModel)
            }
        }
    }

    override fun rvTags(): RecyclerView = rv_tags
}
