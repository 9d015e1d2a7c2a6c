/*
 * Click handler that passes the item's id to the activity's sharer, always with the fixed type
 * "EVENT".
 */
package com.brimemex.future.activity.detail

import android.view.View
import com.brimemex.future.marble.common.bean.EventItem

class EventShareClickListener(
    private val item: EventItem,
    private val activity: H5DetailActivity
) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.sharer.doShare(item.id, "EVENT")
    }
}
