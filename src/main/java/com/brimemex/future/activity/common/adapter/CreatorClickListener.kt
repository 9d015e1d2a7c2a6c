/*
 * Adds creator-card callbacks: show a menu of action ids anchored to a view, and run one action.
 */
package com.brimemex.future.activity.common.adapter

import android.view.View
import com.brimemex.future.marble.common.bean.EventItem

interface CreatorClickListener : AdapterActionListener {
    fun showActions(view: View, actions: MutableList<Int>, item: EventItem)
    fun doAction(action: Int, item: EventItem)
}
