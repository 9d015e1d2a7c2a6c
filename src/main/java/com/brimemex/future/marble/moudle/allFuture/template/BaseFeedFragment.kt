/*
 * Base fragment for paged feeds that load in three directions: a first-page refresh, older
 * "history" pages pulled in by pull-to-refresh, and further pages through the adapter's load-more.
 * Subclasses supply the adapter, the LiveData sources and the request and parse methods. This
 * class observes the LiveData, forwards each result to the matching parse method, and toggles the
 * load-more and up-fetch state on the adapter. The isRefresh flag decides whether a pull refreshes
 * or loads history, and it turns false once a history page arrives with items. The fragment is
 * registered with EventBus from onCreate until onDestroy.
 */
package com.brimemex.future.marble.moudle.allFuture.template

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.brimemex.future.marble.R
import com.brimemex.future.marble.common.fragmentation.FutureSupportFragment
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseQuickAdapter
import com.brimemex.future.marble.moudle.allFuture.common.bean.PageObject
import com.brimemex.future.marble.moudle.allFuture.common.myview.CustomRefreshLayout
import com.brimemex.future.marble.moudle.allFuture.map.recycler.SpecialRecyclerView
import com.brimemex.future.marble.moudle.allFuture.template.base.BaseTemplateFeedAdapter
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.TemplateFeedWrapper
import com.brimemex.future.marble.moudle.allFuture.template.cardprovider.FeedViewHolder
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import org.greenrobot.eventbus.EventBus

abstract class BaseFeedFragment <T> :FutureSupportFragment(){

    /**
     * Holds the last history page that returned items, and changes only when that page's list is
     * non-empty.
     */
    var curHistoryPage = 0
    var feedTimeStamp: Long = 0
    /**
     * Set by a user pull that loads history, and cleared when the history result arrives.
     */
    var isUserFetchUp: Boolean = false
    /**
     * Starts at 1 and is updated by refresh results and by non-empty load-more results.
     */
    var curPage = 1
    var isRefresh: Boolean = true
    /**
     * This is read once, in onCreate, by observeHistoryData, so a subclass must set it before then
     * for history to be observed at all.
     */
    var enableHistory: Boolean=true
    var configEnableHistory=true
    var enableMore=true

    /**
     * This may return null, but the refresh and load-more observers dereference it with !!, so it
     * must be non-null whenever results arrive.
     */
    abstract fun getAdapter(): BaseTemplateFeedAdapter<TemplateFeedWrapper<T>, FeedViewHolder>?

    abstract fun getRefreshLiveData(): MutableLiveData<PageObject<T>>

    abstract fun getHistoryLiveData():MutableLiveData<PageObject<T>>

    abstract fun getErrorLiveData():MutableLiveData<Int>

    abstract fun getMoreLiveData():MutableLiveData<PageObject<T>>

    abstract fun setNoMoreData()

    abstract fun initRv()

    abstract fun refreshData()

    abstract fun loadHistory()

    abstract fun loadMore()

    abstract fun parseRefreshData(data: PageObject<T>?)

    abstract fun parseHistoryData(data: PageObject<T>?)

    abstract fun parseMoreData(data: PageObject<T>?)


    override fun getLayoutId(): Int {
        return R.layout.all_future_feed_fragment
    }

    /**
     * Observers are attached with the fragment as lifecycle owner, so they receive values only
     * while the fragment is at least started.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
        observeRefreshData()
        observeHistoryData()
        observeMoreData()
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        super.initView(view, savedInstanceState)

        initRv()
        // Paging down goes through the adapter's load-more listener set in configLoadMore, and
        // onLoadMore below does nothing.
        requireView().findViewById<CustomRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)
        requireView().findViewById<TextView>(R.id.btn_refresh).setOnClickListener {
            refreshData()
            requireView().findViewById<LinearLayout>(R.id.net_error).visibility = View.GONE
        }
        requireView().findViewById<CustomRefreshLayout>(R.id.refreshLayout).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {

                // Without history, every pull reloads the first page.
                if (!enableHistory) {
                    refreshData()
                } else {
                    if (getAdapter() != null) {
                        // A pull is ignored while a history fetch is running, including the
                        // automatic one queued after a refresh.
                        if (getAdapter()!!.isUpFetching) {
                            return
                        }
                        // Up-fetch stays off during this pull, and the history observer turns it
                        // back on when more pages remain.
                        getAdapter()!!.isUpFetchEnable = false
                    }
                    if (!isRefresh) {
                        isUserFetchUp = true
                    }
                    // Before any history page has items, a pull reloads page one; after one has,
                    // each pull fetches the next older page.
                    if (isRefresh) {
                        refreshData()
                    } else {
                        loadHistory()
                    }
                }

            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
            }
        })


    }

    /**
     * 监听刷新数据
     */
    private fun observeRefreshData() {
        getRefreshLiveData().observe(this,object :Observer<PageObject<T>?>{
            override fun onChanged(pageObject: PageObject<T>?) {
                // This stops the refresh indicator at once, even when the value is null.
                requireView().findViewById<CustomRefreshLayout>(R.id.refreshLayout).finishRefresh(0)
                if(pageObject!=null) {
                    feedTimeStamp = pageObject.timestamp
                    getAdapter()?.removeAllFooterView()
                    curPage=pageObject.page
                    parseRefreshData(pageObject)
                    // For example, page 1 of 3 with items enables load-more, while page 3 of 3 or
                    // an empty list disables it.
                    if(pageObject.page>=pageObject.totalPages||pageObject.list.isNullOrEmpty()){
                        configLoadMore(false)
                    }
                    else{
                        configLoadMore(true)
                    }
                    // 已有数据时延迟自动拉取历史
                    if (enableHistory && !getAdapter()!!.data.isNullOrEmpty()) {
                        // Marking the fetch as running makes user pulls during the 300 ms delay
                        // and the load itself return early.
                        getAdapter()?.isUpFetching = true
                        requireView().findViewById<SpecialRecyclerView>(R.id.rv_feed).postDelayed({ loadHistory() }, 300)
                    }
                    else{
                        // When history is off or the adapter is empty, up-fetch is disabled. If
                        // the last page is already shown with items, a footer is added after a 100
                        // ms post.
                        getAdapter()?.isUpFetchEnable=false
                        getAdapter()?.isUpFetching = false
                        if (pageObject.page >= pageObject.totalPages && !getAdapter()!!.data.isNullOrEmpty()) {
                            val rvFeed = requireView().findViewById<SpecialRecyclerView>(R.id.rv_feed)
                            rvFeed.postDelayed({
                                getAdapter()!!.addPlaceHolderFooter(rvFeed,R.layout.all_future_template_feed_footer)
                            }, 100)
                        }
                    }
                }
            }
        })
        getErrorLiveData().observe(this,object :Observer<Int?>{
            override fun onChanged(t: Int?) {
                // The value is ignored and the panel is only shown; the retry button hides it
                // again.
                requireView().findViewById<LinearLayout>(R.id.net_error).visibility = View.VISIBLE

            }
        })

    }

    private fun observeHistoryData(){
        if (!enableHistory){
            return
        }
        getHistoryLiveData().observe(this,object :Observer<PageObject<T>>{
            override fun onChanged(pageObject: PageObject<T>) {
                requireView().findViewById<CustomRefreshLayout>(R.id.refreshLayout).finishRefresh()
                // An empty history list leaves isRefresh and curHistoryPage unchanged, so the next
                // pull takes the same path again.
                if(!pageObject.list.isNullOrEmpty()){
                    curHistoryPage=pageObject.page
                    isRefresh=false
                }
                parseHistoryData(pageObject)
                // For example, page 2 of 5 keeps up-fetch enabled, while page 5 of 5 disables it.
                getAdapter()?.isUpFetchEnable=pageObject.page<pageObject.totalPages&&enableHistory
                isUserFetchUp=false
                getAdapter()?.isUpFetching=false
            }
        })
    }

    private fun observeMoreData() {
        getMoreLiveData().observe(this, object : Observer<PageObject<T>?> {
            override fun onChanged(pageObject: PageObject<T>?) {
                if(pageObject != null){
                    // An empty response keeps curPage, so the next load-more asks for the same
                    // page number again.
                    if(!pageObject.list.isNullOrEmpty()) {
                        curPage = pageObject.page
                    }
                    parseMoreData(pageObject)
                    // On the last page with items shown, load-more is turned off and setNoMoreData
                    // is called. With an empty adapter, load-more keeps its earlier setting.
                    if(pageObject.page>=pageObject.totalPages){
                        if(getAdapter()!!.data.size>0) {
                            configLoadMore(false)
                            setNoMoreData()
                        }
                    }
                    // This is called for every non-null result, which ends the adapter's loading
                    // state.
                    getAdapter()!!.loadMoreComplete()
                }
            }
        })
    }


    /**
     * Enabling attaches a listener that calls loadMore, with a preload number of 5. Disabling
     * detaches the listener, and both branches end the current loading state first.
     */
    protected fun configLoadMore(enable: Boolean) {

        if (enable) {
            getAdapter()?.loadMoreComplete()
            getAdapter()?.setPreLoadNumber(5)
            getAdapter()?.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener{
                override fun onLoadMoreRequested() {
                    loadMore()
                }

            }, requireView().findViewById(R.id.rv_feed))
        } else {
            getAdapter()?.setOnLoadMoreListener(null, requireView().findViewById(R.id.rv_feed))
            getAdapter()?.loadMoreComplete()
        }
        getAdapter()?.setEnableLoadMore(enable)
    }

    /**
     * This shows the no-data panel and never hides it. Icon and text are chosen by a
     * case-insensitive type match, and isRefresh is set as well. "HISTORY" gives false, so the
     * next pull loads history; "un_open" gives true; any other type takes the value of isEmpty.
     */
    open fun parseNoData(type:String,isEmpty:Boolean){
        val noData = requireView().findViewById<View>(R.id.no_data)
        val noImg = requireView().findViewById<ImageView>(R.id.no_data_icon)
        val noDesp = requireView().findViewById<TextView>(R.id.no_data_desc)
        noData.visibility=View.VISIBLE
        if("HISTORY".equals(type,true)) {
            noImg.setImageResource(R.drawable.all_future_empty_view_history)
            noDesp.text= ResUtils.getString(R.string.no_data_history)
            isRefresh=false
        }
        else if("un_open".equals(type,true)){
            noImg.setImageResource(R.drawable.all_future_empty_view_preparing)
            noDesp.text = ResUtils.getString(R.string.all_future_data_preparing)
            isRefresh=true
        }
        else{
            noImg.setImageResource(R.drawable.all_future_empty_view)
            noDesp.text = ResUtils.getString(R.string.no_data_1)
            isRefresh=isEmpty
        }
    }

    /**
     * The first refresh is deferred until lazyInit runs rather than happening in initView.
     */
    override fun lazyInit() {
        refreshData()
    }

    override fun onDestroy() {
        super.onDestroy()
        // This pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
