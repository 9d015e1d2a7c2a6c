/*
 * Shows one tab of the user's own events as a paged, pull-to-refresh card list and carries out the
 * actions offered on each card. The refresh layout's callbacks call requestData, which picks a
 * MyEventViewModel query and a status string from the two arguments. The eventLiveData observer
 * then merges each returned page into the events list and closes the refresh or load-more state.
 * Card menu actions are routed through dispatchAction, which either opens another screen or calls
 * the publish or registry view model. A successful publish update or registration cancellation
 * reloads the list from page 1.
 */
package com.brimemex.future.activity.profile

import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.gartanex.easeim.EaseImHelper
import com.gartanex.easeim.session.detail.ContainerActivity
import com.gartanex.easeim.session.friend.SelectFriendFragment
import com.gartanex.easeim.session.friend.bean.ACTION_TYPE_SEND_ACT
import com.gartanex.easeim.session.friend.bean.SelectFriendIntent
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.brimemex.future.activity.R
import com.brimemex.future.activity.activityshare.SharePosterFragment
import com.brimemex.future.activity.common.adapter.CreatorClickListener
import com.brimemex.future.activity.common.adapter.CreatorFeedCardAdapter
import com.brimemex.future.activity.common.adapter.FeedCardAdapter
import com.brimemex.future.activity.common.dialog.ConfirmDialog
import com.brimemex.future.activity.common.utils.Sharer
import com.brimemex.future.activity.common.viewmodel.EventViewModel
import com.brimemex.future.activity.common.viewmodel.MyEventViewModel
import com.brimemex.future.activity.detail.H5DetailActivity
import com.brimemex.future.activity.publish.BoyGirlRatioWithoutUnlimitedDialog
import com.brimemex.future.activity.publish.PublishFragment
import com.brimemex.future.activity.publish.PublishViewModel
import com.brimemex.future.activity.registry.EditRegistryFragment
import com.brimemex.future.activity.registry.RegistryDetailFragment
import com.brimemex.future.activity.registry.RegistryViewModel
import com.brimemex.future.activity.widget.CardPopupWindow
import com.brimemex.future.marble.AHcommon.util.AHToastUtils
import com.brimemex.future.marble.common.bean.EventItem
import com.brimemex.future.marble.common.beanhelper.CARD_ACTION_AGAIN_PUB
import com.brimemex.future.marble.common.beanhelper.CARD_ACTION_CANCEL
import com.brimemex.future.marble.common.beanhelper.CARD_ACTION_CONTACT_CS
import com.brimemex.future.marble.common.beanhelper.CARD_ACTION_EDIT_INFO
import com.brimemex.future.marble.common.beanhelper.CARD_ACTION_ENROLL_AGAIN
import com.brimemex.future.marble.common.beanhelper.CARD_ACTION_MODIFY_OFFLINE
import com.brimemex.future.marble.common.beanhelper.CARD_ACTION_OFF_SHELF
import com.brimemex.future.marble.common.beanhelper.CARD_ACTION_SHARE
import com.brimemex.future.marble.common.beanhelper.CARD_ACTION_TEAM_BUILD
import com.brimemex.future.marble.common.beanhelper.CARD_ACTION_TO_PAY
import com.brimemex.future.marble.common.beanhelper.getCardActionStr
import com.brimemex.future.marble.common.fragmentation.FutureSupportFragment
import com.brimemex.future.marble.common.fragmentation.fragmentargument.argument
import com.brimemex.future.marble.moudle.allFuture.common.myview.VerticalSpaceItemDecoration
import com.brimemex.future.marble.moudle.allFuture.share.factory.IMFactory
import com.brimemex.future.marble.moudle.allFuture.share.factory.PostFactory
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.fragment_activity_my_activity_feed.*
import razerdp.basepopup.BasePopupWindow

class MyActivityFeedFragment : FutureSupportFragment() {
    /**
     * Chosen in initRV by parent type and built over the events list, which the fragment changes
     * in place and then tells the adapter about.
     */
    private lateinit var feedCardAdapter: FeedCardAdapter
    private val myEventViewModel by lazy { ViewModelProvider(this).get(MyEventViewModel::class.java) }
    val eventViewModel by lazy { ViewModelProvider(this).get(EventViewModel::class.java) }
    private val registryViewModel by lazy { ViewModelProvider(this).get(RegistryViewModel::class.java) }
    private val publishViewModel by lazy { ViewModelProvider(this).get(PublishViewModel::class.java) }
    private val sharer by lazy { Sharer(requireContext(), this) }

    /**
     * Which list this tab belongs to (TYPE_I_WANNA_GO, TYPE_I_SIGNED or TYPE_I_POSTED). Together
     * with mType it selects the query in requestData and the adapter in initRV. Both values are
     * set only through newInstance.
     */
    private var mParentType by argument<Int>()
    private var mType by argument<Int>()
    /**
     * Last page number the server returned, not the last one asked for. Load-more asks for curPage
     * + 1, so after page 2 arrives the next request is for page 3.
     */
    private var curPage = 1
    /**
     * Backing data for the adapter. It is cleared and refilled in place, never reassigned.
     */
    private var events = mutableListOf<EventItem>()

    override fun lazyInit() {
        // Starts the first load: autoRefresh fires onRefresh, which requests page 1.
        srl_act.autoRefresh()
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        initRefreshLayout()
        initRV()
    }

    override fun initData(view: View, savedInstanceState: Bundle?) {
        // 获取列表数据
        myEventViewModel.eventLiveData.observe(this, { it ->
            curPage = it.page
            // Page 1 replaces the whole list and is the only point where the empty-state view is
            // shown or hidden. Later pages only append.
            if (it.page == 1) {
                events.clear()
                events.addAll(it.content)
                if (events.isEmpty()){
                    empty_data.visibility = View.VISIBLE
                }else{
                    empty_data.visibility = View.GONE
                }
            } else {
                events.addAll(it.content)
            }
            // A full rebind, because page 1 can both drop and add rows.
            feedCardAdapter.notifyDataSetChanged()
            // Called on every response, whichever gesture started the request.
            srl_act.finishRefresh()

            // Example: page 3 with totalPages 3 switches the footer to its no-more-data state and
            // stops further loading. Page 2 of 3 just ends the current load.
            if (it.page >= it.totalPages) {
                srl_act.finishLoadMoreWithNoMoreData()
            } else {
                srl_act.finishLoadMore()
            }
        })
        // 是否感兴趣
        eventViewModel.interestedInLiveData.observe(this, {
            // The row is found by the event id, as the list may have changed since the tap. The
            // "interest" payload limits the rebind to that part of the card.
            val position = events.indexOfFirst { e -> e.id == it.third }
            // Drops results for events that are no longer in the list, for example after a refresh
            // removed them.
            if (position < 0) return@observe
            events[position].isHasInterested = it.second
            feedCardAdapter.notifyItemChanged(position, "interest")
        })
        // 活动状态更新成功后刷新列表
        publishViewModel.updateResponseLiveData.observe(this, {
            // Reloads from page 1 so the changed card shows its new status.
            srl_act.autoRefresh()
            AHToastUtils.showToast("操作成功")
        })
        publishViewModel.updateErrorResponseLiveData.observe(this, {
            AHToastUtils.showToast("操作失败")
        })
        // 取消报名
        registryViewModel.cancelResponseLiveData.observe(this, {
            srl_act.autoRefresh()
            AHToastUtils.showToast("操作成功")
        })
        registryViewModel.loadErrorData.observe(this, {
            AHToastUtils.showToast("操作失败")
        })
    }

    private fun initRefreshLayout() {
        srl_act.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Page size is fixed at 20 for both load-more and refresh.
                requestData(curPage + 1, 20)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Reset before requesting; the page-1 response sets it again.
                curPage = 1
                requestData(1, 20)
            }
        })
        // Keeps the footer directly under the last card once no more data is left.
        srl_act.setEnableFooterFollowWhenNoMoreData(true)
    }

    private fun initRV() {
        // Signed-up and posted tabs get CreatorFeedCardAdapter; every other parent type gets
        // FeedCardAdapter.
        feedCardAdapter = if (mParentType == MyActivityFragment.TYPE_I_SIGNED || mParentType == MyActivityFragment.TYPE_I_POSTED) {
            CreatorFeedCardAdapter(events)
        } else {
            FeedCardAdapter(4, events)
        }

        // Only the signed-up tab reacts to a plain card tap, and it opens the detail by
        // registration id rather than by event id.
        if (mParentType == MyActivityFragment.TYPE_I_SIGNED) {
            feedCardAdapter.setOnItemClickListener { adapter, view, position ->
                val item = events[position]
                // If either the activity or the user's registration is HIDDEN, a toast is shown
                // instead of the detail. cancelPublish sets an activity to this same HIDDEN
                // status.
                if (item.activeStatus != "HIDDEN" && item.userRegisterStatus != "HIDDEN") {
                    _mActivity.start(
                        RegistryDetailFragment.newInstance(
                            events[position].userRegistrationId
                        )
                    )
                } else {
                    AHToastUtils.showToast(getString(R.string.event_is_hidden))
                }
            }
        }

        rv_act.layoutManager = LinearLayoutManager(requireContext())
        // Guards against stacking a second spacing decoration on the same RecyclerView, which
        // would double the 14dp gaps.
        if (rv_act.itemDecorationCount == 0) {
            rv_act.addItemDecoration(
                VerticalSpaceItemDecoration(
                    ResUtils.dp2pxInSize(14f),
                    ResUtils.dp2pxInSize(14f),
                    ResUtils.dp2pxInSize(14f)
                )
            )
        }
        rv_act.adapter = feedCardAdapter
        feedCardAdapter.setActionListener(object : CreatorClickListener {
            override fun doAction(action: Int, item: EventItem) {
                dispatchAction(action, item)
            }

            override fun showActions(view: View, actions: MutableList<Int>, item: EventItem) {
                // The labels keep the order of actions, so the index clicked in the popup maps
                // straight back to an action code.
                val data = actions.map { getCardActionStr(it) }.toMutableList()
                val popupWindow = CardPopupWindow(data, requireContext())
                popupWindow.clickListener = {
                    dispatchAction(actions[it], item)
                    popupWindow.dismiss()
                }
                // Anchored to the tapped view, placed above it and centred horizontally.
                popupWindow.setPopupGravity(BasePopupWindow.GravityMode.RELATIVE_TO_ANCHOR, Gravity.TOP or Gravity.CENTER_HORIZONTAL)
                    .showPopupWindow(view)
            }

            override fun doRegister(item: EventItem) {
                // doRegister, doGroup and reReg all open the same H5 detail page for the event.
                H5DetailActivity.actionStartDetailWithEvent(requireContext(), item.id, item, true)
            }

            override fun doGroup(item: EventItem) {
                H5DetailActivity.actionStartDetailWithEvent(requireContext(), item.id, item, true)
            }

            override fun doShare(item: EventItem) {
                doShareItem(item)
            }

            override fun doInterestedIn(item: EventItem, pos: Int) {
                // Sends the toggled flag along with the position. The card changes only when
                // interestedInLiveData answers, and that observer locates the row by event id, not
                // by this position.
                eventViewModel.eventInterestedIn(item.id, !item.isHasInterested, pos)
            }

        })
    }

    // 按卡片操作码分发
    fun dispatchAction(action: Int, item: EventItem) {
        // Codes not listed here are ignored. Both the direct doAction callback and the popup menu
        // pass through this method.
        when (action) {
            CARD_ACTION_SHARE -> doShareItem(item)
            CARD_ACTION_OFF_SHELF -> cancelPublish(item)
            CARD_ACTION_AGAIN_PUB -> reGroup(item)
            CARD_ACTION_TEAM_BUILD -> finishGroup(item)
            CARD_ACTION_MODIFY_OFFLINE -> updateOfflineUsers(item)
            CARD_ACTION_CANCEL -> cancelReg(item)
            CARD_ACTION_ENROLL_AGAIN -> reReg(item)
            CARD_ACTION_CONTACT_CS -> callCS(item)
            CARD_ACTION_TO_PAY -> pay(item)
            CARD_ACTION_EDIT_INFO -> updateRegForm(item)
        }
    }

    fun doShareItem(item: EventItem) {
        // For the chosen factory, a poster factory opens the poster screen for the item. An IM
        // factory opens a single-choice recent-friend picker that carries the item under
        // EVENT_ITEM. Any other factory gets no extra handling here.
        sharer.doShare(item.id, "EVENT")
        sharer.setListener{
            if (it is PostFactory) {
                _mActivity.start(SharePosterFragment.newInstance(item))
            } else {
                if (it is IMFactory) {
                    val args : HashMap<String, Any> = HashMap()
                    args.put("EVENT_ITEM", item)
                    val intent = SelectFriendIntent(ACTION_TYPE_SEND_ACT, args)
                    ContainerActivity.toSelectFriend(_mActivity, SelectFriendFragment.TYPE_RECENT, SelectFriendFragment.CHOOSE_TYPE_SINGLE, intent)
                }
            }
        }

    }


    private fun callCS(item: EventItem) {
        // Opens a one-to-one chat with the event's robotId, passed as a string.
        EaseImHelper.chatWithSingle(_mActivity, item.robotId.toString())
    }

    private fun cancelReg(item: EventItem) {
        // Cancelling requires confirmation. Only the right button calls cancelRegistry, and the
        // cancel success observer in initData then reloads the list.
        ConfirmDialog.ConfirmDialogBuilder()
            .setTitle("确定取消报名？取消后该报名表单作废")
            .setLeftStr("关闭")
            .setRightStr("确定")
            .setListener(object : ConfirmDialog.ConfirmDialogListener {
                override fun onRightBtnClick() {
                    registryViewModel.cancelRegistry(
                        null,
                        "",
                        item.userRegistrationId
                    )
                }

                override fun onLeftBtnClick() {}
            })
            ?.build()
            ?.show(childFragmentManager, "cancelRegistry")
    }

    private fun reReg(item: EventItem) {
        H5DetailActivity.actionStartDetailWithEvent(requireContext(), item.id, item, true)
    }


    private fun pay(item: EventItem) {
        // Payment goes through the registration detail screen, the same screen a tap on a
        // signed-up card opens.
        _mActivity.start(RegistryDetailFragment.newInstance(item.userRegistrationId))
    }

    private fun updateRegForm(item: EventItem) {
        _mActivity.start(EditRegistryFragment.newInstance(item.userRegistrationId))
    }

    private fun updateOfflineUsers(item: EventItem) {
        // The dialog starts from the event's current caps for men, women and secret. Its callback
        // sends back only the male and female counts.
        BoyGirlRatioWithoutUnlimitedDialog.newInstance(
            item.maxOfMen, item.maxOfWomen, item.maxOfSecret,
            { maleNum, femaleNum ->
                publishViewModel.modifyJoinNum(item.id, maleNum, femaleNum)
            })
            .show(childFragmentManager, "update users")
    }

    private fun cancelPublish(item: EventItem) {
        // Takes the event off shelf by setting its status to HIDDEN.
        publishViewModel.changeStatus(item.id, "HIDDEN")
    }

    private fun finishGroup(item: EventItem) {
        publishViewModel.manualGroupSuccess(item.id)
    }

    private fun reGroup(item: EventItem) {
        _mActivity.start(PublishFragment.newInstanceToRepublish(item.id))
    }

    private fun requestData(page: Int, size: Int) {
        // The status string depends on both arguments. For example, the signed-up tab with
        // TYPE_CAN_USE queries WAIT_USE, and the posted tab with TYPE_POSTED_SUCCESS queries
        // PUBLISHED_SUCCESS. Any other parent type sends no request.
        when (mParentType) {
            MyActivityFragment.TYPE_I_WANNA_GO -> {
                myEventViewModel.getWannaGo(
                    if (mType == TYPE_REGISTERING) {
                        "REGISTED"
                    } else {
                        "ALL"
                    }, page, size
                )
            }
            MyActivityFragment.TYPE_I_SIGNED -> {
                val status = if (mType == TYPE_REGISTERING) {
                    "REGISTRATION"
                } else if (mType == TYPE_CAN_USE) {
                    "WAIT_USE"
                } else if (mType == TYPE_ALREADY_IN_GROUP) {
                    "FINISH"
                } else if (mType == TYPE_GROUP_FAILED) {
                    "FAIL"
                } else {
                    ""
                }
                myEventViewModel.getRegistered(status, page, size)
            }
            MyActivityFragment.TYPE_I_POSTED -> {
                val status = if (mType == TYPE_POSTED_SUCCESS) {
                    "PUBLISHED_SUCCESS"
                } else if (mType == TYPE_POSTED_DISABLE) {
                    "OFF_LINE"
                } else {
                    "ALL"
                }
                myEventViewModel.getPublished(status, page, size)
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_activity_my_activity_feed

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * mType codes used by the wanna-go and signed-up tabs. TYPE_ALL matches no explicit branch
         * in requestData and takes each branch's default.
         */
        const val TYPE_ALL = 0
        const val TYPE_REGISTERING = 1
        const val TYPE_CAN_USE = 2
        const val TYPE_ALREADY_IN_GROUP = 3
        const val TYPE_GROUP_FAILED = 4

        /**
         * mType codes for the posted tab. They reuse the values 1 and 2, so an mType value only
         * has meaning together with mParentType.
         */
        const val TYPE_POSTED_SUCCESS = 1
        const val TYPE_POSTED_DISABLE = 2
        /**
         * Builds one tab for the given parent type and sub-type. requestData shows how the pair
         * selects the query.
         */
        fun newInstance(parentType: Int, type: Int): MyActivityFeedFragment =
            MyActivityFeedFragment().apply {
                mParentType = parentType
                mType = type
            }
    }
}
