package com.brimemex.future.marble.moudle.allFuture.remind

import androidx.fragment.app.Fragment

import kotlin.reflect.KMutableProperty0

// Bound reference to the helper's fragment property.
internal fun CheckPermissionFragmentRef(helper: BaseRemindHelper): KMutableProperty0<Fragment> {
    // Returns a bound reference, so reads see later reassignments of helper.fragment.
    return helper::fragment
}
