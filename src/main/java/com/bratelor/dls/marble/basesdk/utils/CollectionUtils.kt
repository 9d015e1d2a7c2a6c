/*
 * Null-tolerant emptiness checks plus copy and join helpers.
 */
package com.bratelor.dls.marble.basesdk.utils

object CollectionUtils {

    @JvmStatic
    fun isEmpty(collection: Collection<*>?): Boolean = collection == null || collection.isEmpty()

    @JvmStatic
    fun isEmpty(map: Map<*, *>?): Boolean = map == null || map.isEmpty()

    @JvmStatic
    fun isEmpty(array: Array<*>?): Boolean = array == null || array.isEmpty()

    /**
     * 清空 to 后放入 from 的全部元素
     */
    @JvmStatic
    fun <T> copyTo(from: Collection<T>?, to: MutableCollection<T>?) {
        // A null target does nothing, while a null source still clears the target.
        to ?: return
        to.clear()
        from?.let { to.addAll(it) }
    }

    /**
     * 用 separator 把各元素连成一个字符串
     */
    @JvmStatic
    fun list2String(list: Collection<*>, separator: String): String = list.joinToString(separator)
}
