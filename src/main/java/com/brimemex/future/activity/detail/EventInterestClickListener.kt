/*
 * Click handler that asks the activity's event view model to flip interest for the item, sending
 * the negation of isHasInterested.
 */
package com.brimemex.future.activity.detail

import android.view.View
import com.brimemex.future.marble.common.bean.EventItem

class EventInterestClickListener(
    private val item: EventItem,
    private val activity: H5DetailActivity
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // The item itself is not updated here, so the flag sent comes from the item as it was at
        // click time.
        activity.eventViewModel.eventInterestedIn(item.id, !item.isHasInterested)
    }
}
