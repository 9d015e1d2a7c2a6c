/*
 * Shows one tab's paged list of celebrities with follow buttons, loading pages through
 * CelebrityViewModel and showing them in a RecyclerView. initData registers for events, creates
 * the view model and observes its list, error and follow results. lazyInit then asks for the first
 * page, and load-more asks for each next page until the last one arrives. Follow taps go through
 * sendFollowData, and each follow result flips both the row's item and its button. The index field
 * holds the last tapped row, so results coming back from a page opened from that row can update
 * its button, whether they arrive as an activity result or as an event.
 */
package com.brimemex.future.marble.moudle.allFuture.celebrity.ui

import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brimemex.future.marble.AHcommon.util.AHToastUtils
import com.brimemex.future.marble.R
import com.brimemex.future.marble.common.fragmentation.FutureSupportFragment
import com.brimemex.future.marble.common.fragmentation.fragmentargument.argument
import com.brimemex.future.marble.moudle.allFuture.celebrity.adapter.CelebrityFollowAdapter
import com.brimemex.future.marble.moudle.allFuture.celebrity.bean.Celebrity
import com.brimemex.future.marble.moudle.allFuture.celebrity.model.CelebrityViewModel
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseQuickAdapter
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.listener.SimpleClickListener
import com.brimemex.future.marble.moudle.allFuture.common.bean.PageObject
import com.brimemex.future.marble.moudle.allFuture.common.dialog.CommonDialogFragment
import com.brimemex.future.marble.moudle.allFuture.mine.model.bean.ForceRefreshTidingAction
import com.brimemex.future.marble.moudle.allFuture.mine.widget.FollowButton
import com.brimemex.future.marble.moudle.allFuture.template.uibean.UiTabItem
import com.brimemex.future.marble.moudle.webview.model.SchemeHandler
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class SimpleFragment() : FutureSupportFragment() {
    companion object {
        /**
         * Matched in onActivityResult; only results carrying this code update a row.
         */
        const val REQUEST_CODE = 100
    }
    // Kept in the arguments, so the system can recreate the page with its tab.
    private var tabItem: UiTabItem by argument()

    /**
     * Stores the tab through the argument delegate, so the no-argument constructor can rebuild the
     * page from it later.
     */
    constructor(tabItem: UiTabItem) : this() {
        this.tabItem = tabItem
    }
    /**
     * Uptime of the last accepted follow request; 0 means none yet, so the first tap always
     * passes.
     */
    private var clickTime = 0L
    private lateinit var celebrityViewModel: CelebrityViewModel
    /**
     * Starts empty; the list observer appends each page.
     */
    private var adapter: CelebrityFollowAdapter =
        CelebrityFollowAdapter(mutableListOf())


    /**
     * One-based page number, advanced before each load-more request and then overwritten by the
     * page the response reports.
     */
    private var curPage: Int = 1
    private val pageSize = 20
    /**
     * Row of the last item click, -1 until a row is tapped; onActivityResult and onEvent both act
     * on this row.
     */
    var index: Int = -1

    override fun getLayoutId(): Int {
        return R.layout.fragment_all_future_simple_list
    }

    /**
     * Applied only for result code 1 with data; the boolean extra, false by default, sets the
     * button at index, and a null view lookup leaves it unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_CODE) {
            if (resultCode == 1) {
                if (data != null) {
                    val isFollow = data.getBooleanExtra("intent_param_result", false)
                    val fb_follow = adapter.getViewByPosition(index, R.id.fb_follow)
                    if (fb_follow != null) {
                        (fb_follow as FollowButton).setFollow(isFollow)
                    }
                }
            }
        }
    }
    /**
     * Delivered through EventBus between registration in initData and unregistration in onDestroy.
     * The button at index changes only when the request's commonTagId equals that row's
     * commonTagId; relationType 1 shows it followed, and any other value shows it unfollowed.
     */
    @Subscribe
    fun onEvent(action: ForceRefreshTidingAction) {
        val fb_follow = adapter.getViewByPosition(index, R.id.fb_follow)
        if (fb_follow != null) {
            val request = action.saveUserFollowingRequest
            val followerId = request.commonTagId
            val starId = (adapter.data[index] as Celebrity).commonTagId
            if (followerId != null && followerId == starId) {
                (fb_follow as FollowButton).setFollow(request.relationType == 1)
            }
        }
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        super.initView(view, savedInstanceState)

        requireView().findViewById<RecyclerView>(R.id.rv_star).adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.rv_star).layoutManager =
            LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.rv_star)
            .addOnItemTouchListener(object : SimpleClickListener() {
                // Records the row, then opens the item's action link through SchemeHandler.
                override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                    index = position
                    adapter?.getItem(position).let {
                        it as Celebrity
                        SchemeHandler.getInstance().handleLink(it.action, true, 22)
                    }

                }

                override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                    if (view != null) {
                        // Only the follow button is handled. A followed button asks for
                        // confirmation and sends an unfollow only on confirm, while an unfollowed
                        // button sends a follow at once. The row position goes with the request so
                        // the result can find the row.
                        if (view.id == R.id.fb_follow) {
                            adapter?.getItem(position).let {
                                it as Celebrity

                                val fb_follow = view as FollowButton
                                if (fb_follow.isFollow) {
                                    CommonDialogFragment.CommonDialogBuilder()
                                        .setTitle(getString(R.string.all_future_unfollow_confirm))
                                        .setCancelStr(getString(R.string.cancel))
                                        .setConfirmStr(getString(R.string.confirm))
                                        .setListener(object :
                                            CommonDialogFragment.CommonDialogListener {
                                            override fun onConfirm() {
                                                sendFollowData(
                                                    it.id,
                                                    false,
                                                    it.commonTagId,
                                                    it.moduleId,
                                                    it.module,
                                                    position
                                                )
                                            }

                                            override fun onCancel() {}
                                        }).build()
                                        .show(requireActivity().supportFragmentManager, "")
                                } else {
                                    sendFollowData(
                                        it.id,
                                        true,
                                        it.commonTagId,
                                        it.moduleId,
                                        it.module,
                                        position
                                    )
                                }
                            }

                        }
                    }

                }

            })
        adapter.setEnableLoadMore(true)
        // Load-more fires within 10 rows of the end. Because curPage is incremented first, after
        // page 1 the next call asks for page 2, with 20 items and the tab title as filter.
        adapter.setPreLoadNumber(10)
        adapter.setOnLoadMoreListener({
            curPage += 1
            celebrityViewModel.getCelebrityList(curPage, pageSize, tabItem.title)
        }, requireView().findViewById<RecyclerView>(R.id.rv_star))
        // Retry hides the error layout and requests curPage again; after a failed load-more that
        // is the failed page, since curPage was already advanced.
        requireView().findViewById<TextView>(R.id.btn_refresh).setOnClickListener {
            requireView().findViewById<RecyclerView>(R.id.rv_star).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.net_error).visibility = View.GONE
            celebrityViewModel.getCelebrityList(curPage, pageSize, tabItem.title)
        }

    }

    /**
     * isFollow is the target state, sent as 1 for follow and 0 for unfollow. If the last accepted
     * tap was at uptime 5000 ms, a tap at 5600 is dropped because 600 < 1000, and a tap at 6000 is
     * sent.
     */
    fun sendFollowData(
        id: Long,
        isFollow: Boolean,
        commonTagId: Long,
        moduleId: Long,
        module: String,
        position: Int
    ) {
        // Ignore repeated taps within one second
        if (clickTime == 0L || SystemClock.uptimeMillis() - clickTime >= 1000) {
            clickTime = SystemClock.uptimeMillis()
            celebrityViewModel.saveFollow(
                if (isFollow) 1 else 0,
                id, commonTagId, moduleId, module, position
            )
            return
        }

    }


    override fun initData(view: View, savedInstanceState: Bundle?) {
        // The view model created here must exist before lazyInit or any list callback runs.
        EventBus.getDefault().register(this)
        celebrityViewModel = ViewModelProvider(this).get(CelebrityViewModel::class.java)
        celebrityViewModel.celebrityLiveData.observe(this,
            Observer<PageObject<Celebrity>> { t ->
                t.run {
                    // An empty result shows the no-data layout and adds nothing. Otherwise rows
                    // are appended and curPage follows the response, so page 3 of 3 turns
                    // load-more off. loadMoreComplete runs in both cases to end the loading state.
                    if (totalElements < 1) {
                        requireView().findViewById<LinearLayout>(R.id.no_data).visibility =
                            View.VISIBLE
                    } else {
                        adapter.addData(t.list)
                        curPage = t.page
                        if (curPage >= t.totalPages)
                            adapter.setEnableLoadMore(false)
                    }
                    adapter.loadMoreComplete()
                }
            })
        celebrityViewModel.loadErrorLiveData.observe(this, Observer {
            requireView().findViewById<LinearLayout>(R.id.net_error).visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.rv_star).visibility = View.GONE
        })
        // Receives the row position of a successful follow change.
        celebrityViewModel.followLiveData.observe(this, Observer {
            // The row's item keeps the new state too, so a rebound row shows it.
            adapter.getItem(it)?.let { star -> star.isHasFollowed = !star.isHasFollowed }
            val fb_follow = adapter.getViewByPosition(it, R.id.fb_follow)
            if (fb_follow != null) {
                (fb_follow as FollowButton).run {
                    if (isFollow) AHToastUtils.showToast("取消关注成功") else AHToastUtils.showToast("关注成功")
                    setFollow(!isFollow)
                }

            }
        })
        celebrityViewModel.followErrorLiveData.observe(this, Observer {

        })
    }

    /**
     * Requests the first page while curPage is still 1, filtered by the tab title.
     */
    override fun lazyInit() {
        celebrityViewModel.getCelebrityList(curPage, pageSize, tabItem.title)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
