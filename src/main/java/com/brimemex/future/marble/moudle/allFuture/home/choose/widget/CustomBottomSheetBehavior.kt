package com.brimemex.future.marble.moudle.allFuture.home.choose.widget

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior
import java.lang.ref.WeakReference

/**
 * The choose screen's bottom sheet when it is shown as a dialog. Its pages each hold their own
 * scrolling list, so the page being touched names the list that the sheet's drag hands over to,
 * instead of the first one the library finds on layout.
 */
class CustomBottomSheetBehavior<V : View> : BottomSheetBehavior<V>() {

    abstract class BottomSheetCallback : BottomSheetBehavior.BottomSheetCallback()

    fun setNestedScrollingChildRef(view: View) {
        // The library keeps this reference in a package-private field.
        val field = BottomSheetBehavior::class.java.getDeclaredField("nestedScrollingChildRef")
        field.isAccessible = true
        field.set(this, WeakReference(view))
    }
}
