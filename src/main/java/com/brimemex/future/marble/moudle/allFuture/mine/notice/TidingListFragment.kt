/*
 * Shows a paged list of tidings from followed users in a RecyclerView inside a pull-to-refresh
 * layout, loading each page through NoticeViewModel. initView sets up the list, avatar clicks, the
 * refresh header and the retry button. initData then gets the view model, registers the observers
 * and requests page 1. Refresh results arrive on tidingRefreshListLiveData and replace the list,
 * load-more results arrive on tidingListLiveData and are appended, and loadError handles failures
 * of both. curPage is shared by the load-more listener and the observers, and the showLoad helpers
 * choose which of the error view, empty view or list is visible.
 */
package com.brimemex.future.marble.moudle.allFuture.mine.notice

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.basesdk.utils.ViewUtils
import com.brimemex.future.marble.R
import com.brimemex.future.marble.common.fragmentation.FutureSupportFragment
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseQuickAdapter
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.listener.SimpleClickListener
import com.brimemex.future.marble.moudle.allFuture.common.bean.PageObject
import com.brimemex.future.marble.moudle.allFuture.common.myview.CustomRefreshLayout
import com.brimemex.future.marble.moudle.allFuture.mine.adapter.TidingAdapter
import com.brimemex.future.marble.moudle.allFuture.mine.model.bean.Tiding
import com.brimemex.future.marble.moudle.allFuture.mine.personal.PersonalPageFragment
import com.brimemex.future.marble.moudle.allFuture.mine.viewmodel.NoticeViewModel
import com.brimemex.future.marble.moudle.allFuture.mine.widget.NoticeHeader
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

class TidingListFragment : FutureSupportFragment() {
    private lateinit var viewModel: NoticeViewModel
    /**
     * One-based page of the last data shown; each successful response sets it from the server's
     * page, and a failed load-more takes back the increment made before the request.
     */
    private var curPage = 1
    private val pageSize = 20
    /**
     * Created with an empty list so it can be attached to the RecyclerView before any data
     * arrives.
     */
    private var tidingAdapter: TidingAdapter = TidingAdapter(ArrayList())

    override fun getLayoutId(): Int {
        return R.layout.fragment_all_future_tiding_list
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        super.initView(view, savedInstanceState)

        val rvList = requireView().findViewById<RecyclerView>(R.id.rv_data)
        rvList.isNestedScrollingEnabled = true;
        rvList.adapter = tidingAdapter
        rvList.layoutManager = LinearLayoutManager(context)
        val itemDecoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        val drawable = ResUtils.getDrawable(R.drawable.all_future_bg_divider)
        if (drawable != null) {
            itemDecoration.setDrawable(drawable)
        }
        rvList.addItemDecoration(itemDecoration)

        // Item clicks do nothing; only the avatar child view reacts, opening PersonalPageFragment
        // with the tiding's user id, which is null when userAvatarName is null.
        rvList.addOnItemTouchListener(object : SimpleClickListener() {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {

            }

            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                if (view != null) {
                    when (view.id) {
                        R.id.iv_avatar -> {
                            val tiding: Tiding = adapter?.getItem(position) as Tiding
                            _mActivity.start(
                                PersonalPageFragment.newInstance(
                                    tiding.userAvatarName?.userid
                                )
                            )
                        }
                    }
                }
            }
        })

        val refreshLayout = requireView().findViewById<CustomRefreshLayout>(R.id.refreshLayout)
        refreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                getTidingsData(true)
            }
        })

        // The retry button hides the error view and asks for page 1 again as a refresh.
        requireView().findViewById<TextView>(R.id.btn_refresh).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                showLoading()
                getTidingsData(true)
            }
        })
        // The custom header is 36dp tall, and a max drag rate of 10 lets it be pulled to about ten
        // times that height, 360dp. Load-more on the refresh layout is turned off because the
        // adapter does paging.
        val noticeHeader = NoticeHeader(_mActivity)
        requireView().findViewById<CustomRefreshLayout>(R.id.refreshLayout).setRefreshHeader(noticeHeader)
        ViewUtils.setHeight(noticeHeader,ResUtils.dp2pxInSize(36f))
        requireView().findViewById<CustomRefreshLayout>(R.id.refreshLayout).setHeaderMaxDragRate(10f);
        requireView().findViewById<CustomRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)

        initAdapter()
    }

    /**
     * 适配器初始化
     */
    private fun initAdapter() {
        //加载更多
        tidingAdapter.isEnableLoadMore = true
        //是否预加载更多，预加载倒数第几个可见的item
        tidingAdapter.preLoadNumber = 10
        //加载更多监听
        tidingAdapter.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            // curPage goes up before the request so getTidingsData(false) asks for the next page;
            // if loadError fires while loading, it is decremented again.
            override fun onLoadMoreRequested() {
                curPage += 1
                getTidingsData(false)
            }
        }, requireView().findViewById<RecyclerView>(R.id.rv_data))
    }

    /**
     * A refresh always asks for page 1 whatever curPage is, and the flag is also passed on to the
     * view model.
     */
    private fun getTidingsData(isRefresh: Boolean) {
        if (isRefresh) {
            viewModel.getFollowedTidingList(1, pageSize, isRefresh)
        } else {
            viewModel.getFollowedTidingList(curPage, pageSize, isRefresh)
        }
    }

    override fun initData(view: View, savedInstanceState: Bundle?) {
        // The model is scoped to this fragment, and observers are registered before the first
        // request so its result is not missed.
        viewModel = ViewModelProvider(this).get(NoticeViewModel::class.java)
        initObserver()
        getTidingsData(true)
    }

    private fun initObserver() {
        // The refresh spinner is always stopped. If the adapter is in the middle of a load-more,
        // the page number is rolled back and the adapter shows its failure state, keeping the rows
        // already shown; otherwise the whole screen switches to the error view.
        viewModel.loadError.observe(this, object : Observer<String?> {
            override fun onChanged(msg:String?) {
                requireView().findViewById<CustomRefreshLayout>(R.id.refreshLayout).finishRefresh()
                if (tidingAdapter.isLoading) {
                    curPage -= 1
                    tidingAdapter.loadMoreFail()
                } else {
                    showLoadError()
                }
            }
        })
        viewModel.tidingListLiveData.observe(this, object : Observer<PageObject<Tiding>?> {
            override fun onChanged(pagerData: PageObject<Tiding>?) {
                // Filtered rows are appended. Once curPage reaches totalPages, load-more stops,
                // and the footer is added only when there are more than 5 items in total; for
                // example, page 3 of 3 with 4 items disables load-more but shows no footer.
                if (pagerData != null && pagerData.totalElements > 0) {
                    showLoadData()
                    tidingAdapter.addData(filter(pagerData.list))
                    curPage = pagerData.page
                    if (curPage >= pagerData.totalPages) {
                        tidingAdapter.isEnableLoadMore = false
                        if (pagerData.totalElements > 5) {
                            tidingAdapter.addNoMoreFooter(requireView().findViewById<RecyclerView>(R.id.rv_data), R.layout.all_future_template_feed_footer)
                        }
                    }
                } else {
                    showLoadNoData()
                }
                // Called on every result, even an empty one, so the adapter leaves its loading
                // state.
                tidingAdapter.loadMoreComplete()
            }
        })
        viewModel.tidingRefreshListLiveData.observe(this, object : Observer<PageObject<Tiding>?> {
            override fun onChanged(pagerData: PageObject<Tiding>?) {
                requireView().findViewById<CustomRefreshLayout>(R.id.refreshLayout).finishRefresh()
                // Any earlier no-more footer is removed first so a refresh that reaches the last
                // page again does not stack a second one; setNewData replaces the list instead of
                // appending.
                tidingAdapter.removeAllFooterView()
                if (pagerData != null) {
                    if (pagerData.totalElements < 1) {
                        showLoadNoData()
                    } else {
                        showLoadData()
                        tidingAdapter.setNewData(filter(pagerData.list))
                        curPage = pagerData.page
                        if (curPage >= pagerData.totalPages) {
                            tidingAdapter.isEnableLoadMore = false
                            if (pagerData.totalElements > 5) {
                                tidingAdapter.addNoMoreFooter(requireView().findViewById<RecyclerView>(R.id.rv_data), R.layout.all_future_template_feed_footer)
                            }
                        }
                    }
                }
                // A missing response is treated like an empty one.
                if (pagerData == null) {
                    showLoadNoData()
                }
            }
        })
    }

    /**
     * Returns a new list without null entries or entries whose activeStatus is "DELETED". Page
     * numbers still come from the server, so a page can show fewer than pageSize rows.
     */
    private fun filter(list: MutableList<Tiding>): ArrayList<Tiding> {
        val listData = ArrayList<Tiding>()
        for (configBadgeInfo in list) {
            if (configBadgeInfo!=null&&configBadgeInfo.activeStatus != "DELETED") {
                listData.add(configBadgeInfo)
            }
        }
        return listData
    }
    /**
     * Shows only the error view; the helpers below likewise show only the empty view or only the
     * list.
     */
    private fun showLoadError() {
        requireView().findViewById<LinearLayout>(R.id.net_error).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.no_data).visibility = View.GONE
        requireView().findViewById<RecyclerView>(R.id.rv_data).visibility = View.GONE
    }

    private fun showLoadNoData() {
        requireView().findViewById<LinearLayout>(R.id.net_error).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.no_data).visibility = View.VISIBLE
        requireView().findViewById<RecyclerView>(R.id.rv_data).visibility = View.GONE
    }

    private fun showLoadData() {
        requireView().findViewById<LinearLayout>(R.id.net_error).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.no_data).visibility = View.GONE
        requireView().findViewById<RecyclerView>(R.id.rv_data).visibility = View.VISIBLE
    }

    /**
     * Only hides the error view, leaving the empty view and list as they were until a response
     * calls one of the other helpers.
     */
    private fun showLoading() {
        requireView().findViewById<LinearLayout>(R.id.net_error).visibility = View.GONE
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }



}
