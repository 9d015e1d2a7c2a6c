/*
 * Renders the filter row whose field is "gender" as two tappable groups, one for the MALE option
 * and one for the FEMALE option. Each group shows the option's icon, loaded with Glide, and its
 * label. Binding applies the highlighted style to whichever option is marked selected. A tap
 * restyles the row at once, writes the choice back into the options' selected flags and sets
 * isGenderChoose on the owning dialog. chooseBoy and chooseGirl mirror each other: each highlights
 * one side and dims the other, so neither call leaves both sides highlighted.
 */
package com.brimemex.future.marble.moudle.allFuture.common.myview.dialog.allfuture.ui.adapterDelegate

import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.baseui.recyclerview.adapterdelegate.AdapterDelegate
import com.bratelor.dls.marble.baseui.view.SelectableRoundedImageView
import com.bumptech.glide.Glide
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.common.myview.dialog.allfuture.model.bean.DialogInfoBean
import com.brimemex.future.marble.moudle.allFuture.common.myview.dialog.allfuture.ui.AllFutureDialog

class GenderAdapterDelegate(var allFutureDialog: AllFutureDialog) : AdapterDelegate<List<DialogInfoBean.DialogBean.FiltersBean>>(){

    override fun isForViewType(
        items: List<DialogInfoBean.DialogBean.FiltersBean>,
        position: Int
    ): Boolean = TextUtils.equals(items[position].field, "gender")

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return GenderViewHolder(parent.context, LayoutInflater.from(parent.context).inflate(R.layout.item_gender_choose, parent, false))
    }

    override fun onBindViewHolder(
        items: List<DialogInfoBean.DialogBean.FiltersBean>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: MutableList<Any>
    ) {

        val item = items[position]
        with(holder as GenderViewHolder){
            // Options other than MALE and FEMALE are skipped. If both are marked selected, the one
            // later in the list wins the highlight; if neither is, no selection style is applied
            // here.
            item.options?.forEach {
                when(it.option){
                    "MALE" -> {
                        Glide.with(context).load(it.icon).centerCrop().into(boyImg)
                        boyLabel.text = it.label
                        if (it.selected){
                            chooseBoy(this)
                        }
                    }
                    "FEMALE" -> {
                        Glide.with(context).load(it.icon).centerCrop().into(girlImg)
                        girlLabel.text = it.label
                        if (it.selected){
                            chooseGirl(this)
                        }
                    }
                }
            }

            boyGroup.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // The dialog flag is set before restyling and before updating the model. The
                    // views are changed directly, without asking the adapter to rebind.
                    allFutureDialog.isGenderChoose = true
                    chooseBoy(this@with)
                    // Every option's flag is rewritten. For example, with options MALE and FEMALE,
                    // MALE becomes true and FEMALE false, so a later bind redraws the same choice.
                    item.options?.forEach {
                        it.selected =
                            TextUtils.equals(it.option, "MALE")
                    }
                }
            })

            girlGroup.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    allFutureDialog.isGenderChoose = true
                    chooseGirl(this@with)
                    // This mirrors the MALE case: only entries whose option is FEMALE end up
                    // selected.
                    item.options?.forEach {
                        it.selected =
                            TextUtils.equals(it.option, "FEMALE")
                    }
                }
            })
        }
    }

    /**
     * Gives the boy side the selected colour on its border and label plus bold text, and resets
     * the girl side to its unselected border and text colours with plain weight.
     */
    private fun chooseBoy(viewHolder: GenderViewHolder) {
        viewHolder.boyImg.setBorderColor(ResUtils.getColor(R.color.color_all_future_filter_selected))
        viewHolder.boyLabel.setTextColor(ResUtils.getColor(R.color.color_all_future_filter_selected))
        viewHolder.boyLabel.typeface = Typeface.DEFAULT_BOLD
        viewHolder.girlImg.setBorderColor(ResUtils.getColor(R.color.color_E0E0E0))
        viewHolder.girlLabel.setTextColor(ResUtils.getColor(R.color.color_666666))
        viewHolder.girlLabel.typeface = Typeface.DEFAULT
    }

    /**
     * Works like chooseBoy with the two sides swapped.
     */
    private fun chooseGirl(viewHolder: GenderViewHolder) {
        viewHolder.girlImg.setBorderColor(ResUtils.getColor(R.color.color_all_future_filter_selected))
        viewHolder.girlLabel.setTextColor(ResUtils.getColor(R.color.color_all_future_filter_selected))
        viewHolder.girlLabel.typeface = Typeface.DEFAULT_BOLD
        viewHolder.boyImg.setBorderColor(ResUtils.getColor(R.color.color_E0E0E0))
        viewHolder.boyLabel.setTextColor(ResUtils.getColor(R.color.color_666666))
        viewHolder.boyLabel.typeface = Typeface.DEFAULT
    }

    /**
     * context is kept so that Glide can load the icons during binding.
     */
    class GenderViewHolder(val context: Context, itemView: View) : RecyclerView.ViewHolder(itemView){

        val boyGroup : ConstraintLayout = itemView.findViewById(R.id.boy_group)
        val boyLabel : TextView = itemView.findViewById(R.id.boy_label)
        val boyImg : SelectableRoundedImageView = itemView.findViewById(R.id.boy_img_view)

        val girlGroup : ConstraintLayout = itemView.findViewById(R.id.girl_group)
        val girlLabel : TextView = itemView.findViewById(R.id.girl_label)
        val girlImg : SelectableRoundedImageView = itemView.findViewById(R.id.girl_img_view)
    }
}
