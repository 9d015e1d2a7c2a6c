/*
 * Produces marker bitmaps for map nodes by choosing a rendering factory from the marker type and
 * keeping both factories and finished bitmaps in per-instance maps. getBitmap first checks that
 * the node matches the type's data class and then looks in the bitmap cache. Only on a miss does
 * it ask getFactory for a factory, whose callback stores the result before passing it on.
 * clear(false) drops only bitmaps.
 */
package com.brimemex.future.marble.moudle.allFuture.map.map

import android.graphics.Bitmap

/**
 * 获取marker图片
 */
class AFMarkerBitmapFactory {

    /**
     * 缓存 uniqueId + markerType.name -> bitmap
     */
    private val bitmapCache = hashMapOf<String, Bitmap>()

    /**
     * 工厂缓存
     */
    private val factoryCache = hashMapOf<AFMarkerType, IAFMarkerBitmapFactory<out IAFMapNode>>()

    fun <M: IAFMapNode> getBitmap(
            data: M,
            markerType: AFMarkerType,
            block: (Bitmap) -> Unit) {
        // A node of the wrong class for this type is dropped without ever calling block.
        if (!markerType.dataClazz.isInstance(data)) return
        // Id and type name are joined, so one node keeps separate NORMAL and SELECT bitmaps.
        val key = data.getUniqueId() + markerType.name
        val bitmap = bitmapCache[key]
        if (bitmap == null) {
            getFactory<M>(markerType).getBitmap(data) {
                bitmapCache[key] = it
                block(it)
            }
        } else {
            block(bitmap)
        }
    }

    /**
     * 清除缓存
     *
     * @param clearViewCache true:缓存的bitmap和factory都清除掉
     *                       false:仅bitmap
     */
    fun clear(clearViewCache: Boolean) {
        bitmapCache.clear()
        if (clearViewCache) {
            factoryCache.clear()
        }
    }

    private fun <M: IAFMapNode> getFactory(markerType: AFMarkerType): IAFMarkerBitmapFactory<M> {
        var factory = factoryCache[markerType]
        if (factory == null) {
            factory = when (markerType) {
                AFMarkerType.NORMAL -> NormalMarkerBitmapFactory
                AFMarkerType.SELECT -> SelectMarkerBitmapFactory
                AFMarkerType.UNIVERSAL -> UniversalMarkerBitmapFactory
            }
            factoryCache[markerType] = factory
        }
        return factory as IAFMarkerBitmapFactory<M>
    }

}
