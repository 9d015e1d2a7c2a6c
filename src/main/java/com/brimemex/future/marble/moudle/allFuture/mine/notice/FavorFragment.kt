/*
 * Shows a paged list of users tied to one message id, and lets the viewer open a user's page or
 * follow and unfollow from each row. Arguments from newInstance are read in onCreate. initView
 * wires the top bar, row clicks and load-more, and initData subscribes to NoticeViewModel before
 * requesting the first page. Each favorUserLiveData emission with results appends that page's
 * non-null users and moves curPage to the page reported back. Each followLiveData emission carries
 * the row position that was handed to saveUserFollow, and the observer uses it to flip that row's
 * stored relation type and its visible FollowButton. clickTime is shared by every row, so one
 * throttle covers all follow taps.
 */
package com.brimemex.future.marble.moudle.allFuture.mine.notice

import android.os.Bundle
import android.os.SystemClock
import android.view.View
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.baseui.viewgroup.topbar.OnTopbarClickListener
import com.bratelor.dls.marble.baseui.viewgroup.topbar.TopbarLayout
import com.brimemex.future.marble.AHcommon.util.AHToastUtils
import com.brimemex.future.marble.R
import com.brimemex.future.marble.common.fragmentation.FutureSupportFragment
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseQuickAdapter
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.listener.SimpleClickListener
import com.brimemex.future.marble.moudle.allFuture.common.constant.Constant
import com.brimemex.future.marble.moudle.allFuture.common.dialog.CommonDialogFragment
import com.brimemex.future.marble.moudle.allFuture.mine.model.bean.FavorUser
import com.brimemex.future.marble.moudle.allFuture.mine.model.bean.SaveUserFollowingRequest
import com.brimemex.future.marble.moudle.allFuture.mine.viewmodel.NoticeViewModel
import com.brimemex.future.marble.moudle.allFuture.mine.widget.FollowButton
import com.brimemex.future.marble.moudle.webview.model.SchemeHandler

class FavorFragment : FutureSupportFragment() {
    /**
     * Created lazily on first access, which is the first observe call in initData; scoped to this
     * fragment.
     */
    private val noticeViewModel by lazy { ViewModelProvider(this).get(NoticeViewModel::class.java) }
    /**
     * Starts at 1 and is incremented before each load-more request, then overwritten by the page
     * number the response reports.
     */
    private var curPage = 1
    private val pageSize = 20
    private var userMsgId: String? = null //点赞/评论的id
    private var type: String? = null //LIKE_COMMENT
    /**
     * Starts empty; rows only arrive through addData when a page is delivered.
     */
    private val adapter = FavorUserAdapter(arrayListOf())
    /**
     * Uptime in milliseconds of the last follow request sent; 0 means none yet, which turns the
     * throttle off in sendFollowData.
     */
    private var clickTime: Long = 0
    companion object {
        @JvmStatic
        fun newInstance(userMsgId: String? = null, type: String? = null): FavorFragment {
            val args = Bundle()
            val fragment = FavorFragment()
            userMsgId?.let { args.putString("intent_param_1", userMsgId) }
            type?.let { args.putString("intent_param_2", type) }
            fragment.arguments = args
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_all_future_fans_list
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each field is read only when its key is present; otherwise it stays null and type
        // matches neither title branch's condition.
        if (arguments != null && arguments!!.containsKey("intent_param_1")) {
            userMsgId = arguments?.getString("intent_param_1")
        }
        if (arguments != null && arguments!!.containsKey("intent_param_2")) {
            type = arguments?.getString("intent_param_2")
        }
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        super.initView(view, savedInstanceState)
        view.findViewById<TopbarLayout>(R.id.top_bar).setOnTopbarClickListener(object :
            OnTopbarClickListener {
            override fun onLeftPartClick() {
                _mActivity.onBackPressed()
            }
        })
        view.findViewById<TopbarLayout>(R.id.top_bar).setMainTitle("点赞列表")

        val rvData = view.findViewById<RecyclerView>(R.id.rv_data)
        // Whole-row taps open the user's page, and taps on the fb_follow child go to the follow or
        // unfollow path.
        rvData.addOnItemTouchListener(object : SimpleClickListener() {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                val favorUser = adapter?.getItem(position) as FavorUser
                SchemeHandler.getInstance().handleLink(buildUserAction(favorUser.userid), true, 22)
            }

            override fun onItemChildClick(
                adapter: BaseQuickAdapter<*, *>?,
                view: View?,
                position: Int
            ) {
                when (view?.id){
                    R.id.fb_follow->{
                        val followButton = view as FollowButton
                        val favorUser = adapter?.getItem(position) as FavorUser
                        // The button's current state picks the action: following asks for
                        // confirmation before unfollowing, and not following sends a follow
                        // straight away.
                        if (followButton.isFollow) {
                            CommonDialogFragment.CommonDialogBuilder()
                                .setTitle(getString(R.string.all_future_unfollow_confirm))
                                .setCancelStr(getString(R.string.cancel))
                                .setConfirmStr(getString(R.string.confirm))
                                .setListener(object :
                                    CommonDialogFragment.CommonDialogListener {
                                    override fun onConfirm() {
                                        // position travels with the request so the followLiveData
                                        // observer can find the same row again.
                                        sendFollowData(
                                            favorUser,
                                            false,
                                            position
                                        )
                                    }

                                    override fun onCancel() {

                                    }
                                }).build()
                                .show(requireActivity().supportFragmentManager, "")
                        } else {
                            sendFollowData(favorUser, true, position)
                        }
                    }
                }
            }
        })

        // initAdapter looks up rv_data through the fragment's view with a non-null assertion, so
        // it must run while that view exists.
        rvData.adapter = adapter
        rvData.layoutManager = LinearLayoutManager(context)

        initAdapter()
    }

    private fun buildUserAction(userId: Long) = "allfuture:///mainPage?userId=$userId"

    override fun initData(view: View, savedInstanceState: Bundle?) {
        // The title is set on every emission from totalElements, with the LIKE_COMMENT type
        // choosing the comment variant of the string.
        noticeViewModel.favorUserLiveData.observe(this, Observer {
            if (type == "LIKE_COMMENT") {
                view.findViewById<TopbarLayout>(R.id.top_bar).setMainTitle(getString(R.string.all_future_favor_title_comment,it.totalElements))
            } else {
                view.findViewById<TopbarLayout>(R.id.top_bar).setMainTitle(getString(R.string.all_future_favor_title_social,it.totalElements))
            }
            // When totalElements is 0, the no_data view is shown and nothing is added, but
            // loadMoreComplete below still runs.
            if (it.totalElements < 1) {
                view.findViewById<LinearLayout>(R.id.no_data)
                    .visibility = View.VISIBLE
            } else {
                adapter.addData(it.list.filterNotNull())
                curPage = it.page
                // For example, page 3 of 3 disables load-more, while page 2 of 3 leaves it
                // enabled.
                if (curPage >= it.totalPages) {
                    adapter.setEnableLoadMore(false)
                }
            }
            // Runs on every emission so the load-more state is reset whether or not rows were
            // added.
            adapter.loadMoreComplete()
        })
        // `it` is the row position that sendFollowData passed to saveUserFollow.
        noticeViewModel.followLiveData.observe(this, Observer {
            // The row's item keeps the new state too, so a rebound row shows it.
            adapter.getItem(it)?.let { user ->
                user.relationType = if (user.relationType == Constant.CUSTOM_RELATION_TYPE_CONFIRM_FOLLOW || user.relationType == Constant.CUSTOM_RELATION_TYPE_MUTUAL_FOLLOW)
                    Constant.CUSTOM_RELATION_TYPE_CANCEL_FOLLOW else Constant.CUSTOM_RELATION_TYPE_CONFIRM_FOLLOW
            }
            // Only a row that currently has a bound view returns one; other rows get just the data
            // update above.
            val findViewByPosition =
                adapter.getViewByPosition(it, R.id.fb_follow)
            if (findViewByPosition != null){
                val followButton = findViewByPosition as FollowButton
                // The toast follows the state before the flip: a button that was following reports
                // unfollow success.
                if (followButton.isFollow) {
                    AHToastUtils.showToast(ResUtils.getString(R.string.all_future_unfollow_success))
                } else {
                    AHToastUtils.showToast(ResUtils.getString(R.string.all_future_follow_success))
                }
                followButton.setFollow(!followButton.isFollow)
            }
        })
        noticeViewModel.loadError.observe(this, Observer {
            AHToastUtils.showToast(it)
        })
        // First request uses curPage 1; later pages come from the load-more listener.
        noticeViewModel.getFavorUsers(curPage,pageSize,userMsgId)
    }

    private fun initAdapter() {
        // Load-more starts enabled; initData turns it off once the last page arrives.
        adapter.setEnableLoadMore(true)
        adapter.setPreLoadNumber(10)
        adapter.setOnLoadMoreListener(
            object : BaseQuickAdapter.RequestLoadMoreListener {
                override fun onLoadMoreRequested() {
                    // Incremented before the request so the next page is asked for; the response
                    // then sets curPage to the page it reports.
                    curPage++
                    noticeViewModel.getFavorUsers(curPage,pageSize,userMsgId)
                }
            }, view!!.findViewById(R.id.rv_data)
        )
    }

    /**
     * isFollow is the state being requested: true sends CONFIRM, and false sends CANCEL.
     */
    private fun sendFollowData(favorUser: FavorUser, isFollow:Boolean, position: Int) {
        // ignore repeated taps within one second
        if (clickTime != 0L && SystemClock.uptimeMillis() - clickTime < 1000) {
            return
        }
        // Stamped before the request goes out, so a request that fails still blocks further taps
        // for one second.
        clickTime = SystemClock.uptimeMillis()
        val saveUserFollowingRequest = SaveUserFollowingRequest()
        saveUserFollowingRequest.toId = favorUser.userid
        if (isFollow) {
            saveUserFollowingRequest.relationType = Constant.CUSTOM_RELATION_TYPE_CONFIRM_FOLLOW
        } else {
            saveUserFollowingRequest.relationType = Constant.CUSTOM_RELATION_TYPE_CANCEL_FOLLOW
        }
        saveUserFollowingRequest.attentionType = 0
        noticeViewModel.saveUserFollow(saveUserFollowingRequest, position)
    }
}
