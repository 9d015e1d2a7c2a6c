/*
 * Renders the filter row whose field is "age". It shows the first option's label as the date text
 * and sends taps on either the date or the arrow to a callback that the owner supplies through
 * setShowDateDialog.
 */
package com.brimemex.future.marble.moudle.allFuture.common.myview.dialog.allfuture.ui.adapterDelegate

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bratelor.dls.marble.baseui.recyclerview.adapterdelegate.AdapterDelegate
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.common.myview.dialog.allfuture.model.bean.DialogInfoBean

class AgeAdapterDelegate : AdapterDelegate<List<DialogInfoBean.DialogBean.FiltersBean>>(){

    /**
     * Must be set through setShowDateDialog before either view is tapped, because reading an unset
     * lateinit throws.
     */
    private lateinit var showDateDialog:(() ->Unit)

    override fun isForViewType(
        items: List<DialogInfoBean.DialogBean.FiltersBean>,
        position: Int
    ): Boolean = TextUtils.equals(items[position].field, "age")

    fun setShowDateDialog(objects: () -> Unit) {
        this.showDateDialog = objects
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return AgeViewHolder(parent.context, LayoutInflater.from(parent.context).inflate(R.layout.item_age_choose, parent, false))
    }

    override fun onBindViewHolder(
        items: List<DialogInfoBean.DialogBean.FiltersBean>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: List<Any>
    ) {

        val item = items[position]
        with(holder as AgeViewHolder){
            // Only the first option's label is shown. A null options list or a null label leaves
            // the text as it was. A non-null but empty list makes get(0) throw.
            item.options?.get(0)?.label?.let { tvDate.text = it }

            ivRight.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    showDateDialog()
                }
            })

            tvDate.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    showDateDialog()
                }
            })
        }
    }

    class AgeViewHolder(val context: Context, itemView: View) : RecyclerView.ViewHolder(itemView){

        val ivRight:ImageView = itemView.findViewById(R.id.iv_right)

        val tvDate:TextView = itemView.findViewById(R.id.tv_date)
    }
}
