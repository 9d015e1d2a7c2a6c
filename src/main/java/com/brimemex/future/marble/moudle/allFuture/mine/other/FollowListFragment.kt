/*
 * Shows a paged list of what a user follows, either channels (attentionType 1) or users (any other
 * value), for the viewer (no userId) or for another user (userId given). initView builds the main
 * list and a recommendation list with their tap handlers. initData gets MineViewModel and wires
 * observers, which request page one. Follow taps go through sendFollowData to saveUserFollow, and
 * followLiveData returns the row position so that row's button can be flipped. recommendShow
 * decides which adapter those results and FollowMessage updates touch, and index holds the last
 * opened row.
 */
package com.brimemex.future.marble.moudle.allFuture.mine.other

import android.os.Bundle
import android.os.SystemClock
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bratelor.dls.marble.basesdk.utils.PreferenceUtils
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.brimemex.future.marble.AHcommon.util.AHToastUtils
import com.brimemex.future.marble.R
import com.brimemex.future.marble.common.fragmentation.FutureSupportFragment
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseQuickAdapter
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.listener.SimpleClickListener
import com.brimemex.future.marble.moudle.allFuture.common.bean.PageObject
import com.brimemex.future.marble.moudle.allFuture.common.bean.RecommendTag
import com.brimemex.future.marble.moudle.allFuture.common.constant.Constant
import com.brimemex.future.marble.moudle.allFuture.common.dialog.CommonDialogFragment
import com.brimemex.future.marble.moudle.allFuture.common.report.KV
import com.brimemex.future.marble.moudle.allFuture.common.report.Report
import com.brimemex.future.marble.moudle.allFuture.mine.adapter.FollowAdapter
import com.brimemex.future.marble.moudle.allFuture.mine.adapter.RecommendAdapter
import com.brimemex.future.marble.moudle.allFuture.mine.model.FollowMessage
import com.brimemex.future.marble.moudle.allFuture.mine.model.bean.Follow
import com.brimemex.future.marble.moudle.allFuture.mine.model.bean.SaveUserFollowingRequest
import com.brimemex.future.marble.moudle.allFuture.mine.viewmodel.MineViewModel
import com.brimemex.future.marble.moudle.allFuture.mine.widget.FollowButton
import com.brimemex.future.marble.moudle.webview.model.SchemeHandler

class FollowListFragment : FutureSupportFragment() {
    /**
     * Read from "intent_param_1" in onCreate and 0 when absent. Only 1 switches the analytics key
     * to tagID and enables the recommendation list.
     */
    private var attentionType = 0
    /**
     * Null means the viewer's own list. It stays null unless the arguments hold "intent_param_2".
     */
    private var userId: Long? = null
    /**
     * Raised before each load-more request, replaced by the page the server reports, and lowered
     * again when a load-more fails.
     */
    private var curPage = 1
    private val pageSize = 20
    private lateinit var mineViewModel: MineViewModel
    private lateinit var adapter: FollowAdapter
    private lateinit var recommendAdapter: RecommendAdapter
    /**
     * Uptime in milliseconds of the last follow request that passed the one-second guard. 0 means
     * none has passed yet.
     */
    private var clickTime: Long = 0
    /**
     * Set to true only in showNoData and never cleared here. Once true, follow results and
     * FollowMessage updates go to recommendAdapter instead of adapter.
     */
    private var recommendShow = false
    /**
     * Position of the last row opened by tap in either list, -1 before any tap. FollowMessage
     * subscribers use it to find the button to update.
     */
    private var index = -1
    /**
     * Lazy, so it is fixed on first read, which happens in a click handler after onCreate has set
     * userId and attentionType. Example: userId null with attentionType 1 gives
     * "personallist_followChannelTab".
     */
    private val formPage by lazy {
        if (userId == null) {
            if (attentionType == 1) "personallist_followChannelTab" else "personallist_followUserTab"
        } else {
            if (attentionType == 1) "hislist_followChannelTab" else "hislist_followUserTab"
        }
    }

    /**
     * Set by the host. The page observer checks isInitialized before calling it, so leaving it
     * unset only skips the tip.
     */
    public lateinit var showTips: (() -> Unit)

    companion object {

        @JvmStatic
        fun newInstance(attentionType: Int, userId: Long?): FollowListFragment {
            val arg = Bundle()
            arg.putInt("intent_param_1", attentionType)
            userId?.let { arg.putLong("intent_param_2", it) }
            val fragment = FollowListFragment()
            fragment.arguments = arg
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_all_future_follow_list
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            attentionType = it.getInt("intent_param_1")
        }
        arguments?.let {
            if (it.containsKey("intent_param_2")) {
                userId = it.getLong("intent_param_2")
            }
        }
    }

    /**
     * Both adapters must exist before the RecyclerViews take them and before initAdapter runs,
     * because initAdapter binds load-more and the recommend view.
     */
    override fun initView(view: View, savedInstanceState: Bundle?) {
        adapter = FollowAdapter(ArrayList(), 0, 1)
        recommendAdapter = RecommendAdapter(ArrayList())
        requireView().findViewById<RecyclerView>(R.id.rv_follow).apply {
            addOnItemTouchListener(object : SimpleClickListener() {
                override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                    view?.let {
                        if (it.id == R.id.fb_follow) {
                            // The cast assumes every view with id fb_follow in these rows is a
                            // FollowButton.
                            val button = view as FollowButton
                            val bean = adapter?.getItem(position) as Follow
                            // The analytics key and value depend on the tab: a channel row reports
                            // its commonTagId as tagID, a user row reports toUser.id as userID.
                            var content1 = "userID"
                            var content2 = ""
                            if (attentionType == 1) {
                                content1 = "tagID"
                                content2 = bean.commonTagId.toString()
                            } else {
                                content2 = bean.toUser.id.toString()
                            }
                            // isFollow is the button's current state. A followed row asks for
                            // confirmation before unfollowing, while an unfollowed row follows at
                            // once.
                            if (button.isFollow) {
                                Report.addAction("unfollow", "btnclick", KV("from", formPage), KV(content1, content2))
                                Report.addAction("dlg_unfollowconfirm", "show", KV("from", formPage), KV(content1, content2))
                                val dialog = CommonDialogFragment.CommonDialogBuilder().setTitle(getString(R.string.all_future_unfollow_confirm))
                                        .setCancelStr(getString(R.string.cancel)).setConfirmStr(getString(R.string.confirm))
                                        .setListener(object : CommonDialogFragment.CommonDialogListener {
                                            override fun onConfirm() {
                                                Report.addAction("dlg_unfollowconfirm", "okclick", KV("from", formPage), KV(content1, content2))
                                                // The position captured at click time travels
                                                // through saveUserFollow back to followLiveData,
                                                // which picks the row to flip.
                                                sendFollowData(bean, false, position)
                                            }

                                            override fun onCancel() {
                                                Report.addAction("dlg_unfollowconfirm", "cancelclick", KV("from", formPage), KV(content1, content2))
                                            }

                                        }).build()
                                dialog.show(requireActivity().supportFragmentManager, "")

                            } else {
                                Report.addAction("follow", "btnclick", KV("from", formPage), KV(content1, content2))
                                sendFollowData(bean, true, position)
                            }
                        }
                    }
                }

                override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                    val bean = adapter?.getItem(position) as Follow
                    // Stored before the link opens so a FollowMessage posted from the opened page
                    // can reach this row's button.
                    index = position
                    bean.action?.let {
                        SchemeHandler.getInstance().handleLink(it, true, 22)
                    }
                }
            })
            // Inside apply, a bare adapter would mean the RecyclerView's own property, so the
            // fragment's field is named explicitly.
            adapter = this@FollowListFragment.adapter
            layoutManager = LinearLayoutManager(context)
        }

        requireView().findViewById<RecyclerView>(R.id.rv_recommend).apply {
            addOnItemTouchListener(object : SimpleClickListener() {
                override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                    // Recommendation rows hold RecommendTag items, and taps on them record index
                    // the same way as main-list taps.
                    val bean = adapter?.getItem(position) as RecommendTag
                    index = position
                    bean.action?.let {
                        SchemeHandler.getInstance().handleLink(it, true, 22)
                    }
                }

                override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                    view?.let {
                        if (it.id == R.id.fb_follow) {
                            val button = view as FollowButton
                            val bean = adapter?.getItem(position) as RecommendTag
                            if (button.isFollow) {
                                // Recommendation taps always report "list_follow" as the source
                                // with the tag id, whatever formPage would be.
                                Report.addAction("unfollow", "btnclick", KV("from", "list_follow"), KV("tagID", bean.id.toString()))
                                Report.addAction("dlg_unfollowconfirm", "show", KV("from", "list_follow"), KV("tagID", bean.id.toString()))
                                val dialog = CommonDialogFragment.CommonDialogBuilder().setTitle(getString(R.string.all_future_unfollow_confirm))
                                        .setCancelStr(getString(R.string.cancel)).setConfirmStr(getString(R.string.confirm))
                                        .setListener(object : CommonDialogFragment.CommonDialogListener {
                                            override fun onConfirm() {
                                                Report.addAction("dlg_unfollowconfirm", "okclick", KV("from", "list_follow"), KV("tagID", bean.id.toString()))
                                                sendFollowData(bean, false, position)
                                            }

                                            override fun onCancel() {
                                                Report.addAction("dlg_unfollowconfirm", "cancelclick", KV("from", "list_follow"), KV("tagID", bean.id.toString()))
                                            }
                                        }).build()
                                dialog.show(requireActivity().supportFragmentManager, "")
                            } else {
                                Report.addAction("follow", "btnclick", KV("from", "list_follow"), KV("tagID", bean.id.toString()))
                                sendFollowData(bean, true, position)
                            }
                        }
                    }
                }
            })
            adapter = this@FollowListFragment.recommendAdapter
            layoutManager = LinearLayoutManager(context)
        }
        initAdapter()
    }

    /**
     * The observers call adapter and recommendAdapter, so initView must have built them before any
     * LiveData emits.
     */
    override fun initData(view: View, savedInstanceState: Bundle?) {
        mineViewModel = ViewModelProvider(this).get(MineViewModel::class.java)
        initObserver()
    }

    private fun initAdapter() {
        // Load-more is wired only on the main list. It fires ahead of the list end by the preload
        // count and asks for the next page.
        adapter.setEnableLoadMore(true)
        adapter.setPreLoadNumber(10)
        adapter.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
            // The page is raised before the request. loadError lowers it again if that request
            // fails.
            curPage++
            getFollowsData()
        }, requireView().findViewById(R.id.rv_follow))
        // Recommendations arrive in one batch from the empty page response, so they never page.
        recommendAdapter.setEnableLoadMore(false)
        recommendAdapter.bindToRecyclerView(requireView().findViewById(R.id.rv_recommend))
    }

    private fun getFollowsData() {
        // Every page request, including the first, uses the current curPage with a fixed size of
        // 20.
        mineViewModel.getFollowList(attentionType, 0, curPage, pageSize, userId, "mypage")
    }

    /**
     * Turns either row type into a SaveUserFollowingRequest. A bean of any other type sends a
     * request that carries only relationType.
     */
    private fun sendFollowData(bean: Any, isFollow: Boolean, position: Int) {
        // Ignore repeated clicks within one second
        if (clickTime != 0L && SystemClock.uptimeMillis() - clickTime < 1000) return
        // Set only when a request goes through, so the window counts from the last accepted tap.
        // Taps at 5000 and 5600 ms send one request, and a tap at 6100 ms passes because 1100 is
        // not below 1000.
        clickTime = SystemClock.uptimeMillis()
        val request = SaveUserFollowingRequest()
        if (bean is RecommendTag) {
            // attentionType 0 is a user target and needs only toId. Other types also carry the
            // tag, module and module id.
            if (bean.attentionType != 0) {
                request.toId = bean.id.toLong()
                request.commonTagId = bean.commonTagId
                request.module = bean.module
                request.moduleId = bean.moduleId.toLong()
            } else {
                request.toId = bean.id.toLong()
            }
            request.attentionType = bean.attentionType

        } else if (bean is Follow) {
            if (bean.attentionType != 0) {
                // For a Follow row the target lives in followedInfo for channels and in toUser for
                // users.
                request.toId = bean.followedInfo.id.toLong()
                request.commonTagId = bean.followedInfo.commonTagId
                request.module = bean.followedInfo.module
                request.moduleId = bean.followedInfo.moduleId
            } else {
                request.toId = bean.toUser.id.toLong()
            }
            request.attentionType = bean.attentionType

        }
        if (isFollow) {
            request.relationType = Constant.CUSTOM_RELATION_TYPE_CONFIRM_FOLLOW
        } else {
            request.relationType = Constant.CUSTOM_RELATION_TYPE_CANCEL_FOLLOW
        }
        // Passing position lets followLiveData report which row the change belongs to.
        mineViewModel.saveUserFollow(request, position)
    }

    private fun initObserver() {
        // Reset before the first fetch so the initial request asks for page 1.
        curPage = 1
        mineViewModel.followListLiveData.observe(viewLifecycleOwner, Observer<PageObject<Follow>> {
            // The tip shows only when the list has entries, and the shared preference flag limits
            // it to one showing until that flag is cleared.
            if (it.totalElements > 0) {
                if (::showTips.isInitialized) {
                    if (PreferenceUtils.getBooleanPreference("sp_file", "already_show_tips", false).not()) {
                        PreferenceUtils.saveBooleanPreference("sp_file", "already_show_tips", true)
                        showTips?.let {
                            it.invoke()
                        }
                    }
                }
            }
            // An empty result shows the empty state, may show recommendations, and stops further
            // paging.
            if (it.totalElements < 1) {
                showNoData(it.recommendTags)
                adapter.setEnableLoadMore(false)
            } else {
                // Null entries are dropped, and addData appends, so each page extends the list.
                adapter.addData(it.list.filterNotNull())
                // Syncs to the server's page number. Example: page 3 of totalPages 3 turns
                // load-more off.
                curPage = it.page
                if (curPage >= it.totalPages) {

                    adapter.setEnableLoadMore(false)
                }
            }
            // Runs in both branches so the adapter leaves its loading state after every response.
            adapter.loadMoreComplete()
        })
        mineViewModel.followLiveData.observe(viewLifecycleOwner, Observer {
            if (recommendShow) {
                // getViewByPosition gives null when the row is not on screen, and then no toast
                // shows and no button flips.
                val button = recommendAdapter.getViewByPosition(it, R.id.fb_follow) as FollowButton?
                button?.let {
                    // The toast reads the state before the flip: a button still marked followed
                    // means the request was an unfollow.
                    if (button.isFollow) {
                        AHToastUtils.showToast(ResUtils.getString(R.string.all_future_unfollow_success))
                    } else {
                        AHToastUtils.showToast(ResUtils.getString(R.string.all_future_follow_success))
                    }
                    button.setFollow(!button.isFollow)
                }
            } else {
                // The row's item keeps the new state too, so a rebound row shows it.
                adapter.getItem(it)?.let { follow -> follow.isHasFollowed = !follow.isHasFollowed }
                val button = adapter.getViewByPosition(it, R.id.fb_follow) as FollowButton?
                button?.let {
                    if (button.isFollow) {
                        AHToastUtils.showToast(ResUtils.getString(R.string.all_future_unfollow_success))
                    } else {
                        AHToastUtils.showToast(ResUtils.getString(R.string.all_future_follow_success))
                    }
                    button.setFollow(!button.isFollow)
                }
            }
        })
        // Every error shows a toast, but the page is rolled back only while a load-more is in
        // progress. Example: a failed request for page 3 sets curPage back to 2, so the retry asks
        // for 3 again.
        mineViewModel.loadError.observe(viewLifecycleOwner, Observer {
            AHToastUtils.showToast(it)
            if (adapter.isLoading) {
                curPage--
                adapter.loadMoreFail()
            }
        })

        // The channel tab listens for channel follow changes and may target the recommendation
        // list. The user tab listens for user changes on the main list only.
        if (attentionType == 1) {
            FollowMessage.getInstance().subscribeOther(this, Observer {
                if (recommendShow) {
                    val button = recommendAdapter.getViewByPosition(index, R.id.fb_follow) as FollowButton?
                    button?.setFollow(it)
                } else {
                    val button = adapter.getViewByPosition(index, R.id.fb_follow) as FollowButton?
                    button?.setFollow(it)
                }
            })
        } else {
            FollowMessage.getInstance().subscribeUser(this, Observer {
                val button = adapter.getViewByPosition(index, R.id.fb_follow) as FollowButton?
                button?.setFollow(it)
            })
        }
        // Requested last, after all observers are attached, so the first page's result is not
        // missed.
        getFollowsData()
    }

    /**
     * Marks recommendShow, so later follow results target recommendAdapter. Only the viewer's own
     * channel tab loads recommendations, while other users' lists just show their own empty text.
     */
    private fun showNoData(list: List<RecommendTag>) {
        requireView().findViewById<LinearLayout>(R.id.no_follow).visibility = View.VISIBLE
        recommendShow = true
        if (userId == null) {
            requireView().findViewById<TextView>(R.id.no_data_desc).text = getString(R.string.all_future_no_follow_data_mine)
            requireView().findViewById<TextView>(R.id.tv_go_follow).visibility = View.VISIBLE
            if (attentionType == 1) {
                requireView().findViewById<TextView>(R.id.tv_recommend).visibility = View.VISIBLE
                showRecommendData(list)
            }
        } else {
            requireView().findViewById<TextView>(R.id.no_data_desc).text = getString(R.string.all_future_no_follow_data_other)
        }
    }

    /**
     * Hides the main list so only the recommendations show. A null list leaves the recommendation
     * list empty.
     */
    private fun showRecommendData(list: List<RecommendTag>?) {
        requireView().findViewById<RecyclerView>(R.id.rv_follow).visibility = View.GONE
        list?.let {
            recommendAdapter.addData(it)
        }
    }

    /**
     * Only calls through to the superclass. Observers registered on viewLifecycleOwner stop with
     * the view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
