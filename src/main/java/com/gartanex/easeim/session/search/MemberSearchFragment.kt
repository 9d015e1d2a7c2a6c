/*
 * Shows a search overlay that filters a conversation's group members by nickname as the user
 * types, and opens a profile screen for a tapped result. Members load through GroupDetailViewModel
 * into items. Each non-blank query is matched against that list with PinyinSearcher, and the
 * matches are copied into mSearchResult, which is the same list object the adapter displays.
 * Cancelling or pressing back removes the fragment from its host. The search field takes focus and
 * shows the soft keyboard as soon as the view is built.
 */
package com.gartanex.easeim.session.search

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.gartanex.easeim.R
import com.gartanex.easeim.common.utils.parseResource
import com.gartanex.easeim.common.widget.MessageSearchLayout
import com.gartanex.easeim.session.detail.viewmodel.GroupDetailViewModel
import com.gartanex.easeim.session.search.adapterdelegate.SearchItemDelegate
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.hyphenate.easeui.domain.EaseUser
import com.brimemex.future.marble.AHcommon.SearchLayout
import com.brimemex.future.marble.common.fragmentation.FutureSupportFragment
import com.brimemex.future.marble.common.fragmentation.fragmentargument.argument
import com.brimemex.future.marble.moudle.allFuture.common.adapter.SimpleDelegationAdapter
import com.brimemex.future.marble.moudle.allFuture.common.util.searcher.PinyinSearcher
import dev.chrisbanes.insetter.Insetter
import dev.chrisbanes.insetter.windowInsetTypesOf

class MemberSearchFragment : FutureSupportFragment() {

    private lateinit var adapter: SimpleDelegationAdapter<List<SearchGroupMember>>

    companion object {
        // The conversation id is stored through the argument delegate, so it has to be set before
        // the fragment is added; initData passes it to getGroupUsers.
        fun newInstance(conversationId: String): MemberSearchFragment {
            val frag = MemberSearchFragment()
            frag.mConversationId = conversationId
            return frag
        }
    }


    private var mConversationId by argument<String>()
    private var mSearchResult = arrayListOf<SearchGroupMember>()
    private val mPinyinSearcher = PinyinSearcher()
    private val viewModel: GroupDetailViewModel by lazy {
        ViewModelProvider(this).get(GroupDetailViewModel::class.java)
    }
    /**
     * Holds the full member list and is rebuilt on every group-list emission; queries are matched
     * against it, so typing before the first load finds nothing.
     */
    val items = arrayListOf<SearchGroupMember>()

    override fun getLayoutId(): Int  = R.layout.easeim_fragment_search

    override fun initView(view: View?, savedInstanceState: Bundle?) {
        Insetter.builder()
            .paddingTop(windowInsetTypesOf(statusBars = true))
            .applyToView(requireView().findViewById(R.id.search_bar))

        adapter = SimpleDelegationAdapter()
        val searchGroupDelegate = SearchItemDelegate(this).apply {
            // The username must be numeric, since toLong throws NumberFormatException for any
            // other text.
            onItemClick = { member, position ->
                hideSoftInput()
                //todo 如果有找到更好的方案，替换此处
                val intent = Intent()
                intent.action = "com.gartanex.activity.user.home"
                intent.putExtra("intent_param_1", member.easeUser.username.toLong())
                startActivity(intent)
            }
        }
        adapter.addAdapterDelegate(searchGroupDelegate)
        requireView().findViewById<RecyclerView>(R.id.rec_member)
            .also {
                it.adapter = adapter
            }
        // The adapter keeps this exact list, so the later clear and addAll change the displayed
        // data in place; assigning a new list to mSearchResult would break that link.
        adapter.items = mSearchResult
        requireView().findViewById<MessageSearchLayout>(R.id.layout_search).setSearchLayoutListener(object :
            SearchLayout.OnSearchLayoutListener {
            override fun onSearch(text: String?) {
            }

            override fun onCancel(cancelFromBackPress: Boolean) {
                // A cancel caused by back press is skipped here because onBackPressedSupport
                // removes the fragment itself.
                if(!cancelFromBackPress){
                    hideSoftInput()
                    extraTransaction().remove(this@MemberSearchFragment)
                }
            }

            override fun onTextChange(text: String?) {

                // Whitespace-only input counts as empty: for example "  " hides the results and
                // restores the dimmed backdrop. The match itself still uses the untrimmed text.
                if (!text?.trim().isNullOrEmpty()) {
                    requireView().findViewById<ConstraintLayout>(R.id.cl_search_result).visibility = View.VISIBLE
                    requireView().findViewById<ConstraintLayout>(R.id.root).setBackgroundColor(ResUtils.getColor(R.color.color_F7F7F7))
                    // Matches on the nickName property of each SearchGroupMember; the cast assumes
                    // match returns elements of the list it was given.
                    val findMembers = mPinyinSearcher.match(text.toString(), items, "nickName") as List<SearchGroupMember>
                    mSearchResult.clear()
                    mSearchResult.addAll(findMembers)
                    adapter.notifyDataSetChanged()
                }else{
                    requireView().findViewById<ConstraintLayout>(R.id.cl_search_result).visibility = View.GONE
                    requireView().findViewById<ConstraintLayout>(R.id.root).setBackgroundColor(ResUtils.getColor( R.color.easeim_color_000000_39))

                }
            }

            override fun onFocusChange(hasFocus: Boolean) {
            }

        })
        requireView().findViewById<MessageSearchLayout>(R.id.layout_search)
            .also {
                it.editText.requestFocus()
                showSoftInput(it.editText)
            }

    }

    override fun initData(view: View?, savedInstanceState: Bundle?) {
        viewModel.groupListLiveData.observe(this, Observer {
            // The list is cleared before refilling, so repeated emissions replace members rather
            // than append them; null data leaves the list empty.
            it.parseResource {
                items.clear()
                if (it != null) {
                    items.addAll(it.map { easeUser ->
                        SearchGroupMember(easeUser.nickname,easeUser)
                    })
                }
            }
        })
        viewModel.getGroupUsers(mConversationId)
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    /**
     * Returning true consumes the back press after removing the fragment.
     */
    override fun onBackPressedSupport(): Boolean {
        extraTransaction().remove(this)
        return true
    }

    /**
     * Copies the nickname beside the user so the searcher can match on the nickName field.
     */
    data class SearchGroupMember(val nickName: String, val easeUser: EaseUser)
}
