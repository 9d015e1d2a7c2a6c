/*
 * An abstract fragment that shows a paged feed of card items in a RecyclerView. It requests
 * refresh, history and more pages through ChannelFeedViewModel and gives the results to
 * BaseFeedFragment through its LiveData getters. The parse overrides turn each page into
 * TemplateFeedWrapper rows: refreshes replace the list, history pages are put at the top and more
 * pages at the bottom. When showCategoryBoard is set, a refresh first fetches a category board
 * card and only then fetches the feed, which is appended after the card. Two adapter indices must
 * be shifted whenever rows are put above them: the history separator row and the "special" load
 * row. Reminder results from the remind view model and from EventBus update matching rows.
 */
package com.brimemex.future.marble.moudle.allFuture.template

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.bratelor.dls.marble.basesdk.utils.LogUtils
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.basesdk.utils.StringUtils
import com.ethanhua.skeleton.RecyclerViewSkeletonScreen
import com.ethanhua.skeleton.Skeleton
import com.brimemex.future.marble.R
import com.brimemex.future.marble.AHcommon.util.AHToastUtils
import com.brimemex.future.marble.common.fragmentation.fragmentargument.argument
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseQuickAdapter
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseViewHolder
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.listener.SimpleClickListener
import com.brimemex.future.marble.moudle.allFuture.common.bean.FeedRequest
import com.brimemex.future.marble.moudle.allFuture.common.bean.PageObject
import com.brimemex.future.marble.moudle.allFuture.common.bean.RemindBean
import com.brimemex.future.marble.moudle.allFuture.common.event.ForceRefreshAction
import com.brimemex.future.marble.moudle.allFuture.common.event.RemindAddAction
import com.brimemex.future.marble.moudle.allFuture.common.event.RemindRemoveAction
import com.brimemex.future.marble.moudle.allFuture.common.h5.AllFutureH5ArticleActivity
import com.brimemex.future.marble.moudle.allFuture.common.myview.CustomRefreshLayout
import com.brimemex.future.marble.moudle.allFuture.common.myview.MyLinearLayoutManager
import com.brimemex.future.marble.moudle.allFuture.common.report.IReportPageName
import com.brimemex.future.marble.moudle.allFuture.common.report.KV
import com.brimemex.future.marble.moudle.allFuture.common.report.Report
import com.brimemex.future.marble.moudle.allFuture.map.recycler.SpecialRecyclerView
import com.brimemex.future.marble.moudle.allFuture.remind.BaseRemindHelper
import com.brimemex.future.marble.moudle.allFuture.template.base.BaseTemplateFeedAdapter
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.BannerInfo
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.FeedInfo
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.FeedItem
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.TemplateFeedWrapper
import com.brimemex.future.marble.moudle.allFuture.template.base.beanhelper.Convention
import com.brimemex.future.marble.moudle.allFuture.template.cardprovider.FeedViewHolder
import com.brimemex.future.marble.moudle.allFuture.template.uibean.CardFeedConfig
import com.brimemex.future.marble.moudle.allFuture.template.v2.FeedScrollListener
import com.brimemex.future.marble.moudle.allFuture.template.v2.bean.CategoryBoardBean
import com.brimemex.future.marble.moudle.webview.model.SchemeHandler

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

abstract class CardFeedFragment : BaseFeedFragment<FeedItem>(), IReportPageName {

    /**
     * Read in onCreate to decide whether the board LiveData is observed, so it must be set before
     * onCreate. refreshData and doParseRefreshData also read it to pick board-first loading and
     * append mode.
     */
    var showCategoryBoard: Boolean = false

    /**
     * Held through the argument() delegate. setRegion changes it and reloads only when the value
     * differs.
     */
    protected var regionId: Int by argument() // 地区ID
    /**
     * Supplies the feed layout style, the main and extra sources, the category id and the
     * isShowHistory flag that every request and parse step reads.
     */
    protected var cardFeedInfo: CardFeedConfig by argument()

    //normal feed
    private var feedInfo: FeedInfo? = null

    /**
     * Built on the first getAdapter call. Every other use assumes that call has already happened,
     * because reading a lateinit before it is set throws.
     */
    internal lateinit var feedAdapter: CategoryChannelFeedAdapter

    //sub feed
    internal var specialFeedPos = 0

    /**
     * Copied from specialTotalPages on each refresh. When it is below 2, pressing a special load
     * row with cached items replaces that row instead of keeping it below the inserted items.
     */
    private var specialPages = 0
    /**
     * Set to the page of the latest special response and passed as the page of the next special
     * request. resetCounter sets it back to 1.
     */
    internal var curSpecialPage = 1
    /**
     * Told whether the back-to-today control should show and whether the top visible row belongs
     * to the history region.
     */
    internal var feedScrollListener: FeedScrollListener? = null

    /**
     * Scoped to this fragment, so every observer and request here shares one instance.
     */
    protected val channelFeedViewModel: ChannelFeedViewModel by lazy {
        ViewModelProvider(this).get(ChannelFeedViewModel::class.java)
    }

    /**
     * Assigned in onCreate; the click handlers, observers and EventBus handlers depend on it.
     */
    private lateinit var remindHelper: BaseRemindHelper
    /**
     * Allows at most one history separator per refresh cycle. parseRefreshData clears it;
     * checkHistorySeparator sets it.
     */
    private var historySeparatorInserted: Boolean = false
    /**
     * Adapter index of the separator row. parseHistoryData moves it down by the number of
     * prepended rows so it stays correct.
     */
    private var historySeparatorPos: Int = 0

    /**
     * Looked up on every access through requireView, which throws when there is no view, before
     * onCreateView or after onDestroyView.
     */
    private val rvFeed: SpecialRecyclerView
        get() = requireView().findViewById(R.id.rv_feed)

    /**
     * These observers use the fragment itself as lifecycle owner, so they outlive any single view.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        remindHelper = BaseRemindHelper.from(this)
        // A special sub-feed page arrives. specialFeedPos points at the load row: its spinner is
        // cleared, the new rows are inserted in front of it, and the index moves past them so it
        // still points at the load row. Example: load row at 10 and 4 rows returned gives rows at
        // 10–13, with the load row and specialFeedPos at 14.
        channelFeedViewModel.feedSpecialLiveData.observe(this, Observer {
            if (it != null) {
                curSpecialPage = it.page

                val list = channelFeedViewModel.parseCollapseFeedItemMore(it)
                if (list != null && list.size > 0) {
                    (feedAdapter.data[specialFeedPos]).isLoading = false
                    feedAdapter.addData(specialFeedPos, list)
                    specialFeedPos += list.size
                }
                // When nothing came back or the last page is reached, the load row is removed
                // after 100 ms. The delay gives the insert above time to settle.
                if (list == null || list.size == 0 || it.page >= it.totalPages) {
                    rvFeed.postDelayed({
                        feedAdapter.remove(specialFeedPos)
                    }, 100)
                }
            }
        })

        // On failure the load row stops spinning and is redrawn, so the user can press it again.
        channelFeedViewModel.errorSpecialLiveData.observe(this, Observer {
            (feedAdapter.data[specialFeedPos]).isLoading = false
            feedAdapter.refreshNotifyItemChanged(specialFeedPos)
        })

        // Board mode: the board result is shown first and then the feed is fetched. On a board
        // error the list is cleared and the feed is still fetched, so the feed loads either way.
        if (showCategoryBoard) {
            channelFeedViewModel.categoryBoardBeanMutableLiveData.observe(this, Observer {
                parseBoardData(it)
                refreshFeed()
            })

            channelFeedViewModel.categoryBoardBeanErrorMutableLiveData.observe(this, Observer {
                getAdapter().setNewData(arrayListOf())
                refreshFeed()
            })
        }
    }

    /**
     * These four getters give BaseFeedFragment the view model's LiveData for refresh, history,
     * more and error results.
     */
    override fun getRefreshLiveData(): MutableLiveData<PageObject<FeedItem>> {
        return channelFeedViewModel.feedLiveDataRefresh
    }

    override fun getHistoryLiveData(): MutableLiveData<PageObject<FeedItem>> {
        return channelFeedViewModel.feedLiveDataHistory
    }

    override fun getMoreLiveData(): MutableLiveData<PageObject<FeedItem>> {
        return channelFeedViewModel.feedLiveData
    }

    override fun getErrorLiveData(): MutableLiveData<Int> {
        return channelFeedViewModel.errorLiveData
    }

    /**
     * Builds the adapter once. Styles fall back to default FeedStyle and BannerStyle objects. The
     * click listener and a convert override, which reports a show event, are attached here.
     */
    override fun getAdapter(): BaseTemplateFeedAdapter<TemplateFeedWrapper<FeedItem>, FeedViewHolder> {
        if (!this::feedAdapter.isInitialized) {
            feedAdapter = object : CategoryChannelFeedAdapter(
                null,
                cardFeedInfo?.feedInfo?.style ?: FeedInfo.FeedStyle(),
                cardFeedInfo?.banner?.style ?: BannerInfo.BannerStyle(), null,
                object : SimpleClickListener() {
                    // Only rows whose itemType is 1 (feed cards) react. A card opens the in-app H5
                    // detail when its template code passes checkFeedDetailTemplate; otherwise its
                    // action link goes to SchemeHandler. A click event is then reported with the
                    // tag ids joined by commas, e.g. [3, 17] gives "3,17".
                    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
                        val item = adapter?.getItem(position) as TemplateFeedWrapper<FeedItem>
                        if (item.itemType == 1) {
                            val feedItem = item.item as FeedItem
                            if (checkFeedDetailTemplate(feedItem.templateChannelCode)) {
                                AllFutureH5ArticleActivity.actionStartDetailWithInfo(
                                    requireContext(),
                                    feedItem.id,
                                    JSON.toJSONString(feedItem),
                                    feedItem.templateChannelCode,
                                    0,
                                    null
                                )

                            } else {
                                SchemeHandler.getInstance().handleLink(feedItem.action, true, 22)
                            }

                            val tags = arrayListOf<String>()
                            feedItem.relatedCommonTagIds.mapTo(tags) { "$it" }

                            Report.addAction(
                                "activecard",
                                "click",
                                KV("activeID", "${feedItem.id}"),
                                KV("kindID", feedItem.channelCode),
                                KV("position", "homerank"),
                                KV("tagID", StringUtils.joinSeparator(tags, ","))
                            )
                        }
                    }

                    // The leaderboard area opens the board link and reports a board click. The
                    // remind buttons choose a special remind for YEAR_LONG accuracy, otherwise
                    // save or remove depending on isHasRemind. The button is then disabled for
                    // 1000 ms to block repeated taps.
                    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
                        val item = adapter?.getItem(position) as TemplateFeedWrapper<FeedItem>
                        val feedItem = item.item as FeedItem
                        if (view.id == R.id.layout_leaderboard) {
                            SchemeHandler.getInstance().handleLink(feedItem.board.action, true, 22)

                            val tags = arrayListOf<String>()
                            feedItem.relatedCommonTagIds.mapTo(tags) { "$it" }

                            Report.addAction(
                                "activecard",
                                "boardclick",
                                KV("activeID", "${feedItem.id}"),
                                KV("kindID", feedItem.channelCode),
                                KV("position", "homerank"),
                                KV("tagID", StringUtils.joinSeparator(tags, ",")),
                                KV("boardID", "${feedItem.board.boardId}")
                            )

                        } else if (view.id == R.id.btn_remind || view.id == R.id.btn_hot_list_remind) {
                            if (feedItem.activityTime.isAccuracy("YEAR_LONG")) {
                                remindHelper.saveSpecialRemind(feedItem, adapter as BaseQuickAdapter<TemplateFeedWrapper<FeedItem>, BaseViewHolder>?, position)

                            } else if (!feedItem.isHasRemind) {
                                remindHelper.saveRemind(feedItem, adapter as BaseQuickAdapter<TemplateFeedWrapper<FeedItem>, BaseViewHolder>?, position)

                            } else {
                                remindHelper.removeRemind(feedItem, adapter as BaseQuickAdapter<TemplateFeedWrapper<FeedItem>, BaseViewHolder>?, position)
                            }
                            view.isEnabled = false
                            view.postDelayed({
                                view.isEnabled = true
                            }, 1000)
                        }
                    }
                }) {
                // The super call binds the row first. A show event is then reported for card rows,
                // which happens on every bind, including re-binds while scrolling.
                override fun convert(helper: FeedViewHolder?, item: TemplateFeedWrapper<FeedItem>) {
                    super.convert(helper, item)
                    if (item.type == 1) {
                        val feedItem = item.item as FeedItem
                        val tags = arrayListOf<String>()
                        feedItem.relatedCommonTagIds.mapTo(tags) { "$it" }

                        Report.addAction(
                            "activecard",
                            "show",
                            KV("activeID", "${feedItem.id}"),
                            KV("kindID", feedItem.channelCode),
                            KV("position", "homerank"),
                            KV("tagID", StringUtils.joinSeparator(tags, ","))
                        )
                    }
                }
            }
            // Pulling up for history starts disabled. The up-fetch listener exists only with
            // history enabled; it marks the adapter as fetching before calling loadHistory, and
            // parseHistoryData reads that state through isUpFetching.
            feedAdapter.setUpFetchEnable(false)
            if (enableHistory) {
                feedAdapter.setUpFetchListener {
                    feedAdapter.setUpFetching(true)
                    loadHistory()
                }
            }
        }
        return feedAdapter
    }

    /**
     * Shimmer placeholder over rvFeed. It is hidden by whichever arrives first: the board result
     * or the refresh result.
     */
    protected var skeletonScreen: RecyclerViewSkeletonScreen? = null
    /**
     * True from initRv until the first result. That first result runs configAdapter, so the
     * decoration and listeners are added once per initRv.
     */
    private var skeletonShowing: Boolean = false

    /**
     * Sets the layout manager and shows the skeleton on top of the real adapter. It also registers
     * the remind observers on the view lifecycle, so they are removed with the view, and adds the
     * remind scroll listener and the history scroll tracking.
     */
    override fun initRv() {
        feedAdapter = getAdapter() as CategoryChannelFeedAdapter
        rvFeed.layoutManager = MyLinearLayoutManager(context, RecyclerView.VERTICAL, false)
        skeletonScreen = Skeleton.bind(rvFeed)
                .adapter(feedAdapter)
                .load(R.layout.item_feed_skeleton)
                .color(R.color.color_skeleton_shimmer)
                .show()

        skeletonShowing = true

        // Each saved remind updates the matching rows. The series flag tells the helper how wide
        // the match is.
        remindHelper.remindViewModel.addedRemindLiveData.observe(viewLifecycleOwner, Observer {
            if (it.beans != null) {
                it.beans.forEach { bean: RemindBean ->
                    remindHelper.updateRelatedItem(feedAdapter, bean, it.isSeries)
                }
            }
        })
        // The !! means a null failure object posted here would throw.
        remindHelper.remindViewModel.saveRemindErrorLiveData.observe(viewLifecycleOwner, Observer { remindSaveObject ->
            remindHelper.saveRemindFail(feedAdapter, remindSaveObject!!)
        })
        remindHelper.remindViewModel.removedRemindLiveData.observe(viewLifecycleOwner, Observer { base ->
            remindHelper.removeRelatedItem(feedAdapter, base)
        })
        remindHelper.addFeedScrollListener(rvFeed)

        // Runs on every scroll while the adapter has rows, and derives both signals from the first
        // visible row.
        rvFeed.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (feedAdapter.data.isNotEmpty()) {
                    val layoutManager = rvFeed.layoutManager as LinearLayoutManager
                    val firstVisibleItem = layoutManager.findFirstVisibleItemPosition()
                    // Shows back-to-today once the top row is more than 5 rows below the
                    // separator. Example: separator at 3 and first visible 9 gives 9 − 3 = 6 > 5,
                    // so it is shown.
                    feedScrollListener?.showBackToToday(firstVisibleItem - historySeparatorPos > 5)

                    // type 7 is the history separator
                    val reachedHistory = if (feedAdapter.data[firstVisibleItem].type == 7) {
                        true
                    } else if (feedAdapter.data[firstVisibleItem].itemType == 1) {
                        // A card row counts as history only through its isHistory flag.
                        if ((feedAdapter.data[firstVisibleItem].item as FeedItem).isHistory) {
                            true
                        } else {
                            false
                        }
                    } else {
                        false
                    }
                    LogUtils.d("feedBehavior", "reachedHistory: $reachedHistory  dy:$dy")
                    // Sent on every scroll event, even when the value has not changed.
                    feedScrollListener?.historyReached(reachedHistory)
                }
            }
        })
    }

    /**
     * Called once when the skeleton is hidden. Pixel sizes come from 1, 13, 20 and 24 dp through
     * dp2pxInOffset. The touch listener reads rows from feedAdapter.data by position.
     */
    private fun configAdapter() {
        val feedItemDecoration = TemplateChannelItemDecoration(
                ResUtils.dp2pxInOffset(1f),
                ResUtils.getColor(R.color.color_3975f6_ALPHA),
                ResUtils.dp2pxInOffset(13f).toFloat(),
                ResUtils.dp2pxInOffset(20f).toFloat(),
                ResUtils.dp2pxInOffset(24f).toFloat())
        rvFeed.addItemDecoration(feedItemDecoration)

        rvFeed.addOnItemTouchListener(object : SimpleClickListener() {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
                val item = feedAdapter.data[position] as TemplateFeedWrapper<FeedItem>
                // Same routing as the adapter's click listener, but the position is reported as
                // "category_<channelName>_<categoryName>".
                if (item.itemType == 1) {
                    val feedItem = item.item as FeedItem
                    if (checkFeedDetailTemplate(feedItem.templateChannelCode)) {
                        AllFutureH5ArticleActivity.actionStartDetailWithInfo(
                            requireContext(),
                            feedItem.id,
                            JSON.toJSONString(feedItem),
                            feedItem.templateChannelCode,
                            0,
                            null
                        )

                    } else {
                        SchemeHandler.getInstance().handleLink(feedItem.action, true, 22)
                    }

                    val feedData = item.item as FeedItem
                    // Example: channelName "music" and categoryName "live" give
                    // "category_music_live".
                    val choiseResion = "category_" + feedData.channelName + "_" + categoryName
                    val tags = arrayListOf<String>()
                    feedItem.relatedCommonTagIds.mapTo(tags) { "$it" }

                    Report.addAction(
                        "activecard",
                        "click",
                        KV("activeID", "${feedItem.id}"),
                        KV("kindID", feedItem.channelCode),
                        KV("position", choiseResion),
                        KV("tagID", StringUtils.joinSeparator(tags, ","))
                    )
                }
            }

            // Board clicks report position "home_<channelName>". The remind handling matches the
            // adapter listener, including the 1000 ms button lock.
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
                val feedItem = feedAdapter.data[position].item as FeedItem
                if (view.id == R.id.layout_leaderboard) {
                    SchemeHandler.getInstance().handleLink(feedItem.board.action, true, 22)

                    val choiseResion = "home_" + feedItem.channelName

                    val tags = arrayListOf<String>()
                    feedItem.relatedCommonTagIds.mapTo(tags) { "$it" }

                    Report.addAction(
                        "activecard",
                        "boardclick",
                        KV("activeID", "${feedItem.id}"),
                        KV("kindID", feedItem.channelCode),
                        KV("position", choiseResion),
                        KV("tagID", StringUtils.joinSeparator(tags, ",")),
                        KV("boardID", "${feedItem.board.boardId}")
                    )

                } else if (view.id == R.id.btn_remind || view.id == R.id.btn_hot_list_remind) {
                    if (feedItem.activityTime.isAccuracy("YEAR_LONG")) {
                        remindHelper.saveSpecialRemind(feedItem, adapter as BaseQuickAdapter<TemplateFeedWrapper<FeedItem>, BaseViewHolder>?, position)

                    } else if (!feedItem.isHasRemind) {
                        remindHelper.saveRemind(feedItem, adapter as BaseQuickAdapter<TemplateFeedWrapper<FeedItem>, BaseViewHolder>?, position)

                    } else {
                        remindHelper.removeRemind(feedItem, adapter as BaseQuickAdapter<TemplateFeedWrapper<FeedItem>, BaseViewHolder>?, position)
                    }

                    view.isEnabled = false
                    view.postDelayed({
                        view.isEnabled = true
                    }, 1000)
                }
            }
        })

        // btn_load handling. A type 8 block is replaced in place by its collapseItems; for
        // example, a block at 5 holding 3 rows becomes rows at 5, 6 and 7. Any other load row
        // records its index as specialFeedPos. Cached collapseItems are inserted there, and the
        // cache is cleared so the next press fetches from the network; with nothing cached, a
        // special page is requested.
        feedAdapter.setOnItemChildClickListener { adapter, view, i ->
            val item = feedAdapter.data[i] as TemplateFeedWrapper<FeedItem>
            if (view.id == R.id.btn_load) {
                val list = item.collapseItems
                // type 8 is an expandable collapsed block
                if (item.type == 8) {
                    feedAdapter.data.removeAt(i)
                    feedAdapter.data.addAll(i, list)
                    feedAdapter.notifyDataSetChanged()
                } else {
                    // Recorded before the request so the special observers in onCreate know which
                    // row to update.
                    specialFeedPos = i
                    if (list?.isNotEmpty() == true) {
                        if (specialPages < 2) {
                            feedAdapter.data.removeAt(i)
                        }
                        feedAdapter.data.addAll(i, list)
                        feedAdapter.notifyDataSetChanged()
                        item.collapseItems = null

                    } else {
                        getSpecialFeedData()
                    }
                }

            }
        }
    }

    /**
     * The board is the first content in board mode, so the skeleton is taken down here. The list
     * becomes one type 500 board row, or empty when the bean is null, and doParseRefreshData
     * appends the feed after it.
     */
    private fun parseBoardData(categoryBoardBean: CategoryBoardBean?) {
        if (skeletonShowing) {
            configAdapter()
            skeletonScreen!!.hide()
            skeletonShowing = false
        }

        // Clears footers left from the previous list before the new data is set.
        getAdapter().removeAllFooterView()
        val list = mutableListOf<TemplateFeedWrapper<FeedItem>>()
        if (categoryBoardBean != null) {
            // type 500 is the category board card
            val item = TemplateFeedWrapper<FeedItem>(500)
            item.setSupportData(categoryBoardBean)
            list.add(item)
        }
        getAdapter().setNewData(list)
    }

    /**
     * Clearing the flag lets the new list get a fresh separator. The skeleton is hidden only on
     * the first result.
     */
    override fun parseRefreshData(feedItemPageObject: PageObject<FeedItem>?) {
        historySeparatorInserted = false
        if (skeletonShowing) {
            configAdapter()
            skeletonScreen!!.hide()
            skeletonShowing = false
        }

        doParseRefreshData(feedItemPageObject)
    }

    /**
     * The parser is chosen by layout: collapse with auto-load, collapse, or plain. A null page
     * does nothing. The separator check runs on the new list before it reaches the adapter.
     */
    private fun doParseRefreshData(feedItemPageObject: PageObject<FeedItem>?) {
        if (feedItemPageObject != null) {
            var list = if (Convention.isFeedCollapseAutoLoad(cardFeedInfo.feedInfo.style.layout)) {
                channelFeedViewModel.parseCollapseFeedAutoLoad(null, feedItemPageObject, true, false)
            } else if (Convention.isFeedCollapse(cardFeedInfo.feedInfo.style.layout)) {
                channelFeedViewModel.parseCollapseFeedItem(feedItemPageObject, false, true)
            } else {
                channelFeedViewModel.parseFeedItem(feedItemPageObject, false)
            }
            specialPages = feedItemPageObject.specialTotalPages

            checkHistorySeparator(list, true)
            // In board mode the board row is already in the adapter, so the feed is added after it
            // instead of replacing it.
            if (showCategoryBoard) {
                getAdapter().addData(list)
            } else {
                getAdapter().setNewData(list)
            }

            if (!list.isEmpty()) {
                requireView().findViewById<LinearLayout>(R.id.no_data).visibility = View.GONE
                // On the last page a placeholder footer is added after 100 ms, letting the new
                // rows lay out first. The list then scrolls to the top.
                if (feedItemPageObject.page >= feedItemPageObject.totalPages) {
                    rvFeed.postDelayed({
                        feedAdapter.addPlaceHolderFooter(view?.findViewById<SpecialRecyclerView>(R.id.rv_feed), R.layout.all_future_template_feed_footer)
                    }, 100)
                }
                (rvFeed.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(0, 0)

            } else {
                // An empty result shows the no-data view, using the data type the server sent.
                parseNoData(feedItemPageObject.dataType, true)
            }
        }
    }

    /**
     * History pages are older rows put at the top of the list.
     */
    override fun parseHistoryData(feedItemPageObject: PageObject<FeedItem>?) {
        if (feedItemPageObject != null) {
            val dataList = feedItemPageObject.list
            // On an empty page the "no more history" toast shows only for a user pull while the
            // adapter is not marked as up-fetching. The no-data view shows only if the adapter is
            // also empty.
            if (dataList == null || dataList.isEmpty()) {
                if (isUserFetchUp) {
                    if (!feedAdapter.isUpFetching) AHToastUtils.showToast(ResUtils.getString(R.string.no_more_history))
                }

                if (getAdapter().data == null || getAdapter().data.isEmpty()) {
                    parseNoData("NONE", true)
                }
                return
            } else {
                requireView().findViewById<LinearLayout>(R.id.no_data).visibility = View.GONE
            }
            val list = channelFeedViewModel.parseFeedItem(feedItemPageObject, false)
            var flag = false
            // The separator sits below the prepended rows, so its index grows by their count; e.g.
            // 4 plus 6 rows gives 10.
            if (historySeparatorInserted) {
                if (list != null && !list.isEmpty()) {
                    historySeparatorPos += list.size
                }
            }
            // Only the first history page can add the separator. Because it is appended to the end
            // of the incoming rows, it lands between them and the rows already shown.
            if (feedItemPageObject.page == 1) {
                if (!getAdapter().data.isEmpty()) {
                    flag = checkHistorySeparator(list)
                }
            }

            if (list.size > 0) {
                // An empty adapter gets the no-more footer before the first prepend.
                if (getAdapter().data == null || getAdapter().data.isEmpty()) {
                    getAdapter().addNoMoreFooter(rvFeed, R.layout.all_future_template_feed_footer)
                }
                getAdapter().data.addAll(0, list)
                getAdapter().notifyItemRangeInserted(0, list.size)

                // On the first history page, the list scrolls so the newest history row is at the
                // top, with today's rows just below. Example: 5 rows plus a separator make
                // list.size 6, so it scrolls to 4. With 5 rows and no separator it also scrolls to
                // 4. With one row it scrolls to list.size.
                if (cardFeedInfo?.let { true } == true && curHistoryPage == 1 && cardFeedInfo.isShowHistory) {
                    val layoutManager = rvFeed.layoutManager as LinearLayoutManager
                    if (flag) {
                        if (list.size > 1) {
                            layoutManager.scrollToPositionWithOffset(list.size - 2, 0)
                        } else {
                            layoutManager.scrollToPositionWithOffset(list.size, 0)
                        }
                    } else {
                        if (list.size > 1) {
                            layoutManager.scrollToPositionWithOffset(list.size - 1, 0)
                        } else {
                            layoutManager.scrollToPositionWithOffset(list.size, 0)
                        }
                    }
                }

                // The special load row moved down by the prepended count, so its index follows.
                if (specialFeedPos >= 0) {
                    specialFeedPos += list.size
                }
            }
        }
    }

    /**
     * Appends the next page. In collapse auto-load mode the existing rows go to the parser; in
     * collapse mode the parsed rows pass through consumeSpecialFeedData. Only the inserted range
     * is notified; e.g. 20 existing rows and 10 new ones notify positions 20 to 29.
     */
    override fun parseMoreData(feedItemPageObject: PageObject<FeedItem>?) {
        if (feedItemPageObject != null) {
            val list = if (Convention.isFeedCollapseAutoLoad(cardFeedInfo.feedInfo.style.layout)) {
                channelFeedViewModel.parseCollapseFeedAutoLoad(feedAdapter.data, feedItemPageObject, true, false)
            } else if (Convention.isFeedCollapse(cardFeedInfo.feedInfo.style.layout)) {
                channelFeedViewModel.consumeSpecialFeedData(channelFeedViewModel.parseFeedItem(feedItemPageObject, false), feedItemPageObject)
            } else {
                channelFeedViewModel.parseFeedItem(feedItemPageObject, false)
            }
            checkHistorySeparator(list, true)
            val start = getAdapter().data.size
            getAdapter().data.addAll(list)
            getAdapter().notifyItemRangeInserted(start, list.size)
        }
    }

    /**
     * Resets paging, removes footers and turns off load-more before fetching. In board mode the
     * board is fetched first and its observer starts the feed refresh.
     */
    override fun refreshData() {
        resetCounter()
        getAdapter().removeAllFooterView()
        configLoadMore(false)
        if (showCategoryBoard) {
            requestBoardData()
        } else {
            refreshFeed()
        }
    }

    /**
     * The flags (true, false) mark a refresh request; the current page counters are passed as they
     * are.
     */
    private fun refreshFeed() {
        channelFeedViewModel.getChannelFeed(cardFeedInfo.feedInfo.source, buildFeedRequest(true, false, curPage, curHistoryPage), true, false)
    }

    private fun requestBoardData() {
        channelFeedViewModel.getCategoryBoard(cardFeedInfo.categoryId)
    }

    /**
     * Does nothing unless history is enabled; the request is marked with the flags (false, true).
     */
    override fun loadHistory() {
        if (!enableHistory) {
            return
        }
        channelFeedViewModel.getChannelFeed(cardFeedInfo.feedInfo.source, buildFeedRequest(false, true, curPage, curHistoryPage), false, true)
    }

    override fun loadMore() {
        channelFeedViewModel.getChannelFeed(cardFeedInfo.feedInfo.source, buildFeedRequest(false, false, curPage, curHistoryPage), false, false)
    }

    /**
     * Uses only the first extra source and does nothing when there is none. The history page is
     * sent as 0 and the page number is curSpecialPage.
     */
    fun getSpecialFeedData() {
        if (cardFeedInfo.feedInfo.extendSources?.isNotEmpty() == true) {
            channelFeedViewModel.getChannelSpecialFeed(cardFeedInfo.feedInfo.extendSources[0], buildFeedRequest(false, false, curSpecialPage, 0))
        }
    }

    // Inserts a history separator (type 7) right after the leading run of history feed items.
    private fun checkHistorySeparator(data: MutableList<TemplateFeedWrapper<FeedItem>>, isRefresh: Boolean = false): Boolean {
        // Runs only while no separator exists this cycle and history is enabled. The scan looks
        // only at card rows (type 1) and stops at the first non-history card, leaving flag one
        // past the last history card. Example: history, history, non-history gives flag 2. With no
        // history card, flag stays −1 and nothing is inserted.
        if (!historySeparatorInserted && enableHistory) {
            if (data.isEmpty()) {
                return false
            }

            var flag = -1
            for ((index, item) in data.withIndex()) {
                if (item.type == 1) {
                    if (!(item.item as FeedItem).isHistory) {
                        break
                    }
                    flag = index + 1
                }
            }
            // On refresh a separator is not put at the very end: three rows that are all history
            // give flag 3 > 2, so the method returns false.
            if (isRefresh) {
                if (flag > data.size - 1) {
                    return false
                }
            }
            // Inserts only while the adapter already holds rows at the time of the check, then
            // records the index and returns true.
            if (flag >= 0 && !getAdapter().data.isEmpty()) {
                data.add(flag, TemplateFeedWrapper(7))
                historySeparatorPos = flag
                historySeparatorInserted = true
                return true
            }
        }
        return false
    }

    /**
     * History paging starts at 0 and feed paging at 1. The special load index and page counts go
     * back to their initial values.
     */
    private fun resetCounter() {
        curPage = 1
        curHistoryPage = 0

        curSpecialPage = 1
        specialFeedPos = 0
        specialPages = 0
    }

    /**
     * Turns off load-more and adds the no-more footer below the last row.
     */
    override fun setNoMoreData() {
        getAdapter().setEnableLoadMore(false)
        getAdapter().addNoMoreFooter(rvFeed, R.layout.all_future_template_feed_footer)
    }

    /**
     * Marks the next load as a refresh and starts the refresh layout's pull animation.
     */
    override fun forceRefresh() {
        isRefresh = true
        requireView().findViewById<CustomRefreshLayout>(R.id.refreshLayout).autoRefresh()
    }

    /**
     * Callers pass the flags (isRefresh, isHistory) as (true, false) for refresh, (false, true)
     * for history, and (false, false) for more pages and special pages.
     */
    abstract fun buildFeedRequest(isRefresh: Boolean, isHistory: Boolean, curPage: Int, curHistoryPage: Int): FeedRequest

    abstract fun isHotTag(): Boolean

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    /**
     * The same region is ignored; a new one triggers a full refreshData.
     */
    fun setRegion(regionId: Int) {
        if (regionId != this.regionId) {
            this.regionId = regionId
            refreshData()
        }
    }

    /**
     * Scrolls to the row right after the first itemType 7 row. With no such row, or no adapter
     * yet, it scrolls to 0.
     */
    fun scrollToToday() {
        var todayPos = 0
        if (this::feedAdapter.isInitialized && feedAdapter.data.isNotEmpty()) {
            for ((index, templateFeedWrapper) in feedAdapter.data.withIndex()) {
                val flag = templateFeedWrapper.itemType
                if (flag == 7) {
                    todayPos = index + 1
                    break
                }
            }
        }

        val layoutManager = rvFeed.layoutManager as LinearLayoutManager
        layoutManager.scrollToPositionWithOffset(todayPos, 0)
    }


    /**
     * Marks the base fragment for a forced refresh. It is open so subclasses can change the
     * behaviour.
     */
    @Subscribe
    open fun onEvent(action: ForceRefreshAction) {
        setForceRefresh(true)
    }

    /**
     * Same row update as the addedRemindLiveData observer, driven by reminds saved elsewhere and
     * posted on the bus.
     */
    @Subscribe
    fun onEvent(action: RemindAddAction) {
        if (action.reminds != null) {
            action.reminds.forEach {
                remindHelper.updateRelatedItem(feedAdapter, it, action.isSeries)
            }
        }
    }

    /**
     * Removes the remind state from every row matching each entry in the event's list.
     */
    @Subscribe
    fun onEvent(action: RemindRemoveAction) {
        if (action.remind != null) {
            action.remind.list.forEach {
                remindHelper.removeRelatedItem(feedAdapter, it)
            }
        }
    }

}
