/*
 * Shows a two-pane picker: channel groups on the left and a paged list of that group's channel
 * feeds on the right, each with a follow button. initData registers the LiveData observers before
 * asking HomeViewModel for the groups. The group observer then picks the group at defaultPosition
 * and requests page 1 as a refresh. Refresh results replace the feed list, while load-more results
 * are appended to it. mCurChannelGroup and mCurPage are shared by every request path. Follow
 * clicks go through sendFollowData to MineViewModel, and followLiveData reports back the row
 * position so that item can be updated.
 */
package com.brimemex.future.marble.moudle.allFuture.home.choose.channeloption

import android.os.Bundle
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bratelor.dls.marble.basesdk.utils.PreferenceUtils
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.brimemex.future.marble.AHcommon.util.AHToastUtils
import com.brimemex.future.marble.R
import com.brimemex.future.marble.common.fragmentation.FutureSupportFragment
import com.brimemex.future.marble.common.fragmentation.fragmentargument.argument
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseQuickAdapter
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.listener.SimpleClickListener
import com.brimemex.future.marble.moudle.allFuture.common.dialog.CommonDialogFragment
import com.brimemex.future.marble.moudle.allFuture.common.report.KV
import com.brimemex.future.marble.moudle.allFuture.common.report.Report
import com.brimemex.future.marble.moudle.allFuture.home.choose.channeloption.adapter.ChannelFeedAdapter
import com.brimemex.future.marble.moudle.allFuture.home.choose.channeloption.adapter.ChannelGroupAdapter
import com.brimemex.future.marble.moudle.allFuture.home.choose.channeloption.channelsearch.ChannelSearchFragment
import com.brimemex.future.marble.moudle.allFuture.home.model.bean.ChannelFeedBean
import com.brimemex.future.marble.moudle.allFuture.home.model.bean.ChannelGroupBean
import com.brimemex.future.marble.moudle.allFuture.home.viewmodel.HomeViewModel
import com.brimemex.future.marble.moudle.allFuture.mine.model.bean.SaveUserFollowingRequest
import com.brimemex.future.marble.moudle.allFuture.mine.viewmodel.MineViewModel
import com.brimemex.future.marble.moudle.allFuture.mine.widget.FollowButton
import com.brimemex.future.marble.moudle.webview.model.SchemeHandler
import kotlinx.android.synthetic.main.fragment_home_channel_option.*

class ChannelOptionFragment : FutureSupportFragment() {
    // Index of the group selected on first load. It is held by the argument delegate and set in
    // newInstance. If the loaded group list has no item at this index, no feed is requested
    // automatically.
    private var defaultPosition: Int by argument()
    // Enables the one-time tips overlay shown on a refresh result. The setter is private, so only
    // newInstance assigns it.
    internal var showTips: Boolean by argument()
        private set
    // Callback from newInstance. It is invoked with whichever list is being touched on every
    // intercept check of either RecyclerView. It is a plain field, not an argument.
    private var setScrollable: ((RecyclerView) -> Unit)? = null
    override fun getLayoutId() = R.layout.fragment_home_channel_option

    // Backing list shared with mChannelGroupAdapter. The observer clears and refills this same
    // instance so the adapter keeps seeing it.
    private val mChannelGroupList = mutableListOf<ChannelGroupBean>()
    private lateinit var mChannelGroupAdapter: ChannelGroupAdapter
    // Assigned in initView after the group click listener is registered; that listener only reads
    // it when a click happens later.
    internal lateinit var mChannelFeedAdapter: ChannelFeedAdapter
    // Backing list handed to mChannelFeedAdapter.
    private val mChannelFeedList = mutableListOf<ChannelFeedBean>()

    // Lazily created HomeViewModel scoped to this fragment. It supplies both the group list and
    // the feed pages.
    private val homeViewModel: HomeViewModel by lazy {
        ViewModelProvider(this).get(HomeViewModel::class.java)
    }

    // Set only when a group is clicked or when the group list holds the default position;
    // getChannelFeed reads it, so calling that earlier throws.
    internal lateinit var mCurChannelGroup: ChannelGroupBean
    // 1-based page of the current group. Load-more increments it before requesting, and each
    // result overwrites it with the page the response reports.
    internal var mCurPage = 1
    // Sent as the "from" value in follow and unfollow reports.
    internal val pageName = "tag_list"

    override fun initView(view: View, savedInstanceState: Bundle?) {
        // The search field only navigates to ChannelSearchFragment.
        tv_search.setOnClickListener {
            _mActivity.start(ChannelSearchFragment.newInstance())
        }

        // Tips overlay: the close view hides it, and the empty click listener swallows taps on the
        // overlay itself.
        include_tips.run {
            findViewById<View>(R.id.v_close).setOnClickListener {
                include_tips.isVisible = false
            }
            // consume clicks so they don't reach the views below the tips
            setOnClickListener {

            }
        }

        // 初始化左侧栏
        val defaultPosition = defaultPosition
        mChannelGroupAdapter = ChannelGroupAdapter(
            R.layout.layout_channel_group_item, mChannelGroupList, defaultPosition
        )
        // Group click: the feed list, footers and page are reset before the new group is stored
        // and page 1 is requested as a refresh, so items from the previous group don't stay
        // visible. notifyDataSetChanged then redraws the selection highlight.
        mChannelGroupAdapter.setOnItemClickListener { adapter, view, position ->
            mChannelGroupAdapter.curSelectPosition = position
            mChannelFeedAdapter.setNewData(null)
            mChannelFeedAdapter.removeAllFooterView()
            mCurPage = 1
            mCurChannelGroup = mChannelGroupAdapter.getItem(position)
            getChannelFeed(true)
            mChannelGroupAdapter.notifyDataSetChanged()
        }
        rv_left.layoutManager = LinearLayoutManager(_mActivity)
        rv_left.adapter = mChannelGroupAdapter
        // 初始化右侧feed
        mChannelFeedAdapter =
            ChannelFeedAdapter(R.layout.layout_channel_feed_item, mChannelFeedList).also {
                // Binds the adapter to rv_right, enables load-more and sets its preload distance
                // to PAGE_SIZE.
                it.bindToRecyclerView(rv_right)
                it.setEnableLoadMore(true)
                it.setPreLoadNumber(PAGE_SIZE)
                // Load-more requests the next page as a non-refresh call, which lands in the
                // channelFeedListLiveData observer that appends it.
                it.setOnLoadMoreListener({
                    mCurPage += 1
                    getChannelFeed(isRefresh = false)
                }, rv_right)
            }
        rv_right.layoutManager = LinearLayoutManager(_mActivity)
        rv_right.addOnItemTouchListener(object : SimpleClickListener() {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                // Assumes the adapter holds ChannelFeedBean items; the cast fails otherwise.
                val bean = adapter?.getItem(position) as ChannelFeedBean
                bean.action?.let {
                    // Only rows with a non-null action navigate, but every click is reported.
                    SchemeHandler.getInstance().handleLink(it, true, 22)
                }
                Report.addAction("kindlist", "tagclick", KV("tagID", bean.id.toString()))
            }

            // Only the follow button among child views is handled.
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                when (view?.id) {
                    R.id.fb_follow -> {
                        val followBtn = view as FollowButton
                        val bean = adapter?.getItem(position) as ChannelFeedBean
                        // Already followed: show a confirmation dialog and unfollow only on
                        // confirm. Not followed: report and follow at once, with no dialog.
                        if (followBtn.isFollow) {
                            Report.addAction(
                                "unfollow", "btnclick",
                                KV("from", pageName),
                                KV("tagID", bean.id.toString()),
                            )
                            CommonDialogFragment.CommonDialogBuilder()
                                .setTitle(getString(R.string.all_future_unfollow_confirm))
                                .setCancelStr(getString(R.string.cancel))
                                .setConfirmStr(getString(R.string.confirm))
                                .setListener(object : CommonDialogFragment.CommonDialogListener {
                                    override fun onCancel() {
                                        Report.addAction(
                                            "dlg_unfollowconfirm", "cancelclick",
                                            KV("from", pageName),
                                            KV("tagID", bean.id.toString()),
                                        )
                                    }

                                    override fun onConfirm() {
                                        Report.addAction(
                                            "dlg_unfollowconfirm", "okclick",
                                            KV("from", pageName),
                                            KV("tagID", bean.id.toString()),
                                        )
                                        sendFollowData(bean, false, position)
                                    }

                                }).build().show(requireActivity().supportFragmentManager, "")
                            // The "show" report is sent right after the dialog is shown, not from
                            // a dialog callback.
                            Report.addAction(
                                "dlg_unfollowconfirm", "show",
                                KV("from", pageName),
                                KV("tagID", bean.id.toString()),
                            )
                        } else {
                            Report.addAction(
                                "follow", "btnclick",
                                KV("from", pageName),
                                KV("tagID", bean.id.toString()),
                            )
                            sendFollowData(bean, true, position)
                        }
                    }
                }
            }

        })

        // Retry: if groups never loaded, reload them and let the group observer fetch the feed.
        // Otherwise reload page 1 of the current group.
        btn_refresh.setOnClickListener {
            showLoadData()
            if (mChannelGroupList.isEmpty()) {
                homeViewModel.getChannelGroupList()
            } else {
                mCurPage = 1
                getChannelFeed(isRefresh = true)
            }
        }

        // Shared by both lists. It never intercepts (always returns false), so touches reach the
        // lists normally while setScrollable is notified.
        val onItemTouchListener = object : RecyclerView.OnItemTouchListener {
            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                setScrollable?.invoke(rv)
                return false
            }

            override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {

            }

            override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
            }
        }
        rv_left.addOnItemTouchListener(onItemTouchListener)
        rv_right.addOnItemTouchListener(onItemTouchListener)
    }

    // Observers are registered before the group request so the first result is not missed.
    override fun initData(view: View, savedInstanceState: Bundle?) {
        initObserve()
        homeViewModel.getChannelGroupList()
    }

    // Sends the current group id, page and PAGE_SIZE. isRefresh is passed through to the view
    // model unchanged.
    internal fun getChannelFeed(isRefresh: Boolean) {
        homeViewModel.getChannelFeedList(mCurChannelGroup.id, mCurPage, PAGE_SIZE, isRefresh)
    }

    private val mineViewModel: MineViewModel by lazy {
        ViewModelProvider(this).get(MineViewModel::class.java)
    }

    // Uptime of the last follow request that was sent; 0 means none yet.
    private var mClickTime: Long = 0L

    // Drops calls within 1000 ms of the last sent request: with one sent at 5000, a call at 5600
    // is ignored, but one at 6000 is sent because 6000-5000 is not below 1000. A non-zero
    // attentionType also copies commonTagId, module and moduleId. relationType is 1 to follow and
    // 0 to unfollow. position is passed along so followLiveData can identify the row.
    internal fun sendFollowData(bean: ChannelFeedBean, isFollow: Boolean, position: Int) {
        if (mClickTime != 0L) {
            if (SystemClock.uptimeMillis() - mClickTime < 1000) {
                return
            }
        }
        mClickTime = SystemClock.uptimeMillis()
        val saveUserFollowingRequest = SaveUserFollowingRequest()
        if (bean.attentionType != 0) {
            saveUserFollowingRequest.toId = bean.id
            saveUserFollowingRequest.commonTagId = bean.commonTagId
            saveUserFollowingRequest.module = bean.module
            saveUserFollowingRequest.moduleId = bean.moduleId
        } else {
            saveUserFollowingRequest.toId = bean.id
        }
        saveUserFollowingRequest.attentionType = bean.attentionType
        if (isFollow) {
            saveUserFollowingRequest.relationType = 1
        } else {
            saveUserFollowingRequest.relationType = 0
        }

        mineViewModel.saveUserFollow(saveUserFollowingRequest, position)
    }

    private fun initObserve() {
        // Replaces the groups in place, then loads the default group if the index fits. For
        // example, with 3 groups and defaultPosition 3, no feed is requested.
        homeViewModel.channelGroupListLiveData.observe(this, object : Observer<List<ChannelGroupBean>> {
            override fun onChanged(it: List<ChannelGroupBean>) {
                mChannelGroupList.clear()
                mChannelGroupList.addAll(it)
                mChannelGroupAdapter.notifyDataSetChanged()
                // 第一次加载中间界面
                if (mChannelGroupList.size > defaultPosition) {
                    mCurPage = 1
                    mCurChannelGroup = mChannelGroupList[defaultPosition]
                    getChannelFeed(isRefresh = true)
                }

            }

        })

        // Appends a page. totalElements below 1 shows the empty state. Otherwise the non-null
        // items are added, mCurPage is synced, and load-more is disabled once the last page is
        // reached. The no-more footer is added only when the total is at least PAGE_SIZE: 7 items
        // in 1 page get no footer, while 25 items reaching page 3 of 3 do. loadMoreComplete runs
        // in every case.
        homeViewModel.channelFeedListLiveData.observe(this, Observer {
            if (it.totalElements < 1) {
                showLoadNoData()
            } else {
                showLoadData()
                mChannelFeedAdapter.addData(it.list.filterNotNull())
                mCurPage = it.page
                if (mCurPage >= it.totalPages) {
                    mChannelFeedAdapter.setEnableLoadMore(false)
                    mChannelFeedAdapter.setEnableLoadMore(false)
                    if (it.totalElements < PAGE_SIZE) {

                    } else {
                        mChannelFeedAdapter.addNoMoreFooter(
                            rv_right,
                            R.layout.all_future_template_feed_footer
                        )
                    }
                }
            }
            if (it == null) {
                showLoadNoData()
            }
            mChannelFeedAdapter.loadMoreComplete()
        })

        // Refresh result: footers are cleared first because the list is about to be replaced.
        homeViewModel.refreshChannelFeedListLiveData.observe(this, {
            mChannelFeedAdapter.removeAllFooterView()

            // The tips appear at most once per install: the preference flag is saved before
            // showing, and only when showTips is set and the result is not empty.
            if (showTips &&
                it.totalElements > 0 &&
                !PreferenceUtils.getBooleanPreference("sp_file", "already_show_tips", false)
            ) {     // 显示
                PreferenceUtils.saveBooleanPreference(
                    "sp_file",
                    "already_show_tips",
                    true
                )
                include_tips.isVisible = true
                include_tips.postDelayed(
                    {
                        // The delayed hide runs 5000 ms later, when the view may already be gone,
                        // hence the null check.
                        if (include_tips != null) {
                            include_tips.isVisible = false
                        }
                    }, 5000
                )
            }
            if (it.totalElements < 1) {
                showLoadNoData()
            } else {
                showLoadData()
                // Replaces rather than appends, and scrolls back to the top. The paging and footer
                // rules are the same as in the append observer.
                mChannelFeedAdapter.setNewData(it.list.filterNotNull())
                rv_right.scrollToPosition(0)
                mCurPage = it.page
                if (mCurPage >= it.totalPages) {
                    mChannelFeedAdapter.setEnableLoadMore(false)
                    mChannelFeedAdapter.setEnableLoadMore(false)
                    if (it.totalElements < PAGE_SIZE) {

                    } else {
                        mChannelFeedAdapter.addNoMoreFooter(
                            rv_right,
                            R.layout.all_future_template_feed_footer
                        )
                    }
                }
            }
            if (it == null) {
                showLoadNoData()
            }
        })

        // Any load error from HomeViewModel switches to the network-error view.
        homeViewModel.loadError.observe(this, {
            showLoadError()
        })

        // Receives the row position sent with saveUserFollow. If no item exists there, nothing
        // happens. Otherwise the follow flag is flipped and focusNum is adjusted, e.g. 10 becomes
        // 11 after a follow, then the toast is shown and the row redrawn.
        mineViewModel.followLiveData.observe(this, {
            val data: ChannelFeedBean = mChannelFeedAdapter.getItem(it) ?: return@observe
            data?.let {
                data.isHasFollowed = !data.isHasFollowed
            }
            if (data?.isHasFollowed == true) {
                data.focusNum++
                AHToastUtils.showToast(ResUtils.getString(R.string.all_future_follow_success))
            } else {
                data!!.focusNum--
                AHToastUtils.showToast(ResUtils.getString(R.string.all_future_unfollow_success))
            }
            mChannelFeedAdapter.notifyItemChanged(it)
        })
    }

    override fun onResume() {
        super.onResume()
        // Reported on every resume, not just the first display.
        Report.addAction("kindlist", "show", KV("tab", "taglist"))
    }


    // Each of the three state methods makes exactly one of net_error, no_data and rv_right
    // visible.
    private fun showLoadError() {
        net_error.isVisible = true
        no_data.isVisible = false
        rv_right.isVisible = false
    }

    internal fun showLoadNoData() {
        net_error.isVisible = false
        no_data.isVisible = true
        rv_right.isVisible = false
    }


    internal fun showLoadData() {
        net_error.isVisible = false
        no_data.isVisible = false
        rv_right.isVisible = true
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * Used as the request page size, the load-more preload distance and the threshold for
         * adding the no-more footer.
         */
        const val PAGE_SIZE = 10

        @JvmStatic
        fun newInstance(
            defaultPosition: Int = 0,
            showTips: Boolean = false,
            setScrollable: (RecyclerView) -> Unit
        ): ChannelOptionFragment {
            // Sets the delegated arguments and keeps the scroll callback in a plain field.
            return ChannelOptionFragment().apply {
                this.defaultPosition = defaultPosition
                this.showTips = showTips
                this.setScrollable = setScrollable
            }
        }
    }
}
