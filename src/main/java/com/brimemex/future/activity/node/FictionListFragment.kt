/*
 * Shows one site's fictions as a paged three-column grid and opens a detail screen when an item is
 * tapped. Pull-to-refresh and load-more both call the view model's site list request with a page
 * size of 20. Results come back through a LiveData observer, which replaces the shared list on
 * page 1 and appends to it otherwise, then tells the adapter and the refresh layout how loading
 * ended. The adapter is lateinit and is built in initView, so it must exist before the observer
 * first delivers.
 */
package com.brimemex.future.activity.node

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.brimemex.future.activity.R
import com.brimemex.future.activity.common.adapter.FictionAdapter
import com.brimemex.future.activity.common.bean.FictionInfo
import com.brimemex.future.activity.common.viewmodel.FictionViewModel
import com.brimemex.future.marble.common.fragmentation.FutureSupportFragment
import com.brimemex.future.marble.common.fragmentation.fragmentargument.argument
import com.brimemex.future.marble.moudle.allFuture.common.myview.GridLayoutItemDecoration
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.fragment_fiction_list.*

class FictionListFragment : FutureSupportFragment() {

    private val fictionViewModel by lazy {
        ViewModelProvider(this).get(FictionViewModel::class.java)
    }

    // Read from the fragment arguments through the argument delegate and set once in newInstance.
    private var siteId:Long by argument()

    // Holds the last page delivered, so that after page 2 arrives, load-more asks for page 3.
    private var curPage = 1

    private lateinit var fictionAdapter: FictionAdapter

    // The adapter holds this same list object, so it is only cleared and filled in place and never
    // reassigned.
    private var fictions = mutableListOf<FictionInfo>()

    override fun initData(view: View, savedInstanceState: Bundle?) {
        initRefreshLayout()

        // autoRefresh fires onRefresh, so the listener must already be set by initRefreshLayout
        // above.
        refresh_layout.autoRefresh()

        fictionViewModel.fictionListLiveData.observe(this, Observer {
            curPage = it.page
            if (it.page == 1){
                fictions.clear()
                fictions.addAll(it.content)
            }else {
                fictions.addAll(it.content)
            }
            fictionAdapter.notifyDataSetChanged()

            if (it.page == 1) {
                refresh_layout.finishRefresh()
            }
            // For example, page 3 of 3 ends loading with no more data, and load-more stops
            // offering further pages.
            if (it.page >= it.totalPages) {
                refresh_layout.finishLoadMoreWithNoMoreData()
            } else {
                refresh_layout.finishLoadMore()
            }
        })

        // Both spinners are stopped as failed, and curPage stays unchanged, so a retry asks for
        // the same page.
        fictionViewModel.fictionListErrorLiveData.observe(this, Observer {
            refresh_layout.finishRefresh(false)
            refresh_layout.finishLoadMore(false)
        })
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        initRV()
    }

    private fun initRV(){
        fictionAdapter = FictionAdapter(fictions)
        rv_fictions.layoutManager = GridLayoutManager(requireContext(),3)
        rv_fictions.addItemDecoration(GridLayoutItemDecoration(ResUtils.dp2pxInOffset(11f), false))

        rv_fictions.adapter = fictionAdapter

        fictionAdapter.setOnItemClickListener { adapter, view, position ->
            _mActivity.start(FictionDetailFragment.newInstance(fictions[position].id))
        }
    }

    private fun initRefreshLayout(){
        refresh_layout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                fictionViewModel.getSiteFictionList(siteId, "", curPage + 1, 20)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // The page is reset before the request, so the page-1 reply clears the old list.
                curPage = 1
                fictionViewModel.getSiteFictionList(siteId, "", curPage, 20)
            }
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_fiction_list
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object{
        fun newInstance(siteId:Long): FictionListFragment {
            val fragment = FictionListFragment()
            fragment.siteId = siteId
            return fragment
        }
    }
}
