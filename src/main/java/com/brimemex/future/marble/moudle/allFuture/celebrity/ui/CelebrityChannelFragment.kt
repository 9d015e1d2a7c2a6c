/*
 * Shows a swipeable channel page whose tab strip holds a '热门' tab, one avatar tab per followed
 * celebrity and a final '添加' tab, with a ViewPager page behind every tab except '添加'. Lifecycle
 * setup wires listeners and then lazyInit requests the list, and each list emission from
 * CelebrityViewModel rebuilds all tabs and the pager adapter. Selecting '添加' opens
 * CelebrityFollowFragment for a result instead of switching pages. When that screen returns, the
 * current tab's label is saved and the list is reloaded so oldTabIndex can find it again. On the
 * home page it also watches DialogViewModel to decide whether to open the follow screen or defer
 * that via TuitionManager.
 */
package com.brimemex.future.marble.moudle.allFuture.celebrity.ui

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.bratelor.dls.marble.basesdk.utils.ResUtils.dp2px
import com.bratelor.dls.marble.baseui.view.RoundImageView
import com.bratelor.dls.marble.baseui.viewgroup.topbar.OnTopbarClickListener
import com.bratelor.dls.marble.imageloader.ImageLoader
import com.google.android.material.tabs.TabLayout
import com.brimemex.future.marble.R
import com.brimemex.future.marble.common.fragmentation.FutureSupportFragment
import com.brimemex.future.marble.common.fragmentation.fragmentargument.argument
import com.brimemex.future.marble.moudle.allFuture.celebrity.adapter.CelebrityPagerAdapter
import com.brimemex.future.marble.moudle.allFuture.celebrity.bean.Celebrity
import eightbitlab.com.blurview.RenderScriptBlur
import com.brimemex.future.marble.moudle.allFuture.celebrity.model.CelebrityViewModel
import com.brimemex.future.marble.moudle.allFuture.common.myview.dialog.allfuture.viewmodel.DialogViewModel
import com.brimemex.future.marble.moudle.allFuture.home.tuition.TuitionManager
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.Channel
import com.brimemex.future.marble.moudle.allFuture.template.uibean.UiTabItem
import dev.chrisbanes.insetter.applyInsetter
import kotlinx.android.synthetic.main.fragment_celebrity_channel.*
import kotlinx.android.synthetic.main.item_all_future_celebrity.view.*
import kotlin.jvm.JvmStatic

/**
 * 头图频道容器类
 */
class CelebrityChannelFragment : FutureSupportFragment() {

    /**
     * Created on first use and scoped to this fragment through ViewModelProvider(this).
     */
    private val celebrityViewModel:CelebrityViewModel by lazy {
        ViewModelProvider(this).get(CelebrityViewModel::class.java)
    }

    /**
     * Each pager page receives its own clone of this channel, and its code keys the dialog request
     * and the TuitionManager delay flag.
     */
    var channelInfo: Channel by argument()
        private set
    /**
     * Assigned by the list observer before any tab view is built, because makeTabView reads its
     * size to choose paddings; reading it earlier would throw as lateinit.
     */
    private lateinit var celebrityList: List<Celebrity>      // 时代名人列表（排除“热门”和“添加”图标的位置）
    /**
     * Updated on every tab selection except '添加', which returns first, so it keeps the previous
     * tab; initViewPager reopens this index after a rebuild.
     */
    private var curPosition: Int = 0            // tab当前的位置（包括“热门”和“添加”位置）当前选中的头像tab position
    private var isBack = false
    // 当前tab的标题（名人名字或者“热门”、“添加”）
    private var curTabText: String = ""


    companion object {
        // 头图频道
        @JvmStatic
        fun newInstance(channelInfo: Channel, homePage: Boolean = false): CelebrityChannelFragment {
            return CelebrityChannelFragment().apply {
                this.channelInfo = channelInfo
                this.homePage = homePage
            }
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.fragment_celebrity_channel
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
       // On the home page the top bar is hidden; otherwise the root view gets top padding for
       // status bar, navigation bar and IME insets, and consume(false) passes the insets on to
       // children.
       if(homePage) top_bar.visibility = View.GONE
        else requireView().applyInsetter {
            type(
                statusBars = true,
                navigationBars = true,
                ime = true,
            ) {
                padding(top = true)
            }
            consume(false)
        }
        // The left part of the top bar closes the whole host activity.
        top_bar.setOnTopbarClickListener(object : OnTopbarClickListener {
            override fun onLeftPartClick() {
                _mActivity.finish()
            }
        })
        // Only re-requests the list; the tabs and pager are rebuilt when the observer receives the
        // new data.
        btn_refresh.setOnClickListener {
            celebrityViewModel.getCelebrityFollowedList()
        }
        tab_layout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {
            }

            // Restores the unselected look before the new tab's selected look is applied.
            override fun onTabUnselected(tab: TabLayout.Tab) {
                changeTabNormal(tab)
            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                // 点击“添加”标签时跳转到关注页面
                if (tab.position != 0 && tab.position == tab_layout.tabCount - 1) {
                    // The position != 0 test keeps the first tab from ever counting as '添加'. On
                    // the home page the follow screen is started from the activity, otherwise from
                    // this fragment; both paths return early without touching curPosition.
                    if (homePage) {
                        _mActivity.startForResult(CelebrityFollowFragment.newInstance(false, null), CelebrityFollowFragment.REQUEST_CODE)
                        return
                    }
                    startForResult(CelebrityFollowFragment.newInstance(false, null), CelebrityFollowFragment.REQUEST_CODE)
                    return
                }
                curPosition = tab.position
                changeTabSelect(tab)
            }
        })

        // 设置了ViewPager页面变化监听,会把位置同步给 TabLayout
        vp_celebrity.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(tab_layout))

        // Observers are registered after the listeners so the first emission finds tab_layout and
        // vp_celebrity already wired.
        observe()
    }

    var homePage: Boolean by argument()
        private set

    /**
     * The dialog request is made only on the home page, matching the observer that observe()
     * registers only in that case.
     */
    override fun lazyInit() {
        celebrityViewModel.getCelebrityFollowedList()
        if (homePage) dialogViewModel.getDialogInfo(channelInfo.code)
    }

    val dialogViewModel: DialogViewModel by lazy {
        ViewModelProvider(this).get(DialogViewModel::class.java)
    }

    override fun onFragmentResult(requestCode: Int, resultCode: Int, data: Bundle?) {
        when (resultCode) {
            // Saves the label of the tab at curPosition so that, after the reload below,
            // oldTabIndex can reselect that tab by name even if its index has shifted.
            CelebrityFollowFragment.RESULT_CODE -> {
                isBack = true
                tab_layout.getTabAt(curPosition)?.let {
                    curTabText = it.customView?.tv_name?.text as String
                }
                celebrityViewModel.getCelebrityFollowedList()
            }
        }
    }

    // 初始化viewpager
    fun initViewPager(celebrityList: List<Celebrity>) {

        // Every celebrity page gets a clone whose figureId is the celebrity's id, and a leading
        // page with figureId 0 backs the '热门' tab; for 3 celebrities that gives 4 pages against 5
        // tabs, since '添加' has no page.
        val channels = celebrityList.map {
            UiTabItem().apply {
                this.curChannel = channelInfo.clone() as Channel
                curChannel?.figureId = it.id
                curChannel?.isRoot = false
            }
        }
        val tabItems = mutableListOf<UiTabItem>()
        tabItems.add(UiTabItem().apply {
            this.curChannel = channelInfo.clone() as Channel
            curChannel?.figureId = 0
            curChannel?.isRoot = false
        })
        tabItems.addAll(channels)
        vp_celebrity.adapter =
            CelebrityPagerAdapter(childFragmentManager, tabItems, homePage)
        // Keeps every page alive instead of recreating them while swiping.
        vp_celebrity.offscreenPageLimit = tabItems.size
        vp_celebrity.currentItem = curPosition


        // 标签的选中装改变
        tab_layout.getTabAt(curPosition)?.let {
            changeTabSelect(it)
        }
    }

    // 添加自定义TabView
    fun addCustomTab(name: String) {
        // The tab is added before its custom view is set; the Celebrity carries only a name, so
        // makeTabView takes the matching '热门' or '添加' branch.
        val tab = tab_layout.newTab()
        tab_layout.addTab(tab)
        val celebrity = Celebrity()
        celebrity.name = name
        tab.customView = makeTabView(celebrity)
    }

    // 改变标签为选中装
    fun changeTabSelect(tab: TabLayout.Tab) {
        // 把所有tab都恢复成初始状态
        for (i in 0 until tab_layout.tabCount) {
            // Every tab is reset first, so only the chosen tab ends up bold and enlarged.
            val itemTab = tab_layout.getTabAt(i)!!
            changeTabNormal(itemTab)
        }


        // Keeps the pager in step when the selection starts from the tab strip.
        vp_celebrity.currentItem = tab.position
        // Avatar tabs grow to 50dp and gain a blurred, rounded copy of the avatar behind them; the
        // first tab only swaps in the selected '热门' icon.
        if (tab.position > 0) {
            val customView = tab.customView
            customView?.let {
                customView.tv_name.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                val riv_avatar = customView.riv_avatar
                // The snapshot can be null, in which case the tab stays bold but gets no blurred
                // background or larger size.
                val roundBitmap = drawableToBitmap(riv_avatar)
                roundBitmap?.let { bitmap ->
                    customView.riv_avatar_bg.visibility = View.VISIBLE
                    val blur = RenderScriptBlur(customView.riv_avatar_bg.context)
                    // Builds a 50dp square with 20dp corner radius and a 10px white border, which
                    // is then blurred with radius 20.
                    val bitmapBg = getRoundBitmap(
                        bitmap,
                        dp2px(50f).toInt(),
                        dp2px(50f).toInt(),
                        dp2px(20f),
                        10f
                    )
                    customView.riv_avatar_bg.setImageBitmap(blur.blur(bitmapBg, 20F))
                    // Releases the RenderScript resources once the single blur is done.
                    blur.destroy()
                    val layoutParams = customView.riv_avatar.layoutParams as FrameLayout.LayoutParams
                    layoutParams.width = dp2px(50f).toInt()
                    layoutParams.height = dp2px(50f).toInt()
                }
            }
        } else {
            val customView = tab.customView
            customView?.let {
                customView.tv_name.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                customView.riv_avatar.setImageResource(R.drawable.icon_star_hot_s)
            }
        }
    }

    private fun changeTabNormal(tab: TabLayout.Tab) {
        // Reverses changeTabSelect: avatar tabs return to 45dp with the background hidden, and the
        // first tab shows the unselected '热门' icon.
        if (tab.position > 0) {
            val customView = tab.customView
            customView?.let {
                customView.tv_name.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                customView.riv_avatar_bg.visibility = View.GONE
                val layoutParams = customView.riv_avatar.layoutParams as FrameLayout.LayoutParams
                layoutParams.width = dp2px(45f).toInt()
                layoutParams.height = dp2px(45f).toInt()
            }
        } else {
            val customView = tab.customView
            customView?.let {
                customView.tv_name.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                customView.riv_avatar.setImageResource(R.drawable.icon_star_hot_n)
            }
        }
    }

    /**
     * Builds a tab view whose padding depends on whether the current list fits the strip: if more
     * celebrities than maxCount - 2 (room left after '热门' and '添加'), a fixed 9dp gap is used,
     * otherwise the wider computed gap.
     */
    fun makeTabView(item: Celebrity): View {
        val view = LayoutInflater.from(_mActivity)
            .inflate(R.layout.item_all_future_celebrity, null)
        val riv_avatar = view.riv_avatar
        val riv_avatar_bg = view.riv_avatar_bg
        view.tv_name.text = item.name
        val heatLeft = dp2px(12f).toInt()
        val bigSize = dp2px(65f).toInt()
        val smallSize = dp2px(45f).toInt()
        val smallPadding = dp2px(9f).toInt()

        // 计算可容纳的最大tab数量,最小间距
        val maxCount = calcMaxCount(tab_layout.width, bigSize, smallPadding, heatLeft)
        val minGap = calcMinGap(tab_layout.width, bigSize, heatLeft, maxCount)
        // 设置view的padding 设置view的宽高
        val layoutParams = riv_avatar.layoutParams as FrameLayout.LayoutParams
        // The '热门' tab is 65dp with extra left padding at the strip start, and the '添加' tab is
        // 45dp with extra right padding at the strip end; each sets its layout params and returns
        // early.
        when (item.name) {
            "热门" -> {
                riv_avatar_bg.visibility = View.GONE
                riv_avatar.setImageResource(R.drawable.icon_star_hot_n)
                if (celebrityList.size > maxCount - 2) {
                    view.setPadding(heatLeft, 0, smallPadding / 2, 0)
                } else {
                    view.setPadding(heatLeft, 0, minGap / 2, 0)
                }
                layoutParams.width = bigSize
                layoutParams.height = bigSize
                riv_avatar.layoutParams = layoutParams
                return view
            }
            "添加" -> {
                riv_avatar_bg.visibility = View.GONE
                riv_avatar.setImageResource(R.drawable.icon_star_add)
                if (celebrityList.size > maxCount - 2) {
                    view.setPadding(smallPadding / 2, 0, heatLeft, 0)
                } else {
                    view.setPadding(minGap / 2, 0, heatLeft, 0)
                }
                layoutParams.width = smallSize
                layoutParams.height = smallSize
                riv_avatar.layoutParams = layoutParams
                return view
            }
        }
        // Regular celebrity tabs split the chosen gap evenly on both sides, for example a 76px gap
        // gives 38px on each side.
        if (celebrityList.size > maxCount - 2) {
            view.setPadding(smallPadding / 2, 0, smallPadding / 2, 0)
        } else {
            view.setPadding(minGap / 2, 0, minGap / 2, 0)
        }
        layoutParams.width = smallSize
        layoutParams.height = smallSize
        // Without a cover the avatar keeps the layout's default image.
        item.cover?.let {
            ImageLoader.with(riv_avatar.context)
                .url(it.url)
                .imageView(riv_avatar)
                .load()
        }
        riv_avatar.layoutParams = layoutParams
        return view
    }

    // 计算头像tablayout最多显示多少个tab
    private fun calcMaxCount(layoutWidth: Int, maxWidth: Int, minGap: Int, padding: Int): Int {
        // n tabs of width w plus n-1 gaps g fit when n*w + (n-1)*g <= W - 2p, so n = (W - 2p + g)
        // / (w + g); with W=1080, p=36, g=27, w=195 this gives 1035 / 222 = 4.
        return (layoutWidth - 2 * padding + minGap) / (minGap + maxWidth)
    }

    // 计算头像之间的最小间距，两端间距相同
    private fun calcMinGap(
        layoutWidth: Int,
        minWidth: Int,
        padding: Int,
        celebrityCount: Int
    ): Int {
        // Counts of 0 or 1 return 0 before the division; otherwise the space left after edge
        // padding is split into count-1 gaps, for example (1080 - 72 - 4*195) / 3 = 76.
        if (celebrityCount <= 1) return 0
        return (layoutWidth - 2 * padding - celebrityCount * minWidth) / (celebrityCount - 1)
    }

    // 根据旧名字获取新数据中的index (例如刷新之后要选中之前的tab名称)
    fun oldTabIndex(): Int {
        // The last tab is skipped so '添加' is never matched; when no label equals curTabText the
        // first tab is returned.
        val oldCount = tab_layout.tabCount - 1  // 去掉“添加”标签
        for (i in 0 until oldCount) {
            val text =
                tab_layout.getTabAt(i)?.let { it.customView?.tv_name?.text as String } ?: ""
            if (text == curTabText) return i
        }
        return 0
    }

    private fun observe() {
        celebrityViewModel.celebrityList.observe(this, androidx.lifecycle.Observer {
            // Must be assigned before the tabs are created, since makeTabView reads it.
            celebrityList = it

            // Tabs are rebuilt from scratch in a fixed order: '热门', one tab per celebrity in list
            // order, then '添加'.
            tab_layout.removeAllTabs()
            addCustomTab("热门")
            for (celebrity in it) {
                val tab = tab_layout.newTab()
                tab_layout.addTab(tab)
                tab.customView = makeTabView(celebrity)
            }
            addCustomTab("添加")
            // Reselects the tab whose label was saved in onFragmentResult, or the first tab when
            // none matches.
            tab_layout.getTabAt(oldTabIndex())?.let {
                changeTabSelect(it)
            }
            // Scrolls the strip to the last tab without animation or a selection change.
            tab_layout.setScrollPosition(tab_layout.tabCount - 1, 0f, false,false)
            // 初始化viewpager
            initViewPager(it)

            // The hasObservers check means the dialog observer is registered only once, even
            // though this block runs on every list emission.
            if (homePage && !dialogViewModel.dialogInfo.hasObservers()) {
                dialogViewModel.dialogInfo.observe(
                    this, androidx.lifecycle.Observer {
                        // When the dialog is requested or a delayed flag is stored, the follow
                        // screen opens only if TuitionManager.tuitionOver() is true and
                        // whetherToShowPlanBubble() is false; otherwise the flag is saved as true
                        // to defer it.
                        if (it.isShowDialog || TuitionManager.getDelayChannelDialog(channelInfo.code)) {
                            if (!TuitionManager.tuitionOver() || TuitionManager.whetherToShowPlanBubble()) {
                                TuitionManager.saveDelayChannelDialog(channelInfo.code, true)
                            } else {
                                _mActivity.startForResult(
                                    CelebrityFollowFragment.newInstance(
                                        true, channelInfo, true
                                    ), CelebrityFollowFragment.REQUEST_CODE
                                )
                                TuitionManager.saveDelayChannelDialog(channelInfo.code, false)
                            }
                        }
                    })
            }

        })
        celebrityViewModel.pageStatus.observe(this, Observer {
            when (it) {
                // An error shows the network error, an empty page the empty view; content and
                // loading hide both.
                CelebrityViewModel.PAGE_STATUS_ERROR -> {
                    net_error.visibility = View.VISIBLE
                    no_data.visibility = View.GONE
                }
                CelebrityViewModel.PAGE_STATUS_EMPTY -> {
                    no_data.visibility = View.VISIBLE
                    net_error.visibility = View.GONE
                }
                CelebrityViewModel.PAGE_STATUS_CONTENT -> {
                    no_data.visibility = View.GONE
                    net_error.visibility = View.GONE
                }
                CelebrityViewModel.PAGE_STATUS_LOADING -> {
                    no_data.visibility = View.GONE
                    net_error.visibility = View.GONE
                }
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    /**
     * Draws the bitmap stretched to outWidth x outHeight into a rounded rectangle inset by the
     * border width, then strokes that rectangle in white when the border is positive.
     */
    private fun getRoundBitmap(
        bitmap: Bitmap,
        outWidth: Int,
        outHeight: Int,
        radius: Float,
        boarder: Float,
    ): Bitmap {
        val bitmapHeight = bitmap.height
        val bitmapWidth = bitmap.width
        val width = outWidth.toFloat()
        val height = outHeight.toFloat()
        //bitmap缩放
        val matrix = Matrix()
        // Scales each axis independently, so a 100x100 source drawn at 150x150 uses a factor of
        // 1.5 in both directions.
        matrix.setScale(1f * width / bitmapWidth, 1f * height / bitmapHeight)
        //生成输出bitmap
        val outputBitmap = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(outputBitmap)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        val bitmapShader =
            BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP).also {
                it.setLocalMatrix(matrix)
            }
        paint.shader = bitmapShader
        // The stroke is centered on the rectangle's edge, so a 10px border covers roughly 5px to
        // 15px from each side of the output.
        val rect = RectF(boarder, boarder, width - boarder, height - boarder)
        canvas.drawRoundRect(rect, radius, radius, paint)
        if (boarder > 0) {
            val stroke = Paint(Paint.ANTI_ALIAS_FLAG)
            stroke.color = Color.WHITE
            stroke.style = Paint.Style.STROKE
            stroke.strokeWidth = boarder
            canvas.drawRoundRect(rect, radius, radius, stroke)
        }
        return outputBitmap
    }

    /**
     * Measures the view with no size limits, lays it out at that size and returns its drawing
     * cache, which may be null.
     */
    private fun drawableToBitmap(view: View): Bitmap? {
        view.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        view.layout(
            0, 0,
            view.measuredWidth, view.measuredHeight
        )
        view.buildDrawingCache()
        return view.drawingCache
    }

    private fun setAvatarSize(view: RoundImageView, size: Float) {
        val layoutParams = view.layoutParams as FrameLayout.LayoutParams
        layoutParams.width = dp2px(size).toInt()
        layoutParams.height = dp2px(size).toInt()
        view.layoutParams = layoutParams
    }
}
