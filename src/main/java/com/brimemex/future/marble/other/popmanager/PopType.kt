/*
 * The two popup kinds that show() can launch, each with a string label.
 */
package com.brimemex.future.marble.other.popmanager

enum class PopType(val type: String) {
    ACTIVITY("activity"), DIALOG("dialog")
}
