/*
 * Listener interface taking one boolean argument, named use.
 */
package com.brimemex.future.marble.moudle.webview.ui

interface OnWebUseBottomListener {
    fun onWebUseBottom(use: Boolean)
}
