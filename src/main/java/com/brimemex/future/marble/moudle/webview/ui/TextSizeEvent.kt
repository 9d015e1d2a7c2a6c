/*
 * Immutable holder for a single integer size value.
 */
package com.brimemex.future.marble.moudle.webview.ui

class TextSizeEvent(val size: Int)
