package com.bratelor.dls.marble.baseui.recyclerview.groupAdapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

/**
 * One row made of one layout, inflated at once so that its views can be looked up before the
 * row is shown.
 */
class RecyclerOneViewAdapter(recyclerView: RecyclerView, @LayoutRes layoutId: Int) :
    RecyclerAdapter<RecyclerView.ViewHolder>() {

    val view: View = LayoutInflater.from(recyclerView.context).inflate(layoutId, recyclerView, false)

    fun <T : View> findViewById(@IdRes id: Int): T = view.findViewById<T>(id)!!

    override fun getItemCount() = 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        (view.parent as? ViewGroup)?.removeView(view)
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
}
