/*
 * Hosts the app's main screen. On creation it installs the tabbed root fragment once, starts an
 * upgrade check, loads city data, resolves location permission, reports permission states and may
 * prompt the user to enable notifications. Location state lives in the shared LocationManager
 * singleton: each permission outcome sets localeServiceAvailable and then calls getLocation, while
 * onResume and a provider-change receiver call refresh. onCreate registers that receiver and
 * publishes this activity in AllFutureManager.activity. onDestroy undoes both, clearing the shared
 * reference only if it still points here.
 */
package com.brimemex.future.marble.moudle.allFuture.main

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.lifecycleScope
import com.bratelor.dls.marble.basesdk.utils.WindowUtils
import com.brimemex.future.activity.push.PushActivity
import com.brimemex.future.marble.AHcommon.map.MapUtils
import com.brimemex.future.marble.R
import com.brimemex.future.marble.common.fragmentation.FutureSupportActivity
import com.brimemex.future.marble.moudle.allFuture.common.manager.AllFutureManager
import com.brimemex.future.marble.moudle.allFuture.common.manager.CityInfoManager
import com.brimemex.future.marble.moudle.allFuture.common.manager.LocationManager
import com.brimemex.future.marble.moudle.allFuture.common.report.KV
import com.brimemex.future.marble.moudle.allFuture.common.report.Report
import com.brimemex.future.marble.moudle.allFuture.main.setting.Settings
import com.brimemex.future.marble.moudle.video.manager.VideoPlayManager
import com.brimemex.future.marble.other.notification.NotificationDialogActivity
import com.brimemex.future.marble.other.popmanager.Pop
import com.brimemex.future.marble.other.popmanager.PopType
import com.brimemex.future.marble.other.upgrade.UpgradeManager
import com.brimemex.future.marble.other.upgrade.contract.AppStartUpgradeStrategy
import com.weikaiyun.fragmentation.SupportHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import permissions.dispatcher.PermissionRequest
import permissions.dispatcher.PermissionUtils
import permissions.dispatcher.ktx.constructPermissionsRequest

class AllFutureMainActivity : FutureSupportActivity() {

    companion object {
        @JvmStatic
        public fun actionStart(ctx: Context, tabIndex: Int = 0, showPlan: Boolean = false) {
            val intent = Intent(ctx, AllFutureMainActivity::class.java)
            intent.putExtra("intent_param_1", tabIndex)
            intent.putExtra("intent_param_2", showPlan)
            ctx.startActivity(intent)
        }
    }

    override fun getContentViewID(): Int {
        return R.layout.activity_all_future_main
    }

    override fun initView(savedInstanceState: Bundle?) {
        WindowUtils.setTransparentStatusBarAndFullScreen(window)
        WindowUtils.setLightStatus(window)

        // If the extras are missing, the screen falls back to the HOME tab and no plan screen.
        val tabIndex: Int = intent.getIntExtra("intent_param_1", AllFutureMainFragment.HOME)
        val showPlan: Boolean = intent.getBooleanExtra("intent_param_2", false)

        // After recreation the fragment manager restores the root fragment by itself, so loading
        // it again would add a second copy.
        if (SupportHelper.findFragment(supportFragmentManager, AllFutureMainFragment::class.java) == null) {
            loadRootFragment(R.id.fl_container_main, AllFutureMainFragment.newInstance(tabIndex, showPlan))
        }

        UpgradeManager.get().checkUpgrade(AppStartUpgradeStrategy())
    }

    override fun initData(savedInstanceState: Bundle?) {
        CityInfoManager.getInstance().loadData()

        checkLocationService()
        promptNotifications()
    }

    /**
     * With notifications turned off, the prompt to turn them on shows, at most once a day.
     */
    private fun promptNotifications() {
        val sp = getSharedPreferences(PushActivity.SP_FILE, Context.MODE_PRIVATE)
        val now = System.currentTimeMillis()
        // Example: if the last prompt was stored at time T, a check at T plus 23 hours does
        // nothing, while one at T plus 25 hours shows the dialog. With no stored time the default
        // of 0 makes the gap huge, so the first check always passes this time test.
        if (!NotificationManagerCompat.from(this).areNotificationsEnabled()
            && now - sp.getLong(PushActivity.KEY_LAST_TIME, 0) > 24 * 60 * 60 * 1000) {
            // The time is saved before the dialog opens, so the daily limit counts from when it
            // was shown, whatever the user then does.
            sp.edit().putLong(PushActivity.KEY_LAST_TIME, now).apply()
            Pop.with(this).setType(PopType.ACTIVITY).setClass(NotificationDialogActivity::class.java).show(this)
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // setIntent only changes what later getIntent calls return; initView has already run, so
        // the shown tab is not changed here.
        setIntent(intent)
    }

    private fun checkLocationService() {
        // When device location services are off, no permission is requested. The manager is marked
        // unavailable, is still asked for a location, and the start event records location as off.
        if (MapUtils.isLocServiceEnable(this)) {
            constructPermissionsRequest(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                onShowRationale = ::onLocationShowRationale,
                onPermissionDenied = ::onLocationDenied,
                onNeverAskAgain = ::onLocationNeverAskAgain,
            ){
                // This block runs only when both requested permissions are granted, which is the
                // only path that reports location as on.
                LocationManager.getInstance().localeServiceAvailable = true
                LocationManager.getInstance().getLocation()

                reportPermission(true)
            }.launch()
        } else {
            LocationManager.getInstance().localeServiceAvailable = false
            LocationManager.getInstance().getLocation()
            reportPermission(false)
        }
    }

    /**
     * Builds a single "app"/"start" event. net_permission is always "on", and photo_permission
     * reflects the camera permission. The denial callbacks below do not call this, so those paths
     * report no start event.
     */
    private fun reportPermission(locServiceEnableAndSelfPermission: Boolean) {
        val areNotificationsEnabled = NotificationManagerCompat.from(this).areNotificationsEnabled()
        val cameraPermission = PermissionUtils.hasSelfPermissions(getContext(), Manifest.permission.CAMERA)

        Report.addAction("app", "start",
            KV("push_permission", if (areNotificationsEnabled) "on" else "off"),
            KV("net_permission", "on"),
            KV("location_permission", if (locServiceEnableAndSelfPermission) "on" else "off"),
            KV("photo_permission", if (cameraPermission) "on" else "off"))
    }

    private fun onLocationDenied() {
        LocationManager.getInstance().localeServiceAvailable = false
        LocationManager.getInstance().getLocation()
    }

    private fun onLocationShowRationale(permissionRequest: PermissionRequest) {
        // The manager is marked unavailable first; proceed then continues the request without
        // showing an explanation, and a later grant sets the flag back to true.
        LocationManager.getInstance().localeServiceAvailable = false
        LocationManager.getInstance().getLocation()

        permissionRequest.proceed()
    }

    private fun onLocationNeverAskAgain() {

        LocationManager.getInstance().localeServiceAvailable = false
        LocationManager.getInstance().getLocation()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This registration is paired with the unregisterReceiver call in onDestroy. The action is
        // the platform broadcast sent when location providers are switched on or off.
        registerReceiver(locationStatusReceiver, IntentFilter("android.location.PROVIDERS_CHANGED"))

        AllFutureManager.activity = this

        this.lifecycleScope.launch {
            // Settings is read and written off the main thread. The flag makes the "first"/"open"
            // event fire only while it has not yet been stored.
            withContext(Dispatchers.IO) {
                if (!Settings.firstOpen) {
                    Settings.firstOpen = true

                    Report.addAction("first", "open")
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // A newer instance may already have replaced the reference in its onCreate, so clearing it
        // without this check would drop that live activity.
        if (AllFutureManager.activity == this) {
            AllFutureManager.activity = null
        }

        unregisterReceiver(locationStatusReceiver)
    }

    // Refreshes the location whenever the location providers change
    private val locationStatusReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            LocationManager.getInstance().refresh(this@AllFutureMainActivity)
        }
    }

    override fun onResume() {
        super.onResume()

        // Refreshes each time the screen returns to the foreground, for example after the user
        // changes location settings elsewhere.
        LocationManager.getInstance().refresh(this)
    }

    override fun onPause() {
        super.onPause()

        // Stops all video playback whenever the activity leaves the foreground.
        VideoPlayManager.getInstance().pauseAll()
    }

}
