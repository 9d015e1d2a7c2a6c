package com.brimemex.future.marble.moudle.allFuture.remind

import androidx.appcompat.app.AppCompatActivity

import kotlin.reflect.KMutableProperty0

// Bound reference to the helper's activity property.
internal fun GetContextActivityRef(helper: BaseRemindHelper): KMutableProperty0<AppCompatActivity> {
    // A bound reference: get and set act on this helper's activity.
    return helper::activity
}
