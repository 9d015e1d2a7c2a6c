/*
 * Supplies a new, empty Rect on each call, as a function object.
 */
package com.brimemex.dls.marble.common.analysis

import android.graphics.Rect

internal object TempRectProvider : () -> Rect {
    override fun invoke(): Rect = Rect()
}
