package com.brimemex.future.marble.moudle.allFuture.remind

import androidx.fragment.app.Fragment

import kotlin.reflect.KMutableProperty0

// Bound reference to the helper's fragment property.
internal fun GetContextFragmentRef(helper: BaseRemindHelper): KMutableProperty0<Fragment> {
    // A bound reference: get and set act on this helper's fragment.
    return helper::fragment
}
