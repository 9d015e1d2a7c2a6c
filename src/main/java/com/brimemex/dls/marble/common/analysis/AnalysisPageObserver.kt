/*
 * Lifecycle observers that tie a page's analysis state to its owner. Pause reports the page,
 * resume restarts it only when it is marked paused, and destroy detaches the observer.
 * AnalysisPageObserver also keeps the record made at pageShow and otherwise behaves the same.
 */
package com.brimemex.dls.marble.common.analysis

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.brimemex.dls.marble.common.analysis.bean.Analysis

/**
 * pageShow 加入的页面：暂停时上报页面与其中的 mod，回到前台时重新计时，销毁时移出集合
 */
internal open class AnalysisOnlyObserver(
    private val modOwner: AnalysisOwner,
    private val manager: AnalysisManager,
    private val owner: LifecycleOwner
) : LifecycleEventObserver {

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_RESUME -> if (modOwner.paused) manager.resumePage(owner)
            Lifecycle.Event.ON_PAUSE -> manager.pausePageInternal(modOwner)
            Lifecycle.Event.ON_DESTROY -> {
                // Removes itself so the destroyed owner's lifecycle no longer holds this observer.
                source.lifecycle.removeObserver(this)
                // Identity check: if the owner was registered again with a newer AnalysisOwner,
                // this older observer leaves that entry in place.
                if (manager.pageMap[owner] === modOwner) manager.pageMap.remove(owner)
            }
            else -> {
            }
        }
    }
}

/**
 * 与 AnalysisOnlyObserver 相同，页面记录为 pageShow 时的 analysis
 */
internal class AnalysisPageObserver(
    modOwner: AnalysisOwner,
    manager: AnalysisManager,
    val analysis: Analysis,
    owner: LifecycleOwner
) : AnalysisOnlyObserver(modOwner, manager, owner)
