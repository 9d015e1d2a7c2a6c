/*
 * Joins the elements of a list or collection into one string, using each element's toString.
 */
package com.brimemex.future.marble.moudle.allFuture.common.util

object CollectionUtils {

    fun list2String(list: List<Any>, seprator:String = ","):String {
        val builder = StringBuilder()
        for ((index, value) in list.withIndex()) {
            // The separator is skipped after the last index. For example, [1, 2, 3] gives "1,2,3",
            // and an empty input gives "".
            builder.append(value.toString()).append(if (index == list.size - 1) "" else seprator)
        }
        return builder.toString()
    }
    fun collection2String(collect: Collection<Any>, seprator:String = ","):String {
        val builder = StringBuilder()
        for ((index, value) in collect.withIndex()) {
            builder.append(value.toString()).append(if (index == collect.size - 1) "" else seprator)
        }
        return builder.toString()
    }
}
