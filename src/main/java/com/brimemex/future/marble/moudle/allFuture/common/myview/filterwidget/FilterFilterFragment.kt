/*
 * Shows a filter panel that slides down from above while a shadow fades in, lets the user toggle
 * items in a working copy of filterGroups, and reports the outcome to a FilterListener once the
 * slide-out animation ends. filterGroups holds the committed state, and initView and
 * refreshFilterView deep-copy it into tmpFilterGroups, which the adapter edits. Reset clears only
 * that copy, confirm copies it back and collects the selected items, and back or collapseFilter
 * leave filterGroups unchanged. lazyInit plays the enter animation, and doPopAnimate plays the
 * exit one at most once per entry.
 */
package com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bratelor.dls.marble.basesdk.utils.ViewUtils
import com.bratelor.dls.marble.baseui.helperkt.setMargin
import com.brimemex.future.marble.R
import com.brimemex.future.marble.common.fragmentation.FutureSupportFragment
import com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget.adapter.filter.FilterSectionAdapter
import com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget.adapterdelegate.filter.FilterSectionAdapterDelegate
import com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget.bean.filter.FilterGroup
import com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget.bean.filter.FilterItem
import com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget.filterview.FilterView
import com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget.listener.FilterListener
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json

/**
 * viewHeight sets both the panel height and its slide distance, topHeight is the container's top
 * margin, and canChooseMore is handed to the section delegate.
 */
class FilterFilterFragment(
    override var viewHeight: Int = 0,
    override var topHeight: Int = 0,
    var canChooseMore: Boolean = false
) : FutureSupportFragment(), FilterView {

    /**
     * Must be assigned before any exit animation finishes, since onAnimationEnd reads it.
     */
    lateinit var listener: FilterListener

    var filterGroups: ArrayList<FilterGroup> = arrayListOf()
    private var tmpFilterGroups: ArrayList<FilterGroup> = arrayListOf()
    private var adapter = FilterSectionAdapter()
    private val selectedItems: ArrayList<FilterItem> = arrayListOf()
    /**
     * Set by the first doPopAnimate call and cleared only by doEnterAnimate, so repeated confirm,
     * back or collapse requests cannot start a second exit or notify the listener twice.
     */
    private var isPopping = false

    override fun getLayoutId(): Int {
        return R.layout.fragment_filter_filter
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<FrameLayout>(R.id.fl_container).setMargin(top = topHeight)
        ViewUtils.setHeight(requireView().findViewById<ConstraintLayout>(R.id.cl_filter), viewHeight)
        // Placing the panel one pixel beyond its own height above the container keeps it fully
        // hidden until the enter animation moves it to 0.
        requireView().findViewById<ConstraintLayout>(R.id.cl_filter).translationY =
            -viewHeight.toFloat() - 1
        requireView().findViewById<FrameLayout>(R.id.fl_shadow).alpha = 0f
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        adapter.addAdapterDelegate(
            FilterSectionAdapterDelegate(
                canChooseMore
            )
        )
        requireView().findViewById<RecyclerView>(R.id.rv_filter_groups)
            .layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        val json = Json { ignoreUnknownKeys = true }
        // Deep copy of the groups via a JSON round trip, so edits stay local until confirmed
        val ss = json.encodeToString(
            ListSerializer(FilterGroup.serializer()),
            filterGroups
        )
        tmpFilterGroups = json.decodeFromString(
            ListSerializer(FilterGroup.serializer()),
            ss
        ) as ArrayList<FilterGroup>
        // The adapter shares tmpFilterGroups, so item toggles in the list change only the copy.
        adapter.setItems(tmpFilterGroups)
        requireView().findViewById<RecyclerView>(R.id.rv_filter_groups)
            .adapter = adapter
        adapter.notifyDataSetChanged()

        requireView().findViewById<TextView>(R.id.tv_reset).setOnClickListener {
            // Only the working copy is cleared and nobody is notified, so the reset takes effect
            // only if confirm is pressed afterwards.
            tmpFilterGroups.forEach { filterGroup: FilterGroup ->
                filterGroup.filterItemList.forEach {
                    it.isSelected = false
                }
            }
            adapter.notifyDataSetChanged()
        }
        requireView().findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            val ss = json.encodeToString(
                ListSerializer(FilterGroup.serializer()),
                tmpFilterGroups
            )
            // The confirmed state is copied again, so later edits to tmpFilterGroups do not leak
            // into filterGroups.
            filterGroups = json.decodeFromString(
                ListSerializer(FilterGroup.serializer()),
                ss
            ) as ArrayList<FilterGroup>
            // Rebuilt in group order from the new filterGroups; this same list instance is later
            // passed to onFilterItems.
            selectedItems.clear()
            filterGroups.forEach { filterGroup: FilterGroup ->
                filterGroup.filterItemList.forEach {
                    if (it.isSelected) {
                        selectedItems.add(it)
                    }
                }
            }
            doPopAnimate(1)
        }
    }

    override fun refreshFilterView() {
        val json = Json { ignoreUnknownKeys = true }
        val ss = json.encodeToString(
            ListSerializer(FilterGroup.serializer()),
            filterGroups
        )
        tmpFilterGroups = json.decodeFromString(
            ListSerializer(FilterGroup.serializer()),
            ss
        ) as ArrayList<FilterGroup>
        adapter.setItems(tmpFilterGroups)
        adapter.notifyDataSetChanged()
    }

    /**
     * Each string applies to the group at the same index: an item is selected exactly when its
     * option equals the string. For example, with one group, setSelectedItems("A", "B") selects
     * the items whose option is "A", deselects the rest, and ignores "B".
     */
    fun setSelectedItems(vararg selectedOptions: String) {
        selectedOptions.forEachIndexed { index, s ->
            if (index < filterGroups.size) {
                filterGroups[index].filterItemList.forEach {
                    it.isSelected = TextUtils.equals(it.option, s)
                }
            }
        }
        // The new selection is copied into the working list so the visible panel matches it.
        refreshFilterView()
    }

    companion object {
        /**
         * Flags for doPopAnimate that choose which listener callback runs after the exit
         * animation.
         */
        const val RESET = 0
        const val FILTER = 1
        const val CANCEL = 2
    }

    override fun onBackPressedSupport(): Boolean {
        doPopAnimate(CANCEL)
        // Returning true consumes the back press; the listener learns of the close through
        // onCancel.
        return true
    }

    override fun collapseFilter() {
        doPopAnimate(CANCEL)
    }

    override fun lazyInit() {
        doEnterAnimate()
    }

    /**
     * Resets isPopping so the panel can be closed again after each entry.
     */
    private fun doEnterAnimate() {
        isPopping = false
        val shadowAnimator = ObjectAnimator.ofFloat(requireView().findViewById<FrameLayout>(R.id.fl_shadow), "alpha", 0f, 1f)
        val filterAnimator = ObjectAnimator.ofFloat(requireView().findViewById<ConstraintLayout>(R.id.cl_filter), "translationY", -viewHeight.toFloat() - 1, 0f)
        AnimatorSet().run {
            playTogether(shadowAnimator, filterAnimator)
            duration = 300
            interpolator = LinearInterpolator()
            start()
        }
    }

    private fun doPopAnimate(flag: Int) {
        // A second call while the panel is closing or closed does nothing, so its flag is dropped.
        if (isPopping) return
        isPopping = true
        val shadowAnimator = ObjectAnimator.ofFloat(requireView().findViewById<FrameLayout>(R.id.fl_shadow), "alpha", 1f, 0f)
        val filterAnimator = ObjectAnimator.ofFloat(requireView().findViewById<ConstraintLayout>(R.id.cl_filter), "translationY", 0f, -viewHeight.toFloat() - 1)
        AnimatorSet().run {
            playTogether(shadowAnimator, filterAnimator)
            duration = 300
            interpolator = LinearInterpolator()
            start()
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator?) {}

                override fun onAnimationEnd(animation: Animator?) {
                    // The callback waits for the animation to end, so the listener reacts only
                    // once the panel is off screen; any other flag value calls nothing.
                    when (flag) {
                        RESET -> {
                            listener.onReset()
                        }
                        FILTER -> {
                            listener.onFilterItems(selectedItems)
                        }
                        CANCEL -> {
                            listener.onCancel()
                        }
                    }
                }

                override fun onAnimationCancel(animation: Animator?) {}

                override fun onAnimationRepeat(animation: Animator?) {}

            })
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
