/*
 * Pairs one stock entry with a mutable selection flag that starts unchecked.
 */
package com.brimemex.future.marble.moudle.allFuture.payment.bean

data class SkuItemWrapper(
    val skuStockInfo: SkuStockInfo,
    var checked: Boolean = false
)
