/*
 * Shows a paged list of the users interested in one event, with pull-to-refresh and load-more. The
 * refresh layout's listener asks EventViewModel for pages of 20. The interestedUsersLiveData
 * observer merges each returned page into the users list that the adapter also holds. It then
 * records the page number and tells the refresh layout whether more pages remain. initData's
 * autoRefresh depends on the listener that initView installed through initRefreshLayout.
 */
package com.brimemex.future.activity.detail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.bratelor.dls.marble.basesdk.utils.WindowUtils
import com.bratelor.dls.marble.baseui.viewgroup.topbar.OnTopbarClickListener
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.brimemex.future.activity.R
import com.brimemex.future.activity.common.adapter.EventInterestedUserAdapter
import com.brimemex.future.activity.common.viewmodel.EventViewModel
import com.brimemex.future.activity.profile.UserHomePageActivity
import com.brimemex.future.marble.common.fragmentation.FutureSupportActivity
import com.brimemex.future.marble.moudle.allFuture.common.myview.SimpleSpaceItemDecoration
import com.brimemex.future.marble.moudle.allFuture.mine.model.bean.UserInfo
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.activity_event_interested_users.*

class EventInterestedUsersActivity : FutureSupportActivity() {

    companion object {
        fun actionStart(context: Context, id: Long) {
            val intent = Intent(context, EventInterestedUsersActivity::class.java)
            intent.putExtra("intent_param_1", id)
            context.startActivity(intent)
        }
    }

    private val eventViewModel: EventViewModel by lazy {
        ViewModelProvider(this).get(EventViewModel::class.java)
    }
    // Stays -1 until initView reads the intent. A missing extra leaves it at -1, and that value is
    // sent with each request unchanged.
    private var eventId: Long = -1
    // Holds the last page received, not the last page requested. Load-more asks for curPage + 1.
    private var curPage = 1
    // The adapter is built on this same list instance. The list is therefore changed in place and
    // the adapter is notified, instead of being given a new list.
    private var users = mutableListOf<UserInfo>()
    private lateinit var userAdapter: EventInterestedUserAdapter

    override fun getContentViewID(): Int {
        return R.layout.activity_event_interested_users
    }

    override fun initView(savedInstanceState: Bundle?) {
        WindowUtils.setTransparentStatusBarAndFullScreen(window)
        WindowUtils.setLightStatus(window)
        eventId = intent.getLongExtra("intent_param_1", -1)
        initRefreshLayout()
        initRV()
        top_bar.setOnTopbarClickListener(object : OnTopbarClickListener {
            override fun onLeftPartClick() {
                finish()
            }
        })
    }

    override fun initData(savedInstanceState: Bundle?) {
        eventViewModel.interestedUsersLiveData.observe(this, Observer {
            curPage = it.page
            // Page 1 replaces the whole list, and only page 1 ends the refresh animation. Any
            // other page is appended to the end.
            if ( it.page == 1) {
                users.clear()
                users.addAll(it.content)
                refresh_layout.finishRefresh()
            }else {
                users.addAll(it.content)
            }
            userAdapter.notifyDataSetChanged()

            // For example, page 3 of totalPages 3 turns off further load-more. Page 2 of 3 only
            // ends the current load.
            if (it.page >= it.totalPages) {
                refresh_layout.finishLoadMoreWithNoMoreData()
            }else {
                refresh_layout.finishLoadMore()
            }
        })
        // Fires onRefresh, which asks for page 1.
        refresh_layout.autoRefresh()
    }

    private fun initRV() {
        userAdapter = EventInterestedUserAdapter(users)
        rv_users.layoutManager = LinearLayoutManager(this)
        rv_users.adapter = userAdapter

        rv_users.addItemDecoration(SimpleSpaceItemDecoration(30f))

        userAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // position can index users directly because the adapter shows that same list.
                UserHomePageActivity.actionStart(this@EventInterestedUsersActivity, users[position].id)
            }
        })
    }

    private fun initRefreshLayout() {
        refresh_layout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // The reset happens before the response arrives. The observer then sets curPage
                // again from the page it receives.
                curPage = 1
                eventViewModel.getEventInterestedUsers(eventId, 1, 20)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Asks for the page after the last one received. The page size stays 20, the same
                // as refresh.
                eventViewModel.getEventInterestedUsers(eventId, curPage + 1, 20)
            }
        })
    }

}
