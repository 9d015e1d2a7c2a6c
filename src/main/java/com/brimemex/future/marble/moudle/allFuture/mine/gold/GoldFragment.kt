/*
 * Shows the user's gold balance, a paged list of gold change records and up to four reward tasks,
 * each with a button that either starts the task or claims its reward. initData creates the view
 * model, attaches LiveData observers and requests the first page. Clicks, paging and onResume call
 * into the view model, and the observers write the results back into the views. The fields
 * curPage, needShow and collapsed carry state between these callbacks. The WeChat task chains
 * three steps: account binding, a confirm dialog and a subscribe request. Its success relaunches
 * the app and shows a follow-up dialog on the next onResume.
 */
package com.brimemex.future.marble.moudle.allFuture.mine.gold

import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.bratelor.dls.marble.basesdk.common.rx.BaseObserver
import com.bratelor.dls.marble.basesdk.common.rx.ExceptionHandle
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.basesdk.utils.ViewUtils
import com.bratelor.dls.marble.baseui.dialog.loading.LoadingHelper
import com.bratelor.dls.marble.baseui.helperkt.setPaddingAuto
import com.brimemex.future.marble.AHcommon.util.AHToastUtils
import com.brimemex.future.marble.R
import com.brimemex.future.marble.common.fragmentation.FutureSupportFragment
import com.brimemex.future.marble.moudle.allFuture.common.h5.GuessSelectActivity
import com.brimemex.future.marble.moudle.allFuture.common.myview.CustomRefreshLoading
import com.brimemex.future.marble.moudle.allFuture.common.myview.ObservableNestedScrollView
import com.brimemex.future.marble.moudle.allFuture.common.report.KV
import com.brimemex.future.marble.moudle.allFuture.common.report.Report
import com.brimemex.future.marble.moudle.allFuture.common.util.CustomToastUtils
import com.brimemex.future.marble.moudle.allFuture.mine.UserManager
import com.brimemex.future.marble.moudle.allFuture.mine.information.EditActivity
import com.brimemex.future.marble.moudle.allFuture.mine.model.bean.UserTask
import com.brimemex.future.marble.moudle.allFuture.mine.viewmodel.GoldViewModel
import com.brimemex.future.marble.moudle.allFuture.share.AbsSocialAuthListener
import com.brimemex.future.marble.moudle.allFuture.share.PlatformType
import com.brimemex.future.marble.moudle.allFuture.share.SocialApi
import com.brimemex.future.marble.moudle.auth.model.AuthEnum
import com.brimemex.future.marble.moudle.auth.model.AuthModel
import com.brimemex.future.marble.moudle.auth.model.bean.AuthResult
import dev.chrisbanes.insetter.Insetter
import dev.chrisbanes.insetter.OnApplyInsetsListener
import dev.chrisbanes.insetter.ViewState
import kotlinx.android.synthetic.main.fragment_all_future_glod.*

class GoldFragment : FutureSupportFragment() {
    override fun getLayoutId(): Int = R.layout.fragment_all_future_glod

    // Assigned only in initData, so every observer, click handler and onResume call depends on
    // initData having run first.
    private lateinit var viewModel: GoldViewModel
    // Next page to request: the load-more listener increments it, the record observer overwrites
    // it with the page from the response, and a claimed reward resets it to 1.
    private var curPage = 1
    // Sent as the page size and also used at half its value, 10, as the minimum record count for
    // showing the no-more footer.
    private val pageSize = 20
    // Set when a subscribe succeeds and cleared by the next onResume, so the follow-up dialog
    // appears once.
    private var needShow = false
    val authModel = AuthModel()


    // Pages are appended with addData, so the list only starts over after setNewData(null) in the
    // reward observer.
    var goldAdapter = GoldChangeAdapter(ArrayList())

    override fun initData(view: View, savedInstanceState: Bundle?) {
        // Scoped to this fragment, so the view model and its LiveData survive configuration
        // changes together with it.
        viewModel = ViewModelProvider(this).get(GoldViewModel::class.java)
        initObserver()
        // curPage is still 1 here, so this loads the first page of records.
        getGoldExchange()
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        super.initView(view, savedInstanceState)
        rv_gold.isNestedScrollingEnabled = true
        rv_gold.layoutManager = LinearLayoutManager(context)
        val itemDecoration = DividerItemDecoration(activity, DividerItemDecoration.VERTICAL)
        ResUtils.getDrawable(R.drawable.all_future_bg_divider)?.let {
            itemDecoration.setDrawable(it)
        }
        rv_gold.addItemDecoration(itemDecoration)
        rv_gold.adapter = goldAdapter
        // Pull-to-refresh is disabled, so the footer's load-more is the only paging trigger.
        refreshLayout.setEnableRefresh(false)
        refreshLayout.setRefreshFooter(CustomRefreshLoading(_mActivity))
        // The page number is advanced before the request. If the response reports a different
        // page, the observer replaces it.
        refreshLayout.setOnLoadMoreListener {
            curPage++
            getGoldExchange()
        }
        initAppBar()
        initInset()
        iv_back.setOnClickListener {
            _mActivity.onBackPressed()
            Report.addAction("coin", "returnclick")
        }

        // Retry swaps the error view back for the list and requests curPage again.
        btn_refresh.setOnClickListener {
            rv_gold.visibility = View.VISIBLE
            net_error.visibility = View.GONE
            getGoldExchange()
        }

        // isSelected serves as the "reward ready" flag set by showTakeStatus. When selected, the
        // click claims task 4; otherwise it starts the bind and subscribe flow.
        wechat_btn.setOnClickListener {
            if (wechat_btn.isSelected) {
                takeReward(4)
                reportTakeReward(tv_wechat.text.toString(), tv_wechat_reward.text.toString())
            } else {
                startTask()
                reportStartTask(tv_wechat.text.toString())
            }
        }
        // When not ready, this task has no screen of its own, so the click just leaves this page.
        remind_btn.setOnClickListener {
            if (remind_btn.isSelected) {
                takeReward(1)
                reportTakeReward(tv_remind.text.toString(), tv_remind_reward.text.toString())
            } else {
                _mActivity.onBackPressed()
                reportStartTask(tv_remind.text.toString())
            }
        }
        // The avatar task and the name task below both open the same edit screen while not ready.
        avatar_btn.setOnClickListener {
            if (avatar_btn.isSelected) {
                takeReward(2)
                reportTakeReward(tv_avatar.text.toString(), tv_avatar_reward.text.toString())
            } else {
                EditActivity.actionStart(_mActivity)
                reportStartTask(tv_avatar.text.toString())
            }
        }
        name_btn.setOnClickListener {
            if (name_btn.isSelected) {
                takeReward(3)
                reportTakeReward(tv_name.text.toString(), tv_name_reward.text.toString())
            } else {
                EditActivity.actionStart(_mActivity)
                reportStartTask(tv_name.text.toString())
            }
        }
    }

    private fun initObserver() {
        // Null or empty results show no_data and leave existing items in place. For example, with
        // totalPages 3 and page 3, load-more is turned off. The footer is added only if
        // totalElements is at least 10, so a 7-record history ends without it.
        viewModel.goldExchangeDetail.observe(this, Observer {
            if (it != null && it.totalElements > 0) {
                no_data.visibility = View.GONE
                goldAdapter.addData(it.list)
                curPage = it.page
                if (curPage >= it.totalPages) {
                    refreshLayout.setEnableLoadMore(false)
                    if (it.totalElements >= pageSize / 2) {
                        goldAdapter.addNoMoreFooter(
                            rv_gold,
                            R.layout.all_future_template_feed_footer
                        )
                    }
                }
            } else {
                no_data.visibility = View.VISIBLE
            }
            // Called on both branches so the footer's loading indicator always stops.
            refreshLayout.finishLoadMore()
        })

        viewModel.userTask.observe(this, Observer {
            showUserTask(it)
        })

        // After a claim, the new balance goes to the header and into the cached user info. The
        // task list is then refreshed and the record list rebuilt from page 1, so the new change
        // record appears.
        viewModel.userTaskReward.observe(this, Observer {
            CustomToastUtils.showToast(ResUtils.getString(R.string.all_future_gold_reward, it.change))
            tv_gold.text = it.money.toString()
            val userInfo = UserManager.getInstance().userInfoNative
            if (userInfo != null) {
                userInfo.coins = it.money
                UserManager.getInstance().saveUserInfoNative(userInfo)
            }
            viewModel.getTaskList()
            // Cleared first because addData appends; otherwise page 1 would repeat the items
            // already shown.
            goldAdapter.setNewData(null)
            curPage = 1
            refreshLayout.setEnableLoadMore(true)
            getGoldExchange()
        })

        viewModel.loadError.observe(this, Observer {
            AHToastUtils.showToast(it)
        })

        // A failed record request hides the list behind the error view; btn_refresh reverses this.
        viewModel.goldExchangeLoadError.observe(this, Observer {
            net_error.visibility = View.VISIBLE
            rv_gold.visibility = View.GONE
        })

        // On subscribe success the app's own launch intent brings it to the front. needShow defers
        // the follow-up dialog until onResume runs.
        viewModel.subscribeSuccess.observe(this, Observer {
            val packageManager: PackageManager = _mActivity.packageManager
            val intent: Intent? = packageManager.getLaunchIntentForPackage(_mActivity.packageName)
            if (intent != null) {
                startActivity(intent)
            }
            needShow = true
        })
    }

    private fun getGoldExchange() {
        viewModel.getChangeRecord(curPage, pageSize)
    }

    private fun takeReward(taskId: Int) {
        viewModel.takeReward(taskId)
    }

    // Tracks which icon set is applied, so appBarCollapse and appBarExpand run only when the
    // scroll crosses zero.
    private var collapsed = false
    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning from the edit screen refreshes task states.
        viewModel.getTaskList()
        if (needShow) {
            needShow = false
            // Confirming tries to launch the app with the given package. A null launch intent or
            // any failure is caught and shown as a message.
            val fragment = WeChatDialogFragment2.newInstance(object :
                WeChatDialogFragment1.CommonDialogListener {
                override fun onConfirm() {
                    try {
                        val intent =
                            _mActivity.packageManager.getLaunchIntentForPackage("com.tencent.mm")
                        startActivity(intent)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        showMsg("启动失败")
                    }
                }

                override fun onCancel() {
                }
            })
            fragment.show(_mActivity.supportFragmentManager, "WeChatDialogFragment2")
        }
    }

    private fun initAppBar() {
        top_view.setScrollViewListener(object : ObservableNestedScrollView.ScrollViewListener {
            override fun onScrollChanged(
                scrollView: ObservableNestedScrollView,
                x: Int,
                y: Int,
                oldX: Int,
                oldY: Int
            ) {
                // Any downward scroll makes the bar opaque white. Otherwise alpha is
                // abs(y)*255/minimumHeight, truncated: y=0 gives 0 (transparent), and y=-10 with a
                // 200px bar gives 2550/200=12.75, so 12.
                if (y > 0) {
                    top_bar.setBackgroundColor(
                        Color.argb(
                            255,
                            255,
                            255,
                            255
                        )
                    )
                    if (!collapsed) {
                        collapsed = true
                        appBarCollapse()
                    }
                } else {
                    // minimumHeight is set in initInset, so the fade scale equals the bar's full
                    // height.
                    val height = Math.abs(y) * 255f
                    val alpha = (height / top_bar.minimumHeight).toInt()
                    top_bar.setBackgroundColor(
                        Color.argb(
                            alpha,
                            255,
                            255,
                            255
                        )
                    )
                    if (collapsed) {
                        collapsed = false
                        appBarExpand()
                    }
                }
            }
        })
    }

    // Light icon and title for the transparent bar over the header background.
    private fun appBarExpand() {
        iv_back.setImageDrawable(ResUtils.getDrawable(R.drawable.icon_back_white))
        tv_title.setTextColor(ResUtils.getColor(R.color.white))
    }

    // Dark icon and title once the bar turns opaque white.
    private fun appBarCollapse() {
        iv_back.setImageDrawable(ResUtils.getDrawable(R.drawable.icon_back))
        tv_title.setTextColor(ResUtils.getColor(R.color.black))
    }

    private fun initInset() {
        Insetter.builder()
            .setOnApplyInsetsListener(object : OnApplyInsetsListener {
                override fun onApplyInsets(view: View, insets: WindowInsetsCompat, initialState: ViewState) {
                    // Bar height is the top system inset plus 44dp, kept as minimumHeight and also
                    // used as the alpha divisor in initAppBar.
                    top_bar.minimumHeight =
                        insets.systemWindowInsetTop + ResUtils.dp2pxInSize(
                            44f
                        )
                    ViewUtils.setHeight(top_bar, top_bar.minimumHeight)
                    // Top padding keeps the bar content below the status bar. The background image
                    // is padded by the whole bar height so it starts beneath the bar.
                    top_bar.setPaddingAuto(top = insets.systemWindowInsetTop)
                    img_background.setPaddingAuto(top = insets.systemWindowInsetTop + ResUtils.dp2pxInSize(
                        44f
                    ))
                }
            })
            .applyToView(top_bar)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // Sends a "coin" category action tagged with the task title shown in the row.
    private fun reportStartTask(taskName: String) {
        Report.addAction("coin", "starttaskclick", KV("taskname", taskName))
    }

    // The coin value is the row's displayed "+n" text, sent as shown.
    private fun reportTakeReward(taskName: String, coin: String) {
        Report.addAction("coin", "receiveclick", KV("taskname", taskName), KV("getcoinnum", coin))
    }

    // Each task is matched by id to a fixed row: 4 is WeChat, 2 is avatar, 3 is name and 1 is
    // remind; other ids are ignored. A null state leaves the row untouched, state 3 hides it and
    // any other state shows it. State 1 also marks the button as ready to claim.
    private fun showUserTask(userTask: UserTask?) {
        var showLine = false
        userTask?.let {
            tv_gold.text = it.money.toString()
            for (taskUser in it.taskList) {
                when (taskUser.id) {
                    4 -> {
                        tv_wechat.text = taskUser.title
                        tv_wechat_reward.text = "+" + taskUser.money
                        taskUser.state?.let { state ->
                            if (state == 3) {
                                wechat_layout.visibility = View.GONE
                            } else {
                                wechat_layout.visibility = View.VISIBLE
                                if (state == 1) {
                                    showTakeStatus(wechat_btn)
                                }
                                showLine = true
                            }
                        }
                    }
                    2 -> {
                        tv_avatar.text = taskUser.title
                        tv_avatar_reward.text = "+" + taskUser.money
                        taskUser.state?.let { state ->
                            if (state == 3) {
                                avatar_layout.visibility = View.GONE
                            } else {
                                avatar_layout.visibility = View.VISIBLE
                                if (state == 1) {
                                    showTakeStatus(avatar_btn)
                                }
                                showLine = true
                            }
                        }
                    }
                    3 -> {
                        tv_name.text = taskUser.title
                        tv_name_reward.text = "+" + taskUser.money
                        taskUser.state?.let { state ->
                            if (state == 3) {
                                name_layout.visibility = View.GONE
                            } else {
                                name_layout.visibility = View.VISIBLE
                                if (state == 1) {
                                    showTakeStatus(name_btn)
                                }
                                showLine = true
                            }
                        }
                    }
                    1 -> {
                        tv_remind.text = taskUser.title
                        tv_remind_reward.text = "+" + taskUser.money
                        taskUser.state?.let { state ->
                            if (state == 3) {
                                remind_layout.visibility = View.GONE
                            } else {
                                remind_layout.visibility = View.VISIBLE
                                if (state == 1) {
                                    showTakeStatus(remind_btn)
                                }
                                showLine = true
                            }
                        }
                    }
                }
            }
        }
        // If at least one row becomes visible, the task panel replaces the blank view. If none
        // does, both are left as they were.
        if (showLine) {
            task_layout.visibility = View.VISIBLE
            view_blank.visibility = View.GONE
        }
    }

    // A string of 0 selects the default "go take" text. isSelected is the flag the click handlers
    // read to choose claim over start.
    private fun showTakeStatus(textView: TextView, string: Int = 0) {
        textView.isSelected = true
        textView.text = ResUtils.getString(if (string == 0) R.string.all_future_go_take else string)
        textView.setTextColor(ResUtils.getColor(R.color.color_ff910f))
    }

    // Inside GuessSelectActivity, back also finishes that activity before the default back
    // handling runs.
    override fun onBackPressedSupport(): Boolean {
        if (_mActivity is GuessSelectActivity) {
            _mActivity.finish()
        }
        return super.onBackPressedSupport()
    }

    fun showMsg(msg: String?) {
        AHToastUtils.showToast(msg)
    }

    // Reads user info from the manager package's UserManager, not the imported one. A missing user
    // or empty weixinName sends the flow to binding, which calls back into this method on success.
    fun startTask() {
        val userInfo = com.brimemex.future.marble.manager.UserManager.getInstance().userInfoNative
        if (userInfo == null || userInfo.weixinName.isNullOrEmpty()) {
            onBindWechat()
            return
        }
        // Only confirming the dialog continues to the subscribe request; cancelling does nothing.
        val fragment = WeChatDialogFragment1.newInstance(object :
            WeChatDialogFragment1.CommonDialogListener {
            override fun onConfirm() {
                startSubscribe()
            }

            override fun onCancel() {
            }
        })
        fragment.show(requireActivity().supportFragmentManager, "WeChatDialogFragment1")
    }

    // The auth code from the WeChat login is sent to wechatToBind. On success the returned user
    // info is saved and startTask runs again, so the saved WeChat name lets it reach the confirm
    // dialog.
    private fun onBindWechat() {
        SocialApi.getInstance().doAuth(PlatformType.WECHAT, object : AbsSocialAuthListener() {
            override fun onSuccess(authEnum: AuthEnum?, vararg code: String) {
                authModel.wechatToBind(code[0])
                    .subscribe(object : BaseObserver<AuthResult>() {
                        override fun onFinalError(e: Throwable) {
                            LoadingHelper.cancel()
                            showMsg(
                                ResUtils.getString(
                                    R.string.bindFail,
                                    AuthEnum.WECHAT.getName()
                                )
                            )
                        }

                        // Returning true shows the server message for this error in place of the
                        // generic bind-failed text.
                        override fun onCustomError(error: ExceptionHandle.ResponeThrowable): Boolean {
                            showMsg(error.responseMessage)
                            LoadingHelper.cancel()
                            return true
                        }

                        override fun onNext(authResult: AuthResult) {
                            LoadingHelper.cancel()
                            com.brimemex.future.marble.manager.UserManager.getInstance()
                                .saveUserInfoNative(authResult.userInfo)
                            startTask()
                            showMsg(
                                ResUtils.getString(
                                    R.string.bindSuccess,
                                    AuthEnum.WECHAT.getName()
                                )
                            )
                        }
                    })
            }
        })
    }

    private fun startSubscribe() {
        SocialApi.getInstance()
            .doSubscribe(PlatformType.WECHAT, object : AbsSocialAuthListener() {
                // Both codes must be non-null. The first is parsed as an Int and sent with the
                // second, and success comes back through subscribeSuccess.
                override fun onSuccess(authEnum: AuthEnum?, vararg code: String?) {
                    if (code[0] != null && code[1] != null) {
                        viewModel.sendSubscribeMessage(code[0]!!.toInt(), code[1]!!)
                    }
                }

                // Failures only show the error message; needShow stays false, so no follow-up
                // dialog appears.
                override fun onError(authEnum: AuthEnum?, e: Throwable?) {
                    AHToastUtils.showToast(e?.message)
                }
            })
    }
}
