/*
 * Changes and reads the system bars of a given window, and passes screen size through to ResUtils.
 * The setters do nothing for a null window and change only their own systemUiVisibility bits or
 * window flags, keeping the rest. Bar colours are set only after FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
 * is enabled, because without it the window does not paint them.
 */
package com.bratelor.dls.marble.basesdk.utils

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.annotation.ColorInt

/**
 * 状态栏、导航栏与屏幕尺寸
 */
object WindowUtils {

    @JvmStatic
    fun getScreenWidth(): Int = ResUtils.getScreenWidth()

    @JvmStatic
    fun getScreenHeight(): Int = ResUtils.getScreenHeight()

    @JvmStatic
    fun getStatusBarHeight(context: Context?): Int {
        context ?: return 0
        // Looks up the platform's status_bar_height dimension by name. An id of 0 means it does
        // not exist and gives 0, as does a null context.
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }

    /**
     * True only when FLAG_FULLSCREEN is among the window flags; a null window gives false.
     */
    @JvmStatic
    fun isFullScreen(window: Window?): Boolean =
        window != null && window.attributes.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN != 0

    @JvmStatic
    fun setStatusBarColor(window: Window?, @ColorInt color: Int) {
        window ?: return
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = color
    }

    @JvmStatic
    fun setNavigationBarColor(window: Window?, @ColorInt color: Int) {
        window ?: return
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.navigationBarColor = color
    }

    /**
     * 内容延伸到状态栏下，状态栏透明
     */
    @JvmStatic
    fun setTransparentStatusBar(window: Window?) {
        window ?: return
        // LAYOUT_FULLSCREEN lets content draw under the status bar, and LAYOUT_STABLE keeps insets
        // steady as bars show or hide.
        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        setStatusBarColor(window, Color.TRANSPARENT)
    }

    @JvmStatic
    fun setTransparentStatusBarAndFullScreen(window: Window?) {
        setTransparentStatusBar(window)
        // FLAG_FULLSCREEN then hides the status bar altogether.
        window?.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    /**
     * 浅色状态栏背景：深色文字
     */
    @JvmStatic
    fun setLightStatus(window: Window?) {
        window ?: return
        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }

    @JvmStatic
    fun statusBarLightMode(window: Window?) = setLightStatus(window)

    /**
     * 深色状态栏背景：浅色文字
     */
    @JvmStatic
    fun setDarkStatus(window: Window?) {
        window ?: return
        // Clears just the light-status bit, which undoes setLightStatus.
        window.decorView.systemUiVisibility =
            window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
    }

    @JvmStatic
    fun setLightNavigation(window: Window?) {
        window ?: return
        window.decorView.systemUiVisibility =
            window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
    }
}
