/*
 * Shows a group's members in a five-column grid, with the owner first and a trailing "add" cell,
 * and lets the owner remove members. initView builds the grid, the delegates and the click
 * handlers, and initData observes the view model and asks it to load the members. The shared items
 * list holds the members and sometimes the add placeholder, and both the edit toggle and the kick
 * result change it. Deleting takes three steps: the delegate callback records the target, a
 * confirm dialog returns through onFragmentResult, and the kickSuccess observer updates the list.
 */
package com.gartanex.easeim.session.detail

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.gartanex.easeim.EaseImHelper
import com.gartanex.easeim.R
import com.gartanex.easeim.common.utils.parseResource
import com.gartanex.easeim.session.chat.bean.DeleteAndLeaveRequest
import com.gartanex.easeim.session.detail.adapterdelegate.AddDelegate
import com.gartanex.easeim.session.detail.adapterdelegate.MemberDelegate
import com.gartanex.easeim.session.detail.viewmodel.GroupDetailViewModel
import com.gartanex.easeim.session.friend.SelectFriendFragment
import com.gartanex.easeim.session.friend.bean.ACTION_TYPE_SEND_GROUP_CARD
import com.gartanex.easeim.session.friend.bean.SelectFriendIntent
import com.gartanex.easeim.session.search.MemberSearchFragment
import com.bratelor.dls.marble.basesdk.utils.EnvUtils
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.hyphenate.chat.EMGroup
import com.hyphenate.easeui.domain.EaseUser
import com.brimemex.future.marble.common.fragmentation.FutureSupportFragment
import com.brimemex.future.marble.common.fragmentation.fragmentargument.argument
import com.brimemex.future.marble.moudle.allFuture.common.adapter.SimpleDelegationAdapter
import com.brimemex.future.marble.moudle.allFuture.common.myview.GridLayoutItemDecoration
import com.brimemex.future.marble.moudle.allFuture.mine.UserManager

class GroupMemberFragment : FutureSupportFragment() {

    /**
     * Filled by newInstance through the argument delegate, so it must be set before the fragment
     * is shown.
     */
    private var mConversationId: String by argument()
    private lateinit var adapter: SimpleDelegationAdapter<List<EaseUser>>
    private val items = arrayListOf<EaseUser>()

    /**
     * Created lazily so the ViewModelProvider lookup happens only on first use, once the fragment
     * is attached.
     */
    private val viewModel: GroupDetailViewModel by lazy {
        ViewModelProvider(this).get(GroupDetailViewModel::class.java)
    }

    /**
     * Remembers the member and adapter position chosen for removal until the kick succeeds; a
     * position of -1 means nothing is pending.
     */
    private var deleteItem: EaseUser? = null
    private var deletePosition: Int = -1

    companion object {
        const val REQUEST_CODE_SEARCH = 100
        const val REQUEST_CODE_DELETE = 101

        fun newInstance(conversationId: String) = GroupMemberFragment().apply {
            mConversationId = conversationId
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.easeim_fragment_group_member
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        // The group may not be in the local manager, so emGroup can be null, and then no owner is
        // found.
        emGroup = EaseImHelper.getInstance().groupManager.getGroup(mConversationId)
        requireView().findViewById<RecyclerView>(R.id.rec_member).layoutManager = GridLayoutManager(context, 5)
        // Leaves four gaps between five columns. For example, with a 1080 px screen at density 3,
        // (1080 - 930 - 120) / 4 = 7.5, which becomes a spacing of 7.
        val space = (ResUtils.getScreenWidth() - ResUtils.dp2px(310f) - ResUtils.dp2px(40f)) / 4f
        // Skips adding the decoration if one is already present, so gaps don't stack when initView
        // runs again on the same RecyclerView.
        if (requireView().findViewById<RecyclerView>(R.id.rec_member).itemDecorationCount == 0) {
            requireView().findViewById<RecyclerView>(R.id.rec_member).addItemDecoration(GridLayoutItemDecoration(space.toInt(), 0, false))
        }
        adapter = SimpleDelegationAdapter()
        val memberDelegate = MemberDelegate()
        // Saves the target before opening the dialog, because the dialog result carries nothing
        // about which member was chosen.
        memberDelegate.onDeleteItem = { item: EaseUser, i: Int ->
            deleteItem = item
            deletePosition = i
            extraTransaction().startForResultNotHideSelf(
                DeleteConfirmDialog(),
                REQUEST_CODE_DELETE
            )
        }
        // The username is parsed as a Long for the profile screen, so this expects numeric
        // usernames; toLong throws on any other value.
        memberDelegate.onUserClick = { item, i ->
            val intent = Intent()
            intent.action = "com.gartanex.activity.user.home"
            intent.putExtra("intent_param_1", item.username.toLong())
            startActivity(intent)
        }
        adapter.addAdapterDelegate(memberDelegate)
        val addDelegate = AddDelegate()
        adapter.addAdapterDelegate(addDelegate)
        // Sends the group id and name as a card, using empty strings when the group wasn't found.
        addDelegate.onAddItem = {
            val map = HashMap<String, String>()
            map["GROUP_ID"] = emGroup?.groupId?:""
            map["GROUP_NAME"] = emGroup?.groupName?:""
            val intent = SelectFriendIntent(ACTION_TYPE_SEND_GROUP_CARD, map)
            ContainerActivity.toSelectFriend(_mActivity, SelectFriendFragment.TYPE_RECENT, SelectFriendFragment.CHOOSE_TYPE_SINGLE, intent)
        }
        requireView().findViewById<RecyclerView>(R.id.rec_member).adapter = adapter

        // Hides the title bar and search text while the search screen is on top; onFragmentResult
        // shows them again.
        requireView().findViewById<ConstraintLayout>(R.id.search_bar).setOnClickListener {
            requireView().findViewById<ConstraintLayout>(R.id.title_bar).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tv_search).visibility = View.GONE
            extraTransaction().startForResultNotHideSelf(
                MemberSearchFragment.newInstance(mConversationId),
                REQUEST_CODE_SEARCH
            )
        }
        // Edit mode drops the trailing add cell, and leaving edit mode appends it again.
        // removeLast relies on add being the last element, as initData places it.
        requireView().findViewById<TextView>(R.id.tv_delete_member).setOnClickListener {
            if (memberDelegate.inEditing) {
                requireView().findViewById<TextView>(R.id.tv_delete_member).setTextColor(
                    ResUtils.getColor(R.color.color_999999)
                )
                memberDelegate.inEditing = false
                items.add(add)
                adapter.notifyDataSetChanged()
            } else {
                requireView().findViewById<TextView>(R.id.tv_delete_member).setTextColor(
                    ResUtils.getColor(R.color.color_ff2773)
                )
                memberDelegate.inEditing = true
                items.removeLast()
                adapter.notifyDataSetChanged()
            }
        }
        requireView().findViewById<ImageView>(R.id.icon_back).setOnClickListener { pop() }
    }

    private var emGroup: EMGroup? = null
    override fun initData(view: View, savedInstanceState: Bundle?) {

        // Each emission rebuilds items: members first, the owner moved to index 0, then the add
        // cell. That is why the title count is size - 1.
        viewModel.groupListLiveData.observe(this) {
            parseResource(it, { list ->
                items.clear()
                list?.let { members -> items.addAll(members) }
                // The group owner is shown first
                val owner = items.find { it.username == emGroup?.owner }
                owner?.let {
                    items.remove(it)
                    items.add(0, it)
                }
                items.add(add)
                adapter.items = items
                adapter.notifyDataSetChanged()
                requireView().findViewById<TextView>(R.id.tv_title).text =
                    "群成员（${items.size - 1}）"
                // Only the group owner sees the delete button. When the owner is unknown, the
                // comparison is with null, so the button stays hidden.
                if (TextUtils.equals(owner?.username, "${UserManager.getInstance().userInfoNative.id}")) {
                    requireView().findViewById<TextView>(R.id.tv_delete_member).visibility =
                        View.VISIBLE
                } else {
                    requireView().findViewById<TextView>(R.id.tv_delete_member).visibility =
                        View.GONE
                }
            })
        }

        // Removes the recorded member and animates only that position, then clears the pending
        // target.
        viewModel.kickSuccess.observe(this, object : Observer<String> {
            override fun onChanged(t: String) {
                items.remove(deleteItem)
                adapter.notifyItemRemoved(deletePosition)
                // Counts by identity against add, because in edit mode the add cell is absent and
                // size - 1 would undercount.
                requireView().findViewById<TextView>(R.id.tv_title).text =
                    "群成员（${items.count { it !== add }}）"
                deleteItem = null
                deletePosition = -1
            }

        })
        viewModel.kickError.observe(this) {

        }

        // Starts the load whose result arrives through groupListLiveData above.
        viewModel.getGroupUsers(mConversationId)
    }

    // Placeholder entry rendered as the "add member" cell at the end of the list
    private val add = EaseUser()


    override fun onDestroyView() {
        super.onDestroyView()

    }

    /**
     * Results are told apart only by request code: search restores the header, and delete goes on
     * to the kick request.
     */
    override fun onFragmentResult(requestCode: Int, resultCode: Int, data: Bundle?) {
        if (requestCode == REQUEST_CODE_SEARCH) {
            requireView().findViewById<ConstraintLayout>(R.id.title_bar).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_search).visibility = View.VISIBLE
        } else if (requestCode == REQUEST_CODE_DELETE) {
            // Null data is treated as a cancelled dialog, so no request is sent.
            data?.let {
                val request = DeleteAndLeaveRequest()
                request.deviceId = EnvUtils.getDeviceUUID(requireContext())
                request.deviceType = "2"
                request.groupId = mConversationId
                // Marks the exit as a kick of the listed member rather than the current user
                // leaving.
                request.kicked = true
                request.memberList = arrayListOf(deleteItem?.username.toString())
                viewModel.exitGroup(request)
            }
        }
    }

    /**
     * Runs after the add initializer above, because property initializers and init blocks execute
     * in declaration order.
     */
    init {
        add.username = ""
    }
}
