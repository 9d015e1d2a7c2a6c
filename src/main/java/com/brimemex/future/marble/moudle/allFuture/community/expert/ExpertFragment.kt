/*
 * Shows a row of category tags above an expert feed, and selecting a tag reloads the feed with
 * that category. initView builds the feed, then the tag list, then observe, which creates the view
 * model, and only then asks for categories. expertVm is lateinit, so getExpertCategory must come
 * after observe. Each category list the view model emits rebuilds the tag wrappers. Page views and
 * tag clicks are reported under the page name experthome.
 */
package com.brimemex.future.marble.moudle.allFuture.community.expert

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.brimemex.future.marble.R
import com.brimemex.future.marble.common.fragmentation.FutureSupportFragment
import com.brimemex.future.marble.moudle.allFuture.common.adapter.SimpleDelegationAdapter
import com.brimemex.future.marble.moudle.allFuture.common.report.IReportPageName
import com.brimemex.future.marble.moudle.allFuture.common.report.KV
import com.brimemex.future.marble.moudle.allFuture.common.report.Report
import com.brimemex.future.marble.moudle.allFuture.common.util.visibleOrGone
import com.brimemex.future.marble.moudle.allFuture.community.common.adapterdelegate.TagAdapterDelegate
import com.brimemex.future.marble.moudle.allFuture.community.data.bean.SelectWrapper
import com.brimemex.future.marble.moudle.allFuture.community.viewmodel.ExpertViewModel
import kotlinx.android.synthetic.main.fragment_all_future_community_expert.*

class ExpertFragment : FutureSupportFragment(), IReportPageName {
    private lateinit var expertVm : ExpertViewModel
    private lateinit var fragment: ExpertFeedFragment
    // Each item wraps one category string with a selected flag, and click positions index into
    // this list.
    private val tagAdapter = SimpleDelegationAdapter<List<SelectWrapper<String>>>()

    override fun getLayoutId(): Int {
        return R.layout.fragment_all_future_community_expert
    }

    override fun onResume() {
        super.onResume()
        Report.addAction(pageName, "show")
    }
    override fun initView(view: View, savedInstanceState: Bundle?) {
        initFeed()
        initTopCategory()
        observe()
        expertVm.getExpertCategory()
    }

    private fun initTopCategory(){
        val itemCLickListener = (TagAdapterDelegate()).apply {
            // For example, with tags A, B and C where B is selected, clicking B clears every flag
            // and refreshes with null, while clicking C selects only C and refreshes with C's
            // value.
            onItemClick = {
                // a second click on the selected tag deselects it; otherwise only the clicked tag is selected
                var index = 0
                tagAdapter.items.forEach { wrapper ->
                    if (index == it && wrapper.isSelected){
                        wrapper.isSelected = false
                    }else{
                        wrapper.isSelected = index == it
                    }
                    index ++
                }

                tagAdapter.notifyDataSetChanged()
                val category = tagAdapter.items[it].value
                if (tagAdapter.items[it].isSelected){
                    fragment.refresh(category)
                }else{
                    fragment.refresh(null)
                }
                Report.addAction(pageName, "labelclick",
                    KV("label", category)
                )
            }
        }
        tagAdapter.addAdapterDelegate(itemCLickListener)

        rv_tag.adapter = tagAdapter

    }

    private fun observe() {
        expertVm = ViewModelProvider(this).get(ExpertViewModel::class.java)
        expertVm.categoryList.observe(this , Observer {
            // A null emission sets items to null, and the visibility check below then hides the
            // tag row, as it does for an empty list.
            tagAdapter.items = it?.map { item -> SelectWrapper(item) }
            tagAdapter.notifyDataSetChanged()
            rv_tag.visibleOrGone(tagAdapter.items != null && tagAdapter.items.isNotEmpty())
        })
    }

    private fun initFeed() {
        // The feed is created without a category, so the first load is unfiltered until a tag is
        // clicked.
        fragment = ExpertFeedFragment.newInstance("api/m/future/social/expert/v1/n/feed")
        loadRootFragment(R.id.feed_container,fragment)
    }

    override fun getPageName(): String
        = "experthome"

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
