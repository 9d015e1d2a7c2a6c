/*
 * Provides a loading view that is pushed onto an activity without hiding the current fragment and
 * popped by cancel. A visible flag stops a second show or pop and is cleared when the view is
 * destroyed.
 */
package com.brimemex.future.marble.moudle.allFuture.common.dialog

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.brimemex.future.marble.R
import com.brimemex.future.marble.common.fragmentation.FutureSupportFragment
import com.weikaiyun.fragmentation.SupportActivity

class Loading : FutureSupportFragment() {
    private var blockBack = false
    private var visible = false

    override fun getLayoutId(): Int = R.layout.dialog_loading

    fun show(activity: SupportActivity, blockBack: Boolean = true, lifecycleOwner: LifecycleOwner? = null) {
        // A repeated show while visible is ignored.
        if (visible) return
        this.blockBack = blockBack
        if (!blockBack) {
            // Removing first keeps the observer from being registered twice across repeated shows.
            lifecycleOwner?.lifecycle?.removeObserver(observer)
            lifecycleOwner?.lifecycle?.addObserver(observer)
        }
        activity.extraTransaction().startNotHideSelf(this)
        visible = true
    }

    fun cancel() {
        // Skips pop when the fragment has no activity.
        if (visible && _mActivity != null) {
            pop()
            visible = false
        }
    }

    // Dismisses the loading view when the observed owner is destroyed
    private val observer by lazy {
        object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                cancel()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        visible = false
    }

    /**
     * Returning true consumes back presses, so a blocking loader ignores back.
     */
    override fun onBackPressedSupport(): Boolean = blockBack
}
