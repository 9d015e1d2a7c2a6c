/*
 * Shows the cover picker screen. initView wires the top bar's back action and builds the grid, and
 * initData observes UgcViewModel's cover groups and then starts the load. Each CoverGroup becomes
 * a CoverHeaderWrapper holding one CoverWrapper per cover, and the list is passed to
 * CoverSelectAdapter fully expanded. The screen finishes by setting a fragment result with code 1
 * and popping itself. The result holds either RESULT_CHOOSE_PHOTO, for the local-photo row, or
 * RESULT_COVER_IMAGE with the chosen ImageObject. parseCoverGroup dereferences coverAdapter with
 * !!, so initCoverRV must have run before any data arrives.
 */
package com.brimemex.future.marble.moudle.allFuture.common.comment.ugc

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.baseui.viewgroup.topbar.OnTopbarClickListener
import com.brimemex.future.marble.R
import com.brimemex.future.marble.common.fragmentation.FutureSupportFragment
import com.brimemex.future.marble.moudle.allFuture.common.bean.CoverGroup
import com.brimemex.future.marble.moudle.allFuture.common.bean.ImageObject
import com.brimemex.future.marble.moudle.allFuture.common.comment.bean.CoverHeaderWrapper
import com.brimemex.future.marble.moudle.allFuture.common.comment.bean.CoverWrapper
import com.brimemex.future.marble.moudle.allFuture.common.myview.GridLayoutItemSpanDecoration
import kotlinx.android.synthetic.main.fragment_cover_select.*

class CoverSelectFragment : FutureSupportFragment() {
    override fun getLayoutId(): Int {
        return R.layout.fragment_cover_select
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        top_bar.setOnTopbarClickListener(object : OnTopbarClickListener {
            override fun onLeftPartClick() {
                pop()
            }
        })
        initCoverRV()
    }


    override fun initData(view: View, savedInstanceState: Bundle?) {
        // Each emission replaces the whole list through parseCoverGroup.
        ugcViewModel.coverGroupLiveData.observe(this) {
            parseCoverGroup(it)
        }
        ugcViewModel.getCoverList()
    }

    // Scoped to this fragment and created on first access.
    private val ugcViewModel by lazy {
        ViewModelProvider(this).get(UgcViewModel::class.java)
    }

    private fun parseCoverGroup(groups: List<CoverGroup>) {
        // The shared list is cleared first, so a later emission replaces the groups instead of
        // appending to them.
        coverGroups.clear()
        groups.forEach {
            val header = CoverHeaderWrapper(it.name).also { w ->
                it.covers.forEach { cover ->
                    val imageObject = ImageObject()
                    // Width and height are copied from the cover's content so that the adapter can
                    // choose the 4:3 or 3:4 ratio.
                    imageObject.url = cover.mediaUrl
                    imageObject.width = cover.content.width
                    imageObject.height = cover.content.height
                    val cw = CoverWrapper(imageObject)
                    w.addSubItem(cw)
                }
            }
            coverGroups.add(header)
        }
        // The same coverGroups list is passed to setNewData. expandAll then inserts every group's
        // covers, so the grid opens with all groups open.
        coverAdapter!!.setNewData(coverGroups)
        coverAdapter!!.expandAll()
    }

    private var coverAdapter: CoverSelectAdapter? = null
    private val coverGroups = ArrayList<CoverHeaderWrapper>()
    private fun initCoverRV() {
        coverAdapter = CoverSelectAdapter(coverGroups)
        // A three-column grid in which only cover items take a single cell and everything else
        // spans the full width.
        val layoutManager = GridLayoutManager(requireContext(), 3).apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // Position 0 always spans the full width because it is the local-photo header
                    // view added below. For other positions the span depends on the item type: a
                    // group header at position 1 spans 3 columns and each cover under it spans 1.
                    if (position == 0) {
                        return this@apply.spanCount
                    } else {
                        return if (coverAdapter!!.getItemViewType(position) == COVER_LIST_LEVEL_1) 1
                        else this@apply.spanCount
                    }
                }

            }
        }
        covers.adapter = coverAdapter
        covers.layoutManager = layoutManager
        covers.addItemDecoration(
            GridLayoutItemSpanDecoration(
                ResUtils.dp2pxInSize(5f),
                false
            )
        )
        val headerView = LayoutInflater.from(requireContext())
            .inflate(
                R.layout.all_future_item_cover_header_local,
                covers,
                false
            )
        // This header view is not part of coverGroups, so it shifts every data row down by one
        // position, which is why getSpanSize treats position 0 separately.
        coverAdapter!!.addHeaderView(headerView)
        headerView.setOnClickListener {
            // The local-photo row returns only a marker string under RESULT_CHOOSE_PHOTO rather
            // than an image.
            setFragmentResult(1, Bundle().apply {
                putString(RESULT_CHOOSE_PHOTO, "choose")
            })
            pop()
        }
        coverAdapter!!.coverClickListener = {
            setFragmentResult(1, Bundle().apply {
                // The chosen ImageObject travels whole as a Serializable extra.
                putSerializable(RESULT_COVER_IMAGE, it)
            })
            pop()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
