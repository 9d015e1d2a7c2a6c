/*
 * Static entry points that build Analysis event records for page shows, module shows and closes,
 * clicks and item shows, and either register them with am under a LifecycleOwner or send them
 * straight to insertActor. Click and show calls bound to an owner first ask am for that owner's
 * page record, copy its page name and page parameters into the new record, and do nothing when no
 * page is found. The force variants take the page name from the caller and pass null page
 * parameters instead. init should run first: it stores project and channel, loads or creates the
 * persisted session id, subscribes to app background and foreground events and optionally
 * configures DfgaPlatform.
 */
package com.brimemex.dls.marble.common.analysis

import android.os.SystemClock
import android.text.TextUtils

import androidx.lifecycle.LifecycleOwner

import com.alibaba.fastjson.JSONObject
import com.bratelor.dls.marble.basemanager.AppEvent
import com.bratelor.dls.marble.basesdk.application.ApplicationManager
import com.bratelor.dls.marble.basesdk.utils.PreferenceUtils
import com.bratelor.dls.marble.basesdk.utils.StringUtils
import com.brimemex.dls.marble.common.analysis.bean.Analysis
import com.brimemex.dls.marble.config.AppConfigManager
import com.wellevia.dfga.sdk.DfgaConfig
import com.wellevia.dfga.sdk.DfgaPlatform
import com.wellevia.dfga.sdk.TrackEventMode

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 埋点上报类
 */
class ANLS {

    companion object {

        /**
         * Set by init, first to an empty string and then to the DfgaPlatform device id when that
         * SDK is initialised; reading it before init throws UninitializedPropertyAccessException
         * because it is lateinit.
         */
        lateinit var deviceId2: String
        /**
         * Builds a record with actionType "pageShow" and the page name, parses the vararg params
         * onto it, then hands it to am under owner; the owner-based click and show methods below
         * look up this record through am.page(owner).
         */
        @JvmStatic
        fun pageShow(owner: LifecycleOwner, name: String, vararg param: String) {
            val a = createAnalysis()
            a.actionType = "pageShow"
            a.pageName = name
            pageParamAnalysis(param, a)
            am.addPage(owner, a)
        }

        /**
         * Adds params to the page record already held for owner; when am has none, the params are
         * dropped without error.
         */
        @JvmStatic
        fun pageAddParam(owner: LifecycleOwner, vararg param: String) {
            val a = am.page(owner)
            if (a != null) {
                pageParamAnalysis(param, a)
            }
        }

        /**
         * Same as the vararg overload, but takes the parameters as a map.
         */
        @JvmStatic
        fun pageAddParam(owner: LifecycleOwner, param: HashMap<String, Any>) {
            val a = am.page(owner)
            if (a != null) {
                pageParamAnalysis(param, a)
            }
        }


        @JvmStatic
        fun pagePause(owner: LifecycleOwner) {
            am.pausePage(owner)
        }

        @JvmStatic
        fun pageResume(owner: LifecycleOwner) {
            am.resumePage(owner)
        }

        @JvmStatic
        fun pageAddOnly(owner: LifecycleOwner) {
            am.addOnly(owner)
        }

        /**
         * The suspend lambda runs with an Analysis receiver and is only forwarded to am together
         * with owner.
         */
        @JvmStatic
        fun addDoOnPause(owner: LifecycleOwner, action: suspend Analysis.() -> Unit) {
            am.addPageShowValueOnPause(owner, action)
        }


        /**
         * Works like pageShow but for a module; the trailing false is the only difference from
         * modShowAutoClosePre, which passes true.
         */
        @JvmStatic
        fun modShow(owner: LifecycleOwner, modName: String, vararg modParam: String) {
            val a = createAnalysis()
            a.actionType = "modShow"
            a.modName = modName
            modParamAnalysis(modParam, a)
            am.addMod(owner, a, false)
        }

        @JvmStatic
        fun addDoOnModClose(owner: LifecycleOwner, modName: String, action: suspend Analysis.() -> Unit) {
            am.addDoOnModClose(owner, modName, action)
        }

        @JvmStatic
        fun getLatestPage(): LifecycleOwner? {
            return am.getLatestPage()
        }


        @JvmStatic
        fun modShowAutoClosePre(owner: LifecycleOwner, modName: String, vararg modParam: String) {
            val a = createAnalysis()
            a.actionType = "modShow"
            a.modName = modName
            modParamAnalysis(modParam, a)
            am.addMod(owner, a, true)
        }


        /**
         * Merges modParam into the module record held for owner and modName, with that record's
         * pageParam as context, before closing it; when no such module exists, the params are
         * discarded and nothing is closed.
         */
        @JvmStatic
        fun modClose(owner: LifecycleOwner, modName: String, vararg modParam: String) {
            val mod = am.getMod(owner, modName)
            if (mod != null) {
                modParamAnalysis(modParam, mod, mod.pageParam)
                am.closeMod(owner, modName)
            }
        }

        /**
         * Same lookup and parameter merge as modClose, but finishes with am.forceCloseMod instead
         * of am.closeMod.
         */
        @JvmStatic
        fun forceModClose(owner: LifecycleOwner, modName: String, vararg modParam: String) {
            val mod = am.getMod(owner, modName)
            if (mod != null) {
                modParamAnalysis(modParam, mod, mod.pageParam)
                am.forceCloseMod(owner, modName)
            }
        }


        /**
         * Builds a click record with clickAction "click", taking pageName and pageParam from the
         * owner's page record so every click carries its page context; it is sent only when that
         * page exists.
         */
        @JvmStatic
        fun clickClick(owner: LifecycleOwner, modName: String, modItemName: String, vararg modItemParam: String) {
            val mp = am.page(owner)
            if (mp != null) {
                val a1 = createAnalysis()
                a1.actionType = "click"
                a1.pageName = mp.pageName
                a1.modName = modName
                a1.modItemName = modItemName
                a1.clickAction = "click"
                itemParamAnalysis(modItemParam, a1, mp.pageParam)
                insertActor.sendBlocking(a1)
            }
        }

        /**
         * Map-parameter form of the owner-based click; otherwise the same as the vararg version.
         */
        @JvmStatic
        fun clickClick(owner: LifecycleOwner, modName: String, modItemName: String, modItemParam: HashMap<String, Any>) {
            val mp = am.page(owner)
            if (mp != null) {
                val a1 = createAnalysis()
                a1.actionType = "click"
                a1.pageName = mp.pageName
                a1.modName = modName
                a1.modItemName = modItemName
                a1.clickAction = "click"
                itemParamAnalysis(modItemParam, a1, mp.pageParam)
                insertActor.sendBlocking(a1)
            }
        }

        /**
         * Module show with no owner, handed to am.addAllPageMod with false; it is closed through
         * allPageModeClose by the same modName.
         */
        @JvmStatic
        fun allPageModeShow(modName: String, vararg modParam: String) {
            val a = createAnalysis()
            a.actionType = "modShow"
            a.modName = modName
            modParamAnalysis(modParam, a)
            am.addAllPageMod(a, false)
        }

        @JvmStatic
        fun allPageModeClose(modName: String) {
            am.closeAllPageMod(modName)
        }

        /**
         * Skips the page lookup, so it always sends. The page name comes from the caller and null
         * is passed as page parameters, so no page context is merged.
         */
        @JvmStatic
        fun forceClickClick(pageName: String, modName: String, modItemName: String, vararg modItemParam: String) {
            val a1 = createAnalysis()
            a1.actionType = "click"
            a1.pageName = pageName
            a1.modName = modName
            a1.modItemName = modItemName
            a1.clickAction = "click"
            itemParamAnalysis(modItemParam, a1, null)
            insertActor.sendBlocking(a1)
        }

        @JvmStatic
        fun forceClickClick(pageName: String, modName: String, modItemName: String, modItemParam: HashMap<String, Any>) {
            val a1 = createAnalysis()
            a1.actionType = "click"
            a1.pageName = pageName
            a1.modName = modName
            a1.modItemName = modItemName
            a1.clickAction = "click"
            itemParamAnalysis(modItemParam, a1, null)
            insertActor.sendBlocking(a1)
        }

        /**
         * Sets actionType "click" with clickAction "show"; forceShow instead sets actionType
         * "show" and leaves clickAction unset.
         */
        @JvmStatic
        fun forceClickShow(pageName: String, modName: String, modItemName: String, vararg modItemParam: String) {
            val a1 = createAnalysis()
            a1.actionType = "click"
            a1.pageName = pageName
            a1.modName = modName
            a1.modItemName = modItemName
            a1.clickAction = "show"
            itemParamAnalysis(modItemParam, a1, null)
            insertActor.sendBlocking(a1)
        }

        @JvmStatic
        fun forceShow(pageName: String, modName: String, modItemName: String, vararg modItemParam: String) {
            val a1 = createAnalysis()
            a1.actionType = "show"
            a1.pageName = pageName
            a1.modName = modName
            a1.modItemName = modItemName
            itemParamAnalysis(modItemParam, a1, null)
            insertActor.sendBlocking(a1)
        }

        /**
         * Same flow as the owner-based clickClick; only clickAction differs ("show").
         */
        @JvmStatic
        fun clickShow(owner: LifecycleOwner, modName: String, modItemName: String, vararg modItemParam: String) {
            val mp = am.page(owner)
            if (mp != null) {
                val a1 = createAnalysis()
                a1.actionType = "click"
                a1.pageName = mp.pageName
                a1.modName = modName
                a1.modItemName = modItemName
                a1.clickAction = "show"
                itemParamAnalysis(modItemParam, a1, mp.pageParam)
                insertActor.sendBlocking(a1)
            }
        }

        /**
         * Same as clickShow, with clickAction "open".
         */
        @JvmStatic
        fun clickOpen(owner: LifecycleOwner, modName: String, modItemName: String, vararg modItemParam: String) {
            val mp = am.page(owner)
            if (mp != null) {
                val a1 = createAnalysis()
                a1.actionType = "click"
                a1.pageName = mp.pageName
                a1.modName = modName
                a1.modItemName = modItemName
                a1.clickAction = "open"
                itemParamAnalysis(modItemParam, a1, mp.pageParam)
                insertActor.sendBlocking(a1)
            }
        }

        /**
         * Same as clickShow, with clickAction "close".
         */
        @JvmStatic
        fun clickClose(owner: LifecycleOwner, modName: String, modItemName: String, vararg modItemParam: String) {
            val mp = am.page(owner)
            if (mp != null) {
                val a1 = createAnalysis()
                a1.actionType = "click"
                a1.pageName = mp.pageName
                a1.modName = modName
                a1.modItemName = modItemName
                a1.clickAction = "close"
                itemParamAnalysis(modItemParam, a1, mp.pageParam)
                insertActor.sendBlocking(a1)
            }
        }

        @JvmStatic
        fun hasPage(owner: LifecycleOwner): Boolean {
            return am.hasPage(owner)
        }

        @JvmStatic
        fun hasMod(owner: LifecycleOwner, modName: String): Boolean {
            return am.hasMod(owner, modName)
        }

        @JvmStatic
        fun startUp() {
            am.startUp()
        }

        /**
         * Calls DfgaPlatform directly whatever initWanmeiSDK was passed to init.
         */
        @JvmStatic
        fun login(userId: String) {
            DfgaPlatform.getInstance().login(userId)
        }

        @JvmStatic
        fun logout(userId: String) {
            DfgaPlatform.getInstance().logout(userId)
        }


        @JvmStatic
        @JvmOverloads
        fun init(projectName: String, channelName: String? = null, initWanmeiSDK: Boolean = false, disableDataCollect: Boolean = false) {
            channel = channelName
            project = projectName
            // Reads the session id from preference file "analysis", key "analysis", defaulting to
            // "", so the first run gets an empty value and creates a new id.
            seesionId = PreferenceUtils.getStringPreference("analysis", "analysis", "")
            useWanmeiSDK = initWanmeiSDK
            if (TextUtils.isEmpty(seesionId)) {
                newSessionId()
            }
            // Pauses tracking and flushes pending events when the app goes to the background
            EventBus.getDefault().register(object : Any() {
                // Runs on the main thread: am.background and am.pauseAllPageMod finish before the
                // flush is launched. The flush runs in GlobalScope at least 10 ms later, so it is
                // not tied to any lifecycle. Each init call registers a new subscriber object, so
                // calling init twice handles each event twice.
                @Subscribe(threadMode = ThreadMode.MAIN)
                fun onBackground(appear: AppEvent.AppDisappear) {
                    am.background()
                    am.pauseAllPageMod()
                    GlobalScope.launch {
                        delay(10)
                        unloadAndDeleteAll()
                    }
                }

                // Stores appearTime from elapsedRealtime, which is monotonic and unaffected by
                // wall-clock changes, then resumes the paused page modules.
                @Subscribe(threadMode = ThreadMode.MAIN)
                fun onAppear(appear: AppEvent.AppAppear) {
                    appearTime = SystemClock.elapsedRealtime()
                    am.resumeAllPageMod()
                }
            })
            // Assigned here so the lateinit property is initialised even when initWanmeiSDK is
            // false.
            deviceId2 = ""
            // The log domain is chosen by environment: online, then preview, otherwise a fixed
            // test host. Automatic event tracking is set to TrackEventMode.None and the download
            // channel is passed through, which may be null.
            if (initWanmeiSDK) {
                DfgaPlatform.getInstance().initAppInfo(ApplicationManager.getContext(),
                        DfgaConfig.Builder().setClientLogDomain(if (AppConfigManager.getIntance().isOnlineEnv())
                            "https://events.example" else if (AppConfigManager.getIntance().isPreviewEnv())
                            "https://events.example" else "http://203.0.113.10:8080")
                                .setProjectName(projectName)
                                .setTrackEventMode(TrackEventMode.None)
                                .setAppDownloadChannel(channelName)
                                .build())
                // Looks up the "$device_id" entry in the device info map; the safe-call chain
                // falls back to "" when the instance, the map or the entry is null.
                deviceId2 = DfgaPlatform.getInstance()?.getDeviceInfo()?.get("\$device_id") ?: ""
                // Applied only after DfgaPlatform has been configured in this call;
                // enableDataCollect is the separate call that turns collection back on.
                if (disableDataCollect)
                    DfgaPlatform.getInstance().disableDataCollect(ApplicationManager.getContext());
            }
        }

        /**
         * Calls DfgaPlatform whether or not init configured it.
         */
        @JvmStatic
        fun enableDataCollect(){
            DfgaPlatform.getInstance().enableDataCollect(ApplicationManager.getContext());
        }
        /**
         * Replaces the session id and persists it under the same preference key that init reads,
         * so the id survives restarts until this is called again.
         */
        @JvmStatic
        fun newSessionId() {
            seesionId = StringUtils.get32UUID()
            PreferenceUtils.saveStringPreference("analysis", "analysis", seesionId)
        }


        /**
         * ModHolder form: the holder is handed to am as is, without building a record here.
         */
        @JvmStatic
        fun modShowTrue(owner: LifecycleOwner, modHolder: ModHolder) {
            am.addMod(owner, modHolder)
        }

        @JvmStatic
        fun modShowTrueClose(owner: LifecycleOwner, modHolder: ModHolder) {
            am.closeMod(owner, modHolder)
        }


        /**
         * Sends a one-off "show" record with the module name at once and never passes it to am, so
         * modClose and hasMod cannot find it.
         */
        @JvmStatic
        fun modShowWithoutTime(owner: LifecycleOwner, modName: String, vararg modParam: String) {
            val mp = am.page(owner)
            if (mp != null) {
                val a = createAnalysis()
                a.actionType = "show"
                a.pageName = mp.pageName
                a.modName = modName
                modParamAnalysis(modParam, a, mp.pageParam)
                insertActor.sendBlocking(a)
            }
        }

        /**
         * Item show with no modName; page context comes from the owner's page record, and nothing
         * is sent when there is none.
         */
        @JvmStatic
        fun show(owner: LifecycleOwner, modItemName: String, vararg modItemParam: String) {
            val mp = am.page(owner)
            if (mp != null) {
                val a1 = createAnalysis()
                a1.actionType = "show"
                a1.pageName = mp.pageName
                a1.modItemName = modItemName
                itemParamAnalysis(modItemParam, a1, mp.pageParam)
                insertActor.sendBlocking(a1)
            }
        }

        /**
         * Adds the holder's modParams, wrapped in a fastjson JSONObject, as an extra context
         * argument next to the page parameters.
         */
        @JvmStatic
        fun show(owner: LifecycleOwner, modHolder: ModHolder, modItemName: String, vararg modItemParam: String) {
            val mp = am.page(owner)
            if (mp != null) {
                val a1 = createAnalysis()
                a1.actionType = "show"
                a1.pageName = mp.pageName
                a1.modName = modHolder.modName
                a1.modItemName = modItemName
                itemParamAnalysis(modItemParam, a1, mp.pageParam, JSONObject(modHolder.modParams))
                insertActor.sendBlocking(a1)
            }
        }

        /**
         * Map form of the ModHolder click; the map values may be null.
         */
        @JvmStatic
        fun clickClick(owner: LifecycleOwner, modHolder: ModHolder, modItemName: String, modItemParam: HashMap<String, Any?>) {
            val mp = am.page(owner)
            if (mp != null) {
                val a1 = createAnalysis()
                a1.actionType = "click"
                a1.pageName = mp.pageName
                a1.modName = modHolder.modName
                a1.modItemName = modItemName
                a1.clickAction = "click"
                itemParamAnalysis(modItemParam, a1, mp.pageParam, JSONObject(modHolder.modParams))
                insertActor.sendBlocking(a1)
            }
        }

        /**
         * Vararg form of the ModHolder click; it takes modName and modParams from the holder
         * rather than from am.
         */
        @JvmStatic
        fun clickClick(owner: LifecycleOwner, modHolder: ModHolder, modItemName: String, vararg modItemParam: String) {
            val mp = am.page(owner)
            if (mp != null) {
                val a1 = createAnalysis()
                a1.actionType = "click"
                a1.pageName = mp.pageName
                a1.modName = modHolder.modName

                a1.modItemName = modItemName
                a1.clickAction = "click"
                itemParamAnalysis(modItemParam, a1, mp.pageParam, JSONObject(modHolder.modParams))
                insertActor.sendBlocking(a1)
            }
        }

        /**
         * Returns early unless countUnUp is positive; for example, with a count of 0 nothing is
         * sent to upLoadActor.
         */
        @JvmStatic
        fun unloadAndDeleteAll() {
            if (countUnUp.get() <= 0)
                return
            upLoadActor.sendBlocking()
        }

        /**
         * itemType decides which fields receive time and param. For example, "mod" with time "12"
         * sets residenceTimeMod = "12" and stores param as modParam; "item" stores param but
         * ignores time, since only "page" and "mod" take a time. A null or unrecognised itemType
         * sets neither, and the record is still sent.
         */
        @JvmStatic
        fun unityAll(pageName: String, actionType: String, itemType: String?, itemName: String?, time: String?, param: JSONObject?) {
            val a = createAnalysis()
            a.pageName = pageName
            a.actionType = actionType
            a.modItemName = itemName
            if (time != null && itemType != null) {
                when (itemType) {
                    "page" -> {
                        a.residenceTimePage = time
                    }
                    "mod" -> {
                        a.residenceTimeMod = time
                    }
                }
            }
            if (param != null && itemType != null) {
                when (itemType) {
                    "page" -> {
                        a.pageParam = param
                    }
                    "mod" -> {
                        a.modParam = param
                    }
                    "item" -> {
                        a.param = param
                    }
                }

            }
            insertActor.sendBlocking(a)
        }

    }
}
