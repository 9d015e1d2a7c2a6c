/*
 * Shows a neighborhood filter panel that slides down from above, lists filter groups on the left,
 * and shows one detail view for the selected group. The panel works on a deep copy of
 * `neighborhoodGroups` and hides the group at index 0 when location is unavailable or the chosen
 * city is not the located one. A detail view is created for each "nearby" or "businessArea" group
 * and kept in `groupViewList`, in the same order as the copied groups. Picking an item, tapping
 * outside or pressing back slides the panel up. Only when that animation ends does `listener` get
 * the item or a cancel.
 */
package com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bratelor.dls.marble.basesdk.utils.ViewUtils
import com.bratelor.dls.marble.baseui.helperkt.setMargin
import com.brimemex.future.marble.R
import com.brimemex.future.marble.common.fragmentation.FutureSupportFragment
import com.brimemex.future.marble.moudle.allFuture.common.bean.City
import com.brimemex.future.marble.moudle.allFuture.common.manager.LocationManager
import com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget.adapter.neighborhood.NeighborhoodGroupAdapter
import com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget.adapterdelegate.neighborhood.NeighborhoodGroupAdapterDelegate
import com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget.bean.neighborhood.NeighborhoodGroup
import com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget.bean.neighborhood.ShoppingAreaItem
import com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget.bean.neighborhood.VicinityItem
import com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget.filterview.FilterView
import com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget.filterview.GroupView
import com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget.listener.FilterShoppingAreaListener
import com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget.listener.FilterVicinityListener
import com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget.listener.NeighborhoodListener
import com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget.neighborhood.NeighborhoodShoppingAreaView
import com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget.neighborhood.NeighborhoodVicinityView

import kotlinx.android.synthetic.main.fragment_filter_neighborhood.*
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json

/**
 * 周边筛选项页
 */
class NeighborhoodFragment(override var viewHeight :Int =0 , override var topHeight :Int = 0) : FutureSupportFragment(), FilterView {
    /**
     * Checked with `isInitialized` before use, so it may be left unset; the hide rule then depends
     * on location availability alone. City ids 0 and 1 never trigger hiding.
     */
    lateinit var  curCity :City
    override fun getLayoutId(): Int {
        return R.layout.fragment_filter_neighborhood
    }

    /**
     * Sets the margin and height, then moves the panel one pixel further up than its own height.
     * With viewHeight 600 it starts at translationY -601, fully out of sight, until `lazyInit`
     * animates it to 0.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        fl_container.setMargin(top = topHeight)
        ViewUtils.setHeight(cl_filter, viewHeight)
        cl_filter.translationY = -viewHeight-1f
    }

    /**
     * Builds the group list and one detail view per group. It wires three click paths: the
     * background cancels, the group list switches the visible detail view, and each detail view
     * commits its group as selected in the source list.
     */
    override fun initView(view: View, savedInstanceState: Bundle?) {
        // Emptied first so that re-running initView appends views from index 0 again and keeps
        // view indices equal to group indices.
        groupViewList.clear()
        cl_root.setOnClickListener {
            doPopAnimate(CANCEL,null,null)
        }
        val adapterDelegate = NeighborhoodGroupAdapterDelegate()
        adapter.addAdapterDelegate(adapterDelegate)
        val neighborhoodGroupsLayoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        rv_neighborhood_groups.layoutManager = neighborhoodGroupsLayoutManager

        // 通过序列化复制一份分组数据
        val json = Json {
            ignoreUnknownKeys = true
        }
        val neighborhoodGroupsJson = json.encodeToString(ListSerializer(NeighborhoodGroup.serializer()), neighborhoodGroups)
        // Selection changes on the copy do not reach `neighborhoodGroups`; only a detail view's
        // item click writes selection back to the source list.
        tmpNeighborhoodGroups = json.decodeFromString(ListSerializer(NeighborhoodGroup.serializer()), neighborhoodGroupsJson) as ArrayList<NeighborhoodGroup>
        // 去除周边选项：定位服务不可用，或已选城市不是当前定位所在城市时删除
        val hideNearby = !LocationManager.getInstance().localeServiceAvailable ||
                (this::curCity.isInitialized && curCity.id != 0 && curCity.id != 1 &&
                        curCity.id != LocationManager.getInstance().cityLiveData.value?.id)

        if(hideNearby){
            // Drops the first group and marks the group that moves into index 0 as selected, so
            // one detail view is still visible. For example, groups [A, B] become [B] with B
            // selected.
            tmpNeighborhoodGroups.removeAt(0)
            tmpNeighborhoodGroups[0].isSelected =true
        }
        adapter.items = tmpNeighborhoodGroups
        rv_neighborhood_groups.adapter = adapter
        adapter.notifyDataSetChanged()

        tmpNeighborhoodGroups.forEachIndexed { index, neighborhoodGroup ->
            when (neighborhoodGroup.type) {
                "nearby" -> {
                    val view = NeighborhoodVicinityView(this._mActivity).apply {
                        groupViewList.add(this)
                        setFragment(this@NeighborhoodFragment)
                        setVicinityItems(this@NeighborhoodFragment.vicinityItems)
                        val listener = object : FilterVicinityListener {
                            override fun onVicinityItem(vicinityItem: VicinityItem) {
                                doPopAnimate(VICINITY,null,vicinityItem)

                            }

                        }
                        setListener(listener)
                    }
                    // -1 is MATCH_PARENT, so each detail view fills the container; only the
                    // selected one stays visible.
                    neighborhood_group_container.addView(view, LinearLayout.LayoutParams(-1, -1))

                    view.initView(index )
                    if (neighborhoodGroup.isSelected) {
                        view.visibility= View.VISIBLE
                    } else {
                        view.visibility = View.GONE

                    }


                    // `position` is the index of this view's group. Every other group is
                    // deselected in the copy and its view reset. In the source list only the
                    // "nearby" group stays selected, so the next copy opens on it.
                    view.onItemClick = { position ->
                        tmpNeighborhoodGroups.forEachIndexed { idx, neighborhoodGroup ->
                            if(idx != position){
                                neighborhoodGroup.isSelected=false
                                groupViewList[idx].resetItems()
                            }
                        }
                        neighborhoodGroups.forEach {
                            it.isSelected = it.type == "nearby"
                        }
                    }

                }
                "businessArea" -> {
                    val view = NeighborhoodShoppingAreaView(this._mActivity).apply {
                        groupViewList.add(this)

                        // Shares the fragment's list object with the view rather than a copy, so
                        // both see later changes to it.
                        shoppingAreaItems = this@NeighborhoodFragment.shoppingAreaItems
                        val listener = object : FilterShoppingAreaListener {
                            override fun onShoppingAreaItem(shoppingAreaItem: ShoppingAreaItem) {
                                doPopAnimate(SHOPPING_AREA, shoppingAreaItem,null)
                            }
                        }
                        this.listener = listener
                    }
                    neighborhood_group_container.addView(view, LinearLayout.LayoutParams(-1, -1))
                    view.initView(index)
                    if (neighborhoodGroup.isSelected) {
                        view.visibility= View.VISIBLE
                    } else {
                        view.visibility = View.GONE
                    }


                    // Same as the nearby handler, but the "businessArea" group is the one left
                    // selected in `neighborhoodGroups`.
                    view.onItemClick = { position ->
                        tmpNeighborhoodGroups.forEachIndexed { idx, neighborhoodGroup ->
                            if(idx != position){
                                neighborhoodGroup.isSelected=false
                                groupViewList[idx].resetItems()
                            }
                        }
                        neighborhoodGroups.forEach {
                            it.isSelected = it.type == "businessArea"
                        }
                    }


                }

            }
        }
        // `position` indexes `tmpNeighborhoodGroups`, and the same index picks the view from
        // `groupViewList`. The tapped group becomes selected and visible and is refreshed; every
        // other group is hidden. The adapter is then notified so the list redraws the highlight.
        adapterDelegate.onItemClick = { position ->
            tmpNeighborhoodGroups.forEachIndexed{ index, neighborhoodGroup ->
                if(index==position) {
                    neighborhoodGroup.isSelected = true
                    (groupViewList[index] as View).visibility= View.VISIBLE
                    groupViewList[index].refreshView()

                }
                else{
                    neighborhoodGroup.isSelected=false
                    (groupViewList[index] as View).visibility = View.GONE
                }

            }
            adapter.notifyDataSetChanged()

        }
    }

    /**
     * Re-copies `neighborhoodGroups`, applies the same hide rule as `initView`, and rebinds the
     * list. If the views still match the groups one to one, the selected view is shown and
     * refreshed and the others are hidden and reset.
     */
    override fun refreshFilterView() {
        //refresh adapter

        val json = Json {
            ignoreUnknownKeys = true
        }
        val neighborhoodGroupsJson = json.encodeToString(ListSerializer(NeighborhoodGroup.serializer()), neighborhoodGroups)
        tmpNeighborhoodGroups = json.decodeFromString(ListSerializer(NeighborhoodGroup.serializer()), neighborhoodGroupsJson) as ArrayList<NeighborhoodGroup>

        if(!LocationManager.getInstance().localeServiceAvailable ||
                (this::curCity.isInitialized && curCity.id != 0 && curCity.id != 1 &&
                        curCity.id != LocationManager.getInstance().cityLiveData.value?.id)){
            tmpNeighborhoodGroups.removeAt(0)
            tmpNeighborhoodGroups[0].isSelected =true
        }
        adapter.items = tmpNeighborhoodGroups
        adapter.notifyDataSetChanged()
        // Sizes differ when groupViewList was cleared at pop end; indexing views by group index
        // would then misalign or go out of range.
        if(tmpNeighborhoodGroups.size!=groupViewList.size){
            return
        }
        //refresh containerView
        tmpNeighborhoodGroups.forEachIndexed{ index, neighborhoodGroup ->
            if(neighborhoodGroup.isSelected) {
                (groupViewList[index] as View).visibility= View.VISIBLE
                groupViewList[index].refreshView()

            }
            else{
                (groupViewList[index] as View).visibility = View.GONE
                groupViewList[index].resetItems()
            }
        }
    }

    /**
     * Always consumes back; the fragment does not close at once but slides the panel up and then
     * reports a cancel.
     */
    override fun onBackPressedSupport(): Boolean {
        doPopAnimate(CANCEL,null,null)
        return true
    }

    /**
     * Same path as a background tap: slide up, then `onCancel`.
     */
    override fun collapseFilter() {
        doPopAnimate(CANCEL,null,null)
    }

    override fun lazyInit() {
        doEnterAnimate()
    }
    /**
     * Clears `isPopping` so the panel can close again after being reopened, then slides the panel
     * from -viewHeight-1 to 0 over 300 ms.
     */
    private fun doEnterAnimate(){
        isPopping = false

        val  moveup =  ObjectAnimator.ofFloat(cl_filter,"translationY",-viewHeight-1f,0f)
        AnimatorSet().apply {
            playTogether(moveup)
            duration = 300
            interpolator = LinearInterpolator()
            start()
        }
    }
    /**
     * `flag` chooses which listener method runs once the slide-up ends. SHOPPING_AREA needs a
     * non-null `shoppingAreaItem`, and VICINITY needs a non-null `vicinityItem`.
     */
    private fun doPopAnimate(flag : Int,shoppingAreaItem: ShoppingAreaItem?,vicinityItem: VicinityItem?){
        // Blocks a second close while one is in progress, so double taps do not start another
        // animation or call the listener twice.
        if (isPopping) return
        isPopping = true
        val  moveup =  ObjectAnimator.ofFloat(cl_filter,"translationY",0f,-viewHeight-1f)
        AnimatorSet().apply {
            playTogether(moveup)
            duration = 300
            interpolator = LinearInterpolator()
            start()
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animator: Animator) {

                }

                override fun onAnimationEnd(animator: Animator) {
                        // Cleared before the listener runs, so any refresh the callback triggers
                        // already sees an empty view list.
                        groupViewList.clear()
                    when(flag){
                        SHOPPING_AREA ->listener.onShoppingAreaItem(shoppingAreaItem!!)
                        VICINITY ->listener.onVicinityItem(vicinityItem!!)
                        CANCEL ->listener.onCancel( )
                    }
                }

                override fun onAnimationCancel(animator: Animator) {

                }

                override fun onAnimationRepeat(animator: Animator) {

                }
            })
            }
    }





    /**
     * Codes passed to `doPopAnimate`; `onAnimationEnd` matches on them to decide which `listener`
     * method to call.
     */
    companion object{
        const val CANCEL =3
        const val SHOPPING_AREA =1
        const val VICINITY =2

    }

    /**
     * Must be set before the panel can close; every close path reports through it in
     * `onAnimationEnd`.
     */
    lateinit var listener :NeighborhoodListener
    var shoppingAreaItems = ArrayList<ShoppingAreaItem>()
    var vicinityItems = ArrayList<VicinityItem>()
    /**
     * Source groups kept across openings. Only the detail views' item clicks change their
     * `isSelected` flags here.
     */
    var neighborhoodGroups = ArrayList<NeighborhoodGroup>()
    /**
     * One view per created group, appended in group order. Indexed by group position in all click
     * handlers and in `refreshFilterView`.
     */
    private val groupViewList: ArrayList<GroupView> = ArrayList()
    /**
     * Working copy rebuilt by `initView` and `refreshFilterView`; it backs the group list and may
     * lack the source list's first group.
     */
    private var tmpNeighborhoodGroups = ArrayList<NeighborhoodGroup>()
    private var adapter = NeighborhoodGroupAdapter()
    /**
     * Set when a close starts and cleared only by `doEnterAnimate`.
     */
    private var isPopping = false

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
