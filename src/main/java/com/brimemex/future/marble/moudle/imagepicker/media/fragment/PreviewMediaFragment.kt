/*
 * Shows picked media as swipeable pages in a ViewPager2, lets the user confirm the current item or
 * leave, and reports progress of a two-step upload. loadData must run before initViews, because it
 * creates the adapter that initViews attaches to the pager. The host then calls update to push a
 * list through the adapter's differ and jump to a page. lastPostion links the page callback to
 * stopVideo, so the video on the page being left is stopped on a page change, confirm or exit.
 */
package com.brimemex.future.marble.moudle.imagepicker.media.fragment

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.bratelor.dls.marble.baseui.recyclerview.groupAdapter.initDiffer
import com.bratelor.dls.marble.baseui.recyclerview.groupAdapter.applyDifferSync
import com.bratelor.dls.marble.baseui.viewgroup.topbar.TopbarLayout
import com.brimemex.future.marble.AHcommon.util.AHToastUtils
import com.brimemex.future.marble.R
import com.brimemex.future.marble.common.base.BaseFragment
import com.brimemex.future.marble.moudle.imagepicker.media.adapter.PreviewPickMediaAdapter
import com.brimemex.future.marble.moudle.imagepicker.media.bean.MediaBean
import com.brimemex.future.marble.moudle.imagepicker.media.callback.PickMediaCallBack
import com.brimemex.future.marble.moudle.video.manager.VideoPlayManager
import com.brimemex.future.marble.moudle.video.view.controlview.VideoControlView
import java.io.File
import kotlin.math.min

class PreviewMediaFragment : BaseFragment() {
    /**
     * A value of -1 means no page has been selected yet, so stopVideo does nothing until
     * onPageSelected stores a position.
     */
    var lastPostion = -1
    lateinit var adapter: PreviewPickMediaAdapter

    override fun loadData(savedInstanceState: Bundle?) {
        adapter = PreviewPickMediaAdapter()
        // Items match by id, and contentSame always returns true, so a bean with the same id is
        // not treated as changed. switchData replaces allMediaList with the new list.
        adapter.initDiffer(listOf<MediaBean>())
            .itemSame { oldItem, newItem ->
                oldItem.id == newItem.id
            }
            .contentSame { oldItem, newItem ->
                true
            }
            .switchData { adapter, dataList ->
                adapter.allMediaList = dataList as MutableList<MediaBean>
            }
    }

    override fun initViews(rootView: View, savedInstanceState: Bundle?) {
        requireView().findViewById<TopbarLayout>(R.id.top_bar).img_left.setOnClickListener {
            stopVideo()
            (activity as PickMediaCallBack).exitPreview()

        }
        requireView().findViewById<TextView>(R.id.picker_image_preview_upload).setOnClickListener {
            val allMediaList = adapter.allMediaList
            // The index is the pager's current page, taken from the same list the adapter shows.
            val bean = allMediaList.get(requireView().findViewById<ViewPager2>(R.id.picker_image_preview_viewpager).currentItem)
            bean?.let { it ->
                stopVideo()
                val file = File(bean.path)
                // Files of 200000000 bytes or more get a toast instead of reaching the host. A
                // missing file reports length 0, so it passes this check.
                if (file.length() < 200000000) {
                    (activity as PickMediaCallBack).selected(it)
                } else {
                    AHToastUtils.showToast(R.string.picker_video_upload_big_err)
                }
            }
        }
        requireView().findViewById<ViewPager2>(R.id.picker_image_preview_viewpager).adapter = adapter
        requireView().findViewById<ViewPager2>(R.id.picker_image_preview_viewpager)
            .registerOnPageChangeCallback(object :
                ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    // Stop runs before lastPostion is overwritten, so it targets the page being
                    // left, not the new one.
                    stopVideo()
                    lastPostion = position
                }
            })
    }

    private fun stopVideo() {
        if (lastPostion > -1) {
            var videoPlayManager = VideoPlayManager.getInstance()
            (requireView().findViewById<ViewPager2>(R.id.picker_image_preview_viewpager)
                .getChildAt(
                    0
                ) as RecyclerView
                ).getLayoutManager()
                ?.findViewByPosition(lastPostion)?.findViewById<VideoControlView>(R.id.videoControlView)
                ?.let { controlView ->
                    if (videoPlayManager.tryStop(controlView)) {
                        // Stored video data for the bean's id is reset only when tryStop reports
                        // success.
                        adapter.map.get(adapter.allMediaList[lastPostion].id)?.let {
                            videoPlayManager.getVideoAllData(it)?.reset()
                        }
                    }
                }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.preview_media_fragment_layout
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the shared player instance once the pager's views are gone.
        VideoPlayManager.getInstance().destroy()
    }


    fun update(allMediaList: List<MediaBean>, position: Int) {
        adapter.applyDifferSync(allMediaList)
        requireView().findViewById<ViewPager2>(R.id.picker_image_preview_viewpager)
            .setCurrentItem(position, false)
    }

    fun hide() {
        view?.visibility = View.GONE
    }

    fun show() {
        view?.visibility = View.VISIBLE
    }

    fun isShow(): Boolean {
        // If the view is null, the value is null and the result is false.
        return view?.visibility.let {
            it == View.VISIBLE
        }
    }

    fun showLoadingDialog() {
        view?.findViewById<FrameLayout>(R.id.ft_loading)?.let {
            it.visibility = View.VISIBLE
        }

    }

    fun compressProgress(progress: Int) {
        // Compression fills the first half of the bar, for example progress 60 shows 30%.
        val temp = progress / 2
        view?.findViewById<TextView>(R.id.tv_text)?.let {
            it.text =
                getString(R.string.picker_video_upload_ing)+"（$temp%）"
        }

    }

    fun uploadProgress(progress: Int) {
        val temp = progress / 2
        view?.findViewById<TextView>(R.id.tv_text)?.let {
            // Upload fills 50–99%, for example 40 shows 70%, and 100 gives temp 50, capped to 49,
            // so 99%.
            it.text =
                getString(R.string.picker_video_upload_ing)+"（${50 + min(temp, 49)}%）"
        }

    }

    fun dissLoadingDialog() {
        // Hides the overlay that showLoadingDialog made visible, and does nothing if the view is
        // gone.
        view?.findViewById<FrameLayout>(R.id.ft_loading)?.let {
            it.visibility = View.GONE
        }

    }
}
