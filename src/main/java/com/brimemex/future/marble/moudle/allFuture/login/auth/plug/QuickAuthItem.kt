/*
 * Pairs a drawable resource id with a click handler for one entry.
 */
package com.brimemex.future.marble.moudle.allFuture.login.auth.plug

import android.view.View

data class QuickAuthItem(
    val icon: Int,
    val click: View.OnClickListener
)
