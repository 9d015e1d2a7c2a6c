/*
 * Shows a horizontal row of filter options and, when an expandable option is tapped, loads that
 * option's filter fragment into filterContainer as a child of the host fragment. The host must set
 * fragment, filterContainer and optionItems before calling initView. Clicks go through doCollapse
 * and doExpand, which notify onAnimatorListener and remove or add the child fragment, while
 * updateFilterOptionRec syncs each item's isExpanded flag for the adapter. The isExpanded field
 * and currentItem together record whether a panel is open and which one.
 */
package com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.baseui.helperkt.inflate
import com.brimemex.future.marble.R
import com.brimemex.future.marble.common.fragmentation.FutureSupportFragment
import com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget.adapter.OptionListAdapter
import com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget.adapterdelegate.OptionItemAdapterDelegate
import com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget.bean.OptionItem

class AllFutureFilterWidget @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    private var adapter = OptionListAdapter()
    /**
     * Click handling reads this list by adapter position, so its order must match what the adapter
     * shows.
     */
    var optionItems = arrayListOf<OptionItem>()
    var currentItem: OptionItem? = null//正在打开的条目
    private var isExpanded = false
    /**
     * Both this and filterContainer are lateinit, so they must be set before initView or any
     * expand, or access throws.
     */
    lateinit var fragment: FutureSupportFragment
    init {
        orientation = VERTICAL
        inflate(R.layout.layout_all_future_filter_widget, true)
    }

    lateinit var filterContainer:FrameLayout

    var onFilterClickListener:((Index:Int)->Unit)?=null

    private var onAnimatorListener: ((item: OptionItem, isExpanding: Boolean, isAlreadyExpanded:Boolean ,progress:Float) -> Unit)? =null

    fun getOnAnimatorListener(): ((item: OptionItem, isExpanding: Boolean, isAlreadyExpanded:Boolean ,progress:Float) -> Unit)? {
        return onAnimatorListener
    }

    fun setOnAnimatorListener(onAnimatorListener: ((item: OptionItem, isExpanding: Boolean, isAlreadyExpanded:Boolean ,progress:Float) -> Unit)?) {
        this.onAnimatorListener = onAnimatorListener
    }

    /**
     * initContainer uses filterContainer, so that field must already be assigned when this runs.
     */
    fun initView(){
        findViewById<RecyclerView>(R.id.filter_option_rec).layoutManager = LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false)
        val delegate = OptionItemAdapterDelegate()
        initDelegate(delegate)
        adapter.addAdapterDelegate(delegate)
        adapter.items = optionItems
        findViewById<RecyclerView>(R.id.filter_option_rec).adapter = adapter
        adapter.notifyDataSetChanged()
        initContainer()
    }

    private fun initContainer(){
        filterContainer.setOnTouchListener(object :OnTouchListener{
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                // While a panel is open, every touch on the container is consumed and ACTION_UP
                // closes it; when closed it returns false so touches pass through.
                if(isExpanded){
                    if(event?.action == MotionEvent.ACTION_UP) collapse()
                    return true
                }
                return false
            }

        })
    }

    private fun initDelegate(delegateNormal: OptionItemAdapterDelegate){
        delegateNormal.onItemClick = onItemClick@{
            val item = optionItems[it]
            // The listener fires for every click, including on items that cannot expand.
            onFilterClickListener?.invoke(it)
            if(!item.canExpand) return@onItemClick
            if(isExpanded){
                // This path only asks the item's filter view to collapse and changes no state
                // here.
                if(item.id == currentItem?.id){//点击的正是展开的，收起
                    collapseFilter()
                }else{//点击的是其它，且当前一是展开状态 不会收缩+切换视图
                    //不调用collapse需要独自切换container 状态一直处于展开中
                    doCollapse()
                    currentItem = item
                    updateFilterOptionRec(true)
                    doExpand(true)
                }
            }else{
                isExpanded = true
                currentItem = item
                doExpand(false)
                updateFilterOptionRec(true)
            }
        }
    }

    /**
     * The parameter shadows the field; when true, currentItem must be non-null.
     */
    private fun updateFilterOptionRec(isExpanded:Boolean){
        if(isExpanded) optionItems.forEach {
            it.isExpanded = it.id == currentItem!!.id
        } else optionItems.forEach {
            it.isExpanded = false
        }
        adapter.notifyDataSetChanged()
    }

    /**
     * currentItem is cleared last because doCollapse needs it to find the fragment to remove; does
     * nothing when already closed.
     */
    fun collapse() {
        if(isExpanded) {
            isExpanded = false
            doCollapse()
            updateFilterOptionRec(false)
            currentItem = null
        }
    }

    /**
     * 收起筛选弹窗
     */
    fun collapseFilter():Boolean{
        // Returns true only if a panel was open, leaving the actual closing to that item's filter
        // view.
        if(isExpanded) {
            currentItem?.let { it.filterView.collapseFilter() }
            return true
        }
        return false
    }

    private fun doExpand(isAlreadyExpanded:Boolean) {
        if (currentItem != null) {
            onAnimatorListener?.invoke(currentItem!!, true, isAlreadyExpanded,1f)
            val array = IntArray(2)
            findViewById<LinearLayout>(R.id.filter_option_container).getLocationOnScreen(array)
            val aray2 = IntArray(2)
            filterContainer.getLocationOnScreen(aray2)
            // Pushes content just below the option row: if the row's top is at y=200 on screen,
            // the container's top is at y=100, and 40dp is 120px, then the top padding is
            // 200+120-100=220.
            if(!currentItem!!.isFullScreen){
                filterContainer.setPadding(0 ,(array[1] + ResUtils.dp2px(40F) - aray2[1]).toInt(),
                    0 ,0)
            }else{
                filterContainer.setPadding(0,0,0,0)
            }
            // filterView must be a FutureSupportFragment, or this cast throws.
            fragment.extraTransaction().loadChildRootFragment(filterContainer.id,
                    currentItem!!.filterView as FutureSupportFragment)
        }
    }

    private fun doCollapse() {
        if (currentItem != null) {
            onAnimatorListener?.invoke(currentItem!!, false, true,1f)
            fragment.extraTransaction().removeChild(currentItem!!.filterView as FutureSupportFragment)
        }
    }


    fun showBottomLine(show:Boolean){
        findViewById<View>(R.id.filter_bottom_line).visibility = if(show) View.VISIBLE else View.GONE
    }

    fun refreshOptions(){
        adapter.notifyDataSetChanged()
    }

    companion object{
        const val duration = 300L//动画时长
        const val NONE = -1
    }

}
