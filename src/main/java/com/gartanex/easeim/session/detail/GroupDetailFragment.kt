/*
 * Shows a group's detail screen: a five-column member grid, a do-not-disturb toggle, and either an
 * owner-only disband action or a leave action for everyone else. initView looks up the group,
 * wires every view and click handler, and attaches the adapter. initData observes
 * GroupDetailViewModel and then requests the member list. The items list backs the adapter, with
 * the shared add placeholder kept as its last entry while not editing. Deleting a member runs as
 * onDeleteItem storing deleteItem and deletePosition, then the confirm dialog, then
 * onFragmentResult sending the kick, and finally kickSuccess removing the row.
 */
package com.gartanex.easeim.session.detail

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gartanex.easeim.EaseImHelper
import com.gartanex.easeim.R
import com.gartanex.easeim.common.net.Resource
import com.gartanex.easeim.common.utils.parseResource
import com.gartanex.easeim.session.chat.bean.DeleteAndLeaveRequest
import com.gartanex.easeim.session.chat.bean.DisbandGroupRequest
import com.gartanex.easeim.session.chat.fragment.ChatFragment
import com.gartanex.easeim.session.detail.adapterdelegate.AddDelegate
import com.gartanex.easeim.session.detail.adapterdelegate.MemberDelegate
import com.gartanex.easeim.session.detail.viewmodel.GroupDetailViewModel
import com.gartanex.easeim.session.friend.SelectFriendFragment
import com.gartanex.easeim.session.friend.bean.ACTION_TYPE_SEND_GROUP_CARD
import com.gartanex.easeim.session.friend.bean.SelectFriendIntent
import com.bratelor.dls.marble.basesdk.utils.EnvUtils
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.hyphenate.chat.EMGroup
import com.hyphenate.easeui.domain.EaseUser
import com.brimemex.future.marble.common.fragmentation.FutureSupportFragment
import com.brimemex.future.marble.common.fragmentation.fragmentargument.argument
import com.brimemex.future.marble.moudle.allFuture.common.adapter.SimpleDelegationAdapter
import com.brimemex.future.marble.moudle.allFuture.common.myview.GridLayoutItemDecoration
import com.brimemex.future.marble.moudle.allFuture.common.util.visibleOrGone
import com.brimemex.future.marble.moudle.allFuture.mine.UserManager

/**
 * Screen for one group, keyed by the conversation id, which is also used as the group id in every
 * request.
 */
class GroupDetailFragment : FutureSupportFragment() {

    companion object {
        /**
         * The id is set on the new fragment before it is attached, so initView and initData can
         * read it.
         */
        fun newInstance(conversationId: String): GroupDetailFragment {
            return GroupDetailFragment().apply {
                this.mConversationId = conversationId
            }
        }

        /**
         * Request code passed to the delete-confirm dialog and matched again in onFragmentResult.
         */
        const val REQUEST_CODE_DELETE = 101
    }


    private var mConversationId: String by argument()
    private lateinit var adapter: SimpleDelegationAdapter<List<EaseUser>>
    /**
     * Member chosen for removal; it is set in onDeleteItem and cleared in the kickSuccess
     * observer.
     */
    private var deleteItem: EaseUser? = null
    private var emGroup: EMGroup? = null
    private lateinit var memberDelegate: MemberDelegate
    /**
     * Rows shown by the adapter, rebuilt on each member-list emission: owner first, then the other
     * members, then add.
     */
    private val items = arrayListOf<EaseUser>()
    /**
     * One placeholder instance is reused, so editing mode can remove it and append it again
     * without creating a new entry.
     */
    private val add = EaseUser().apply {  username = ""}
    /**
     * Adapter position of deleteItem, or -1 when no deletion is pending.
     */
    private var deletePosition = -1

    /**
     * Created on first use and scoped to this fragment, so every observer and request shares one
     * instance.
     */
    private val viewModel: GroupDetailViewModel by lazy {
        ViewModelProvider(this).get(GroupDetailViewModel::class.java)
    }

    override fun getLayoutId(): Int {
        return R.layout.easeim_fragment_group_detail
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        emGroup = EaseImHelper.getInstance().groupManager.getGroup(mConversationId)
        var noPushGroups = EaseImHelper.getInstance().pushManager.noPushGroups

        // The on icon means the group is in the push manager's no-push list.
        if (noPushGroups != null && noPushGroups.contains(mConversationId)){
            requireView().findViewById<ImageView>(R.id.message_switch)
                .setImageDrawable(ResUtils.getDrawable(R.drawable.easeim_icon_on))

        }else{
            requireView().findViewById<ImageView>(R.id.message_switch)
                .setImageDrawable(ResUtils.getDrawable(R.drawable.easeim_icon_off))
        }


        requireView().findViewById<RecyclerView>(R.id.rec_member).layoutManager = GridLayoutManager(context, 5)

        // Spacing for five columns with four gaps. Example: a 1080 px screen at density 3 gives
        // dp2px(310)=930 and dp2px(40)=120, so (1080-930-120)/4 = 7.5, which is truncated to 7 px
        // below.
        val offset = (ResUtils.getScreenWidth() - ResUtils.dp2px(310f) - ResUtils.dp2px(40f)) / 4f

        // Adds the decoration only once, so spacing does not stack if initView runs again on the
        // same RecyclerView.
        if (requireView().findViewById<RecyclerView>(R.id.rec_member).itemDecorationCount == 0) {
            requireView().findViewById<RecyclerView>(R.id.rec_member).addItemDecoration(
                GridLayoutItemDecoration(
                    offset.toInt(),
                    0,
                    false
                )
            )
        }

        this.adapter = SimpleDelegationAdapter()
        memberDelegate = MemberDelegate().apply {

            // Remembers the item and position, then opens the confirm dialog; the actual kick is
            // sent from onFragmentResult.
            onDeleteItem = { item, position ->
                deleteItem = item
                deletePosition = position
                extraTransaction().startForResultNotHideSelf(
                    DeleteConfirmDialog(),
                    REQUEST_CODE_DELETE
                )
            }

            // Opens the user home screen through an implicit intent action; the username must
            // parse as a Long, or toLong throws.
            onUserClick = { item, position ->
                val intent = Intent()
                intent.action = "com.gartanex.activity.user.home"
                intent.putExtra("intent_param_1", item.username.toLong())
                startActivity(intent)

            }
        }
        adapter.addAdapterDelegate(memberDelegate)

        adapter.addAdapterDelegate(AddDelegate().apply {
            // The group id and name fall back to empty strings when the group lookup returned
            // null; friend selection opens in recent, single-choice mode to send a group card.
            onAddItem = {
                val map = HashMap<String, String>().apply {
                    this["GROUP_ID"] = emGroup?.groupId ?: ""
                    this["GROUP_NAME"] = emGroup?.groupName ?: ""
                }

                val bean = SelectFriendIntent(ACTION_TYPE_SEND_GROUP_CARD, map)
                ContainerActivity.toSelectFriend(_mActivity, SelectFriendFragment.TYPE_RECENT, SelectFriendFragment.CHOOSE_TYPE_SINGLE, bean)
            }
        })
        requireView().findViewById<RecyclerView>(R.id.rec_member).adapter = adapter
        requireView().findViewById<TextView>(R.id.tv_delete_member).setOnClickListener {
            // Leaving edit mode appends add again, and entering it drops the last entry; this
            // relies on add being last in items.
            if (memberDelegate.inEditing) {
                requireView().findViewById<TextView>(R.id.tv_delete_member).setTextColor(ResUtils.getColor(R.color.color_999999))
                memberDelegate.inEditing = false
                items.add(add)
                adapter.notifyDataSetChanged()
            } else {
                requireView().findViewById<TextView>(R.id.tv_delete_member).setTextColor(ResUtils.getColor(R.color.color_ff2773))
                memberDelegate.inEditing = true
                items.removeLast()
                adapter.notifyDataSetChanged()
            }
        }

        requireView().findViewById<ImageView>(R.id.icon_back).setOnClickListener {
            _mActivity.onBackPressedSupport()
        }

        requireView().findViewById<TextView>(R.id.tv_more).setOnClickListener {
            start(GroupMemberFragment.newInstance(mConversationId))
        }

        // Sends a disband request with device id and device type "2"; the outcome arrives through
        // the viewModel observers.
        requireView().findViewById<ConstraintLayout>(R.id.cl_disband).setOnClickListener {
            val disbandBean = DisbandGroupRequest()
            disbandBean.deviceId = EnvUtils.getDeviceUUID(requireContext())
            disbandBean.deviceType = "2"
            disbandBean.groupId = mConversationId
                viewModel.destroyGroup(disbandBean)


        }

        // Leaving uses the same exitGroup call as kicking, with kicked false and an empty member
        // list.
        requireView().findViewById<ConstraintLayout>(R.id.cl_delete_quit).setOnClickListener {
            val quit = DeleteAndLeaveRequest()
            quit.deviceId = EnvUtils.getDeviceUUID(requireContext())
            quit.deviceType = "2"
            quit.groupId = mConversationId
            quit.kicked = false
            quit.memberList = ArrayList()
            viewModel.exitGroup(quit)
        }

        requireView().findViewById<ConstraintLayout>(R.id.cl_not_disturb).setOnClickListener {

            // Reads a fresh list from the push manager, then flips the group's push setting.
            val currentNoPushGroups = EaseImHelper.getInstance().pushManager.noPushGroups
            // Inverts the current state: if the group is already in the no-push list, noPush
            // becomes false and pushes are turned back on.
            val noPush = !(currentNoPushGroups != null && currentNoPushGroups.contains(mConversationId))
            // The push update runs off the main thread; icon and toast changes are posted back
            // with runOnUiThread. The activity?. and view?. calls skip the UI work if the fragment
            // has been detached meanwhile.
            Thread {
                try {
                    EaseImHelper.getInstance().pushManager.updatePushServiceForGroup(listOf(mConversationId), noPush)
                    activity?.runOnUiThread {
                        view?.findViewById<ImageView>(R.id.message_switch)?.setImageDrawable(
                            ResUtils.getDrawable(if (noPush) R.drawable.easeim_icon_on else R.drawable.easeim_icon_off))
                    }
                } catch (e: Exception) {
                    activity?.runOnUiThread {
                        Toast.makeText(_mActivity, "error", Toast.LENGTH_SHORT).show()
                    }
                }
            }.start()

        }

    }

    override fun initData(view: View, savedInstanceState: Bundle?) {
        // Every emission rebuilds items from scratch, so repeated loads never duplicate members or
        // add.
        viewModel.groupListLiveData.observe(this, Observer<Resource<List<EaseUser>>> {
            parseResource(it) {
                items.clear()
                if (it != null) {
                    items.addAll(it)
                }
                // the group owner is always shown first
                var owner =
                    items.firstOrNull { user: EaseUser -> user.username == emGroup?.owner }
                if (owner != null) {
                    items.remove(owner)
                    items.add(0, owner)
                }
                // add always goes after the members, which is what the editing toggle's removeLast
                // depends on.
                items.add(add)
                adapter.items = items
                adapter.notifyDataSetChanged()
                // The count includes add, so 19 members show tv_more; it is never hidden again
                // here.
                if(items.size >= 20){
                    requireView()?.findViewById<TextView>(R.id.tv_more)?.visibility = View.VISIBLE
                }
                // The owner username is compared with the current user's id as a string; a match
                // shows delete-member and disband, otherwise leave is shown.
                if (TextUtils.equals(owner?.username,UserManager.getInstance().getUserInfoNative().id.toString())){
                    visibleOrGone(requireView().findViewById<TextView>(R.id.tv_delete_member),true)
                    requireView().findViewById<ConstraintLayout>(R.id.cl_disband).visibility = View.VISIBLE
                    requireView().findViewById<ConstraintLayout>(R.id.cl_delete_quit).visibility = View.GONE
                } else{
                    visibleOrGone(requireView().findViewById<TextView>(R.id.tv_delete_member),false)
                    requireView().findViewById<ConstraintLayout>(R.id.cl_disband).visibility = View.GONE
                    requireView().findViewById<ConstraintLayout>(R.id.cl_delete_quit).visibility = View.VISIBLE
                }
            }
        })
        viewModel.success.observe(this, Observer<String> {
            // Pops the stack back to ChatFragment.
            popTo(ChatFragment::class.java, true)
        })

        // Removes the stored member and notifies at the stored position, then clears both so a
        // later emission cannot act on stale values.
        viewModel.kickSuccess.observe(this, Observer<String> {
            deleteItem?.let {
                items.remove(it)
            }
            adapter.notifyItemRemoved(deletePosition)
            deleteItem = null
            deletePosition = -1
        })

        viewModel.error.observe(this, Observer<String> {
            Toast.makeText(_mActivity, "error", Toast.LENGTH_SHORT).show()
        })
        viewModel.kickError.observe(this, Observer<String> {
            Toast.makeText(_mActivity, "kick error", Toast.LENGTH_SHORT).show()
        })
        // Requested after the observers are registered, so they are already in place when the
        // first result arrives.
        viewModel.getGroupUsers(mConversationId)


    }

    override fun onFragmentResult(requestCode: Int, resultCode: Int, data: Bundle?) {
        when (requestCode) {
            REQUEST_CODE_DELETE -> {
                // Any non-null result from the confirm dialog is treated as confirmation; a null
                // result leaves the pending deletion unsent.
                if (data != null) {
                    val deleteAndLeave = DeleteAndLeaveRequest()
                    deleteAndLeave.deviceId = EnvUtils.getDeviceUUID(requireContext())
                    deleteAndLeave.deviceType = "2"
                    deleteAndLeave.groupId = mConversationId

                    // kicked true together with the chosen username tells exitGroup to remove that
                    // member instead of the current user.
                    deleteAndLeave.kicked = true
                    deleteAndLeave.memberList = arrayListOf(deleteItem?.username.toString())
                    viewModel.exitGroup(deleteAndLeave)

                }

            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
