/*
 * Runs a search screen scoped to one category: each non-empty text change in the search bar asks
 * SearchViewModel for results, and its searchResult LiveData feeds a RecyclerView. A result with
 * page 1 replaces the accumulated itemList, and later pages append to it. Pull-to-refresh re-runs
 * the current query, load-more requests the next page for the same text, and loadError ends both
 * indicators and shows a toast. The observer reads adapter.searching, so the adapter must be
 * created in initView before any result arrives. Tapping a row hides the keyboard and passes the
 * item's action to SchemeHandler.
 */
package com.brimemex.future.marble.moudle.allFuture.common.search.ui

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bratelor.dls.marble.basesdk.utils.LogUtils
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.baseui.helperkt.setItemClickListener
import com.brimemex.future.marble.R
import com.brimemex.future.marble.AHcommon.SearchLayout
import com.brimemex.future.marble.AHcommon.util.AHToastUtils
import com.brimemex.future.marble.common.fragmentation.FutureSupportFragment
import com.brimemex.future.marble.common.fragmentation.fragmentargument.argument
import com.brimemex.future.marble.moudle.allFuture.common.myview.AllFutureFooter
import com.brimemex.future.marble.moudle.allFuture.common.myview.CustomRefreshLoading
import com.brimemex.future.marble.moudle.allFuture.common.search.ui.adapter.SearchResultAdapter
import com.brimemex.future.marble.moudle.allFuture.common.search.viewmodel.SearchViewModel
import com.brimemex.future.marble.moudle.allFuture.common.widget.SearchRefreshLayout
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.SearchResult
import com.brimemex.future.marble.moudle.allFuture.template.v2.bean.CategoryBean
import com.brimemex.future.marble.moudle.webview.model.SchemeHandler
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlin.jvm.JvmStatic

/**
 * 全量未来通用搜索页
 */
class SearchFragment : FutureSupportFragment() {

    /**
     * Filled by newInstance through the argument delegate; commonTagId and displayInfo are read
     * with !!, so a bean missing either throws NullPointerException on first use.
     */
    private var categoryBean by argument<CategoryBean>()

    /**
     * Holds every page received for the current query; the same list is handed to the adapter
     * after each result, so both always show one sequence.
     */
    private val itemList = mutableListOf<SearchResult.SearchItemBean>()

    private lateinit var adapter: SearchResultAdapter
    private lateinit var viewModel: SearchViewModel


     override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
    }


    /**
     * Runs the search again only when the fragment is recreated from saved state, using whatever
     * text the search layout still holds; a blank field triggers nothing.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        savedInstanceState?.let {
            LogUtils.d("wky_test", "AllFutureSearchFragment onViewCreated called")
            val searchKey = requireView().findViewById<SearchLayout>(R.id.layout_search).text
            if (searchKey.isNotEmpty()) {
                viewModel.search(categoryBean.commonTagId!!, requireView().findViewById<SearchLayout>(R.id.layout_search).text)
            }
        }
    }


    override fun initData(view: View, savedInstanceState: Bundle?) {
        viewModel = ViewModelProvider(this).get(SearchViewModel::class.java)
        viewModel.searchResult.observe(viewLifecycleOwner, Observer {
            // Results that come back after the field was cleared are dropped, because onTextChange
            // sets searching to an empty string.
            if (TextUtils.isEmpty(adapter.searching)) return@Observer
            it?.list?.let { currentList ->
                if (it.page == 1) {
                    itemList.clear()
                    itemList.addAll(currentList)

                    adapter.setItems(itemList)
                    adapter.notifyDataSetChanged()

                    requireView().findViewById<SearchRefreshLayout>(R.id.refreshLayout).finishRefresh(true)
                    // A load-more that this new search cancelled is ended here too.
                    requireView().findViewById<SearchRefreshLayout>(R.id.refreshLayout).finishLoadMore(true)
                } else {
                    itemList.addAll(currentList)

                    adapter.setItems(itemList)
                    // Only the appended rows are announced. For example, with 10 rows shown and a
                    // page of 10 arriving, the list reaches 20 and the insert covers positions 10
                    // to 19.
                    adapter.notifyItemRangeInserted(itemList.size - currentList.size, currentList.size)

                    requireView().findViewById<SearchRefreshLayout>(R.id.refreshLayout).finishLoadMore(true)
                }
            }

            // The no-result label tracks the whole accumulated list, not just the last page, so an
            // empty later page keeps earlier rows visible.
            if (itemList.isEmpty()) {
                requireView().findViewById<TextView>(R.id.no_result).visibility = View.VISIBLE
            } else {
                requireView().findViewById<TextView>(R.id.no_result).visibility = View.GONE
            }
        })
        // Both refresh and load-more are finished as failed, because the error does not say which
        // request it came from.
        viewModel.loadError.observe(viewLifecycleOwner, Observer {
            requireView().findViewById<SearchRefreshLayout>(R.id.refreshLayout).finishLoadMore(false)
            requireView().findViewById<SearchRefreshLayout>(R.id.refreshLayout).finishRefresh(false)
            AHToastUtils.showToast(ResUtils.getString(R.string.server_error))
        })
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<SearchRefreshLayout>(R.id.refreshLayout).setHeader(CustomRefreshLoading(_mActivity))
        requireView().findViewById<SearchRefreshLayout>(R.id.refreshLayout).setFooter(AllFutureFooter(_mActivity).apply {
            setText(R.string.more_future)
        })
        requireView().findViewById<SearchRefreshLayout>(R.id.refreshLayout).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // With an empty field there is nothing to search, so the refresh is ended at once
                // and the header does not stay spinning.
                if (requireView().findViewById<SearchLayout>(R.id.layout_search).text.isNotEmpty()) {
                    viewModel.search(categoryBean.commonTagId!!, requireView().findViewById<SearchLayout>(R.id.layout_search).text)
                } else {
                    refreshLayout.finishRefresh()
                }
            }

            // Uses the text currently in the field, so editing the query before scrolling down
            // pages through the new text.
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                viewModel.loadMore(categoryBean.commonTagId!!, requireView().findViewById<SearchLayout>(R.id.layout_search).text)
            }
        })

        requireView().findViewById<SearchLayout>(R.id.layout_search).setHint(categoryBean.displayInfo!!.searchPlaceHolder)
        requireView().findViewById<SearchLayout>(R.id.layout_search).setSearchLayoutListener(object : SearchLayout.OnSearchLayoutListener {
            override fun onSearch(text: String) {
                // 此处触发软键盘搜索
                hideSoftInput()
            }

            // Each keystroke starts a search. Clearing the field empties only the adapter and
            // hides the label; itemList keeps its rows until the next page-1 result replaces them.
            override fun onTextChange(text: String) {
                if (TextUtils.isEmpty(text)) {
                    adapter.searching = ""
                    requireView().findViewById<TextView>(R.id.no_result).visibility = View.GONE
                    adapter.setItems(mutableListOf())
                    adapter.notifyDataSetChanged()
                } else {
                    adapter.searching = text
                    viewModel.search(categoryBean.commonTagId!!, text)
                }
            }

            override fun onFocusChange(hasFocus: Boolean) {
            }

            // A cancel that did not come from a back press closes the screen by forwarding a back
            // press to the activity.
            override fun onCancel(cancelFromBackPress: Boolean) {
                if (!cancelFromBackPress) {
                    _mActivity.onBackPressed()
                }
            }
        })

        adapter = SearchResultAdapter()
        requireView().findViewById<RecyclerView>(R.id.search_result).layoutManager = LinearLayoutManager(_mActivity, RecyclerView.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.search_result).adapter = adapter

        // The position indexes the adapter's own items, which may differ from itemList after the
        // field was cleared.
        requireView().findViewById<RecyclerView>(R.id.search_result).setItemClickListener { position, _ ->
            gotoResultPage(adapter.getItems()[position])
        }

        showSoftInput(requireView().findViewById<SearchLayout>(R.id.layout_search).editText)
    }


    /**
     * The keyboard is hidden before the link is handled, so it does not stay open over the next
     * screen.
     */
    private fun gotoResultPage(item: SearchResult.SearchItemBean) {
        hideSoftInput()
        SchemeHandler.getInstance().handleLink(item.action, true, 22)
    }

    /**
     * The keyboard opened in initView is closed when the view goes away.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        hideSoftInput()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_all_future_search
    }

    companion object {
        @JvmStatic
        fun newInstance(categoryBean: CategoryBean): SearchFragment {
            val fragment = SearchFragment()
            fragment.categoryBean = categoryBean
            return fragment
        }
    }

}
