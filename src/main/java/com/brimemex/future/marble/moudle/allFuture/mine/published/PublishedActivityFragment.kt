/*
 * Shows the user's published activities as a paged list, with pull-to-refresh, load-more, swipe
 * handling on rows and deletion after a confirm dialog. initView sets up the list, click handling
 * and the refresh and load-more triggers, and each of these calls the view model's list fetch with
 * curPage. initData subscribes to the view model's LiveData results, turns them into adapter
 * updates or empty and error views, and then makes the first fetch. curPage is shared by all of
 * these: refresh resets it to 1, load-more increments it, and each successful response overwrites
 * it.
 */
package com.brimemex.future.marble.moudle.allFuture.mine.published

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brimemex.future.marble.R
import com.brimemex.future.marble.common.fragmentation.FutureSupportFragment
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseQuickAdapter
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.callback.ItemSwipeTouchCallback
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.listener.SimpleClickListener
import com.brimemex.future.marble.moudle.allFuture.common.comment.ugc.PostActivityActivity
import com.brimemex.future.marble.moudle.allFuture.common.dialog.CommonDialogFragment
import com.brimemex.future.marble.moudle.allFuture.common.event.PostActivityEvent
import com.brimemex.future.marble.moudle.allFuture.mine.model.bean.ActivityInfo
import com.brimemex.future.marble.moudle.webview.model.SchemeHandler
import kotlinx.android.synthetic.main.fragment_all_future_published_activity.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class PublishedActivityFragment : FutureSupportFragment() {
    private val viewModel by lazy { ViewModelProvider(this).get(PublishedActivityViewModel::class.java)}
    /**
     * Page numbers start at 1, and a response that arrives while curPage is 1 replaces the adapter
     * data instead of appending to it.
     */
    private var curPage = 1
    private val pageSize = 20
    private val adapter = PublishedActivityAdapter(ArrayList())
    private lateinit var itemTouchHelper: ItemTouchHelper
    override fun getLayoutId(): Int {
        return R.layout.fragment_all_future_published_activity
    }

    override fun initData(view: View, savedInstanceState: Bundle?) {
        viewModel.activityListLiveData.observe(this, Observer { page->
            refreshLayout.finishRefresh()
            // A null page or one with zero total elements shows the no-data view. Example: with
            // totalPages = 3, once page 3 arrives, curPage 3 >= 3, so load-more is turned off, and
            // the footer is added only if there are at least 4 items in total.
            if(page != null && page.totalElements > 0){
                showLoadData()
                if(curPage == 1){
                    adapter.setNewData(page.list.filterNotNull())
                }else{
                    adapter.addData(page.list.filterNotNull())
                }
                // Takes the page number from the server so the next load-more increments from the
                // page actually received.
                curPage = page.page
                if(curPage >= page.totalPages){
                    adapter.setEnableLoadMore(false)
                    if (page.totalElements >= 4) {
                        adapter.addNoMoreFooter(rv_data, R.layout.all_future_template_feed_footer)
                    }
                }
            }else{
                showLoadNoData()
            }
            // Runs on every outcome so the adapter's load-more spinner is always cleared.
            adapter.loadMoreComplete()
        })
        // Any error replaces the whole list with the error view, even when a later page fails
        // after earlier pages loaded.
        viewModel.activityLoadError.observe(this, Observer{ message ->
            showLoadError()
            adapter.loadMoreComplete()
        })
        // position is the adapter index captured when the delete button was clicked, so it points
        // to the right row only if the list has not shifted since then.
        viewModel.deleteSuccess.observe(this, Observer { position ->
            adapter.data.removeAt(position)
            adapter.notifyItemRemoved(position)
        })
        viewModel.deleteFailed.observe(this, Observer{ message ->

        })
        // The first fetch uses page 1.
        viewModel.getPublishedActivityList(curPage, pageSize)
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        top_bar.img_left.setOnClickListener{
            if (_mActivity is PostActivityActivity) {
                // 从发布活动页面过来的
                _mActivity.finish()
            } else {
                _mActivity.onBackPressed()
            }
        }
        rv_data.adapter  = adapter
        rv_data.layoutManager  = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        rv_data.addOnItemTouchListener(object: SimpleClickListener() {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                // Only the delete button opens the dialog. Cancel or dismiss closes the swiped
                // row, and confirm sends the id, audit status, original activity id and position
                // to the view model.
                if(view?.id == R.id.btn_delete){
                    val info = adapter?.getItem(position) as ActivityInfo
                    (adapter as PublishedActivityAdapter).apply {
                        CommonDialogFragment.CommonDialogBuilder()
                                .setTitle(getString(R.string.all_future_delete_confirm))
                                .setCancelStr(getString(R.string.well_no))
                                .setConfirmStr(getString(R.string.delete))
                                .setListener(object : CommonDialogFragment.CommonDialogListener {
                                    override fun onCancel() {
                                        resetSwiped()
                                    }

                                    override fun onConfirm() {
                                        viewModel.deletePublishedActivity(info.id, info.auditStatus, info.originalActivityId, position)
                                    }

                                    override fun onDismiss() {
                                        resetSwiped()
                                    }
                                })
                                .build()
                                .apply {
                                    show(this@PublishedActivityFragment.requireActivity().supportFragmentManager, "")
                                }
                    }
                }
            }

            // Closes any swiped row before opening the tapped item's action link through
            // SchemeHandler.
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                (adapter as PublishedActivityAdapter).resetSwiped()
                val action = (adapter.getItem(position) as ActivityInfo).action
                SchemeHandler.getInstance().handleLink(action, true, 22)
            }


        })
        // Resetting to 1 makes the next response replace the list rather than append to it.
        refreshLayout.setOnRefreshListener {
            curPage = 1
            viewModel.getPublishedActivityList(curPage, pageSize)
        }
        // The refresh layout's own load-more is off because the adapter's load-more listener below
        // handles paging.
        refreshLayout.setEnableLoadMore(false)
        //重新加载
        btn_refresh.setOnClickListener {
            // Retries the same page. showLoading only hides the error view and leaves the no-data
            // view and the list as they were.
            showLoading()
            viewModel.getPublishedActivityList(curPage, pageSize)
        }
        adapter.apply {
            setEnableLoadMore(true)
            // Load-more starts when the list is scrolled to within 5 items of the end.
            setPreLoadNumber(5)
            setOnLoadMoreListener({
                curPage++
                viewModel.getPublishedActivityList(curPage, pageSize)
            },rv_data)
        }
        // Lets the adapter's swipe callback handle row swipes; resetSwiped above closes a swiped
        // row.
        itemTouchHelper = ItemTouchHelper(ItemSwipeTouchCallback(adapter))
        itemTouchHelper.attachToRecyclerView(rv_data)
    }

    /**
     * Each of these helpers makes exactly one of the error view, no-data view and list visible.
     */
    private fun showLoadError(){
        net_error.visibility = View.VISIBLE
        no_data.visibility = View.GONE
        rv_data.visibility = View.GONE
    }

    private fun showLoadNoData(){
        net_error.visibility = View.GONE
        no_data.visibility = View.VISIBLE
        rv_data.visibility = View.GONE
    }

    private fun showLoadData(){
        net_error.visibility = View.GONE
        no_data.visibility = View.GONE
        rv_data.visibility = View.VISIBLE
    }

    private fun showLoading(){
        net_error.visibility = View.GONE
    }

    /**
     * A posted PostActivityEvent reloads the list through the refresh layout.
     */
    @Subscribe
    fun onEvent(event: PostActivityEvent) {
        refreshLayout.autoRefresh()
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered from onCreate to onDestroy, paired with the unregister below.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
