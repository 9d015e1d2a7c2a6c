/*
 * Draws each age option as a labelled cell whose text colour, font weight and background follow
 * the option's selected flag, and reports taps by position through onItemClick. The colours and
 * drawables are fetched once per delegate instance and reused on every bind. The delegate never
 * changes selection itself, so whoever handles onItemClick must update selected and rebind for the
 * look to change.
 */
package com.brimemex.future.marble.moudle.allFuture.common.myview.dialog.allfuture.ui.adapterDelegate

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.baseui.recyclerview.adapterdelegate.AdapterDelegate
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.common.myview.dialog.allfuture.model.bean.DialogInfoBean

class AgeOptionAdapterDelegate : AdapterDelegate<List<DialogInfoBean.DialogBean.FiltersBean.OptionsBean>>() {

    /**
     * Receives the position captured at bind time; while this is null, taps do nothing.
     */
    var onItemClick: ((position: Int) -> Unit)? = null

    // 文字选中时颜色
    private val selectedTextColor = ResUtils.getColor(R.color.color_all_future_filter_selected)
    // 文字未选中时颜色
    private val unSelectedTextColor = ResUtils.getColor(R.color.color_all_future_filter_unselected)

    // 选中时背景
    private val selectedBackground: Drawable = ResUtils.getDrawable(R.drawable.background_age_dialog_item_selected)
    // 未选中时背景
    private val unSelectedBackground: Drawable = ResUtils.getDrawable(R.drawable.background_age_dialog_item_unselected)

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return OptionItemViewHolder(parent.context, LayoutInflater.from(parent.context).inflate(R.layout.item_all_future_dialog_age_option, parent, false))
    }

    override fun onBindViewHolder(
        items: List<DialogInfoBean.DialogBean.FiltersBean.OptionsBean>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: MutableList<Any>
    ) {
        val item = items[position]
        // 绑定
        with(holder as OptionItemViewHolder) {
            label.text = item.label
            // 颜色转换
            if (item.selected) {
                label.setTextColor(selectedTextColor)
                label.typeface = Typeface.DEFAULT_BOLD
                itemView.background = selectedBackground
            } else {
                label.setTextColor(unSelectedTextColor)
                label.typeface = Typeface.DEFAULT
                itemView.background = unSelectedBackground
            }
        }
        // 点击监听
        with(holder.itemView) {
            // Each bind replaces the previous listener, so the position passed is the one from the
            // latest bind.
            setOnClickListener {
                onItemClick?.invoke(position)
            }
        }
    }

    override fun isForViewType(
        items: List<DialogInfoBean.DialogBean.FiltersBean.OptionsBean>,
        position: Int
    ): Boolean = true

    class OptionItemViewHolder(val context: Context, itemView: View) : RecyclerView.ViewHolder(itemView) {
        val label: TextView = itemView.findViewById(R.id.age_item_label)
    }
}
