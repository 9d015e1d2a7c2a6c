/*
 * Popup window that lists the strings in data vertically and reports which row was tapped. The
 * content layout comes from createPopupById. The list is built in a post on that view, so the
 * RecyclerView is set up after onCreateContentView has returned. Taps are forwarded by position to
 * clickListener when one is set.
 */
package com.brimemex.future.activity.widget

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brimemex.future.activity.R
import com.brimemex.future.marble.moudle.allFuture.common.myview.SimpleSpaceItemDecoration
import razerdp.basepopup.BasePopupWindow

class CardPopupWindow(private val data: MutableList<String>, context: Context) :
    BasePopupWindow(context) {

    override fun onCreateContentView(): View {
        var contentView = createPopupById(R.layout.popup_window_layout)
        // Deferred with post, so buildList runs after the content view has been handed back to the
        // popup base class.
        contentView.post {
            buildList(contentView)
        }
        return contentView
    }

    /**
     * Receives the tapped row's index in data; when it is null, taps do nothing.
     */
    var clickListener: ((Int) -> Unit)? = null


    private fun buildList(contentView: View) {
        val contentList = contentView.findViewById<RecyclerView>(R.id.rv_content)
        contentList.layoutManager = LinearLayoutManager(context)
        contentList.addItemDecoration(SimpleSpaceItemDecoration(24f))
        var adapter = ItemAdapter(data)
        contentList.adapter = adapter
        // Only the position is forwarded; the adapter and view arguments are ignored.
        adapter.setOnItemClickListener { adapter, view, position ->
            clickListener?.invoke(position)
        }
    }


}
