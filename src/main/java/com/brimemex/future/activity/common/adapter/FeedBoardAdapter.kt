/*
 * Shows a HotBoard as a single-row list that either expands into a nested list of event cards or
 * collapses to its title. Assigning data redraws the row. The expand choice depends on a timestamp
 * kept in Settings, so the same data can render differently on later binds.
 */
package com.brimemex.future.activity.common.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.brimemex.future.activity.R
import com.brimemex.future.activity.common.bean.HotBoard
import com.brimemex.future.activity.common.prefs.Settings
import com.brimemex.future.marble.moudle.allFuture.common.myview.SimpleSpaceItemDecoration
import com.brimemex.future.marble.moudle.webview.model.SchemeHandler
import com.gartanex.easeim.R as EaseImKitR

class FeedBoardAdapter(data: HotBoard?) :
    RecyclerView.Adapter<BaseViewHolder>() {
    /**
     * This stays null until the first view holder is created; the nested layout manager depends on
     * it.
     */
    var context: Context? = null
    var data: HotBoard? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }
    @JvmField
    var listener: AdapterActionListener? = null

    /**
     * The listener is copied into the nested card adapter at bind time, so set it before the row
     * binds. Later changes don't reach a nested list that is already built.
     */
    fun setListener(listener: AdapterActionListener?) {
        this.listener = listener
    }

    init {
        this.data = data
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        context = parent.context
        return BaseViewHolder(
            LayoutInflater.from(context).inflate(R.layout.item_hot_board, parent, false)
        )
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        holder.itemView.setOnClickListener {
            SchemeHandler.getInstance().handleLink(data!!.action, true, 22)
        }
        holder.setText(R.id.board_title, data?.showName ?: "")
        // Expanded cards are shown at most once per day
        if (data != null && System.currentTimeMillis() - Settings.homeBoardLastShowTime > 24 * 60 * 60 * 1000) {
            // The time is saved before the list is built. Any rebind within the next 86,400,000 ms
            // (24*60*60*1000), including one caused by assigning data, therefore collapses the
            // row.
            Settings.homeBoardLastShowTime = System.currentTimeMillis()
            holder.getView<RecyclerView>(R.id.rv_cards).let {
                it.layoutManager = LinearLayoutManager(context)
                it.addItemDecoration(SimpleSpaceItemDecoration(6F))
                it.setHasFixedSize(true)
                it.isNestedScrollingEnabled = false
                it.adapter = FeedCardAdapter(3, data!!.events).apply {
                    actionListener = this@FeedBoardAdapter.listener
                }
            }
            holder.setVisible(EaseImKitR.id.bottom_area, true)
            holder.setVisible(R.id.rv_cards, true)
            holder.setVisible(R.id.board_title, false)
        } else {
            holder.setGone(R.id.rv_cards, true)
            holder.setGone(EaseImKitR.id.bottom_area, true)
            holder.setVisible(R.id.board_title, true)
        }
    }

    /**
     * The row exists even when data is null, showing an empty title.
     */
    override fun getItemCount() = 1
}
