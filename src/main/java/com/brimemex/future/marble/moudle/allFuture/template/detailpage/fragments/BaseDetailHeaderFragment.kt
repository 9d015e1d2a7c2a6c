/*
 * Base fragment for a detail-page header. It gets its FeedItem from the fragment arguments, or
 * fetches it through DetailHeaderViewModel by activityId, and re-renders each time new data
 * arrives. checkHeaderData is the one render path: it derives light or dark styling from the
 * item's bgColor, calls the subclass hooks (renderHeader, darkModeViews, rvTags, coverView), then
 * wires the tag list and cover preview. It also opens sale or broadcast links in an external
 * browser, either directly or through an ActionSheetDialog.
 */
package com.brimemex.future.marble.moudle.allFuture.template.detailpage.fragments

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.brimemex.future.marble.R
import com.brimemex.future.marble.common.fragmentation.FutureSupportFragment
import com.brimemex.future.marble.common.fragmentation.fragmentargument.argument
import com.brimemex.future.marble.common.fragmentation.fragmentargument.argumentNullable
import com.brimemex.future.marble.moudle.allFuture.common.bean.H5BridgeOutPageItem
import com.brimemex.future.marble.moudle.allFuture.common.dialog.ActionSheetDialog
import com.brimemex.future.marble.moudle.allFuture.common.h5.H5ActivityInterface
import com.brimemex.future.marble.moudle.allFuture.common.util.DrawableUtils
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.FeedItem
import com.brimemex.future.marble.moudle.allFuture.template.detailpage.DetailHeaderViewModel
import com.brimemex.future.marble.moudle.allFuture.template.detailpage.adapter.NodeTagDarkAdapter
import com.brimemex.future.marble.moudle.allFuture.template.detailpage.adapter.NodeTagLightAdapter
import com.brimemex.future.marble.moudle.browseImage.BrowseImageBuilder
import com.brimemex.future.marble.moudle.browseImage.bean.BrowseImageInfo
import com.brimemex.future.marble.moudle.webview.model.SchemeHandler
import com.brimemex.future.marble.moudle.allFuture.template.usePaddingTop
import dev.chrisbanes.insetter.applyInsetter

abstract class BaseDetailHeaderFragment : FutureSupportFragment() {

    /**
     * Always set to the opposite of isDark in checkHeaderData, so a light background gets the dark
     * tag adapter and a dark one gets the light adapter.
     */
    open var isDarkTag: Boolean = false

    /**
     * Recomputed from headerData.bgColor on every render; its default is only used before the
     * first render.
     */
    var isDark = false

    abstract fun renderHeader()

    open fun getTextColor(): Int {
        // For example, a dark bgColor makes isDark true, so header texts turn white; otherwise
        // they use color_333333.
        return ResUtils.getColor(if (isDark) R.color.white else R.color.color_333333)
    }

    /**
     * 需要适配的view
     */
    open fun darkModeViews(): List<View> {
        return emptyList()
    }

    /**
     * darkMode片标签
     */
    open fun rvTags(): RecyclerView? {
        return null
    }

    /**
     * 海报
     */
    open fun coverView(): ImageView? {
        return null
    }

    /**
     * Starts as the argument value and is overwritten by every LiveData emission.
     */
    var headerData: FeedItem? by argumentNullable()

    var activityId: Long by argument()

    private val detailHeaderViewModel by lazy {
        ViewModelProvider(this).get(DetailHeaderViewModel::class.java)
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        checkHeaderData()
    }

    override fun initData(view: View, savedInstanceState: Bundle?) {
        // Each emission replaces headerData and sets its id to the current activityId before
        // re-rendering, so the stored item always carries the requested id.
        detailHeaderViewModel.headerInfoLiveData.observe(this, Observer {
            headerData = it
            it.id = activityId
            checkHeaderData()
        })
        // Fetches only when no item came in the arguments; with an argument item, initView has
        // already rendered it.
        if (headerData == null) {
            requestHeaderData(activityId)
        }

    }

    /**
     * Does nothing while headerData is null, so it can be called from both initView and the
     * observer.
     */
    private fun checkHeaderData() {
        headerData?.let {
            // When the template channel does not use top padding, the root view gets top padding
            // from the system insets and is painted with the item's bgColor.
            if (!usePaddingTop(headerData?.templateChannelCode)) {
                requireView().applyInsetter {
                    type(true, true, true) {
                        padding(false, true, false, false)
                    }
                    // Leaves the insets unconsumed so other views in the hierarchy still receive
                    // them.
                    consume(false)
                }
                requireView().setBackgroundColor(DrawableUtils.strToColorInt(it.bgColor))
            }

            isDark = DrawableUtils.isDark(DrawableUtils.strToColorInt(it.bgColor))
            isDarkTag = !isDark
            renderHeader()
            // Only TextViews are recolored; other views in the list are passed over.
            darkModeViews().map { view ->
                if (view is TextView) {
                    view.setTextColor(getTextColor())
                }
            }
            initTag()
            coverView()?.let { cover ->
                cover.setOnClickListener {
                    // The image list is built on each click from the current headerData, so it
                    // reflects the latest emission; videos show their thumbnail instead of an
                    // image.
                    val images = headerData!!.coverMedias.map { media ->
                        val browseImageInfo = BrowseImageInfo()
                        if (!media.isVideo) {
                            browseImageInfo.setLDUrl(media.image?.url)
                        } else {
                            browseImageInfo.setLDUrl(media.video?.thumb)
                        }
                        browseImageInfo
                    }

                    BrowseImageBuilder.from(requireActivity())
                        .forceTransformIn(true)
                        .forceTransformOut(true)
                        .setData(images)
                        .setFirstPos(0)
                        .setImageView(cover)
                        .start()
                }
            }
        }
    }

    /**
     * Stores the id first so later emissions are stamped with it; a host activity that implements
     * H5ActivityInterface is also asked to re-query its native data.
     */
    fun requestHeaderData(id: Long) {
        activityId = id
        detailHeaderViewModel.getHeaderInfo(id)
        val h5 = requireActivity()
        if (h5 is H5ActivityInterface) {
            h5.reQueryNativeData(activityId)
        }
    }

    protected fun gotoOutPage() {
        // Uses broadcasts when it has items, otherwise falls back to salePlatforms; for example,
        // null or empty broadcasts with two sale platforms gives a two-entry list.
        val broadcasts = headerData?.broadcasts.let {
            if (it.isNullOrEmpty()) {
                headerData!!.salePlatforms
            } else {
                headerData!!.broadcasts
            }
        }
        // A single entry opens directly; with more entries the sheet adds a cancel item, and only
        // action type 0 opens the chosen URL.
        if (broadcasts!!.size == 1) {
            //直接跳转
            openBrowser(broadcasts[0].broadcastUrl)
        } else {
            ActionSheetDialog.newInstance(broadcasts, H5BridgeOutPageItem(ResUtils.getString(R.string.cancel)))
                .apply {
                    setListener(object : ActionSheetDialog.OnActionListener {
                        override fun onAction(type: Int, position: Int) {
                            when (type) {
                                0 -> {
                                    openBrowser(broadcasts[position].broadcastUrl)
                                }
                            }
                        }
                    })
                }
                .show(this.parentFragmentManager, "")
        }
    }

    /**
     * Hides the list and stops when there are no related tags; otherwise it shows a horizontal
     * list using the adapter chosen by isDarkTag.
     */
    open fun initTag() {
        rvTags()?.let { rv ->
            if (headerData!!.relatedCommonTag.isNullOrEmpty()) {
                rv.visibility = View.GONE
                return
            }
            val adapter = if (isDarkTag) {
                NodeTagDarkAdapter(headerData!!.relatedCommonTag!!)
            } else {
                NodeTagLightAdapter(headerData!!.relatedCommonTag!!)
            }
            rv.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
            rv.adapter = adapter
            // The tag action is looked up in headerData when the tag is tapped, by the clicked
            // position.
            adapter.setOnItemClickListener { _, _, position ->
                SchemeHandler.getInstance().handleLink(headerData!!.relatedCommonTag!![position].action, true, 22)
            }
        }
    }

    /**
     * Shows the sheet for a caller-supplied list through childFragmentManager, while gotoOutPage
     * uses parentFragmentManager.
     */
    fun showActonSheet(list: List<H5BridgeOutPageItem>) {
        ActionSheetDialog.newInstance(list, H5BridgeOutPageItem(ResUtils.getString(R.string.cancel))).apply {
            setListener(object : ActionSheetDialog.OnActionListener {
                override fun onAction(type: Int, position: Int) {
                    when (type) {
                        0 -> {
                            openBrowser(list[position].broadcastUrl)
                        }
                    }
                }
            })
        }.show(childFragmentManager, "")
    }


    /**
     * 浏览器打开发售地址
     */
    protected fun openBrowser(url: String) {
        var targetUrl = url
        if (!targetUrl.startsWith("http")) {
            targetUrl = "https://$targetUrl"
        }
        val intent = Intent()
        intent.data = Uri.parse(targetUrl)
        intent.action = Intent.ACTION_VIEW
        requireContext().startActivity(intent)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
