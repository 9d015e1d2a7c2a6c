/*
 * Shows one user's feed items ("tidings") as a paged list with pull-to-refresh and load-more. A
 * refresh asks the view model for page 1, and a load-more asks for curPage + 1. The observer on
 * tidingListLiveData then records the returned page, replaces or extends the list, and ends the
 * refresh or load-more state. The list and the adapter share one MutableList, so the observer
 * edits it in place and then notifies the adapter. The autoRefresh call in initData relies on the
 * listener set by initRefreshLayout to issue the first request.
 */
package com.brimemex.future.activity.profile

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.brimemex.future.activity.R
import com.brimemex.future.marble.common.fragmentation.FutureSupportFragment
import com.brimemex.future.marble.common.fragmentation.fragmentargument.argumentNullable
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseQuickAdapter
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.listener.SimpleClickListener
import com.brimemex.future.marble.moudle.allFuture.common.bean.PageObject
import com.brimemex.future.marble.moudle.allFuture.mine.adapter.TidingAdapter
import com.brimemex.future.marble.moudle.allFuture.mine.model.bean.Tiding
import com.brimemex.future.marble.moudle.allFuture.mine.viewmodel.UserInfoViewModel
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

/**
 * 用户动态
 */
class UserTidingFragment : FutureSupportFragment() {

    /**
     * Scoped to this fragment and created lazily, on first use by the listener or the observer.
     */
    private val userInfoViewModel by lazy { ViewModelProvider(this).get(UserInfoViewModel::class.java) }

    /**
     * Holds the last page number returned, not the last one requested; it changes only in the
     * observer, so after a load-more that yields no result the next load-more asks for the same
     * page again.
     */
    private var curPage = 1

    /**
     * Sent unchanged with every request.
     */
    private var pageSize = 20

    /**
     * Kept in the fragment arguments through argumentNullable; a null id is passed to
     * getTidingList as null.
     */
    private var userId: Long? by argumentNullable()

    /**
     * This same instance is handed to the adapter below, so clearing or adding here changes what
     * the adapter shows once it is notified.
     */
    private var tidings = mutableListOf<Tiding>()
    private var tidingAdapter = TidingAdapter(tidings)

    companion object {
        fun newInstance(userId: Long?): UserTidingFragment {
            val fragment = UserTidingFragment()
            // Stored before the fragment is attached, so it is already in the arguments when
            // requests are made.
            fragment.userId = userId
            return fragment
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_activity_common_feed

    override fun initView(view: View, savedInstanceState: Bundle?) {
        initRefreshLayout()
        initRV()
    }

    private fun initRefreshLayout() {
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                userInfoViewModel.getTidingList(curPage + 1, pageSize, userId)
            }
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Always page 1; the observer clears the old items when page 1 comes back.
                userInfoViewModel.getTidingList(1, pageSize, userId)
            }
        })
    }

    private fun initRV() {
        requireView().findViewById<RecyclerView>(R.id.rv_feed).adapter = tidingAdapter
        requireView().findViewById<RecyclerView>(R.id.rv_feed).layoutManager = LinearLayoutManager(context)
        val itemDecoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        // If the drawable is null, the decoration keeps its default divider.
        val drawable: Drawable? = ResUtils.getDrawable(R.drawable.all_future_bg_divider)
        if (drawable != null) {
            itemDecoration.setDrawable(drawable)
        }
        requireView().findViewById<RecyclerView>(R.id.rv_feed).addItemDecoration(itemDecoration)
        requireView().findViewById<RecyclerView>(R.id.rv_feed).addOnItemTouchListener(object : SimpleClickListener() {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
            }
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                when (view?.id) {
                    R.id.iv_avatar -> {
                        // Opens the home page of the item's author; if userAvatarName is null, the
                        // id passed is null.
                        val tiding = adapter?.getItem(position) as Tiding
                        _mActivity.start(UserHomePageFragment.newInstance(tiding.userAvatarName?.userid))
                    }
                }
            }
        })
    }

    override fun initData(view: View, savedInstanceState: Bundle?) {
        // Triggers onRefresh, so the first load is a page 1 request.
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).autoRefresh()
        //初始化数据
        userInfoViewModel.tidingListLiveData.observe(this, Observer<PageObject<Tiding>> {
            // For example, after page 2 arrives curPage is 2, and the next load-more asks for page
            // 3.
            curPage = it.page
            // Page 1 replaces the whole list; any other page is appended after the items already
            // shown.
            if (it.page == 1) {
                tidings.clear()
                tidings.addAll(it.list)
                tidingAdapter.notifyDataSetChanged()
            } else {
                tidings.addAll(it.list)
                tidingAdapter.notifyDataSetChanged()
            }
            // Only a page 1 result ends the pull-to-refresh state.
            if (it.page == 1) {
                requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishRefresh()
            }
            // Page 3 of 3 marks that there is no more data, which stops further load-more; page 2
            // of 3 just ends the current load-more.
            if (it.page >= it.totalPages) {
                requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishLoadMoreWithNoMoreData()
            } else {
                requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishLoadMore()
            }
        })
    }
}
