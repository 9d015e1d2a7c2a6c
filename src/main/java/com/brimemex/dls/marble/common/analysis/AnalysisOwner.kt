/*
 * Tracks which module holders are shown on a page and ends the show record of those that stop
 * appearing. addShow collects each holder reported in a batch into tempShowMap and schedules one
 * main-thread pass, which ends every active holder not reported again and then makes the batch the
 * new active set; closeShow ends a single holder right away.
 */
package com.brimemex.dls.marble.common.analysis

import androidx.lifecycle.LifecycleOwner

import com.brimemex.dls.marble.common.analysis.bean.Analysis

import java.util.WeakHashMap

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class AnalysisOwner(
    val owner: LifecycleOwner,
    var page: Analysis
){
    val modMap: MutableMap<String, ModOwner> = mutableMapOf()
    val activeShowMap: WeakHashMap<ModHolder, ModOwner> = WeakHashMap()
    private val tempShowMap: WeakHashMap<ModHolder, ModOwner> = WeakHashMap()
    var paused = false
    private var needClearAllShow = false
    val doOnPause = mutableListOf<suspend (Analysis) -> Unit>()

    fun addShow(holder: ModHolder) {
        if (paused) return
        // Reusing the active ModOwner keeps one show record for a holder that stays visible.
        val mo = activeShowMap[holder] ?: ModOwner(
            holder.modName, createAnalysis().apply {
                actionType = "show_true"
                pageName = page.pageName
                modName = holder.modName
            }
        )
        tempShowMap[holder] = mo
        clearShowNextLoop()
    }

    fun clearShowNextLoop() {
        if (needClearAllShow) return
        // Only one pass is pending at a time, so later addShow calls just join the batch.
        needClearAllShow = true
        GlobalScope.launch(Dispatchers.Main) {
            activeShowMap.forEach {
                val node = it.key ?: return@forEach
                val mo = it.value ?: return@forEach
                if (tempShowMap.containsKey(node)) return@forEach
                mo.analysis.modParam.putAll(node.modParams)
                am.handleModEnd(mo, page)
            }
            activeShowMap.clear()
            activeShowMap.putAll(tempShowMap)
            tempShowMap.clear()
            needClearAllShow = false
        }
    }

    fun closeShow(holder: ModHolder) {
        val mo = activeShowMap.remove(holder) ?: return
        // Also dropping it from the batch stops the next pass from reactivating it.
        tempShowMap.remove(holder)
        mo.analysis.modParam.putAll(holder.modParams)
        GlobalScope.launch(Dispatchers.Main.immediate) {
            am.handleModEnd(mo, page)
        }
    }
}
