package com.brimemex.future.marble.moudle.allFuture.remind

import androidx.fragment.app.Fragment

import kotlin.reflect.KMutableProperty0

// Bound reference to the helper's fragment property.
internal fun GetFragmentManagerFragmentRef(helper: BaseRemindHelper): KMutableProperty0<Fragment> {
    // A bound reference that follows any later change of helper.fragment.
    return helper::fragment
}
