/*
 * Drives a search screen that swaps between three panels: a history panel of saved query tags, a
 * paged result list and a network-error panel. Typing a non-empty query resets paging and asks
 * HomeViewModel for page 1. The refresh and load-more LiveData observers then fill searchResult,
 * set mCurPage from the server's page number and tell the refresh layout whether more pages exist.
 * Past queries are kept newest-first in mSearchHistory, capped at ten, and saved as a JSON array
 * in preferences. Follow and unfollow taps go through MineViewModel, whose reply is the list
 * position that gets toggled locally.
 */
package com.brimemex.future.marble.moudle.allFuture.home.choose.channeloption.channelsearch

import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSONObject
import com.bratelor.dls.marble.basesdk.utils.PreferenceUtils
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.baseui.view.flowLayout.FlowLayout
import com.bratelor.dls.marble.baseui.view.flowLayout.TagAdapter
import com.bratelor.dls.marble.baseui.view.flowLayout.TagFlowLayout
import com.brimemex.future.marble.R
import com.brimemex.future.marble.AHcommon.SearchLayout
import com.brimemex.future.marble.AHcommon.util.AHToastUtils
import com.brimemex.future.marble.common.fragmentation.FutureSupportFragment
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseQuickAdapter
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.listener.SimpleClickListener
import com.brimemex.future.marble.moudle.allFuture.common.dialog.CommonDialogFragment
import com.brimemex.future.marble.moudle.allFuture.common.myview.CustomRefreshLoading
import com.brimemex.future.marble.moudle.allFuture.common.report.KV
import com.brimemex.future.marble.moudle.allFuture.common.report.Report
import com.brimemex.future.marble.moudle.allFuture.common.widget.CommonRefreshLayout
import com.brimemex.future.marble.moudle.allFuture.home.choose.channeloption.channelsearch.adapter.ChannelSearchResultAdapter
import com.brimemex.future.marble.moudle.allFuture.home.choose.channeloption.channelsearch.bean.ChannelSearchResult
import com.brimemex.future.marble.moudle.allFuture.home.choose.channeloption.channelsearch.decoration.ChannelSearchItemDecoration
import com.brimemex.future.marble.moudle.allFuture.home.model.bean.ChannelFeedBean
import com.brimemex.future.marble.moudle.allFuture.home.search.widget.HomeSearchFooter
import com.brimemex.future.marble.moudle.allFuture.home.viewmodel.HomeViewModel
import com.brimemex.future.marble.moudle.allFuture.mine.model.bean.SaveUserFollowingRequest
import com.brimemex.future.marble.moudle.allFuture.mine.viewmodel.MineViewModel
import com.brimemex.future.marble.moudle.allFuture.mine.widget.FollowButton
import com.brimemex.future.marble.moudle.webview.model.SchemeHandler
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

/**
 * Views are looked up again with requireView() inside each listener and observer, so they must
 * only run while the fragment's view exists.
 */
class ChannelSearchFragment : FutureSupportFragment() {
    companion object {
        /**
         * Number of items asked for per page in every searchChannel call.
         */
        const val PAGE_SIZE = 10
        /**
         * CHANNEL_SEARCH and CHANNEL_SEARCH_HISTORY are the first two arguments to PreferenceUtils
         * when the history JSON is saved and loaded.
         */
        const val CHANNEL_SEARCH = "channel_search"
        const val CHANNEL_SEARCH_HISTORY = "channel_search_history"

        @JvmStatic
        fun newInstance(): ChannelSearchFragment {
            return ChannelSearchFragment()
        }
    }

    /**
     * Uptime in milliseconds of the last follow request that was actually sent. Zero means none
     * has been sent yet.
     */
    private var mClickTime: Long = 0
    private val homeViewModel by lazy { ViewModelProvider(this).get(HomeViewModel::class.java) }
    private val mineViewModel by lazy { ViewModelProvider(this).get(MineViewModel::class.java) }

    private lateinit var resultAdapter: ChannelSearchResultAdapter
    private val searchResult = mutableListOf<ChannelFeedBean>()
    /**
     * 1-based page of the current query. It is reset to 1 for each new search, raised by one
     * before load-more, and overwritten by the page number in every response.
     */
    private var mCurPage = 1
    /**
     * Search history, newest first. saveHistory and getHistoryAndShow change its contents in place
     * rather than assigning a new list, so mHistoryAdapter keeps working on the same list object.
     */
    private var mSearchHistory = mutableListOf<String>()
    private lateinit var mHistoryAdapter: TagAdapter<String>
    /**
     * Sent as the "from" value in every follow and unfollow report.
     */
    val pageName = "tag_search"

    override fun getLayoutId(): Int {
        return R.layout.fragment_channel_search
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        val crlResult = requireView().findViewById<CommonRefreshLayout>(R.id.crl_result)
        crlResult.setHeader(CustomRefreshLoading(_mActivity))
        val homeSearchFooter = HomeSearchFooter(_mActivity)
        homeSearchFooter.setText(R.string.more_future)
        crlResult.setFooter(homeSearchFooter)
        crlResult.setEnableRefresh(true)
        crlResult.setEnableLoadMore(true)
        // Pull-to-refresh reloads page 1 of whatever query the adapter holds. Load-more asks for
        // the next page with the refresh flag false.
        crlResult.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                mCurPage = 1
                homeViewModel.searchChannel(resultAdapter.getSearching(), mCurPage, PAGE_SIZE, true)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // The page is raised before the request. The observer then replaces it with the
                // page number the server returns.
                mCurPage++
                homeViewModel.searchChannel(resultAdapter.getSearching(), mCurPage, PAGE_SIZE, false)
            }
        })

        val searchRv = requireView().findViewById<RecyclerView>(R.id.search_result)
        resultAdapter = ChannelSearchResultAdapter(this.searchResult)
        resultAdapter.bindToRecyclerView(searchRv)
        searchRv.layoutManager = LinearLayoutManager(_mActivity, RecyclerView.VERTICAL, false)
        searchRv.addItemDecoration(ChannelSearchItemDecoration())
        searchRv.addOnItemTouchListener(object : SimpleClickListener() {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                // Tapping a result counts as using the query, so the query is saved to history
                // before the item's link is opened.
                saveHistory(resultAdapter.getSearching())
                val feedItemBean = adapter?.getItem(position) as ChannelFeedBean
                val action = feedItemBean.action
                // Items without an action are not opened, but the keyboard is still hidden.
                if (action != null) {
                    SchemeHandler.getInstance().handleLink(action, true, 22)
                }
                hideSoftInput()
            }

            // Only child clicks on the follow button are handled. The button's isFollow state
            // decides whether this is a follow or an unfollow.
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                if (view?.id == R.id.fb_follow) {
                    val button = view as FollowButton
                    val feedItemBean = adapter?.getItem(position) as ChannelFeedBean
                    // Unfollowing needs confirmation. Only onConfirm sends the request; cancelling
                    // just reports the choice.
                    if (button.isFollow) {
                        Report.addAction("unfollow", "btnclick", KV("from", pageName), KV("tagID", feedItemBean.id.toString()))
                        CommonDialogFragment.CommonDialogBuilder()
                                .setTitle(getString(R.string.all_future_unfollow_confirm))
                                .setCancelStr(getString(R.string.cancel))
                                .setConfirmStr(getString(R.string.confirm))
                                .setListener(object : CommonDialogFragment.CommonDialogListener {
                                    override fun onConfirm() {
                                        Report.addAction("dlg_unfollowconfirm", "okclick", KV("from", pageName), KV("tagID", feedItemBean.id.toString()))
                                        sendFollowData(feedItemBean, false, position)
                                    }

                                    override fun onCancel() {
                                        Report.addAction("dlg_unfollowconfirm", "cancelclick", KV("from", pageName), KV("tagID", feedItemBean.id.toString()))
                                    }
                                })
                                .build().show(requireActivity().supportFragmentManager, "")
                        // The dialog's "show" event is reported right after show() is called,
                        // before the user has answered.
                        Report.addAction("dlg_unfollowconfirm", "show", KV("from", pageName), KV("tagID", feedItemBean.id.toString()))
                    } else {
                        Report.addAction("follow", "btnclick", KV("from", pageName), KV("tagID", feedItemBean.id.toString()))
                        // Following needs no confirmation. sendFollowData's one-second throttle
                        // still applies.
                        sendFollowData(feedItemBean, true, position)
                    }
                }
            }
        })

        val searchLayout = requireView().findViewById<SearchLayout>(R.id.layout_search)
        searchLayout.setSearchLayoutListener(object : SearchLayout.OnSearchLayoutListener {
            // Submitting does not start a search itself, because onTextChange has already searched
            // for the text. Here the keyboard is hidden and the query is saved.
            override fun onSearch(str: String) {
                hideSoftInput()
                saveHistory(str)
            }

            override fun onTextChange(str: String) {
                // Clearing the text empties the results and the adapter's query, then shows the
                // history panel again, or the empty result panel if there is no history.
                if (TextUtils.isEmpty(str)) {
                    searchResult.clear()
                    resultAdapter.setSearching("")
                    resultAdapter.setNewData(searchResult)
                    resultAdapter.notifyDataSetChanged()
                    getHistoryAndShow()
                } else {
                    // Each non-empty change of text starts a fresh search. It shows the result
                    // panel, puts the layout into the refreshing state and restarts from page 1.
                    requireView().findViewById<LinearLayout>(R.id.ll_history).visibility = View.GONE
                    requireView().findViewById<CommonRefreshLayout>(R.id.crl_result).visibility = View.VISIBLE
                    resultAdapter.setSearching(str)
                    requireView().findViewById<CommonRefreshLayout>(R.id.crl_result)
                            .setRefreshState(RefreshState.Refreshing)
                    mCurPage = 1
                    homeViewModel.searchChannel(str, mCurPage, PAGE_SIZE, true)
                }
            }

            // The fragment is popped only when cancel is not caused by a back press.
            override fun onCancel(isFromBackPress: Boolean) {
                if (!isFromBackPress) {
                    pop()
                }
            }

            override fun onFocusChange(hasFocus: Boolean) {}
        })

        // Renders each history string as an inflated tag view, in mSearchHistory order, so the
        // newest query comes first.
        mHistoryAdapter = object : TagAdapter<String>(mSearchHistory) {
            override fun getView(parent: FlowLayout, position: Int, bean: String): View {
                val view = LayoutInflater.from(context).inflate(R.layout.item_history_tag, parent, false)
                val tv = view.findViewById<TextView>(R.id.tv_item)
                tv.text = bean
                return view
            }
        }

        val tagFlowLayout = requireView().findViewById<TagFlowLayout>(R.id.tag_flow_layout)
        tagFlowLayout.adapter = mHistoryAdapter

        requireView().findViewById<TagFlowLayout>(R.id.tag_flow_layout).setOnTagClickListener(object : TagFlowLayout.OnTagClickListener {
            // Runs the tapped history query as a new search from page 1. It also puts the query
            // into the search box and drops focus so the keyboard can close.
            override fun onTagClick(view: View, position: Int, parent: FlowLayout): Boolean {
                showResult()
                resultAdapter.setSearching(mSearchHistory[position])
                requireView().findViewById<CommonRefreshLayout>(R.id.crl_result).setRefreshState(RefreshState.Refreshing)
                mCurPage = 1
                homeViewModel.searchChannel(mSearchHistory[position], mCurPage, PAGE_SIZE, true)
                requireView().findViewById<SearchLayout>(R.id.layout_search).editText.setText(mSearchHistory[position])
                requireView().findViewById<SearchLayout>(R.id.layout_search).editText.clearFocus()
                hideSoftInput()
                return true
            }
        })

        // Clearing all history only happens after the user confirms the dialog.
        requireView().findViewById<ImageView>(R.id.icon_delete).setOnClickListener {
            CommonDialogFragment.CommonDialogBuilder()
                    .setTitle("确认删除全部历史记录")
                    .setCancelStr("取消")
                    .setConfirmStr("确认")
                    .setListener(object : CommonDialogFragment.CommonDialogListener {
                        override fun onConfirm() {
                            showResult()
                            // saveHistory(null) empties the list and stores "[]".
                            // getHistoryAndShow then reads it back as empty and switches to the
                            // result panel.
                            saveHistory(null)
                            getHistoryAndShow()
                        }

                        override fun onCancel() {}
                    })
                    .build().show(parentFragmentManager, "history delete")
        }

        // Retry button on the error panel: it hides the error and repeats the current query from
        // page 1.
        requireView().findViewById<TextView>(R.id.btn_refresh).setOnClickListener {
            showResult()
            mCurPage = 1
            homeViewModel.searchChannel(resultAdapter.getSearching(), mCurPage, PAGE_SIZE, true)
        }

        // Opens the keyboard on the search box as soon as the screen is built.
        showSoftInput(searchLayout.editText)
    }

    override fun initData(view: View, savedInstanceState: Bundle?) {
        // Observers are registered before history is loaded, so replies to later searches find
        // them in place.
        initObserve()
        getHistoryAndShow()
    }

    private fun initObserve() {
        // Handles the LiveData that appends pages. The refresh layout's load-more state is settled
        // here, and loadMoreComplete is called for every reply.
        homeViewModel.channelSearchResultLiveData.observe(this, object : Observer<ChannelSearchResult> {
            override fun onChanged(t: ChannelSearchResult) {
                t.let { channelSearchResult ->
                    if (channelSearchResult.totalElements < 1) {
                        searchResult.clear()
                        searchResult.add(ChannelFeedBean().apply {
                            itemType = 0
                        })
                        searchResult.addAll(channelSearchResult.moreTags)
                        resultAdapter.setNewData(searchResult)
                        mCurPage = channelSearchResult.page
                        requireView().findViewById<CommonRefreshLayout>(R.id.crl_result).finishLoadMoreWithNoMoreData()
                    } else {
                        // The page is appended to searchResult, but the adapter gets a copy of
                        // searchResult with nulls filtered out. For example, page 2 of totalPages
                        // 3 keeps load-more on, and page 3 of 3 ends it.
                        searchResult.addAll(channelSearchResult.list)
                        resultAdapter.setNewData(searchResult.filterNotNull())
                        mCurPage = channelSearchResult.page
                        if (mCurPage >= channelSearchResult.totalPages) {
                            requireView().findViewById<CommonRefreshLayout>(R.id.crl_result).finishLoadMoreWithNoMoreData()
                        } else {
                            requireView().findViewById<CommonRefreshLayout>(R.id.crl_result).finishLoadMore(true)
                        }
                    }
                }
                resultAdapter.loadMoreComplete()
            }
        })

        homeViewModel.refreshChannelSearchResultLiveData.observe(this, object : Observer<ChannelSearchResult> {
            override fun onChanged(t: ChannelSearchResult) {
                // A refresh reply always replaces the list, so the list is cleared before either
                // branch runs.
                searchResult.clear()
                t.let { channelSearchResult ->
                    if (channelSearchResult.totalElements < 1) {
                        searchResult.add(ChannelFeedBean().apply {
                            itemType = 0
                        })
                        searchResult.addAll(channelSearchResult.moreTags)
                        resultAdapter.setNewData(searchResult)
                        mCurPage = channelSearchResult.page
                        requireView().findViewById<CommonRefreshLayout>(R.id.crl_result).finishRefreshWithNoMoreData()
                    } else {
                        searchResult.addAll(channelSearchResult.list)
                        // The adapter gets only this reply's non-null items, while searchResult
                        // holds the same page for later appends.
                        resultAdapter.setNewData(channelSearchResult.list.filterNotNull())
                        mCurPage = channelSearchResult.page
                        // For example, page 1 with totalPages 1 ends the refresh with no more
                        // data, and page 1 of 4 leaves load-more on.
                        if (mCurPage >= channelSearchResult.totalPages) {
                            requireView().findViewById<CommonRefreshLayout>(R.id.crl_result).finishRefreshWithNoMoreData()
                        } else {
                            requireView().findViewById<CommonRefreshLayout>(R.id.crl_result).finishRefresh(true)
                        }
                    }
                }
            }
        })

        // Any load error, whether from a refresh or a load-more, swaps the whole screen to the
        // error panel. The message text is not used.
        homeViewModel.loadError.observe(this, object : Observer<String> {
            override fun onChanged(t: String) {
                showLoadError()
            }
        })

        // The emitted Int is the list position passed to saveUserFollow. The item's state is
        // toggled locally instead of reloading the page.
        mineViewModel.followLiveData.observe(this, object : Observer<Int> {
            override fun onChanged(t: Int) {
                val feedItemBean = resultAdapter.getItem(t)
                feedItemBean?.apply {
                    // A follow adds 1 to focusNum and an unfollow subtracts 1, each followed by
                    // its toast. For example, 5 becomes 6 after following.
                    isHasFollowed = !this.isHasFollowed
                }
                if (feedItemBean?.isHasFollowed == true) {
                    feedItemBean.focusNum += 1
                    AHToastUtils.showToast(ResUtils.getString(R.string.all_future_follow_success))
                } else {
                    feedItemBean?.focusNum = feedItemBean?.focusNum!! - 1
                    AHToastUtils.showToast(ResUtils.getString(R.string.all_future_unfollow_success))
                }
                // Only the changed row is redrawn, which updates its follow button and count.
                resultAdapter.notifyItemChanged(t)
            }
        })
    }

    /**
     * Builds the follow or unfollow request for one result item and hands it to MineViewModel
     * along with its list position.
     */
    fun sendFollowData(feedItemBean: ChannelFeedBean, isFollow: Boolean, position: Int) {
        // Calls within 1000 ms of the last sent request are dropped without updating mClickTime.
        // For example, a request sent at 5000 blocks a call at 5600, but a call at 6100 goes
        // through.
        if (mClickTime != 0L && SystemClock.uptimeMillis() - mClickTime < 1000) {
            return
        }
        mClickTime = SystemClock.uptimeMillis()
        val saveUserFollowingRequest = SaveUserFollowingRequest()
        // When attentionType is non-zero, the tag, module and module id fields are copied as well.
        // When it is zero, only toId is set.
        if (feedItemBean.attentionType != 0) {
            saveUserFollowingRequest.apply {
                toId = feedItemBean.id
                commonTagId = feedItemBean.commonTagId
                module = feedItemBean.module
                moduleId = feedItemBean.moduleId
            }
        } else {
            saveUserFollowingRequest.toId = feedItemBean.id
        }
        saveUserFollowingRequest.attentionType = feedItemBean.attentionType
        // relationType is 1 for follow and 0 for unfollow.
        if (isFollow) {
            saveUserFollowingRequest.relationType = 1
        } else {
            saveUserFollowingRequest.relationType = 0
        }
        mineViewModel.saveUserFollow(saveUserFollowingRequest, position)
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // Hides the keyboard when the view is torn down so it does not stay open over the previous
        // screen.
        hideSoftInput()
    }

    /**
     * 不在存在则新增
     * 存在则上移
     * @param value
     */
    fun saveHistory(value: String?) {
        // Null clears all history. An empty string changes nothing but still rewrites the stored
        // JSON.
        if (value == null) {
            mSearchHistory.clear()
        } else if (value.isNotEmpty()) {
            // Removing an existing copy first keeps each query only once and moves a repeated
            // query to the front.
            mSearchHistory.remove(value)
            // The list is capped at ten. For example, with ten stored and "x" new, the oldest is
            // dropped before "x" is put first. If "x" was already stored, its removal brings the
            // size to nine, so nothing else is dropped.
            if (mSearchHistory.size >= 10) {
                mSearchHistory.removeLast()
            }
            mSearchHistory.add(0, value)
        }
        // The whole list is written back as a JSON array after every call, including a call that
        // clears it.
        PreferenceUtils.saveStringPreference(CHANNEL_SEARCH, CHANNEL_SEARCH_HISTORY, JSONObject.toJSONString(mSearchHistory))
    }

    fun getHistoryAndShow() {
        // A missing preference defaults to "[]", which parses to an empty list.
        JSONObject.parseArray(PreferenceUtils.getStringPreference(CHANNEL_SEARCH, CHANNEL_SEARCH_HISTORY, "[]"), String::class.java).let {
            mSearchHistory.clear()
            mSearchHistory.addAll(it)
        }
        // With no history, the result panel is shown instead, and the tag adapter is not notified.
        if (mSearchHistory.size == 0) {
            showResult()
        } else {
            showHistory()
            mHistoryAdapter.notifyDataChanged()
        }
    }

    /**
     * The three panels are exclusive: each show method makes exactly one of history, results and
     * error visible.
     */
    private fun showHistory() {
        requireView().findViewById<LinearLayout>(R.id.ll_history).visibility = View.VISIBLE
        requireView().findViewById<CommonRefreshLayout>(R.id.crl_result).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.net_error).visibility = View.GONE
    }

    fun showResult() {
        requireView().findViewById<LinearLayout>(R.id.ll_history).visibility = View.GONE
        requireView().findViewById<CommonRefreshLayout>(R.id.crl_result).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.net_error).visibility = View.GONE
    }

    /**
     * Shows only the error panel, whose retry button is btn_refresh.
     */
    private fun showLoadError() {
        requireView().findViewById<LinearLayout>(R.id.ll_history).visibility = View.GONE
        requireView().findViewById<CommonRefreshLayout>(R.id.crl_result).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.net_error).visibility = View.VISIBLE
    }
}
