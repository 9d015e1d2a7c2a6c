/*
 * A two-column picker: the left list shows shoppingAreaItems and the right list shows the sublist
 * of whichever parent is selected. Both lists read and write the isSelected flags on the shared
 * shoppingAreaItems, and those flags decide what each adapter shows. Callers must set listener and
 * fill shoppingAreaItems before initView, which wires up the adapters and click handlers.
 * resetItems and refreshView later rebuild both lists from that same data. Picks go out through
 * listener, and child taps also fire onItemClick with this view's position.
 */
package com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget.neighborhood

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bratelor.dls.marble.baseui.helperkt.inflate
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget.adapter.neighborhood.ShoppingAreaAdapter
import com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget.adapterdelegate.neighborhood.ShoppingAreaAdapterDelegate
import com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget.bean.neighborhood.ShoppingAreaItem
import com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget.filterview.GroupView
import com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget.listener.FilterShoppingAreaListener
import kotlinx.android.synthetic.main.layout_filter_neighborhood_shopping_area.view.*

class NeighborhoodShoppingAreaView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    override var onItemClick: ((Int) -> Unit)? = null
) : ConstraintLayout(context, attrs, defStyleAttr), GroupView {
    // Index of this view within its group; it stays -1 until initView stores the real value.
    override var position = -1
    // Must be assigned before the first tap, or the click handlers throw
    // UninitializedPropertyAccessException.
    lateinit var listener: FilterShoppingAreaListener
    var shoppingAreaItems = arrayListOf<ShoppingAreaItem>()

    init {
        inflate(R.layout.layout_filter_neighborhood_shopping_area, true)
    }

    private var parentAdapter =
        ShoppingAreaAdapter()
    private var childAdapter =
        ShoppingAreaAdapter()

    override fun initView(position: Int) {
        this.position = position
        val parentAdapterDelegate = ShoppingAreaAdapterDelegate()
        parentAdapter.addAdapterDelegate(parentAdapterDelegate)
        rv_area_parent.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        parentAdapter.setItems(shoppingAreaItems)
        rv_area_parent.adapter = parentAdapter
        parentAdapter.notifyDataSetChanged()
        // Single-select: only the tapped parent keeps isSelected true, and the child list switches
        // to that parent's sublist.
        parentAdapterDelegate.onItemClick = { index ->
            shoppingAreaItems.forEachIndexed { _index, type ->
                type.isSelected = _index == index
                if (type.isSelected) {
                    // A parent whose id is -1 is reported at once; every other parent reaches the
                    // listener only through a child tap.
                    if (type.id == -1) {
                        listener.onShoppingAreaItem(type)
                    }
                    childAdapter.setItems(type.shoppingAreaItemList)
                    childAdapter?.notifyDataSetChanged()
                }
            }
            parentAdapter.notifyDataSetChanged()
        }
        val childAdapterDelegate = ShoppingAreaAdapterDelegate()
        childAdapter.addAdapterDelegate(childAdapterDelegate)

        rv_area_child.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        // Shows the sublist of the parent that is already marked selected; if several are marked,
        // the last one wins.
        shoppingAreaItems.forEach {
            if (it.isSelected) {
                childAdapter.setItems(it.shoppingAreaItemList)
            }
        }
        rv_area_child.adapter = childAdapter
        childAdapter.notifyDataSetChanged()
        // Marks only the tapped child inside the currently selected parent and reports that child
        // to listener.
        childAdapterDelegate.onItemClick = { index ->
            for (type in shoppingAreaItems) {
                if (type.isSelected) {
                    // The !! throws if the selected parent's sublist is null.
                    type.shoppingAreaItemList!!.forEachIndexed { index2, typeInner ->
                        typeInner.isSelected = index2 == index
                        if (typeInner.isSelected) {
                            listener.onShoppingAreaItem(typeInner)
                        }
                    }
                }
            }


            onItemClick?.invoke(this.position)
        }
    }

    // Clears every item via resetItem, then selects the first parent and shows its sublist. With
    // an empty list, the child adapter keeps whatever items it had before.
    override fun resetItems() {
        shoppingAreaItems.forEachIndexed { index, shoppingAreaItem ->
            shoppingAreaItem.resetItem()
            if (index == 0) {
                shoppingAreaItem.isSelected = true
                childAdapter.setItems(shoppingAreaItem.shoppingAreaItemList)
            }
        }
        parentAdapter.notifyDataSetChanged()
        childAdapter.notifyDataSetChanged()
    }

    // Re-reads shoppingAreaItems after outside changes to their flags or contents; unlike
    // initView, it adds no delegates or handlers.
    override fun refreshView() {
        parentAdapter.setItems(shoppingAreaItems)
        shoppingAreaItems.forEach {
            if (it.isSelected) {
                childAdapter.setItems(it.shoppingAreaItemList)
            }
        }
        parentAdapter.notifyDataSetChanged()
        childAdapter.notifyDataSetChanged()
    }
}
