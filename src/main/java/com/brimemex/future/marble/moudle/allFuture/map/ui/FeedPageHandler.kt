/*
 * Reacts to each newly loaded page of feed items by rebuilding the map fragment's list and map
 * state. It resets the list position and markers, drops entries without an item while the panel is
 * collapsed, disables load-more and schedules the end-of-list check, then resets the recycler
 * layout. With data present, it places a marker for each item and centres on and selects the first
 * one. With no data, it hides the tips text, shows a toast chosen by trigger type, and may start a
 * timer or move the camera.
 */
package com.brimemex.future.marble.moudle.allFuture.map.ui

import android.view.View
import android.widget.TextView

import com.brimemex.future.marble.AHcommon.util.AHToastUtils
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.common.bean.PageObject
import com.brimemex.future.marble.moudle.allFuture.home.calendar.util.CalendarUtil
import com.brimemex.future.marble.moudle.allFuture.map.map.AFMarkerType
import com.brimemex.future.marble.moudle.allFuture.map.map.IAFMapNode
import com.brimemex.future.marble.moudle.allFuture.map.recycler.SpecialAnimatorLayoutManager
import com.brimemex.future.marble.moudle.allFuture.map.recycler.SpecialMapListAdapter
import com.brimemex.future.marble.moudle.allFuture.map.view.CalendarSelector
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.FeedItem

import java.util.Timer

internal class FeedPageHandler(private val fragment: MapFragment) : Function1<PageObject<FeedItem>, Unit> {

    override fun invoke(it: PageObject<FeedItem>) {
        // 1.重置状态
        val manager = fragment.layoutManager
        manager.currentItemIndex = 0
        fragment.afMapFragment.clearMarkers()
        // Keeps the adapter list as it was before the null-item filter below, so originFeedData
        // may still hold entries whose item is null.
        fragment.originFeedData = fragment.feedFragment.getAdapter().data
        // 暂时忽略，移除这次追加数据为null的情况
        val target = fragment.feedFragment.getAdapter().data.filter {
            it.item != null
        }.toList()
        // The filtered list replaces the adapter data only when collapsed; otherwise the adapter
        // keeps its null-item entries, and the marker code below filters them out again.
        if (fragment.layoutManager.mState == SpecialAnimatorLayoutManager.STATE_COLLAPSE) {
            fragment.feedFragment.getAdapter().setNewData(target)
        }
        fragment.feedFragment.disableLoadMore()
        // 100 ms later FeedPageEndCheck marks the end of the list when this was the last page.
        fragment.requireView().postDelayed(FeedPageEndCheck(fragment, it), 100)
        fragment.resetRecyclerState()

        // Checks the adapter after any replacement: for example, 3 entries with one null item
        // while collapsed leave 2 here and give 2 markers.
        if (fragment.feedFragment.getAdapter().data.count() != 0) {
            val data = (fragment.feedFragment.recyclerView
                    .adapter as SpecialMapListAdapter)
                    .data.filter {
                it.item != null
            }.map {
                it.item!!
            }.toList()
            fragment.afMapFragment.addMarkers(data, AFMarkerType.NORMAL)
            fragment.feedFragment.getAdapter().data.firstOrNull {
                it.item != null
            }?.apply {
                fragment.afMapFragment.updateCameraPos(this.item!!.location, true)
                fragment.afMapFragment.selectMarker(item as IAFMapNode, AFMarkerType.SELECT)
            }
        } else {
            fragment.requireView().findViewById<TextView>(R.id.tv_feedTips).visibility = View.INVISIBLE
            if (fragment.feedFragment.feedTriggerType == FeedTriggerType.TYPE_CHANGE_CHANNEL || fragment.feedFragment
                    .feedTriggerType == FeedTriggerType.TYPE_CHANGE_SUB_CHANNEL) {
                AHToastUtils.showToast(R.string.all_future_no_predict_in_current_filter)
                // Cancelling first means this path leaves at most one FeedTimerTask pending.
                fragment.timer?.cancel()
                val current = CalendarUtil.getCurrentCalendar()
                // The 2000 ms timer starts only when the selected date is not the current period:
                // with today the 12th and the 10th of this month selected, the timer starts in DAY
                // mode but not in other modes.
                if (fragment.selectedCalendar.year != current.year || fragment.selectedCalendar.month != current.month || (fragment.requireView().findViewById<CalendarSelector>(
                        R.id.layout_callender).mode == "DAY" && fragment.selectedCalendar.day != current.day)) {
                    fragment.timer = Timer().apply {
                        schedule(FeedTimerTask(fragment), 2000)
                    }
                }
            } else if (fragment.feedFragment.feedTriggerType == FeedTriggerType.TYPE_MAP_SEARCH) {
                AHToastUtils.showToast(R.string.all_future_no_data_please_narrow)
            } else {
                AHToastUtils.showToast(R.string.all_future_no_data_in_current_filter)
            }

            // Only area changes move the camera to the request position, and a zero latitude or
            // longitude counts as no position.
            if (fragment.feedFragment.feedTriggerType == FeedTriggerType.TYPE_CHANGE_AREA
                    && fragment.finalRequest.lat != 0.0
                    && fragment.finalRequest.lon != 0.0
                    ) {
                fragment.afMapFragment.updateCameraPos(
                        fragment.finalRequest.lon!!,
                        fragment.finalRequest.lat!!, true)
            }
        }
    }
}
