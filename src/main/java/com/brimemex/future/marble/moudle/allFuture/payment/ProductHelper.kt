/*
 * Derives display values from a ProductResult: the cheapest SKU, share-discount tiers and prices,
 * whether any SKU is still buyable, the price-range text and the share-progress tip. Each method
 * reads only its argument, and checkStockAvailable also reads the clock. Tiers in
 * product.shareDiscountInfo pair sharePersonNum with pricePercent and are compared against the
 * size of shareList. Several methods treat the last tier as the final one and rely on tiers rising
 * in sharePersonNum.
 */
package com.brimemex.future.marble.moudle.allFuture.payment

import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.common.util.StringUtils.convertDoubleToDiscountString
import com.brimemex.future.marble.moudle.allFuture.common.util.StringUtils.parsePriceDouble
import com.brimemex.future.marble.moudle.allFuture.common.util.TimeUtils
import com.brimemex.future.marble.moudle.allFuture.payment.bean.ProductResult
import com.brimemex.future.marble.moudle.allFuture.payment.bean.ShareDiscountInfo
import com.brimemex.future.marble.moudle.allFuture.payment.bean.SkuStockInfo

/**
 *
 * 商品工具类
 */
object ProductHelper {

        /**
         * Linear scan for the minimum price; strict > keeps the first SKU on ties, and a null or
         * empty list gives null.
         */
        fun getLowestSku(data: ProductResult): SkuStockInfo? {
            if (data.skuStockList.isNullOrEmpty()) {
                return null
            }
            var info = data.skuStockList[0]
            for (i in 1..data.skuStockList.size - 1) {
                if (info.price > data.skuStockList[i].price) {
                    info = data.skuStockList[i]
                }
            }
            return info
        }

    /**
     * Returns the last tier rather than searching for a maximum, so it is the best discount only
     * when tiers are ordered.
     */
    fun getBestDiscount(data: ProductResult): ShareDiscountInfo? {
        return if (data.product.shareDiscountInfo.isNullOrEmpty()) {
            null
        } else {
            data.product.shareDiscountInfo[data.product.shareDiscountInfo.size - 1]
        }
    }

        //分享页面的价格
        fun getLowestSharedPrice(data: ProductResult): Double {
            // The inner returns exit the whole function: lowest price times the last tier's
            // pricePercent (100 × 0.8 = 80.0), the plain lowest price without tiers, or 0.0
            // without SKUs.
            return getLowestSku(data)?.let {
                getBestDiscount(data)?.let { discount ->
                    return it.price * discount.pricePercent
                } ?: run {
                    return it.price
                }
            } ?: run {
                return 0.0
            }
        }

        fun checkStockAvailable(data: ProductResult): Boolean {
            if (data.skuStockList.isNullOrEmpty()) {
                return false
            }
            for (info in data.skuStockList) {
                // A SKU counts when it has stock and either no sale end time or one still in the
                // future; the first such SKU ends the loop.
                if (info.stock > 0 && (info.saleEndTime.isNullOrEmpty() ||
                            TimeUtils.strToTimestamp(info.saleEndTime, true) > System.currentTimeMillis())) {
                    return true
                }
            }
            return false
        }

        //订单页面价格
        fun getProductPriceRange(data: ProductResult): String {
            if (data.skuStockList.isNullOrEmpty()) {
                return ""
            }
            var hight = data.skuStockList[0]
            var low = data.skuStockList[data.skuStockList.size - 1]
            // Despite the names, hight ends as the cheapest SKU and low as the dearest, so prices
            // 30, 10, 20 give "10 ~ 30" after parsePriceDouble.
            for (i in 0..data.skuStockList.size - 1) {
                if (hight.price > data.skuStockList[i].price) {
                    hight = data.skuStockList[i]
                }
                if (low.price < data.skuStockList[i].price) {
                    low = data.skuStockList[i]
                }
            }
            if (low == hight || low.price == hight.price) {
                return "${hight.price.parsePriceDouble()}"
            } else {
                return "${hight.price.parsePriceDouble()} ~ ${low.price.parsePriceDouble()}"
            }
        }

        fun getShareDiscountTip(data: ProductResult): String {
            if (data.product.shareDiscountInfo.isNullOrEmpty()) {
                return ""
            }
            // price keeps its 1.0 sentinel when no tier is reached, and nextDiscountCount stays 0
            // when every tier is reached.
            var nextDiscount = 0.0
            var nextDiscountCount = 0
            var price = 1.0;
            val shareCount = data.shareList?.size ?: 0
            for (i in 0..data.product.shareDiscountInfo.size - 1) {

                // Keeps the last reached tier and stops at the first unreached one; with tiers (2,
                // 0.9), (5, 0.8), 0 shares give no_discount_string, 3 give got_discount_string
                // with 0.9, 2, 0.8, and 5 give got_best_discount_string.
                if (data.product.shareDiscountInfo[i].sharePersonNum <= shareCount) {
                    price = data.product.shareDiscountInfo[i].pricePercent
                } else {
                    nextDiscountCount =
                        data.product.shareDiscountInfo[i].sharePersonNum - shareCount
                    nextDiscount = data.product.shareDiscountInfo[i].pricePercent
                    break
                }
            }
            if (price >= 1) {
                return ResUtils.getString(R.string.no_discount_string,
                        nextDiscountCount,
                        nextDiscount.convertDoubleToDiscountString())
            }
            return if (nextDiscountCount == 0) {
                ResUtils.getString(R.string.got_best_discount_string,
                        price.convertDoubleToDiscountString())
            } else {
                ResUtils.getString(R.string.got_discount_string,
                    price.convertDoubleToDiscountString(),
                    nextDiscountCount,
                    nextDiscount.convertDoubleToDiscountString())
            }

        }

        //计算让利比例的方法
        fun checkShareDiscount(data: ProductResult, shared: Int): Double {
            if (!data.product.shareDiscountInfo.isNullOrEmpty()) {
                for (info in data.product.shareDiscountInfo) {
                    // Only an exact share-count match counts; -1.0 means no tier has that count.
                    if (info.sharePersonNum == shared) {
                        return info.pricePercent
                    }
                }
            }
            return -1.0
        }

        fun showShareButtonOrNot(data: ProductResult): Boolean {
            if (!data.product.shareDiscountInfo.isNullOrEmpty()) {
                var shareCount = data.shareList?.size ?: 0
                // Hides the button once shares reach the last tier's count; with no tiers the
                // button is always shown.
                if (shareCount >=
                    data.product.shareDiscountInfo[data.product.shareDiscountInfo.size - 1].sharePersonNum
                ) {
                    return false
                }
            }
            return true
        }


    }
