/*
 * Shows a paged list of notices with pull-to-refresh, a notice count in the refresh header and a
 * banner prompting the user to turn on notifications when they are off. Pull-to-refresh and the
 * retry button request page 1, and scrolling near the end requests the next page. Results come
 * back through observers on NoticeViewModel: one stream appends a page, another replaces the whole
 * list, and two more update the header count or show the error panel. The lateinit view model is
 * assigned in initData, so the listeners set in initView can run only once initData has done so.
 * The error, empty and list panels are switched so that only one of them shows at a time.
 */
package com.brimemex.future.marble.moudle.allFuture.mine.notice

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.basesdk.utils.ViewUtils
import com.bratelor.dls.marble.baseui.viewgroup.topbar.OnTopbarClickListener
import com.bratelor.dls.marble.baseui.viewgroup.topbar.TopbarLayout
import com.brimemex.future.marble.R
import com.brimemex.future.marble.common.fragmentation.FutureSupportFragment
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseQuickAdapter
import com.brimemex.future.marble.moudle.allFuture.common.myview.CustomRefreshLayout
import com.brimemex.future.marble.moudle.allFuture.common.report.Report
import com.brimemex.future.marble.moudle.allFuture.common.util.visibleOrGone
import com.brimemex.future.marble.moudle.allFuture.mine.adapter.NoticeAdapter
import com.brimemex.future.marble.moudle.allFuture.mine.model.bean.Notice
import com.brimemex.future.marble.moudle.allFuture.mine.viewmodel.NoticeViewModel
import com.brimemex.future.marble.moudle.allFuture.mine.widget.NoticeHeader
import com.brimemex.future.marble.moudle.allFuture.mine.widget.NoticeHeaderView
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

class NotificationListFragment : FutureSupportFragment() {

    /**
     * Assigned in initView as the refresh header, then read by the count observer to show how many
     * notices are new.
     */
    private lateinit var noticeHeader: NoticeHeader
    private lateinit var noticeViewModel: NoticeViewModel
    /**
     * Starts empty; pages are appended to it or replace its contents, depending on which observer
     * receives them.
     */
    var adapter: NoticeAdapter = NoticeAdapter(mutableListOf<Notice>())
    /**
     * Set only through newInstance, so it is false unless a caller asks for the top bar.
     */
    private var showToolbar = false

    /**
     * The last page the server reported. Load-more bumps it before asking, and each response
     * overwrites it with data.page.
     */
    private var curPage = 1
    private val pageSize = 20

    companion object {
        /**
         * Builds the fragment and sets showToolbar directly on the instance before returning it.
         */
        fun newInstance(showToolbar: Boolean = false): NotificationListFragment {
            val oneFragment = NotificationListFragment()
            oneFragment.showToolbar = showToolbar
            return oneFragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_all_future_notification_list
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        // The top bar is hidden unless showToolbar is true. Its back button pops this fragment.
        visibleOrGone(requireView().findViewById<TopbarLayout>(R.id.topbar), showToolbar)
        requireView().findViewById<TopbarLayout>(R.id.topbar).setMainTitle("通知")
        requireView().findViewById<TopbarLayout>(R.id.topbar).setOnTopbarClickListener(object : OnTopbarClickListener {
            override fun onLeftPartClick() {
                pop()
            }
        })
        requireView().findViewById<RecyclerView>(R.id.rv_notice).adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.rv_notice).layoutManager = LinearLayoutManager(context)

        requireView().findViewById<CustomRefreshLayout>(R.id.refreshLayout).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                // A pull refreshes both the new-notice count and page 1 of the list.
                noticeViewModel.getNoticeCount()
                getNotice(true)
            }
        })

        requireView().findViewById<TextView>(R.id.btn_refresh).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Retry after an error: hides the error panel and reloads from page 1.
                showLoading()
                getNotice(true)
            }
        })

        noticeHeader = NoticeHeader(_mActivity)
        requireView().findViewById<CustomRefreshLayout>(R.id.refreshLayout).setRefreshHeader(noticeHeader)

        // The custom header is given a fixed height of 36dp and may be dragged up to 5 times that
        // height.
        ViewUtils.setHeight(noticeHeader, ResUtils.dp2pxInSize(36f))

        requireView().findViewById<CustomRefreshLayout>(R.id.refreshLayout).setHeaderMaxDragRate(5f)
        // Paging is driven by the adapter's own load-more, so the refresh layout's load-more is
        // turned off.
        requireView().findViewById<CustomRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)
        initAdapter()
    }

    private fun initAdapter() {
        // Checked once, when the view is built: the banner that opens the notification settings is
        // added only if notifications are off.
        if (!checkNotifySetting()) {
            val noticeHeaderView = NoticeHeaderView(activity, object : View.OnClickListener {
                override fun onClick(v: View) {
                    Report.addAction("notice","turnonpushclick")
                    openNotice()
                }
            })
            adapter.addHeaderView(noticeHeaderView)
        }
        adapter.setEnableLoadMore(true)
        adapter.setPreLoadNumber(10)

        adapter.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                // curPage is incremented before the request, so if it was 2 the request asks for
                // page 3.
                curPage++
                getNotice(false)
            }
        }, requireView().findViewById<RecyclerView>(R.id.rv_notice))
    }

    /**
     * A refresh always asks for page 1 whatever curPage holds. Otherwise it asks for curPage,
     * passing pageSize of 20 in both cases.
     */
    private fun getNotice(isRefresh: Boolean) {
        if (isRefresh) {
            noticeViewModel.getNoticeList(1, pageSize, isRefresh)
        } else {
            noticeViewModel.getNoticeList(curPage, pageSize, isRefresh)
        }
    }

    override fun initData(view: View, savedInstanceState: Bundle?) {
        noticeViewModel = ViewModelProvider(this).get(NoticeViewModel::class.java)

        // Appends a page. If data.page reaches totalPages (for example page 3 of 3), load-more is
        // turned off, and the no-more footer is added only when there are at least 3 notices in
        // total.
        noticeViewModel.noticeListLiveData.observe(this, Observer { data ->
            if (data != null) {
                if (data.totalElements >= 1) {
                    showLoadData()
                    val list = data.list
                    adapter.addData(list.filterNotNull())
                    curPage = data.page
                    if (curPage >= data.totalPages) {
                        requireView().findViewById<CustomRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)
                        adapter.setEnableLoadMore(false)
                        if (data.totalElements >= 3)
                            adapter.addNoMoreFooter(requireView().findViewById<RecyclerView>(R.id.rv_notice), R.layout.all_future_template_feed_footer)
                    }
                } else {
                    showLoadNoData()
                }
            }

            // A null result and a result with zero totalElements both show the empty panel.
            if (data == null) {
                showLoadNoData()
            }
            // Runs whatever the result, so the adapter's load-more state is always cleared.
            adapter.loadMoreComplete()
        })

        // Handles a refresh. It stops the spinner and removes old footers first, so a no-more
        // footer from an earlier list does not stay, then replaces the data and applies the same
        // last-page rules as the append observer.
        noticeViewModel.noticeRefreshListLiveData.observe(this, Observer { data ->
            requireView().findViewById<CustomRefreshLayout>(R.id.refreshLayout).finishRefresh()
            adapter.removeAllFooterView()
            if (data != null) {
                if (data.totalElements >= 1) {
                    showLoadData()
                    val list = data.list
                    adapter.setNewData(list.filterNotNull())
                    curPage = data.page
                    if (curPage >= data.totalPages) {
                        requireView().findViewById<CustomRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)
                        adapter.setEnableLoadMore(false)
                        if (data.totalElements >= 3)
                            adapter.addNoMoreFooter(requireView().findViewById<RecyclerView>(R.id.rv_notice), R.layout.all_future_template_feed_footer)
                    }
                } else {
                    showLoadNoData()
                }
            }

            if (data == null) {
                showLoadNoData()
            }
        })

        // Updates the header's new-notice badge with the count converted to Int, then stops the
        // refresh spinner.
        noticeViewModel.noticeCountLiveData.observe(this, Observer { data ->
            noticeHeader.setNewNotice(data.toInt())
            requireView().findViewById<CustomRefreshLayout>(R.id.refreshLayout).finishRefresh()
        })

        // Any load error stops the spinner and shows the error panel, which hides the list even if
        // it already had data.
        noticeViewModel.loadError.observe(this, Observer {
            requireView().findViewById<CustomRefreshLayout>(R.id.refreshLayout).finishRefresh()
            showLoadError()
        })

        // First load, sent after all observers are attached.
        getNotice(true)
    }

    /**
     * True only when the app may post notifications. This decides whether the banner is shown.
     */
    private fun checkNotifySetting(): Boolean {
        val notification = NotificationManagerCompat.from(requireActivity())
        if (notification.areNotificationsEnabled()) {
            return true
        }
        return false
    }

    /**
     * Opens the app's notification settings screen, putting the package name and uid in the
     * extras. If starting that screen throws, it opens this package's app details page instead.
     */
    private fun openNotice() {
        try {
            val intent = Intent()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                intent.putExtra("android.provider.extra.APP_PACKAGE", activity?.packageName)
                intent.putExtra("android.provider.extra.CHANNEL_ID", activity?.applicationInfo?.uid)
            } else {
                intent.putExtra("app_package", activity?.packageName)
                intent.putExtra("app_uid", activity?.applicationInfo?.uid)
            }
            startActivity(intent)

        } catch (e: Exception) {
            e.printStackTrace()
            val intent = Intent()
            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            val uri = Uri.fromParts("package", activity?.packageName, null)
            intent.data = uri
            startActivity(intent)
        }
    }

    /**
     * The three panels are switched so that only the error panel is visible.
     */
    private fun showLoadError() {
        requireView().findViewById<LinearLayout>(R.id.net_error).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.no_data).visibility = View.GONE
        requireView().findViewById<RecyclerView>(R.id.rv_notice).visibility = View.GONE
    }

    /**
     * Shows only the empty panel.
     */
    private fun showLoadNoData() {
        requireView().findViewById<LinearLayout>(R.id.net_error).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.no_data).visibility = View.VISIBLE
        requireView().findViewById<RecyclerView>(R.id.rv_notice).visibility = View.GONE
    }

    /**
     * Shows only the list.
     */
    private fun showLoadData() {
        requireView().findViewById<LinearLayout>(R.id.net_error).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.no_data).visibility = View.GONE
        requireView().findViewById<RecyclerView>(R.id.rv_notice).visibility = View.VISIBLE
    }

    /**
     * Hides only the error panel. The empty panel and the list keep whatever visibility they had.
     */
    private fun showLoading() {
        requireView().findViewById<LinearLayout>(R.id.net_error).visibility = View.GONE
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
