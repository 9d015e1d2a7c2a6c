/*
 * Runs a search screen. Typing in the search layout, tapping a history tag or pulling the list
 * builds a SearchRequest that carries the selected location's name and hands it to the view model.
 * Results come back through LiveData observers, which either rebuild the adapter's list or extend
 * it a page at a time. The adapter's searching field holds the current query and is shared state:
 * an empty value means history mode, and results that arrive while it is empty are dropped.
 * History records are loaded at startup and whenever the text is cleared, shown as tags, saved on
 * submit or result click, and cleared through a confirm dialog. The observers registered in
 * initData read the adapter and views that initView sets up.
 */
package com.brimemex.future.marble.moudle.allFuture.home.search

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bratelor.dls.marble.basesdk.utils.LogUtils
import com.bratelor.dls.marble.baseui.view.flowLayout.FlowLayout
import com.bratelor.dls.marble.baseui.view.flowLayout.TagAdapter
import com.bratelor.dls.marble.baseui.view.flowLayout.TagFlowLayout
import com.brimemex.future.marble.AHcommon.SearchLayout
import com.brimemex.future.marble.R
import com.brimemex.future.marble.common.fragmentation.FutureSupportFragment
import com.brimemex.future.marble.moudle.allFuture.common.dialog.CommonDialogFragment
import com.brimemex.future.marble.moudle.allFuture.common.manager.LocationManager
import com.brimemex.future.marble.moudle.allFuture.common.myview.CustomRefreshLoading
import com.brimemex.future.marble.moudle.allFuture.common.report.KV
import com.brimemex.future.marble.moudle.allFuture.common.report.Report
import com.brimemex.future.marble.moudle.allFuture.common.util.CollectionUtils
import com.brimemex.future.marble.moudle.allFuture.common.widget.CommonRefreshLayout
import com.brimemex.future.marble.moudle.allFuture.home.search.adapter.HomeSearchResultAdapter
import com.brimemex.future.marble.moudle.allFuture.home.search.data.bean.ChannelBean
import com.brimemex.future.marble.moudle.allFuture.home.search.data.bean.DeleteRequest
import com.brimemex.future.marble.moudle.allFuture.home.search.data.bean.HistoryInfo
import com.brimemex.future.marble.moudle.allFuture.home.search.data.bean.InfoBean
import com.brimemex.future.marble.moudle.allFuture.home.search.data.bean.NodeBean
import com.brimemex.future.marble.moudle.allFuture.home.search.data.bean.RecordRequest
import com.brimemex.future.marble.moudle.allFuture.home.search.data.bean.SaveRequest
import com.brimemex.future.marble.moudle.allFuture.home.search.data.bean.SearchInfo
import com.brimemex.future.marble.moudle.allFuture.home.search.data.bean.SearchItem
import com.brimemex.future.marble.moudle.allFuture.home.search.data.bean.SearchRequest
import com.brimemex.future.marble.moudle.allFuture.home.search.viewmodel.HomeSearchViewModel
import com.brimemex.future.marble.moudle.allFuture.home.search.widget.HomeSearchFooter
import com.brimemex.future.marble.moudle.webview.model.SchemeHandler
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.fragment_all_future_home_search.*

class HomeSearchFragment : FutureSupportFragment() {
    // Page name passed to Report for the actions on this screen; the suggestion-show report in
    // initData passes the literal "search" instead.
    val pageType: String = "search"
    // Backing list given to the adapter: page 1 fills it with channels, then nodes, then infos,
    // and later pages append only infos, so channel and node entries stay at the top.
    private val itemList = mutableListOf<SearchItem>()
    // Assigned in initData; reading it before then throws.
    lateinit var viewModel: HomeSearchViewModel
    private lateinit var adapter: HomeSearchResultAdapter
    // History strings as last received; tag positions from the flow layout index into this list,
    // so it must match what the tag adapter was built from.
    var mHistoryList = mutableListOf<String>()
    // Holds only the info items across all loaded pages and is counted against totalElements to
    // decide when paging ends.
    private val infoList = arrayListOf<InfoBean>()

    // Reports a show action on every resume, not only on first display.
    override fun onResume() {
        super.onResume()
        Report.addAction(pageType, "show")
    }

    companion object {
        @JvmStatic
        fun newInstance(): HomeSearchFragment {
            return HomeSearchFragment()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_all_future_home_search
    }

    // Wires pull gestures, search-box events, result clicks, history tags and history deletion,
    // then opens the keyboard on the search field.
    override fun initView(view: View, savedInstanceState: Bundle?) {
        refreshLayout.setHeader(CustomRefreshLoading(_mActivity))
        val homeSearchFooter = HomeSearchFooter(_mActivity)
        homeSearchFooter.setText(R.string.more_future)
        refreshLayout.setFooter(homeSearchFooter)
        // Both refresh and load-more reuse the query stored in adapter.searching, so they repeat
        // the last search rather than reading the edit text.
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                val searchRequest = SearchRequest()
                searchRequest.name = adapter.searching
                searchRequest.cityName = LocationManager.getInstance().selectedLocation.name
                viewModel.loadMore(searchRequest)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                val searchRequest = SearchRequest()
                searchRequest.name = adapter.searching
                searchRequest.cityName = LocationManager.getInstance().selectedLocation.name
                viewModel.search(searchRequest)
            }
        })

        layout_search.setSearchLayoutListener(object : SearchLayout.OnSearchLayoutListener {
            // Submitting only hides the keyboard and saves the text as a history record; the
            // search itself was already started by onTextChange.
            override fun onSearch(text: String) {
                this@HomeSearchFragment.hideSoftInput()
                val saveRequest = SaveRequest()
                saveRequest.name = text
                viewModel.saveRecord(saveRequest)
            }

            // When doNothing is true the screen stays open; when it is false the screen closes and
            // a cancel action is reported.
            override fun onCancel(doNothing: Boolean) {
                if (!doNothing) {
                    _mActivity.onBackPressed()
                    Report.addAction(pageType, "cancel")
                }
            }

            // Each text change starts a new search request; nothing here waits for typing to
            // pause.
            override fun onTextChange(text: String) {
                // Clearing the text returns to history mode: searching becomes empty so late
                // results are ignored by the observer, the results and the no-result view are
                // hidden, and history is reloaded.
                if (TextUtils.isEmpty(text)) {
                    adapter.searching = ""
                    no_result.setVisibility(View.GONE)
                    adapter.items = arrayListOf()
                    adapter.notifyDataSetChanged()
                    viewModel.getRecord(RecordRequest())
                    return
                }
                ll_history.setVisibility(View.GONE)
                adapter.searching = text
                // Shows the header spinner for the new query; the searchResult or loadError
                // observer ends it.
                refreshLayout.setRefreshState(RefreshState.Refreshing)
                val searchRequest = SearchRequest()
                searchRequest.name = text
                searchRequest.cityName = LocationManager.getInstance().selectedLocation.name
                viewModel.search(searchRequest);
            }

            override fun onFocusChange(hasFocus: Boolean) {}

        })
        adapter = object : HomeSearchResultAdapter() {
            override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
                super.onViewAttachedToWindow(holder)
            }
        }
        search_result.layoutManager = LinearLayoutManager(_mActivity, RecyclerView.VERTICAL, false)
        search_result.adapter = this.adapter
        // it is the clicked position in adapter.items; the current query, not the item itself, is
        // saved to history before navigating.
        adapter.onItemClick = {
            val saveRequest = SaveRequest()
            saveRequest.name = adapter.searching
            viewModel.saveRecord(saveRequest)
            gotoResultPage(adapter.items[it])
        }
        tag_flow_layout.setOnTagClickListener(object : TagFlowLayout.OnTagClickListener {
            override fun onTagClick(view: View?, position: Int, parent: FlowLayout?): Boolean {
                ll_history.setVisibility(View.GONE)
                // Sets searching before the request so the result observer accepts the response;
                // the tag text is then copied into the field and focus is dropped.
                adapter.searching = mHistoryList[position]
                val searchRequest = SearchRequest()
                searchRequest.name = mHistoryList[position]
                searchRequest.cityName = LocationManager.getInstance().selectedLocation.name
                viewModel.search(searchRequest)
                layout_search.getEditText().setText(mHistoryList[position])
                layout_search.getEditText().clearFocus()
                this@HomeSearchFragment.hideSoftInput()
                return true
            }
        })

        icon_delete.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                Report.addAction(pageType, "clear")
                CommonDialogFragment.CommonDialogBuilder()
                    .setTitle("确认删除全部历史记录")
                    .setCancelStr("取消")
                    .setConfirmStr("确认")
                    .setListener(object :CommonDialogFragment.CommonDialogListener{
                        override fun onCancel() {

                        }

                        // Clears the local list and the tags at once, before the server delete
                        // completes; if a record call fails, recordError only hides the history
                        // block.
                        override fun onConfirm() {
                            ll_history.setVisibility(View.GONE)
                            mHistoryList.clear()
                            tag_flow_layout.onChanged(mHistoryList)
                            viewModel.deleteRecord(DeleteRequest())
                        }

                    }).build().show(getParentFragmentManager(),"history delete")

            }
        })
        this.showSoftInput(layout_search.getEditText())
    }

    // Each of the three bean types opens its action link and reports a sugclick with its own id
    // key; other SearchItem types do neither and only hide the keyboard. Exceptions from link
    // handling or reporting are caught, so the keyboard is still hidden.
    private fun gotoResultPage(item: SearchItem) {
        try {
            if (item is ChannelBean) {
                SchemeHandler.getInstance().handleLink(item.action, true, 22)
                Report.addAction(pageType,"sugclick",KV("CategoryID",item.categoryId.toString()))
            } else if (item is InfoBean) {
                Report.addAction(pageType,"sugclick", KV("activeID",item.activityId))
                SchemeHandler.getInstance().handleLink(item.action, true, 22)
            } else if (item is NodeBean) {
                Report.addAction(pageType,"sugclick",KV("tagID",item.id))
                SchemeHandler.getInstance().handleLink(item.action, true, 22)
            }
        } catch (e: Exception) {

        }
        hideSoftInput()
    }

    // Creates a view model scoped to this fragment, registers four observers, then requests the
    // history list.
    override fun initData(view: View, savedInstanceState: Bundle?) {
        this.viewModel = ViewModelProvider(this).get(HomeSearchViewModel::class.java)
        this.viewModel.searchResult.observe(this, object : Observer<SearchInfo> {
            override fun onChanged(t: SearchInfo) {
                // Drops responses that arrive after the text was cleared so they do not overwrite
                // history mode.
                if (TextUtils.isEmpty(adapter.searching)) {
                    return;
                }
                t!!
                // Page 1 replaces both lists; any other page appends its infos.
                if (t.page == 1) {
                    itemList.clear()
                    infoList.clear()
                    infoList.addAll(t.infoList)
                    itemList.addAll(t.channelList)
                    itemList.addAll(t.nodeList)
                    itemList.addAll(t.infoList)
                    adapter.items = itemList
                    adapter.notifyDataSetChanged()
                    // Paging ends when the collected infos reach totalElements or this is the last
                    // page; for example, 25 infos with totalElements 25 stops even if totalPages
                    // reports more.
                    if (infoList.size >= t.totalElements || t.page >= t.totalPages) {
                        refreshLayout.finishRefreshWithNoMoreData()
                    } else {
                        refreshLayout.finishRefresh(true)
                    }
                } else {
                    infoList.addAll(t.infoList)
                    itemList.addAll(t.infoList)
                    adapter.items = itemList
                    // The insert range starts at the old size: with 30 items already shown and 10
                    // new infos, positions 30 to 39 are announced.
                    adapter.notifyItemRangeInserted(itemList.size-t.infoList.size, t.infoList.size)
                    // loading more stops after page 10
                    if (infoList.size >= t.totalElements || t.page >= t.totalPages || t.page >=10) {
                        refreshLayout.finishLoadMoreWithNoMoreData()
                    } else {
                        refreshLayout.finishLoadMore(true)
                    }
                }
                // Only ids from this response are reported, not the accumulated list; channel ids
                // go into the tagID list alongside node ids.
                val infoIds = ArrayList<String>()
                val nodeIds = ArrayList<String>()
                t.infoList.forEach {
                    infoIds.add(it.activityId.toString())
                }
                t.nodeList.forEach {
                    nodeIds.add(it.id.toString())
                }
                t.channelList.forEach {
                    nodeIds.add(it.id.toString())
                }

                Report.addAction("search","sugshow", KV("activeID",CollectionUtils.list2String(infoIds)),
                        KV("tagID", CollectionUtils.list2String(nodeIds)))
                // The empty view counts every item type, so a page with only channels still counts
                // as a result.
                if (itemList.isEmpty()) {
                    no_result.setVisibility(View.VISIBLE)
                } else {
                    no_result.setVisibility(View.GONE)
                }
            }
        })
        // Rebuilds the tag adapter from mHistoryList on each non-empty response; an empty response
        // hides the block and leaves the old adapter in place.
        this.viewModel.recordResult.observe(this, object : Observer<HistoryInfo> {
            override fun onChanged(t: HistoryInfo) {
                mHistoryList.clear()
                mHistoryList.addAll(t!!.recordList)
                if (mHistoryList.size == 0) {
                    ll_history.setVisibility(View.GONE)
                } else {
                    ll_history.setVisibility(View.VISIBLE)
                    // Passes mHistoryList itself, so later clears and the onChanged call in the
                    // delete dialog refer to the same list.
                    tag_flow_layout.adapter = object : TagAdapter<String>(mHistoryList) {
                        override fun getView(parent: FlowLayout, position: Int, t: String): View {
                            val view = LayoutInflater.from(this@HomeSearchFragment.getContext())
                                .inflate(R.layout.item_history_tag, parent, false) as ViewGroup
                            view.findViewById<TextView>(R.id.tv_item).setText(t)
                            return view;
                        }
                    }
                }
            }
        })
        // Any search failure ends both refresh and load-more as failed, whichever was active; the
        // message is only logged.
        this.viewModel.loadError.observe(this, object : Observer<String> {
            override fun onChanged(t: String) {
                refreshLayout.finishLoadMore(false)
                refreshLayout.finishRefresh(false)
                LogUtils.i("HomeSearchFragment", "搜索请求失败")
            }

        })
        // A failure of any record call hides the history block.
        this.viewModel.recordError.observe(this, object : Observer<String> {
            override fun onChanged(t: String) {
                ll_history.setVisibility(View.GONE)
            }

        })
        // Loads history once at startup so the block can show before any typing.
        this.viewModel.getRecord(RecordRequest())
    }

    // Hides the keyboard when the view is torn down, since initView opened it.
    override fun onDestroyView() {
        super.onDestroyView()
        hideSoftInput()
    }
}
