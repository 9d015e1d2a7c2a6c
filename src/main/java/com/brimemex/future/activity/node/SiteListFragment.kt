/*
 * Shows a paged list of sites for one tag and business type, and opens a site's detail page on
 * tap. Pull-to-refresh requests page 1 and load-more requests curPage + 1, 20 items each, through
 * SiteViewModel. The observer in initData merges each returned page into the shared sites list,
 * refreshes the adapter and closes the refresh or load-more indicator. lazyInit starts the first
 * refresh, so the observer and listeners must already be registered by then.
 */
package com.brimemex.future.activity.node

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.brimemex.future.activity.R
import com.brimemex.future.activity.common.adapter.MerchantListAdapter
import com.brimemex.future.activity.common.bean.PageObject
import com.brimemex.future.activity.common.bean.TagInfo
import com.brimemex.future.activity.common.viewmodel.SiteViewModel
import com.brimemex.future.marble.common.fragmentation.FutureSupportFragment
import com.brimemex.future.marble.common.fragmentation.fragmentargument.argument
import com.brimemex.future.marble.moudle.allFuture.common.myview.SimpleSpaceItemDecoration
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

/**
 * <pre>
 *     desc   : 网点列表
 * </pre>
 */
class SiteListFragment : FutureSupportFragment() {
    private lateinit var adapter: MerchantListAdapter
    private val siteViewModel by lazy {
        ViewModelProvider(this).get(SiteViewModel::class.java)
    }
    private var tagId: Long by argument()
    private var businessType: String by argument()
    /**
     * The adapter is built on this same list instance, so it is changed in place with clear and
     * addAll, never reassigned.
     */
    private var sites: MutableList<TagInfo> = arrayListOf()
    /**
     * Last page number reported by the view model; load-more asks for the page after it.
     */
    private var curPage = 1

    override fun getLayoutId(): Int = R.layout.fragment_activity_common_feed

    override fun initData(view: View, savedInstanceState: Bundle?) {
        siteViewModel.siteLiveData.observe(this, object : Observer<PageObject<TagInfo>> {
            override fun onChanged(pageObject: PageObject<TagInfo>) {
                // Takes the page from the response rather than from the request, so the next
                // load-more follows what actually arrived.
                curPage = pageObject.page
                // Page 1 marks a refresh, so the old items are dropped first; a refresh that
                // returns 20 items leaves exactly those 20.
                if (pageObject.page == 1) {
                    sites.clear()
                    sites.addAll(pageObject.content)
                } else {
                    sites.addAll(pageObject.content)
                }
                adapter.notifyDataSetChanged()
                // Called for every result, including load-more pages, so any running refresh
                // indicator is always stopped.
                requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishRefresh()
                // When the last page is reached, for example page 3 of 3, load-more switches to a
                // no-more-data state; otherwise it stays available.
                if (pageObject.page >= pageObject.totalPages) {
                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishLoadMoreWithNoMoreData()
                } else {
                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishLoadMore()
                }
            }
        })
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        initList()
        initRefreshLayout()
    }

    private fun initList() {
        adapter = MerchantListAdapter(sites)
        requireView().findViewById<RecyclerView>(R.id.rv_feed).layoutManager = LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.rv_feed).addItemDecoration(SimpleSpaceItemDecoration(6f))
        requireView().findViewById<RecyclerView>(R.id.rv_feed).adapter = adapter
        adapter.setOnItemClickListener(object : OnItemClickListener {
            // position indexes sites directly, because sites is the list the adapter displays.
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // 跳转网点详情
                _mActivity.start(MerchantDetailFragment.newInstance(sites[position].merchantId))
            }
        })
    }

    private fun initRefreshLayout() {
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)
                .setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                    override fun onLoadMore(refreshLayout: RefreshLayout) {
                        siteViewModel.querySites(tagId, businessType, curPage + 1, 20)
                    }

                    override fun onRefresh(refreshLayout: RefreshLayout) {
                        // Reset before the request so a load-more that starts before the reply
                        // arrives asks for page 2.
                        curPage = 1
                        siteViewModel.querySites(tagId, businessType, 1, 20)
                    }
                })
    }

    override fun lazyInit() {
        // Fires onRefresh, which loads page 1 the first time the fragment is shown.
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).autoRefresh()
    }

    companion object {
        fun newInstance(tagId: Long, businessType: String): SiteListFragment {
            return SiteListFragment().apply {
                this.tagId = tagId
                this.businessType = businessType
            }
        }
    }
}
