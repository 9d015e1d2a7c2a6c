/*
 * Ties the host activity's status bar style to a fragment's lifecycle. On create it applies light
 * or dark according to currentLightMode, and on destroy it applies light or dark from a flag
 * captured at create. requireActivity in init means the fragment must already be attached when
 * this is built.
 */
package com.brimemex.future.marble.moudle.allFuture.common.util

import android.graphics.Color
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.bratelor.dls.marble.basesdk.utils.WindowUtils
import com.brimemex.future.marble.common.fragmentation.FutureSupportFragment

class WindowStatusHelper(fragment: FutureSupportFragment, currentLightMode: Boolean) {
    private var lightMode = true

    init {
        val activity = fragment.requireActivity()
        val activityWindow = activity.window

        fragment.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                //恢复进入页面前的状态栏样式
                if (lightMode) {
                    WindowUtils.setLightStatus(activityWindow)
                }else{
                    WindowUtils.setDarkStatus(activityWindow)
                }
            }

            override fun onCreate(owner: LifecycleOwner) {
                // lightMode starts as true and is set only here, from whether the navigation bar
                // color is non-transparent; onDestroy reads this value.
                lightMode = (fragment.requireActivity().window.navigationBarColor != Color.TRANSPARENT)

                if (currentLightMode) {
                    WindowUtils.setLightStatus(activityWindow)
                }else{
                    WindowUtils.setDarkStatus(activityWindow)
                }
            }
        })
    }
}
