/*
 * Searches celebrities by the text typed into the search box, shows the results as a paged list,
 * and lets the user follow or unfollow each row. Each text change resets paging and asks
 * CelebrityViewModel for page 1. Observers on the view model's LiveData then append pages, flip a
 * row's follow button, or show the error panel. celebrityViewModel is lateinit and is set in
 * initData, so the listeners added in initView depend on it being set before they fire. The field
 * index links an opened row to later onActivityResult and EventBus updates of that row's button.
 */
package com.brimemex.future.marble.moudle.allFuture.celebrity.ui

import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bratelor.dls.marble.baseui.viewgroup.topbar.TopbarLayout
import com.brimemex.future.marble.AHcommon.util.AHToastUtils
import com.brimemex.future.marble.R
import com.brimemex.future.marble.common.fragmentation.FutureSupportFragment
import com.brimemex.future.marble.moudle.allFuture.celebrity.adapter.CelebrityFollowAdapter
import com.brimemex.future.marble.moudle.allFuture.celebrity.bean.Celebrity
import com.brimemex.future.marble.moudle.allFuture.celebrity.model.CelebrityViewModel
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseQuickAdapter
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.listener.SimpleClickListener
import com.brimemex.future.marble.moudle.allFuture.common.bean.PageObject
import com.brimemex.future.marble.moudle.allFuture.common.dialog.CommonDialogFragment
import com.brimemex.future.marble.moudle.allFuture.mine.model.bean.ForceRefreshTidingAction
import com.brimemex.future.marble.moudle.allFuture.mine.widget.FollowButton
import com.brimemex.future.marble.moudle.webview.model.SchemeHandler

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class CelebritySearchFragment : FutureSupportFragment() {

    /**
     * Starts at 1 and is reset to 1 for every new query. Load-more increments it before a request,
     * and each response overwrites it with the page the server reports.
     */
    private var curPage = 1
    private val pageSize = 20
    private lateinit var celebrityViewModel: CelebrityViewModel
    private var adapter = CelebrityFollowAdapter(ArrayList())
    /**
     * Kept so that load-more and the refresh button repeat the same query.
     */
    private var searchText: String = ""
    /**
     * Uptime in milliseconds of the last follow request that was sent; 0 means none has been sent
     * yet.
     */
    private var clickTime: Long = 0
    /**
     * Position of the row last opened by an item click, or -1 before any row is clicked.
     */
    var index = -1

    override fun onDestroyView() {
        super.onDestroyView()
        hideSoftInput()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_all_future_celebrity_search
    }

    /**
     * Reacts only to REQUEST_CODE with result code 1 and non-null data. It sets row index's button
     * to the boolean extra, which is false if the extra is absent. If getViewByPosition returns
     * null, for example because the row is off screen, nothing changes.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_CODE && resultCode == 1 && data != null) {
            val result = data.getBooleanExtra("intent_param_result", false)
            val button = adapter.getViewByPosition(index, R.id.fb_follow)
            button?.apply {
                this as FollowButton
                setFollow(result)
            }
        }
    }

    /**
     * Runs for events posted while registered between initData and onDestroy. It updates the
     * button only when the event's commonTagId equals that of the celebrity at index. A
     * relationType of 1 marks the button followed and any other value marks it unfollowed. A null
     * commonTagId does nothing.
     */
    @Subscribe
    fun onEvent(action: ForceRefreshTidingAction) {
        val button = adapter.getViewByPosition(index, R.id.fb_follow)
        button?.apply {
            this as FollowButton
            val commonId = action.saveUserFollowingRequest.commonTagId
            val cid = (adapter.data[index] as Celebrity).commonTagId

            commonId?.apply {
                if (commonId == cid) {
                    setFollow(action.saveUserFollowingRequest.relationType == 1)
                }
            }
        }
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        showSoftInput(requireView().findViewById(R.id.et_search))
        val topBar: TopbarLayout = requireView().findViewById(R.id.top_bar)
        topBar.img_left.setOnClickListener {
            pop()
        }

        requireView().findViewById<RecyclerView>(R.id.rv_star).adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.rv_star).layoutManager =
            LinearLayoutManager(context)
        // A single touch listener handles both the follow button inside a row and taps on the row
        // itself.
        requireView().findViewById<RecyclerView>(R.id.rv_star).addOnItemTouchListener(object: SimpleClickListener() {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                when (view?.id) {
                    R.id.fb_follow -> {
                        val followButton = view as FollowButton
                        val celebrity = adapter?.getItem(position) as Celebrity
                        // isFollow is the button's current state, so a true value means this tap
                        // is an unfollow.
                        if (followButton.isFollow) {
                            //取消关注需要弹窗提醒
                            val dialog = CommonDialogFragment.CommonDialogBuilder()
                                .setTitle(getString(R.string.all_future_unfollow_confirm))
                                .setCancelStr(getString(R.string.cancel))
                                .setConfirmStr(getString(R.string.confirm))
                                .setListener(object : CommonDialogFragment.CommonDialogListener {
                                    // Only a confirm sends the unfollow request; cancelling leaves
                                    // both the state and the button as they are.
                                    override fun onConfirm() {
                                        sendFollowData(
                                            celebrity.id,
                                            false,
                                            celebrity.commonTagId,
                                            celebrity.moduleId,
                                            celebrity.module,
                                            position
                                        )
                                    }

                                    override fun onCancel() {
                                    }
                                }).build()
                            dialog.show(requireActivity().supportFragmentManager, "")
                        } else {
                            //关注
                            sendFollowData(
                                celebrity.id,
                                true,
                                celebrity.commonTagId,
                                celebrity.moduleId,
                                celebrity.module,
                                position
                            )
                        }
                    }
                }
            }

            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                // Stored so that a result or event arriving after the linked screen returns can
                // find this row's button.
                index = position
                val celebrity = adapter?.getItem(position) as Celebrity
                //跳转
                SchemeHandler.getInstance().handleLink(celebrity.action, true, 22)
            }

        })

        // Each load-more request first increments curPage and then searches with the current
        // searchText.
        adapter.run {
            setEnableLoadMore(true)
            setPreLoadNumber(10)
            setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
                override fun onLoadMoreRequested() {
                    curPage++
                    searchCelebrity(curPage, searchText)
                }
            }, requireView().findViewById(R.id.rv_star))
        }

        requireView().findViewById<EditText>(R.id.et_search).addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Every change clears the list and resets to page 1. Empty text hides both status
            // panels and leaves the list empty, while non-empty text shows the list and starts a
            // new search. Typing "ab" therefore sends two page-1 searches, one for "a" and then
            // one for "ab".
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                searchText = s.toString()
                curPage = 1
                adapter.setNewData(null)
                if (TextUtils.isEmpty(searchText)) {
                    requireView().findViewById<LinearLayout>(R.id.net_error).visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.no_data).visibility = View.GONE
                } else {
                    requireView().findViewById<RecyclerView>(R.id.rv_star).visibility = View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.net_error).visibility = View.GONE
                    searchCelebrity(curPage, searchText)
                }
            }
        })

        // Retries with the current curPage and searchText, so a failed load-more repeats the page
        // that failed.
        requireView().findViewById<TextView>(R.id.btn_refresh).setOnClickListener {
            requireView().findViewById<RecyclerView>(R.id.rv_star).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.net_error).visibility = View.GONE
            searchCelebrity(curPage, searchText)
        }
    }

    /**
     * Maps auth to 1 for follow or 0 for unfollow. It passes position through so that
     * followLiveData can report which row to update.
     */
    fun sendFollowData(
        celebrityId: Long,
        auth: Boolean,
        tagId: Long,
        moduleId: Long,
        module: String,
        position: Int
    ) {
        // Requests come less than 1000 ms after the last sent one are dropped. For example, with
        // clickTime 5000, a tap at 5600 is ignored and a tap at 6000 is sent, because 6000 - 5000
        // = 1000 is not under 1000.
        if (clickTime != 0L && SystemClock.uptimeMillis() - clickTime < 1000) {
            return
        }
        clickTime = SystemClock.uptimeMillis()
        celebrityViewModel.saveFollow(
            if (auth) 1 else 0,
            celebrityId,
            tagId,
            moduleId,
            module,
            position
        )
    }

    private fun searchCelebrity(page: Int, desc: String) {
        celebrityViewModel.searchCelebrity(page, pageSize, desc)
    }

    override fun initData(view: View, savedInstanceState: Bundle?) {
        // Registers for onEvent here; the matching unregister is in onDestroy.
        EventBus.getDefault().register(this)
        celebrityViewModel = ViewModelProvider(this).get(CelebrityViewModel::class.java)
        celebrityViewModel.followLiveData.observe(this, object : Observer<Int> {
            override fun onChanged(t: Int) {
                // t is the list position passed to saveFollow. The toast is chosen from the
                // button's state before it is flipped below; the row's item keeps the new state
                // too, so a rebound row shows it.
                adapter.getItem(t)?.let { it.isHasFollowed = !it.isHasFollowed }
                val button = adapter.getViewByPosition(t!!, R.id.fb_follow)
                button?.apply {
                    this as FollowButton
                    if (isFollow) {
                        AHToastUtils.showToast("取消关注成功")
                    } else {
                        AHToastUtils.showToast("关注成功")
                    }
                    setFollow(!isFollow)
                }
            }
        })
        celebrityViewModel.celebrityLiveData.observe(this, object : Observer<PageObject<Celebrity>> {
            override fun onChanged(t: PageObject<Celebrity>) {
                // A response with totalElements below 1 shows no_data and appends nothing.
                // Otherwise the page's list is appended and curPage adopts the server's page.
                // Load-more is turned off once the page reaches totalPages, for example page 3 of
                // 3.
                if (t!!.totalElements < 1) {
                    requireView().findViewById<LinearLayout>(R.id.no_data).visibility = View.VISIBLE
                } else {
                    requireView().findViewById<LinearLayout>(R.id.no_data).visibility = View.GONE
                    adapter.addData(t.list)
                    curPage = t.page
                    if (curPage >= t.totalPages) {
                        adapter.setEnableLoadMore(false)
                    }
                }

                // Called on both branches so that the load-more footer leaves its loading state
                // even for an empty result.
                adapter.loadMoreComplete()
            }
        })

        // Any error message shows net_error and hides the list; the message text itself is not
        // displayed. btn_refresh reverses this and retries.
        celebrityViewModel.loadErrorLiveData.observe(this, object : Observer<String> {
            override fun onChanged(t: String) {
                requireView().findViewById<LinearLayout>(R.id.net_error).visibility = View.VISIBLE
                requireView().findViewById<RecyclerView>(R.id.rv_star).visibility = View.GONE
            }
        })
    }

    companion object {
        const val REQUEST_CODE = 100
    }

    /**
     * Unregistering here pairs with the register in initData, so events stop reaching a destroyed
     * fragment.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
