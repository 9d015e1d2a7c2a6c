/*
 * Shows a grid of tag filter items in a panel that slides down from the top over a fading shadow.
 * Tapping a tag flips its checked flag and keeps selectedItems in step with it. Reset clears the
 * selection but leaves the panel open. Confirm, back and collapseFilter play the slide-up exit,
 * and only when that animation ends is the listener told the outcome. The panel is parked
 * off-screen in onViewCreated and slid in from lazyInit, while viewHeight and topHeight are
 * carried across recreation in the saved state bundle.
 */
package com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.basesdk.utils.ViewUtils
import com.bratelor.dls.marble.baseui.helperkt.setMargin
import com.brimemex.future.marble.R
import com.brimemex.future.marble.common.fragmentation.FutureSupportFragment
import com.brimemex.future.marble.common.fragmentation.fragmentargument.argument
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseQuickAdapter
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseViewHolder
import com.brimemex.future.marble.moudle.allFuture.common.myview.GridLayoutItemDecoration
import com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget.adapter.FilterTagAdapter
import com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget.filterview.FilterView
import com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget.listener.FilterListener
import com.brimemex.future.marble.moudle.allFuture.template.v2.bean.TemplateTagFilterItem

/**
 * viewHeight is the panel's height in pixels and also the slide distance, and topHeight is the top
 * margin given to the container.
 */
class FilterTagFragment(override var viewHeight : Int = 0, override var topHeight : Int = 0) : FutureSupportFragment(), FilterView {
    var tags:List<TemplateTagFilterItem> by argument()
    /**
     * Read only when an exit animation ends, so it must be assigned before then or the lateinit
     * access throws.
     */
    lateinit var listener:FilterListener
    val adapter by lazy { FilterTagAdapter(tags) }
    /**
     * Holds the items whose checked flag was set through this fragment; the same list object is
     * handed to onTagFilter.
     */
    private val selectedItems = ArrayList<TemplateTagFilterItem>()
    /**
     * Set by the first exit request and cleared by each enter animation.
     */
    private var isPopping = false

    override fun getLayoutId(): Int {
        return R.layout.fragment_filter_tags
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<FrameLayout>(R.id.fl_container).setMargin(top = topHeight)
        ViewUtils.setHeight(requireView().findViewById<ConstraintLayout>(R.id.cl_filter), viewHeight)
        // Start hidden above the top edge; the enter animation slides it in.
        requireView().findViewById<ConstraintLayout>(R.id.cl_filter).translationY = -viewHeight - 1.0f
        requireView().findViewById<FrameLayout>(R.id.fl_shadow).alpha = 0.0f
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<RecyclerView>(R.id.rv_filter_tags).layoutManager = GridLayoutManager(_mActivity, 4)
        // Spare width left after 376dp is split over the three gaps between four columns; e.g. a
        // 1200px screen where 376dp is 1128px gives (1200 - 1128) / 3 = 24px per gap.
        val space = (ResUtils.getScreenWidth() - ResUtils.dp2pxInOffset(376f)) / 3
        val verticalSpace = ResUtils.dp2pxInOffset(6f)
        // Prevents a second decoration from doubling the spacing when initView runs again on the
        // same RecyclerView.
        if (requireView().findViewById<RecyclerView>(R.id.rv_filter_tags).itemDecorationCount == 0) {
            requireView().findViewById<RecyclerView>(R.id.rv_filter_tags).addItemDecoration(GridLayoutItemDecoration(space, verticalSpace, true))
        }
        requireView().findViewById<RecyclerView>(R.id.rv_filter_tags).adapter = adapter
        adapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, itemView: View, position: Int) {
                // Indexes tags directly, relying on the adapter showing that same list in the same
                // order.
                val data = tags[position]
                data.checked = !data.checked
                if (data.checked) {
                    selectedItems.add(data)
                } else {
                    selectedItems.remove(data)
                }
                this@FilterTagFragment.adapter.notifyItemChanged(position)
            }
        })
        requireView().findViewById<TextView>(R.id.tv_reset).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Only items recorded in selectedItems are unchecked, then the whole grid is
                // rebound.
                selectedItems.forEach {
                    it.checked = false
                }
                selectedItems.clear()
                adapter.notifyDataSetChanged()
            }
        })
        requireView().findViewById<TextView>(R.id.tv_confirm).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                doPopAnimate(FILTER)
            }
        })
    }

    override fun refreshFilterView() {
        adapter.notifyDataSetChanged()
    }

    /**
     * Only the number of strings is used, not their text: passing two strings checks tags[0] and
     * tags[1]. Indexes past the end of tags are skipped, and the contains check keeps an item from
     * being listed twice.
     */
    fun setSelectedItems(vararg selectedOptions: String) {
        for ((index, _) in selectedOptions.withIndex()) {
            if(index < tags.size) {
                tags[index].checked = true
                if (!selectedItems.contains(tags[index])) {
                    selectedItems.add(tags[index])
                }
            }
        }
        refreshFilterView()
    }

    override fun onBackPressedSupport(): Boolean {
        doPopAnimate(CANCEL)
        // Consuming the press keeps the host from popping the fragment at once; the exit animation
        // ends in listener.onCancel instead.
        return true
    }

    override fun collapseFilter() {
        doPopAnimate(CANCEL)
    }

    override fun lazyInit() {
        doEnterAnimate()
    }

    private fun doEnterAnimate() {
        // Re-arms doPopAnimate so a later exit can run after the panel is shown again.
        isPopping = false
        val alphaAnim = ObjectAnimator.ofFloat(view?.findViewById<FrameLayout>(R.id.fl_shadow), "alpha", 0f, 1f)
        // Starts one pixel beyond the panel's full height, so no edge shows before the slide
        // begins.
        val translateAnim = ObjectAnimator.ofFloat(view?.findViewById<ConstraintLayout>(R.id.cl_filter), "translationY", (-viewHeight - 1f), 0f)
        val animatorSet = AnimatorSet()
        animatorSet.playTogether(alphaAnim, translateAnim)
        animatorSet.duration = 300
        animatorSet.interpolator = LinearInterpolator()
        animatorSet.start()
    }

    private fun doPopAnimate(flag: Int) {
        // Repeated taps or a back press during the exit are ignored, so the listener gets one
        // callback per exit.
        if (isPopping) return
        isPopping = true
        val alphaAnim = ObjectAnimator.ofFloat(view?.findViewById<FrameLayout>(R.id.fl_shadow), "alpha", 1f, 0f)
        val translateAnim = ObjectAnimator.ofFloat(view?.findViewById<ConstraintLayout>(R.id.cl_filter), "translationY", 0f, (-viewHeight - 1f))
        val animatorSet = AnimatorSet()
        animatorSet.playTogether(alphaAnim, translateAnim)
        animatorSet.duration = 300
        animatorSet.interpolator = LinearInterpolator()
        animatorSet.start()
        animatorSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {
                // The flag passed in picks the callback; FILTER hands over the live selectedItems
                // list rather than a copy.
                when (flag) {
                    RESET -> listener.onReset()
                    FILTER -> listener.onTagFilter(selectedItems)
                    CANCEL -> listener.onCancel()
                }
            }
            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationStart(animation: Animator) {}
        })
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On recreation the saved sizes win; if a key is missing, the value from the constructor
        // is kept.
        savedInstanceState?.let {
            viewHeight = it.getInt(KEY_VIEW_HEIGHT, viewHeight)
            topHeight = it.getInt(KEY_TOP_HEIGHT, topHeight)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(KEY_VIEW_HEIGHT, viewHeight)
        outState.putInt(KEY_TOP_HEIGHT, topHeight)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
    companion object {
        const val RESET = 0
        const val FILTER = 1
        const val CANCEL = 2
        private const val KEY_VIEW_HEIGHT = "filter_tag_view_height"
        private const val KEY_TOP_HEIGHT = "filter_tag_top_height"

        fun newInstance(data: List<TemplateTagFilterItem>): FilterTagFragment {
            // Only viewHeight is given (372dp in pixels); topHeight stays 0 unless changed later.
            return FilterTagFragment(ResUtils.dp2pxInSize(372f)).apply {
                this.tags = data
            }
        }
    }
}
