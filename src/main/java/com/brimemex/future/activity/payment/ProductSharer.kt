/*
 * Declares a single action for sharing a product.
 */
package com.brimemex.future.activity.payment

/**
 * 分享商品
 */
interface ProductSharer {
    fun shareProduct()
}
