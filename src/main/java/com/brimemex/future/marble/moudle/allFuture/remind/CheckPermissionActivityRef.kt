package com.brimemex.future.marble.moudle.allFuture.remind

import androidx.appcompat.app.AppCompatActivity

import kotlin.reflect.KMutableProperty0

// Bound reference to the helper's activity property.
internal fun CheckPermissionActivityRef(helper: BaseRemindHelper): KMutableProperty0<AppCompatActivity> {
    // Returns a bound reference, so reads see later reassignments of helper.activity.
    return helper::activity
}
