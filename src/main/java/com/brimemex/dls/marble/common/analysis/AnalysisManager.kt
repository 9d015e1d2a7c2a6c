/*
 * Tracks page-view and module-view analytics events per LifecycleOwner and hands finished events
 * to insertActor. Pages register through addPage or addOnly, which attach lifecycle observers, and
 * pausing a page runs its pause callbacks, ends every open mod, then ends the page itself.
 * Resuming a page swaps each kept mod's Analysis for a fresh one so the next report measures a new
 * stay. All-page mods live in allPageModMap with the page name "allPage" and are paused and
 * resumed as a group. Most mutations run in coroutines on Dispatchers.Main.immediate, while
 * lastPage feeds prePageName to the next page or app event.
 */
package com.brimemex.dls.marble.common.analysis

import android.os.Build
import android.os.SystemClock
import androidx.lifecycle.LifecycleOwner
import com.alibaba.fastjson.JSONObject
import com.brimemex.dls.marble.common.analysis.bean.Analysis
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.yield

class AnalysisManager {
    //访问中的页面集合
    internal val pageMap = mutableMapOf<LifecycleOwner, AnalysisOwner>()

    //上一个访问过的page
    private var lastPage: String? = null

    //最新一个活跃的page
    private var lastPageOwner: AnalysisOwner? = null

    private val allPageName = "allPage"

    //始终在App平台存在的mod集合
    private val allPageModMap = mutableMapOf<String, ModOwner>()

    /**
     * 入页面集合
     */
    fun addPage(owner: LifecycleOwner, analysis: Analysis) {
        // A page already in pageMap is resumed instead of registered again, so only one observer
        // is ever added per owner.
        val oldOwner = pageMap[owner]
        if (oldOwner != null) {
            resumeInternal(oldOwner, analysis)
            oldOwner.page = analysis
            lastPageOwner = oldOwner
        } else {
            lastPage?.let {
                analysis.prePageName = it
            }
            val modOwner = AnalysisOwner(owner, analysis)
            pageMap[owner] = modOwner
            owner.lifecycle.addObserver(
                AnalysisPageObserver(
                    modOwner, this, analysis, owner
                )
            )
            lastPageOwner = modOwner
        }
        // Recorded after prePageName is set, so the next page names this one as its predecessor.
        lastPage = analysis.pageName
    }

    /**
     * Does nothing if the page or mod is absent; the block runs on every later handleModEnd of
     * that mod.
     */
    fun addDoOnModClose(owner: LifecycleOwner, modName: String, block: suspend (Analysis) -> Unit) {
        pageMap[owner]?.modMap?.get(modName)?.doOnClose?.add(block)
    }

    fun addPageShowValueOnPause(owner: LifecycleOwner, block: suspend (Analysis) -> Unit) {
        pageMap[owner]?.doOnPause?.add(block)
    }

    /**
     * 添加包含在AppLifeCycle里面的Page
     */
    fun addOnly(owner: LifecycleOwner) {
        // The owner starts paused, so a later pausePageInternal skips it until resumeInternal
        // clears the flag.
        if (pageMap[owner] == null) {
            val pageAnalysis = createAnalysis()
            val modOwner = AnalysisOwner(owner, pageAnalysis)
            modOwner.paused = true
            pageMap[owner] = modOwner
            owner.lifecycle.addObserver(AnalysisOnlyObserver(modOwner, this, owner))
        }
    }

    /**
     * 暂停中
     */
    fun pausePage(owner: LifecycleOwner) {
        pageMap[owner]?.let {
            pausePageInternal(it)
        }
    }

    internal fun pausePageInternal(modOwner: AnalysisOwner) {
        GlobalScope.launch(Dispatchers.Main.immediate) {
            // A repeated pause is ignored, so the page is reported once per visible period.
            if (modOwner.paused) return@launch

            // Iterates over a copy so a block can touch doOnPause safely; a failing block is
            // swallowed so the remaining blocks and the stop still run.
            modOwner.doOnPause.toMutableList().forEach {
                try {
                    it.invoke(modOwner.page)
                } catch (e: Exception) {
                }
            }
            // Pause callbacks are one-shot and must be added again for each visit.
            modOwner.doOnPause.clear()

            // Lets other queued main-thread coroutines run before mods and the page are ended.
            yield()

            handlePageStop(modOwner)
            modOwner.paused = true
        }
    }

    /**
     * Mods are reported but not removed, so resumeInternal can later restart them with fresh
     * Analysis objects.
     */
    suspend fun handlePageStop(owner: AnalysisOwner) {
        val pageAnalysis = owner.page
        //1.mod内嵌其他的非终态mod
        for (modBean in owner.modMap.values.toMutableList()) {
            handleModEnd(modBean, pageAnalysis)
        }
        //2.处理非终态mod
        for ((key, value) in owner.activeShowMap.entries.toMutableList()) {
            // Entries with a null key or value are skipped; the holder's modParams are copied into
            // the mod event before it is ended.
            if (key == null || value == null) continue
            value.analysis.modParam.putAll(key.modParams)
            handleModEnd(value, pageAnalysis)
        }

        handleShowEnd(pageAnalysis, true)
    }

    /**
     * 添加应用启动统计
     */
    fun startUp() {
        val pageAnalysis = createAnalysis()
        pageAnalysis.run {
            actionType = "pageShow"
            pageName = "startUp"
            prePageName = lastPage
            val json = JSONObject()
            // The first entry of SUPPORTED_ABIS is the device's preferred ABI.
            json["CPU_ABI"] = Build.SUPPORTED_ABIS[0]
            param = json
        }
        insertActor.sendBlocking(pageAnalysis)
        // The next page registered gets "startUp" as its prePageName.
        lastPage = "startUp"
    }

    /**
     * 添加应用后台化统计
     */
    fun background() {
        val pageAnalysis = createAnalysis()
        pageAnalysis.run {
            actionType = "pageShow"
            pageName = "background"
            prePageName = lastPage
            // Elapsed time since appearTime in seconds, e.g. 90500 ms gives "90.5".
            residenceTimePage = ((SystemClock.elapsedRealtime() - appearTime) / 1000f).toString()
        }

        insertActor.sendBlocking(pageAnalysis)
        lastPage = "background"
    }

    fun addMod(owner: LifecycleOwner, holder: ModHolder) {
        pageMap[owner]?.run {
            addShow(holder)
        }
    }

    fun closeMod(owner: LifecycleOwner, holder: ModHolder) {
        pageMap[owner]?.run {
            closeShow(holder)
        }
    }

    fun hasMod(owner: LifecycleOwner, modName: String): Boolean {
        val modMap = pageMap[owner]?.modMap
        return modMap?.get(modName) != null
    }

    /**
     * mod入
     */
    fun addMod(owner: LifecycleOwner, analysis: Analysis, closePre: Boolean) {
        // The entire update runs on the main dispatcher, so it is serialized with pause and close
        // handling.
        GlobalScope.launch(Dispatchers.Main.immediate) {
            val modOwner = pageMap[owner] ?: return@launch

            fun addWhenClose() {
                analysis.pageName = modOwner.page.pageName
                modOwner.modMap[analysis.modName] = ModOwner(analysis.modName, analysis)
            }

            val oldMod = modOwner.modMap[analysis.modName]
            if (oldMod == null) {
                addWhenClose()
                return@launch
            }

            // Without closePre the existing event keeps its start time and only gains the new
            // params.
            if (!closePre) {
                oldMod.analysis.param.putAll(analysis.param)
                return@launch
            }

            // With closePre the old mod is reported before it is replaced, unless a paused page
            // already reported it in handlePageStop.
            if (!modOwner.paused) {
                handleModEnd(oldMod, modOwner.page)
            }

            addWhenClose()
        }
    }

    /**
     * The mod is removed even when a paused page skips reporting, since handlePageStop already
     * sent it.
     */
    fun closeMod(owner: LifecycleOwner, modName: String) {
        GlobalScope.launch(Dispatchers.Main.immediate) {
            val modOwner = pageMap[owner] ?: return@launch
            val oldMod = modOwner.modMap[modName] ?: return@launch

            if (!modOwner.paused) {
                handleModEnd(oldMod, modOwner.page)
            }

            modOwner.modMap.remove(modName)
        }
    }

    /**
     * Unlike closeMod, reports the mod even when the page is paused.
     */
    fun forceCloseMod(owner: LifecycleOwner, modName: String) {
        GlobalScope.launch(Dispatchers.Main.immediate) {
            val modOwner = pageMap[owner] ?: return@launch
            val oldMod = modOwner.modMap[modName] ?: return@launch

            handleModEnd(oldMod, modOwner.page)

            modOwner.modMap.remove(modName)
        }
    }

    /**
     * Iterates over a copy of the values; every mod keeps its ModOwner and close callbacks but
     * gets a new Analysis with only pageName, actionType, modName and modParam carried over, and
     * all else is left to createAnalysis.
     */
    private fun resumeModMap(modMap: MutableMap<String, ModOwner>) {
        for (modBean in modMap.values.toList()) {
            //销毁原有
            val analysis = modBean.analysis

            modBean.analysis = createAnalysis().apply {
                pageName = analysis.pageName
                actionType = analysis.actionType
                modName = analysis.modName
                modParam = analysis.modParam
            }
        }
    }

    /**
     * 恢复页面
     */
    fun resumePage(owner: LifecycleOwner) {
        pageMap[owner]?.let {
            val newAnalysis = it.page
            resumeInternal(it, newAnalysis)
            // The page start time is reset here, so its next residence time counts only from this
            // resume.
            newAnalysis.timeTracking = timeTracking
            newAnalysis.time = SystemClock.elapsedRealtime()
            lastPage = newAnalysis.pageName
            lastPageOwner = it
        }
    }

    /**
     * 恢复页面，重新生成mod数据
     */
    private fun resumeInternal(modOwner: AnalysisOwner, newAnalysis: Analysis) {
        // Clears paused so the next pausePageInternal reports again.
        modOwner.paused = false
        //1.重新new一个数据
        resumeModMap(modOwner.modMap)

        for ((_, value) in modOwner.activeShowMap.entries.toMutableList()) {
            if (value == null) continue
            value.analysis = createAnalysis().apply {
                pageName = value.analysis.pageName
                actionType = value.analysis.actionType
                modName = value.analysis.modName
                modParam = value.analysis.modParam
            }
        }
        // Runs before the caller updates lastPage, so prePageName is the page left just before
        // this one.
        lastPage?.let { newAnalysis.prePageName = it }
    }

    suspend fun handleModEnd(modOwner: ModOwner, pageAnalysis: Analysis?) {
        // Close callbacks are not cleared, so they run every time this mod is ended.
        modOwner.doOnClose.toMutableList().forEach {
            it.invoke(modOwner.analysis)
        }

        //合并mod参数与页面的pageParam
        modParamAnalysis(emptyArray(), modOwner.analysis, pageAnalysis?.pageParam)

        handleShowEnd(modOwner.analysis)
    }

    /**
     * Pages are always sent; mods shorter than 300 ms are dropped, e.g. 299 ms is skipped and 1200
     * ms is sent as "1.2".
     */
    fun handleShowEnd(page: Analysis, isPage: Boolean = false) {
        if (isPage) {
            page.residenceTimePage =
                ((SystemClock.elapsedRealtime() - page.time) / 1000f).toString()
        } else {
            val time = SystemClock.elapsedRealtime() - page.time
            //停留不足300ms不上报
            if (time < 300) return
            page.residenceTimeMod = (time / 1000f).toString()
        }

        insertActor.sendBlocking(page)
    }

    private fun throwIllegal(owner: LifecycleOwner): Nothing {
        throw IllegalStateException(
            "${owner.javaClass.simpleName} 的pageShow没有加入到埋点"
        )
    }

    //获取指定页面的pageBean
    fun page(owner: LifecycleOwner): Analysis? {
        return pageMap[owner]?.page
    }

    fun getMod(owner: LifecycleOwner, modName: String): Analysis? {
        return pageMap[owner]?.modMap?.get(modName)?.analysis
    }

    fun hasPage(owner: LifecycleOwner): Boolean {
        return pageMap.containsKey(owner)
    }

    //获取当前最新一个活跃page
    fun getLatestPage(): LifecycleOwner? {
        // Set by addPage and resumePage only, so it still returns a page after that page is
        // paused.
        return lastPageOwner?.owner
    }

    //在App平台上的mod事件
    fun addAllPageMod(
        analysis: Analysis,
        closePre: Boolean
    ) {
        GlobalScope.launch(Dispatchers.Main.immediate) {
            val oldMod = allPageModMap[analysis.modName]
            if (oldMod == null) {
                analysis.pageName = allPageName
                allPageModMap[analysis.modName] = ModOwner(analysis.modName, analysis)
                return@launch
            }

            if (!closePre) {
                oldMod.analysis.param.putAll(analysis.param)
                return@launch
            }

            // All-page mods have no paused state, so with closePre the old one is always reported
            // before replacement.
            handleModEnd(oldMod, null)

            analysis.pageName = allPageName
            allPageModMap[analysis.modName] = ModOwner(analysis.modName, analysis)
        }
    }

    //在App平台上的mod事件
    fun closeAllPageMod(
        modName: String
    ) {
        GlobalScope.launch(Dispatchers.Main.immediate) {
            val oldMod = allPageModMap[modName] ?: return@launch
            handleModEnd(oldMod, null)
            allPageModMap.remove(modName)
        }
    }

    /**
     * Pairs with pauseAllPageMod, which reports every all-page mod without removing it.
     */
    fun resumeAllPageMod() {
        resumeModMap(allPageModMap)
    }

    fun pauseAllPageMod() {
        GlobalScope.launch(Dispatchers.Main.immediate) {
            for (oldMod in allPageModMap.values.toMutableList()) {
                handleModEnd(oldMod, null)
            }
        }
    }
}
