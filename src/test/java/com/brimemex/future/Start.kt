package com.brimemex.future

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Looper
import android.provider.CalendarContract
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import backend.Backend
import com.wellevia.accountsdk.jsbridge.JsBridgeManager
import devicecalendar.CalendarProvider
import org.junit.After
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

/**
 * The start command (README): `mvn -o -q test -Dtest=Start [-Dlink=<deep link>] [-Dlogin=<ticket>]`. Starts
 * stubs/backend, runs the manifest's launcher activity (with the link as a VIEW intent), follows every activity
 * that is started, signs in on the login screen with the account's ticket when one is given, and prints the
 * screen it rests on; its picture goes to target/start.png (-Dpng=<file>).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
class Start {

    companion object {
        // up before the app starts: the app's start fetches the offline web package from it
        @BeforeClass @JvmStatic
        fun startBackend() { Backend.start() }
    }

    @After
    fun close() = AppRun.closeAll()

    @Test
    fun start() {
        Backend.start()
        val run = AppRun()
        var screen = run.launch(System.getProperty("link"))
        System.getProperty("login")?.let { screen = run.logIn(it) }
        if (screen == null) {
            println("no screen is left open")
            return
        }
        println(AppRun.describe(screen!!))
        AppRun.png(screen!!, File(System.getProperty("png", "target/start.png")))
    }
}

/**
 * Runs the app as its user would: each started activity is created and shown on top of the last, a
 * finished one is destroyed and hands its result back, a permission asked for is allowed; the main looper's
 * clock follows the time that passes. The device is online, with the calendar stand-in.
 */
class AppRun {

    private val app: Application = RuntimeEnvironment.getApplication()
    private val controllers = mutableListOf<ActivityController<out Activity>>()
    private val stopped = mutableSetOf<Activity>()
    private val callers = mutableMapOf<Activity, Pair<Activity, Int>>()

    private val answered = mutableMapOf<Activity, Any>()

    init {
        runs.add(this)
        // the device is online and has a calendar
        val network = app.getSystemService(ConnectivityManager::class.java)
        shadowOf(network.getNetworkCapabilities(network.activeNetwork)).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        if (app.contentResolver.acquireContentProviderClient(CalendarContract.AUTHORITY) == null) {
            Robolectric.setupContentProvider(CalendarProvider::class.java, CalendarContract.AUTHORITY)
        }
    }

    /** Every intent that started an activity, in order. */
    val started = mutableListOf<Intent>()

    /** The activities created, in order. */
    val activities: List<Activity> get() = controllers.map { it.get() }

    /** The resting activity: the newest that is not finishing. */
    val top: Activity? get() = activities.lastOrNull { !it.isFinishing }

    /** Starts the launcher activity, with the link as a VIEW intent when given. */
    fun launch(link: String? = null): Activity? {
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        start(if (link.isNullOrEmpty()) launcher else Intent(Intent.ACTION_VIEW, Uri.parse(link)).setComponent(launcher.component))
        return follow()
    }

    /** Follows the started activities until none is started for three seconds (a minute at most). */
    fun follow(): Activity? {
        val end = System.currentTimeMillis() + 60_000
        var quietSince = System.currentTimeMillis()
        while (System.currentTimeMillis() - quietSince < 3000 && System.currentTimeMillis() < end) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            // the newest is handed out first
            val intents = generateSequence { shadowOf(app).nextStartedActivityForResult }.toList().asReversed()
            shadowOf(app).clearNextStartedActivities()
            intents.forEach { start(it.intent, it.requestCode) }
            if (intents.isNotEmpty()) quietSince = System.currentTimeMillis()
            // a permission the app asks for is allowed, as its user does
            activities.filter { !it.isFinishing }.forEach { activity ->
                val request = shadowOf(activity).lastRequestedPermission ?: return@forEach
                if (answered.put(activity, request) === request) return@forEach
                shadowOf(app).grantPermissions(*request.requestedPermissions)
                // handed back as the system does, which also ends the request in progress
                Activity::class.java.getDeclaredMethod("dispatchRequestPermissionsResult", Int::class.java, Intent::class.java)
                    .apply { isAccessible = true }.invoke(activity, request.requestCode, Intent()
                        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", IntArray(request.requestedPermissions.size)))
                quietSince = System.currentTimeMillis()
            }
            controllers.filter { it.get().isFinishing && !it.get().isDestroyed }.forEach {
                it.pause().stop().destroy()
                // one started for a result hands it back to the activity that started it
                callers.remove(it.get())?.takeIf { (caller) -> !caller.isDestroyed }?.let { (caller, requestCode) ->
                    shadowOf(caller).callOnActivityResult(requestCode, shadowOf(it.get()).resultCode, shadowOf(it.get()).resultIntent)
                }
            }
            // the activity a finished one covered comes to the front again
            top?.takeIf { stopped.remove(it) }?.let { shown -> controllers.last { it.get() === shown }.start().resume() }
        }
        return top
    }

    /**
     * Signs in on the resting login screen as a user would: accepts the licence, then the account page hands
     * in the account's ticket through its bridge, as the page does once the user has logged in.
     */
    fun logIn(ticket: String): Activity? {
        val login = top as FragmentActivity
        (login.supportFragmentManager.findFragmentByTag("license") as? DialogFragment)?.requireView()
            ?.findViewById<View>(com.brimemex.future.activity.R.id.btn_confirm)?.performClick()
        follow()
        val page = webView(top!!.window.decorView)!!
        (shadowOf(page).getJavascriptInterface(JsBridgeManager.BRIDGE_NAME) as JsBridgeManager.Bridge)
            .postMessage("{\"funcname\":\"login_result\",\"data\":{\"ticket\":\"$ticket\"}}")
        return follow()
    }

    private fun webView(view: View): WebView? = view as? WebView
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { webView(group.getChildAt(it)) } }

    @Suppress("UNCHECKED_CAST")
    fun start(intent: Intent, requestCode: Int = -1) {
        started.add(intent)
        val component = intent.component ?: app.packageManager.resolveActivity(intent, 0)
            ?.activityInfo?.takeIf { it.packageName == app.packageName }
            ?.let { android.content.ComponentName(it.packageName, it.name) }
        if (component == null) {
            println("leaves the app: $intent")
            return
        }
        val cls = try {
            Class.forName(component.className) as Class<Activity>
        } catch (e: ClassNotFoundException) {
            println("not in the build: ${component.className}")
            return
        }
        val previous = top
        previous?.let { shown -> controllers.last { it.get() === shown }.pause().stop(); stopped.add(shown) }
        controllers.add(Robolectric.buildActivity(cls, Intent(intent).setComponent(component)).setup())
        if (previous != null && requestCode >= 0) callers[controllers.last().get()] = previous to requestCode
    }

    companion object {

        private val runs = mutableListOf<AppRun>()

        /**
         * Ends the activities this test's runs left open, newest first (for a test's @After): a page left
         * open would take its late work and frames into the next test's setup, where no application is yet.
         */
        fun closeAll() {
            runs.filter { it.app === RuntimeEnvironment.getApplication() }.forEach { run -> run.controllers.asReversed().forEach { it.close() } }
            runs.clear()
        }

        /** The activity, its fragments (hidden ones marked) and the texts shown, dialogs' included. */
        fun describe(activity: Activity): String {
            val out = StringBuilder("activity: ${activity.javaClass.name}\n")
            val texts = mutableListOf<String>()
            fun fragments(list: List<Fragment>, depth: Int) {
                for (f in list) {
                    out.append("  ".repeat(depth)).append(f.javaClass.name).append(if (f.isHidden) " (hidden)" else "").append('\n')
                    if (!f.isHidden) {
                        (f as? DialogFragment)?.dialog?.takeIf { it.isShowing }?.window?.let { texts(it.decorView, texts) }
                        fragments(f.childFragmentManager.fragments, depth + 1)
                    }
                }
            }
            texts(activity.window.decorView, texts)
            out.append("fragments:\n")
            (activity as? FragmentActivity)?.let { fragments(it.supportFragmentManager.fragments, 1) }
            out.append("texts: ").append(texts.joinToString(" | ")).append('\n')
            return out.toString()
        }

        fun texts(view: View, into: MutableList<String>) {
            if (!view.isShown) return
            if (view is TextView && !view.text.isNullOrBlank()) into.add(view.text.toString().trim())
            if (view is ViewGroup) for (i in 0 until view.childCount) texts(view.getChildAt(i), into)
        }

        fun png(activity: Activity, file: File) {
            val root = activity.window.decorView
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            file.parentFile?.mkdirs()
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("picture: $file")
        }
    }
}
