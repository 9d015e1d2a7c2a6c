/*
 * Wraps a fragment as a zero-argument function that returns that same fragment.
 */
package com.brimemex.future.marble.moudle.allFuture.map.ui

import androidx.fragment.app.Fragment

internal inline class FragmentProvider(private val thisViewModels: Fragment) : () -> Fragment {
    override fun invoke(): Fragment = thisViewModels
}
