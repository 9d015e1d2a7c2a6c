/*
 * Callbacks for event-card buttons; only the interest callback also receives the item's list
 * position.
 */
package com.brimemex.future.activity.common.adapter

import com.brimemex.future.marble.common.bean.EventItem

interface AdapterActionListener {
    fun doInterestedIn(item: EventItem, pos: Int)
    fun doShare(item: EventItem)
    fun doGroup(item: EventItem)
    fun doRegister(item: EventItem)
}
