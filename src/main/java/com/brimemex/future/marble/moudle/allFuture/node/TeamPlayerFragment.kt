/*
 * Shows the players for the id this fragment was created with, and lets the user open a player's
 * link or follow and unfollow them from a row. initView asks NodeViewModel for the players. The
 * data result builds the adapter and the click handling, and the error result shows a retry panel.
 * A follow tap goes through sendFollowData into MineViewModel along with the row position, and
 * MineViewModel's result hands that position back so the matching row can be updated. An unfollow
 * needs a confirm dialog first, while a follow is sent at once.
 */
package com.brimemex.future.marble.moudle.allFuture.node

import android.os.Bundle
import android.os.SystemClock
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.brimemex.future.marble.AHcommon.util.AHToastUtils
import com.brimemex.future.marble.R
import com.brimemex.future.marble.common.fragmentation.FutureSupportFragment
import com.brimemex.future.marble.common.fragmentation.fragmentargument.argument
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseQuickAdapter
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.listener.SimpleClickListener
import com.brimemex.future.marble.moudle.allFuture.common.bean.NodeInfo
import com.brimemex.future.marble.moudle.allFuture.common.constant.Constant
import com.brimemex.future.marble.moudle.allFuture.common.dialog.CommonDialogFragment
import com.brimemex.future.marble.moudle.allFuture.common.report.KV
import com.brimemex.future.marble.moudle.allFuture.common.report.Report
import com.brimemex.future.marble.moudle.allFuture.mine.model.bean.SaveUserFollowingRequest
import com.brimemex.future.marble.moudle.allFuture.mine.viewmodel.MineViewModel
import com.brimemex.future.marble.moudle.allFuture.mine.widget.FollowButton
import com.brimemex.future.marble.moudle.webview.model.SchemeHandler

class TeamPlayerFragment : FutureSupportFragment() {
    /**
     * Set only through newInstance. initView reads it both for the first load and for each retry.
     */
    private var id: Long by argument()
    /**
     * ViewModelProvider(this) scopes both view models to this fragment, so they are not shared
     * with the activity or sibling fragments.
     */
    internal val nodeViewModel by lazy {
        ViewModelProvider(this).get(NodeViewModel::class.java)
    }
    private val mineViewModel by lazy {
        ViewModelProvider(this).get(
            MineViewModel::class.java
        )
    }
    /**
     * Assigned in initPlayers when player data arrives. The follow observer reads it, which works
     * because a follow result can only come from tapping a button in a row this adapter has bound.
     */
    lateinit var playerAdapter: PlayersAdapter

    companion object {
        fun newInstance(id: Long): TeamPlayerFragment {
            return TeamPlayerFragment().apply { this.id = id }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_all_future_node_player_list
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        // The load starts before the observers are attached. LiveData still delivers its latest
        // value to an observer once it becomes active, so an early result is not lost.
        nodeViewModel.getTeamPlayers(id)
        nodeViewModel.nodePlayerInfoLiveData.observe(this) { playerInfo ->
            initPlayers(playerInfo)
        }
        // Each error sets a new click listener on the refresh button, which replaces the previous
        // one. A retry hides the panel at once, and a further failure shows it again.
        nodeViewModel.nodePlayerInfoErrorLiveData.observe(this) {
            requireView().findViewById<LinearLayout>(R.id.net_error).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.btn_refresh).setOnClickListener {
                nodeViewModel.getTeamPlayers(id)
                requireView().findViewById<LinearLayout>(R.id.net_error).visibility = View.GONE
            }
        }
        // The result carries the row position, not the player. The player's flag flips first, so a
        // rebound row shows the new state and the next tap sends the opposite relation. If that
        // row is not currently laid out, the lookup gives null, so there is no toast and no button
        // change. The toast reads the button state before it flips, so a button still showing
        // followed means an unfollow just succeeded.
        mineViewModel.followLiveData.observe(this) { position ->
            playerAdapter.getItem(position)?.let { it.isHasFollowed = !it.isHasFollowed }
            (playerAdapter.getViewByPosition(position, R.id.fb_follow) as FollowButton?)?.let {
                if (it.isFollow) {
                    AHToastUtils.showToast(ResUtils.getString(R.string.all_future_unfollow_success))
                } else {
                    AHToastUtils.showToast(ResUtils.getString(R.string.all_future_follow_success))
                }
                it.setFollow(!it.isFollow)
            }
        }
        // On a failed follow call, only the message is shown. The row flag and the button keep
        // their current state.
        mineViewModel.loadError.observe(this) {
            AHToastUtils.showToast(it)
        }
    }

    /**
     * The listener keeps a reference to this data list and indexes it by adapter position, so the
     * list must match the one the adapter was built from.
     */
    private fun initPlayers(data: List<NodeInfo>) {
        playerAdapter = PlayersAdapter(data)
        playerAdapter.bindToRecyclerView(requireView().findViewById(R.id.rv_player))
        requireView().findViewById<RecyclerView>(R.id.rv_player)
            .addOnItemTouchListener(object : SimpleClickListener() {
                override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                    SchemeHandler.getInstance().handleLink(data[position].action, true, 22)
                }

                override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                    // Only taps on the follow button are handled. Clicks on other child views fall
                    // through and do nothing.
                    when (view?.id) {
                        R.id.fb_follow -> {
                            val fansFollowButton = view as FollowButton
                            val follow = adapter?.getItem(position) as NodeInfo
                            // The direction comes from what the button shows, not from the
                            // NodeInfo flag. A button showing followed leads to the unfollow path.
                            if (fansFollowButton.isFollow) {
                                Report.addAction(
                                    "unfollow", "btnclick",
                                    KV("from", "list_follow"),
                                    KV("tagID", follow.commonTagId.toString())
                                )
                                Report.addAction(
                                    "dlg_unfollowconfirm", "show",
                                    KV("from", "list_follow"),
                                    KV("tagID", follow.commonTagId.toString())
                                )
                                // Cancel only reports the event. Confirm reports it and then sends
                                // the unfollow, which can still be dropped by the one-second gate
                                // in sendFollowData.
                                CommonDialogFragment.CommonDialogBuilder()
                                    .setTitle(getString(R.string.all_future_unfollow_confirm))
                                    .setCancelStr(getString(R.string.cancel))
                                    .setConfirmStr(getString(R.string.confirm))
                                    .setListener(object : CommonDialogFragment.CommonDialogListener {
                                        override fun onCancel() {
                                            Report.addAction(
                                                "dlg_unfollowconfirm", "cancelclick",
                                                KV("from", "list_follow"),
                                                KV("tagID", follow.commonTagId.toString())
                                            )
                                        }

                                        override fun onConfirm() {
                                            Report.addAction(
                                                "dlg_unfollowconfirm", "okclick",
                                                KV("from", "list_follow"),
                                                KV("tagID", follow.commonTagId.toString())
                                            )
                                            sendFollowData(follow, false, position)
                                        }

                                    })
                                    .build().show(requireActivity().supportFragmentManager, "")
                            } else {
                                // A follow needs no confirmation and is sent straight away.
                                Report.addAction(
                                    "follow", "btnclick",
                                    KV("from", "list_follow"),
                                    KV("tagID", follow.commonTagId.toString())
                                )
                                sendFollowData(follow, true, position)
                            }
                        }
                    }
                }
            })

    }


    /**
     * Shared by every row, so the one-second gate covers taps on any player, not only repeats on
     * one row.
     */
    private var clickTime: Long = 0L
    /**
     * The first call always passes because clickTime starts at 0. For example, after a call
     * accepted at uptime 5000 ms, a tap at 5600 ms is dropped without feedback, since 600 is less
     * than 1000, and a tap at 6000 ms is sent.
     */
    internal fun sendFollowData(follow: NodeInfo, isFollow: Boolean, position: Int) {
        // Ignore repeated clicks within one second
        if (clickTime == 0L || SystemClock.uptimeMillis() - clickTime >= 1000) {
            clickTime = SystemClock.uptimeMillis()
            // Copies the player's ids and attention type into the request. isFollow only chooses
            // which relation constant is sent, and position is passed through so followLiveData
            // can report the row back.
            SaveUserFollowingRequest().let {
                it.toId = follow.id
                it.commonTagId = follow.commonTagId
                it.module = follow.module
                it.moduleId = follow.moduleId
                if (isFollow) {
                    it.relationType = Constant.CUSTOM_RELATION_TYPE_CONFIRM_FOLLOW
                } else {
                    it.relationType = Constant.CUSTOM_RELATION_TYPE_CANCEL_FOLLOW
                }
                it.attentionType = follow.attentionType
                mineViewModel.saveUserFollow(it, position)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
