/*
 * Callbacks an editor adapter sends to its host about scrolling, index/type/style, release state
 * and changes.
 */
package com.brimemex.future.marble.AHcommon.rich.callback

interface OnEditorAdapterCallBack {
    fun scroll(pos: Int)
    fun onIndex(index: Int, type: Int, style: String)
    fun isRelease(isRelease: Boolean)
    fun changed()
}
