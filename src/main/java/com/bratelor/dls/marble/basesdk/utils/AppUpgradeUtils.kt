/*
 * Numeric comparison of dotted version strings.
 */
package com.bratelor.dls.marble.basesdk.utils

object AppUpgradeUtils {

    /**
     * newVersion 比 oldVersion 新时返回 true，按点分的数字逐段比较，如 "1.10.0" 新于 "1.9.3"
     */
    @JvmStatic
    fun isValidVersion(newVersion: String?, oldVersion: String?): Boolean {
        if (newVersion.isNullOrEmpty()) return false
        if (oldVersion.isNullOrEmpty()) return true
        // Parts that are not plain integers count as 0, so "1.2b" compares like "1.0".
        val n = newVersion.split('.').map { it.trim().toIntOrNull() ?: 0 }
        val o = oldVersion.split('.').map { it.trim().toIntOrNull() ?: 0 }
        // Missing parts count as 0, so "1.0" against "1" is equal and gives false.
        for (i in 0 until maxOf(n.size, o.size)) {
            val a = n.getOrElse(i) { 0 }
            val b = o.getOrElse(i) { 0 }
            if (a != b) return a > b
        }
        return false
    }
}
