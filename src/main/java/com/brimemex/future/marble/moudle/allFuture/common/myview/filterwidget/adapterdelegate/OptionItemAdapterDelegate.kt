/*
 * Binds OptionItem rows. Each call sizes the row, anchors the title to the start edge, the end
 * edge or both depending on where the row sits in the list, and picks a text color and trailing
 * arrow from the item's canExpand, isExpanded and needHighlight flags. Colors and drawables are
 * loaded once per delegate and shared by every row it binds. Taps report the position to
 * onItemClick, and a row only changes its look when it is bound again after its flags change.
 */
package com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget.adapterdelegate

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.basesdk.utils.ViewUtils
import com.bratelor.dls.marble.baseui.recyclerview.adapterdelegate.AdapterDelegate
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget.bean.OptionItem
import com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget.util.optionItemSize
import com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget.util.optionItemSize_normal

class OptionItemAdapterDelegate : AdapterDelegate<List<OptionItem>>() {

    private val selectedTextColor = ResUtils.getColor(R.color.color_all_future_filter_selected)
    private val unSelectedTextColor = ResUtils.getColor(R.color.color_all_future_filter_unselected)
    private val disableSelectTextColor = ResUtils.getColor(R.color.color_AAAAAA)

    /**
     * The same Drawable object is set on every row that uses this arrow.
     */
    private var selectedDrawable: Drawable =
        ResUtils.getDrawable(R.drawable.all_future_filter_small_up)
    private var unSelectedDrawable: Drawable =
        ResUtils.getDrawable(R.drawable.all_future_filter_small_down)
    /**
     * Uses the same down-arrow resource as unSelectedDrawable, loaded together with the selected
     * color resource, and marks a collapsed option that still needs highlighting.
     */
    private var highlightDrawable: Drawable =
        ResUtils.getDrawable(
            R.drawable.all_future_filter_small_down,
            R.color.color_all_future_filter_selected
        )

    var onItemClick: ((position: Int) -> Unit)? = null

    /**
     * Always true: this delegate handles every position.
     */
    override fun isForViewType(items: List<OptionItem>, position: Int): Boolean {
        return true
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val root =
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_all_future_filter_option,
                parent,
                false
            )
        return OptionItemViewHolder(parent.context, root)
    }

    override fun onBindViewHolder(
        items: List<OptionItem>, position: Int, holder: RecyclerView.ViewHolder,
        payloads: MutableList<Any>
    ) {
        val holder = holder as OptionItemViewHolder
        val item = items[position]

        holder.title.text = item.title

        // Row width depends only on the list size: exactly 3 options use optionItemSize, and any
        // other count uses optionItemSize_normal.
        if(items.size != 3){
            ViewUtils.setWidth(holder.itemView, optionItemSize_normal)
        } else {
            ViewUtils.setWidth(holder.itemView, optionItemSize)
        }

        // Caps the title width at 76dp, converted to pixels.
        holder.title.maxWidth = ResUtils.dp2pxInSize(76f)
        // New params on each bind drop constraints left from an earlier position, since a recycled
        // holder can move between first, middle and last.
        val params = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.WRAP_CONTENT,
            ConstraintLayout.LayoutParams.MATCH_PARENT
        )
        // The first row anchors to the start edge, the last to the end edge, and middle rows to
        // both, centered. With 3 items, positions 0, 1 and 2 get start, center and end. A single
        // item counts as first, so it is start-aligned.
        if(position == 0){
            params.startToStart = R.id.item_root
            holder.title.gravity = Gravity.START or Gravity.CENTER_VERTICAL
        } else {
            if(position == items.size-1){
                params.endToEnd = R.id.item_root
                holder.title.gravity = Gravity.END or Gravity.CENTER_VERTICAL
            } else {
                params.startToStart = R.id.item_root
                params.endToEnd = R.id.item_root
                holder.title.gravity = Gravity.CENTER
            }
        }
        holder.title.layoutParams = params

        // There are four looks. Expanded gets the selected color and the up arrow. Collapsed with
        // needHighlight gets the selected color and the highlight arrow. Other collapsed items get
        // the unselected color and the plain down arrow. Items that cannot expand get the grey
        // color and the plain down arrow, whatever their other flags.
        if (item.canExpand) {
            if (item.isExpanded) {
                holder.title.setTextColor(selectedTextColor)
                holder.title.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    selectedDrawable,
                    null
                )
            } else {
                if (item.needHighlight) {
                    holder.title.setTextColor(selectedTextColor)
                    holder.title.setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        null,
                        highlightDrawable,
                        null
                    )
                } else {
                    holder.title.setTextColor(unSelectedTextColor)
                    holder.title.setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        null,
                        unSelectedDrawable,
                        null
                    )
                }

            }
        } else {
            holder.title.setTextColor(disableSelectTextColor)
            holder.title.setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                unSelectedDrawable,
                null
            )
        }
        // The listener is set on every row, including rows where canExpand is false.
        holder.itemView.setOnClickListener {
            onItemClick?.invoke(position)
        }
    }

    class OptionItemViewHolder(val context: Context, itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.tv_option_title)
        val root: ConstraintLayout = itemView.findViewById(R.id.item_root)
    }

}
