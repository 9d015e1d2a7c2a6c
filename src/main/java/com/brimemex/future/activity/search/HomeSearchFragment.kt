/*
 * Runs a search screen where typed text drives paged event searches through SearchViewModel into a
 * list, while HomeSearchViewModel loads, saves and deletes search history shown as tags. initView
 * creates the adapter and wires the search box, refresh layout, tags and delete button; initData
 * then observes both view models, so it needs the lateinit adapter from initView. The query lives
 * in adapter.searching and is read by the listeners and by the result observer. curPage is set
 * only by the result observer from each response, and load-more asks for the page after it.
 */
package com.brimemex.future.activity.search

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
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.brimemex.future.activity.R
import com.brimemex.future.activity.common.bean.PageObject
import com.brimemex.future.activity.common.bean.SearchEventItem
import com.brimemex.future.activity.common.viewmodel.SearchViewModel
import com.brimemex.future.activity.detail.H5DetailActivity
import com.brimemex.future.marble.AHcommon.SearchLayout
import com.brimemex.future.marble.common.bean.EventItem
import com.brimemex.future.marble.common.fragmentation.FutureSupportFragment
import com.brimemex.future.marble.moudle.allFuture.common.dialog.CommonDialogFragment
import com.brimemex.future.marble.moudle.allFuture.common.myview.CustomRefreshLoading
import com.brimemex.future.marble.moudle.allFuture.common.report.Report
import com.brimemex.future.marble.moudle.allFuture.home.search.data.bean.DeleteRequest
import com.brimemex.future.marble.moudle.allFuture.home.search.data.bean.HistoryInfo
import com.brimemex.future.marble.moudle.allFuture.home.search.data.bean.RecordRequest
import com.brimemex.future.marble.moudle.allFuture.home.search.data.bean.SaveRequest
import com.brimemex.future.marble.moudle.allFuture.home.search.viewmodel.HomeSearchViewModel
import com.brimemex.future.marble.moudle.allFuture.home.search.widget.HomeSearchFooter
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.fragment_activity_home_search.*

class HomeSearchFragment : FutureSupportFragment() {

    // Fragment-scoped and created on first use; supplies search results and search errors.
    private val viewModel by lazy { ViewModelProvider(this).get(SearchViewModel::class.java) }

    // Last page the result observer received; for example, after page 2 arrives, load-more
    // requests page 3.
    private var curPage = 1

    // Same list instance the adapter displays, so it is changed in place and then followed by
    // notifyDataSetChanged.
    private val itemList = mutableListOf<SearchEventItem>()
    private lateinit var adapter: HomeSearchEventAdapter
    // Indexed by tag position in the tag click listener, so it must stay the list the tag adapter
    // was built on.
    var mHistoryList = mutableListOf<String>()

    // Fragment-scoped; handles history get, save and delete requests and their results.
    private val viewModel1 by lazy { ViewModelProvider(this).get(HomeSearchViewModel::class.java) }

    override fun getLayoutId(): Int {
        return R.layout.fragment_activity_home_search
    }

    val pageType: String = "search"

    override fun onResume() {
        super.onResume()
        // Fires on every resume, not only the first display.
        Report.addAction(pageType, "show")
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        refreshLayout.setHeader(CustomRefreshLoading(_mActivity))
        refreshLayout.setFooter(HomeSearchFooter(_mActivity).apply {
            setText(R.string.more_future)
        })
        refreshLayout.setOnRefreshLoadMoreListener(object  : OnRefreshLoadMoreListener{
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // curPage is not advanced here; the observer sets it from the response, so a
                // failed load leaves it unchanged and a retry asks for the same page.
                viewModel.searchEvents(adapter.searching, curPage + 1, 20)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // The reset sends the next response into the observer's page-1 branch, which
                // replaces the list.
                curPage = 1
                viewModel.searchEvents(adapter.searching, curPage, 20)
            }
        })

        layout_search.setSearchLayoutListener(object : SearchLayout.OnSearchLayoutListener {
            override fun onTextChange(text: String) {
                if (TextUtils.isEmpty(text)) {
                    // Clearing the query first makes the result observer drop any search response
                    // that arrives late.
                    adapter.searching = ""
                    no_result.visibility = View.GONE
                    itemList.clear()
                    adapter.notifyDataSetChanged()
                    //重新获取历史记录
                    viewModel1.getRecord(RecordRequest())
                } else {
                    ll_history.visibility = View.GONE
                    adapter.searching = text
                    // Shows the header spinner for this page-1 search; the observer or the error
                    // observer closes it.
                    refreshLayout.setRefreshState(RefreshState.Refreshing)
                    viewModel.searchEvents(adapter.searching, 1, 20)
                }
            }

            override fun onSearch(text: String) {
                // Saves the text as a history record; the search itself comes from onTextChange.
                hideSoftInput()
                val saveRequest = SaveRequest()
                saveRequest.name = text
                viewModel1.saveRecord(saveRequest)
            }

            override fun onCancel(cancelFromBackPress: Boolean) {
                // Only a cancel that did not come from the back key leaves the activity and is
                // reported.
                if (!cancelFromBackPress) {
                    _mActivity.onBackPressed()
                    Report.addAction(pageType, "cancel")
                }
            }

            override fun onFocusChange(hasFocus: Boolean) {
            }
        })
        // Created here because the refresh, tag and observer callbacks all read adapter.searching.
        adapter = HomeSearchEventAdapter(itemList)
        search_result.layoutManager = LinearLayoutManager(_mActivity, RecyclerView.VERTICAL, false)
        search_result.adapter = adapter
        adapter.setOnItemClickListener(object  : OnItemClickListener{
            override fun onItemClick(adapter1: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val saveRequest = SaveRequest()
                // Saves the current query, not the clicked item, as history; position indexes
                // itemList, which is the adapter's data.
                saveRequest.name = adapter.searching
                viewModel1.saveRecord(saveRequest)

                hideSoftInput()
                H5DetailActivity.actionStartDetailWithEvent(
                    requireContext(),
                    itemList[position].id, itemList[position] as EventItem
                )
            }
        })
        tag_flow_layout.setOnTagClickListener(object : TagFlowLayout.OnTagClickListener {
                override fun onTagClick(view: View, position: Int, parent: FlowLayout): Boolean {
                    ll_history.visibility = View.GONE
                    // The query is set before the search so the result observer does not discard
                    // the response.
                    adapter.searching = mHistoryList[position]
                    viewModel.searchEvents(mHistoryList[position], 1, 20)
                    layout_search.editText.setText(mHistoryList[position])
                    layout_search.editText.clearFocus()
                    hideSoftInput()
                    return true
                }
            })

        icon_delete.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                Report.addAction(pageType, "clear")
                val commonDialogBuilder = CommonDialogFragment.CommonDialogBuilder()
                commonDialogBuilder
                    .setTitle("确认删除全部历史记录")
                    .setCancelStr("取消")
                    .setConfirmStr("确认")
                    .setListener(object : CommonDialogFragment.CommonDialogListener {

                        // The local list and tags are cleared before the delete request, so the
                        // history is hidden even if the request fails.
                        override fun onConfirm() {
                            //删除最近搜索历史记录
                            ll_history.visibility = View.GONE
                            //清除本地缓存
                            mHistoryList.clear()
                            tag_flow_layout.onChanged(mHistoryList)
                            viewModel1.deleteRecord(DeleteRequest())
                        }

                        override fun onCancel() {

                        }
                    });
                val commonDialogFragment = commonDialogBuilder.build()
                commonDialogFragment.show(parentFragmentManager, "history delete")
            }
        })
        // Opens the keyboard on the search box as soon as the view is set up.
        showSoftInput(layout_search.editText)
    }

    override fun initData(view: View, savedInstanceState: Bundle?) {
        viewModel.searchLiveData.observe(this, Observer<PageObject<SearchEventItem>> {
            // An empty query means the text was cleared, so stale responses are not shown.
            if (TextUtils.isEmpty(adapter.searching)) {
                return@Observer
            }
            curPage = it.page

            // Page 1 replaces the list, and later pages append to it. With totalPages 3, page 3
            // arriving calls finishLoadMoreWithNoMoreData, which ends further loading.
            if (it.page == 1) {
                itemList.clear()
                itemList.addAll(it.content)
                adapter.notifyDataSetChanged()
                // Also true for an empty result with totalPages 0, since 1 >= 0, so refresh ends
                // with no more data.
                if (it.page >= it.totalPages) {
                    refreshLayout.finishRefreshWithNoMoreData()
                } else {
                    refreshLayout.finishRefresh(true)
                }
            } else {
                itemList.addAll(it.content)
                adapter.notifyDataSetChanged()
                if (it.page >= it.totalPages) {
                    refreshLayout.finishLoadMoreWithNoMoreData()
                } else {
                    refreshLayout.finishLoadMore(true)
                }
            }
            // Evaluated after every accepted response, so an empty first page shows the no-result
            // view.
            if (itemList.isEmpty()) {
                no_result.visibility = View.VISIBLE
            } else {
                no_result.visibility = View.GONE
            }
        })

        viewModel1.recordResult.observe(this, Observer<HistoryInfo>{
            // Replaces the history wholesale with the server's list.
            mHistoryList.clear()
            mHistoryList.addAll(it.recordList)
            if (mHistoryList.size == 0) {
                ll_history.visibility = View.GONE

            } else {
                ll_history.visibility = View.VISIBLE
                // A new TagAdapter is built on each non-empty result, over the same mHistoryList
                // instance.
                tag_flow_layout.adapter = object : TagAdapter<String>(mHistoryList) {
                    override fun getView(parent: FlowLayout, position: Int, bean: String): View {
                        val view = LayoutInflater.from(context)
                            .inflate(R.layout.item_activity_history_tag, parent, false) as ViewGroup
                        val tvItem = view.findViewById<TextView>(R.id.tv_item)
                        tvItem.text = bean
                        return view
                    }
                }
            }

        })
        viewModel.searchErrorLiveData.observe(this, Observer<String>{
            // Both finishes are called because the failed request may have been a refresh or a
            // load-more; curPage stays unchanged.
            refreshLayout.finishLoadMore(false)
            refreshLayout.finishRefresh(false)
            LogUtils.i("HomeSearchFragment", "搜索请求失败")
        })

        viewModel1.recordError.observe(this, Observer<String> {
            // Any history load error hides the history section.
            ll_history.visibility = View.GONE
        })
        // Initial history load once the observers are attached, so the result is received.
        viewModel1.getRecord(RecordRequest())
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Hides the keyboard when the view goes away.
        hideSoftInput()
    }

    companion object {
        /**
         * Takes no arguments; callers get a plain instance.
         */
        @JvmStatic
        fun newInstance(): HomeSearchFragment {
            return HomeSearchFragment()
        }
    }
}
