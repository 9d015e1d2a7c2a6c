package com.brimemex.future.marble.moudle.allFuture.main

import android.view.ViewGroup
import com.brimemex.future.marble.common.fragmentation.FutureSupportFragment

/**
 * A main screen's tabs: the roots share one container and the one at [selected] shows; a tap on a child
 * of [tabRow] (the tabs in the roots' order) shows its root. After recreation the child fragment manager
 * has restored the roots itself, and those are shown.
 */
fun FutureSupportFragment.hostTabs(containerId: Int, tabRow: ViewGroup, selected: Int, vararg roots: FutureSupportFragment) {
    val tabs = roots.map { findFragment(it.javaClass) ?: it }.toTypedArray()
    if (tabs.contentEquals(roots)) {
        loadMultipleRootFragment(containerId, selected, *tabs)
    }
    var current = selected
    for (i in tabs.indices) {
        tabRow.getChildAt(i).isSelected = i == selected
        tabRow.getChildAt(i).setOnClickListener {
            tabRow.getChildAt(current).isSelected = false
            it.isSelected = true
            current = i
            showHideFragment(tabs[i])
        }
    }
}
