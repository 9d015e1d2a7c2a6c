/*
 * Shows a paged list of fan entries, either the signed-in user's own (no user ID argument) or
 * another user's, and lets each row be followed or unfollowed. onCreate reads the optional user
 * ID, initView builds the list, its click handling and the titles, and initData creates the
 * MineViewModel and registers observers before asking for the first page. Paging state lives in
 * curPage: load-more requests raise it, successful pages overwrite it with the server's page
 * number, and errors roll it back. Follow changes go through sendFollowData to the ViewModel,
 * which reports the row position back so the matching item and button are flipped.
 */
package com.brimemex.future.marble.moudle.allFuture.mine.other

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
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.baseui.viewgroup.topbar.TopbarLayout
import com.brimemex.future.marble.AHcommon.util.AHToastUtils
import com.brimemex.future.marble.R
import com.brimemex.future.marble.common.fragmentation.FutureSupportFragment
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseQuickAdapter
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.listener.SimpleClickListener
import com.brimemex.future.marble.moudle.allFuture.common.constant.Constant
import com.brimemex.future.marble.moudle.allFuture.common.dialog.CommonDialogFragment
import com.brimemex.future.marble.moudle.allFuture.common.report.KV
import com.brimemex.future.marble.moudle.allFuture.common.report.Report
import com.brimemex.future.marble.moudle.allFuture.mine.adapter.FollowAdapter
import com.brimemex.future.marble.moudle.allFuture.mine.model.bean.Follow
import com.brimemex.future.marble.moudle.allFuture.mine.model.bean.SaveUserFollowingRequest
import com.brimemex.future.marble.moudle.allFuture.mine.viewmodel.MineViewModel
import com.brimemex.future.marble.moudle.allFuture.mine.widget.FollowButton
import com.brimemex.future.marble.moudle.webview.model.SchemeHandler

class FansFragment : FutureSupportFragment() {

    private lateinit var adapter: FollowAdapter
    private var userId: Long? = null
    private lateinit var mineViewModel: MineViewModel
    private var curPage = 1
    private val pageSize = 20
    private var clickTime: Long = 0L
    private var index = -1
    /**
     * Computed once on first access; that happens in click handlers, after onCreate has set
     * userId, so null selects the own-list label.
     */
    internal val formPage: String by lazy {
        if (userId == null) "personallist_fan" else "hislist_fan"
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_all_future_fans_list
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The key check is needed because Bundle.getLong returns 0 for a missing key, which would
        // turn the own list into a list for user 0.
        if (arguments?.containsKey("intent_param_1") == true) {
            userId = arguments?.getLong("intent_param_1")
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Applies the follow state returned by the started screen to the button of the row at
        // index, only when that row's view is currently bound.
        if (requestCode == REQUEST_CODE && resultCode == 1 && data != null) {
            val isFollow = data.getBooleanExtra("intent_param_result", false)
            val buttonView = adapter.getViewByPosition(index, R.id.fb_follow)
            if (buttonView != null) {
                (buttonView as FollowButton).setFollow(isFollow)
            }
        }
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        adapter = FollowAdapter(arrayListOf(), 1, 0)
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.rv_data)
        recyclerView.addOnItemTouchListener(object : SimpleClickListener(){
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                // A plain row tap opens the entry's action link through SchemeHandler.
                val follow = adapter?.getItem(position) as Follow
                SchemeHandler.getInstance().handleLink(follow.action,true, 22)
            }

            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                if (view != null) {
                    when (view.id) {
                        R.id.fb_follow -> {
                            val follow = adapter?.getItem(position) as Follow
                            val button = view as FollowButton
                            // When toUser is null this becomes the text "null", which is what gets
                            // reported.
                            val userId = follow.toUser?.id.toString()
                            // A followed button means the tap is an unfollow, which needs
                            // confirmation in a dialog first; a follow is sent at once.
                            if (button.isFollow) {
                                Report.addAction("unfollow", "btnclick", KV("from", formPage), KV("userID", userId))
                                Report.addAction("dlg_unfollowconfirm", "show", KV("from", formPage), KV("userID", userId))
                                val fragment = CommonDialogFragment.CommonDialogBuilder()
                                        .setTitle(getString(R.string.all_future_unfollow_confirm))
                                        .setCancelStr(getString(R.string.cancel))
                                        .setConfirmStr(getString(R.string.confirm))
                                        .setListener(object : CommonDialogFragment.CommonDialogListener {
                                            override fun onCancel() {
                                                Report.addAction("dlg_unfollowconfirm", "cancelclick", KV("from", formPage), KV("userID", userId))
                                            }
                                            override fun onConfirm() {
                                                Report.addAction("dlg_unfollowconfirm", "okclick", KV("from", formPage), KV("userID", userId))
                                                // The row position travels with the request so
                                                // followLiveData can later find the row to update.
                                                sendFollowData(follow, false, position)
                                            }
                                        }).build()
                                fragment.show(requireActivity().supportFragmentManager, "")
                            } else {
                                Report.addAction("follow", "btnclick", KV("from", formPage), KV("userID", userId))
                                sendFollowData(follow, true, position)
                            }
                        }
                    }
                }
            }
        })
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(context)
        initAdapter()
        // A null userId means the user's own fans, so the own-list title and empty text are shown.
        if (userId == null) {
            requireView().findViewById<TopbarLayout>(R.id.top_bar).setMainTitle(ResUtils.getString(R.string.all_future_mine_fans))
            requireView().findViewById<TextView>(R.id.no_data_desc).text = getString(R.string.all_future_mine_fans_no_data)
        } else {
            requireView().findViewById<TopbarLayout>(R.id.top_bar).setMainTitle(ResUtils.getString(R.string.all_future_others_fans))
            requireView().findViewById<TextView>(R.id.no_data_desc).text = getString(R.string.all_future_others_fans_no_data)
        }
        // The back arrow pops this fragment.
        requireView().findViewById<TopbarLayout>(R.id.top_bar).img_left.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                pop()
            }
        })
    }

    override fun initData(view: View, savedInstanceState: Bundle?) {
        mineViewModel = ViewModelProvider(this).get(MineViewModel::class.java)
        initObserver()
    }

    /**
     * Load-more requests curPage after raising it by one; the observers in initObserver either
     * confirm the page or undo the increment on error.
     */
    private fun initAdapter() {
        adapter.setEnableLoadMore(true)
        adapter.setPreLoadNumber(10)
        adapter.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                curPage++
                getFansData()
            }
        }, requireView().findViewById(R.id.rv_data))
    }

    private fun getFansData() {
        // Requests page curPage with 20 rows for userId, which is null for the own list.
        mineViewModel.getFollowList(null, 1, curPage, pageSize, userId)
    }

    internal fun sendFollowData(follow: Follow, follow1: Boolean, position: Int) {
        // Drops calls within 1000 ms of the last accepted one; the first call passes because
        // clickTime starts at 0. Example: accepted at 5000, a call at 5600 returns, one at 6100
        // goes through. Dropped calls do not move clickTime.
        if (clickTime != 0L && SystemClock.uptimeMillis() - clickTime < 1000) {
            return
        }
        clickTime = SystemClock.uptimeMillis()

        val data = SaveUserFollowingRequest()
        // attentionType 0 targets fromUser, any other value targets followedInfo.
        if (follow.attentionType == 0) {
            data.toId = follow.fromUser.id
        } else {
            data.toId = follow.followedInfo.id
        }
        if (follow1) {
            data.relationType = Constant.CUSTOM_RELATION_TYPE_CONFIRM_FOLLOW
        } else {
            data.relationType = Constant.CUSTOM_RELATION_TYPE_CANCEL_FOLLOW
        }
        data.attentionType = follow.attentionType
        mineViewModel.saveUserFollow(data, position)
    }

    private fun initObserver() {
        mineViewModel.followListLiveData.observe(this, Observer { followPageObject ->
            if (followPageObject.totalElements < 1) {
                requireView().findViewById<LinearLayout>(R.id.no_data).visibility = View.VISIBLE
            } else {
                adapter.addData(followPageObject.list)
                // The server's page number replaces the local counter. Example: totalPages 3 and
                // page 3 turn load-more off.
                curPage = followPageObject.page
                if (curPage >= followPageObject.totalPages) {
                    adapter.setEnableLoadMore(false)
                }
            }
            // Called on both branches so the load-more footer always leaves its loading state.
            adapter.loadMoreComplete()
        })
        mineViewModel.followLiveData.observe(this, Observer { integer ->
            // The row's item keeps the new state too, so a rebound row shows it.
            adapter.getItem(integer)?.let { it.isHasFollowed = !it.isHasFollowed }
            val buttonView = adapter.getViewByPosition(integer, R.id.fb_follow)
            if (buttonView != null) {
                val button = buttonView as FollowButton
                // The button still shows the old state here, so a followed button means the
                // unfollow just succeeded. Off-screen rows have no view, so only the item flag is
                // flipped and no toast appears.
                if (button.isFollow) {
                    AHToastUtils.showToast(ResUtils.getString(R.string.all_future_unfollow_success))
                } else {
                    AHToastUtils.showToast(ResUtils.getString(R.string.all_future_follow_success))
                }
                val flag = !button.isFollow
                button.setFollow(flag)
            }
        })
        mineViewModel.loadError.observe(this, Observer { s ->
            AHToastUtils.showToast(s)
            // Only a failed load-more undoes the page increment, so a retry asks for the same
            // page. Example: a failure while loading page 3 sets curPage to 2, and the next
            // request raises it back to 3.
            if (adapter.isLoading) {
                curPage--
                adapter.loadMoreFail()
            }
        })
        // The first page is requested only after all observers are registered, so its result is
        // not missed.
        getFansData();
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        private const val REQUEST_CODE = 100

        @JvmStatic
        fun newInstance(userId: Long? = null) =
                FansFragment().apply {
                    arguments = Bundle().apply {
                        userId?.let { putLong("intent_param_1", it) }
                    }
                }
    }
}
