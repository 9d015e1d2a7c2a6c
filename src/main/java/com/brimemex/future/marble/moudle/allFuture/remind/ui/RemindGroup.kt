/*
 * Describes one reminder group and its item count. getTitle uses the category string for `type`,
 * falls back to `typeName`, and returns an empty string when both are null.
 */
package com.brimemex.future.marble.moudle.allFuture.remind.ui

import com.brimemex.future.marble.moudle.allFuture.remind.RemindAlertHelper

class RemindGroup constructor(
        val typeCode: String?,
        val type: String?,
        val typeName: String?,
        var itemCount: Int
) {

    fun getTitle(): String {
        if (type != null) {
            return RemindAlertHelper.getCustomRemindCategoryStr(type!!)
        } else if (typeName != null) {
            return typeName!!
        }
        return ""
    }

}
