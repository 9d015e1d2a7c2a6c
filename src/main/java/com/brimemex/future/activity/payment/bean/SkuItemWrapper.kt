/*
 * Pairs an SKU stock record with a mutable checked flag, initially false.
 */
package com.brimemex.future.activity.payment.bean

data class SkuItemWrapper(val skuStockInfo: SkuStockInfo, // sku信息
                          var checked: Boolean = false)
