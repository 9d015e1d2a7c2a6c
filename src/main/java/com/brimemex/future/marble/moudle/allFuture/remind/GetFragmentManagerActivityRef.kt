package com.brimemex.future.marble.moudle.allFuture.remind

import androidx.appcompat.app.AppCompatActivity

import kotlin.reflect.KMutableProperty0

// Bound reference to the helper's activity property.
internal fun GetFragmentManagerActivityRef(helper: BaseRemindHelper): KMutableProperty0<AppCompatActivity> {
    // A bound reference that follows any later change of helper.activity.
    return helper::activity
}
