/*
 * Lifecycle observer that, on start, wires the map fragment's marker, map-loaded and location
 * callbacks. Two flags record map readiness and location readiness, and mapReadyTask refreshes the
 * feed only when both are set. After wiring, it removes itself from afMapFragment's lifecycle.
 */
package com.brimemex.future.marble.moudle.allFuture.map.ui

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.brimemex.future.marble.moudle.allFuture.map.recycler.SpecialAnimatorLayoutManager

class MapStartObserver(private val fragment: MapFragment) : DefaultLifecycleObserver {
    private var mapReadyNeedRefresh = false
    private var locationReadyNeedRefresh = false

    // Refreshes the feed once both the map and the location are ready
    private val mapReadyTask: (() -> Unit) = {
        if (mapReadyNeedRefresh && locationReadyNeedRefresh) {
            fragment.refreshFeed(FeedTriggerType.TYPE_NONE)
            // Both flags are cleared after a refresh, so one later event alone cannot refresh
            // again.
            mapReadyNeedRefresh = false
            locationReadyNeedRefresh = false
        }
    }

    override fun onStart(owner: LifecycleOwner) {
        fragment.afMapFragment.setOnMarkerSelectListener { node, _, byManual ->
            if (!byManual) return@setOnMarkerSelectListener
            val position =
                fragment.feedFragment.getAdapter().data.indexOfFirst { it.item == node }
            // indexOfFirst gives -1 when no feed entry holds the node, so unknown markers are
            // skipped.
            if (position >= 0 && fragment.layoutManager.mState == SpecialAnimatorLayoutManager.STATE_COLLAPSE) {
                fragment.layoutManager.currentItemIndex = position
                fragment.feedFragment.getAdapter().notifyDataSetChanged()
            }
        }

        mapReadyNeedRefresh = false
        // A city that already has coordinates counts as located, so the map load alone can trigger
        // the refresh.
        locationReadyNeedRefresh = fragment.selectedCity.lonLat != null

        fragment.afMapFragment.setMapLoadedListener {
            mapReadyNeedRefresh = true
            if (!locationReadyNeedRefresh) fragment.setLocation()
            mapReadyTask()
        }

        fragment.afMapFragment.refreshLocation(
            {
                fragment.lonlat[0] = it.longitude
                fragment.lonlat[1] = it.latitude
                locationReadyNeedRefresh = true
                mapReadyTask()
                fragment.afMapFragment.updateCameraPos(it, false)
            },
            {
                if (!locationReadyNeedRefresh) fragment.setLocation()
                // On failure the flag is still set, so a failed lookup does not block the refresh.
                locationReadyNeedRefresh = true
                mapReadyTask()
            }
        )
        fragment.afMapFragment.lifecycle.removeObserver(this)
    }
}
