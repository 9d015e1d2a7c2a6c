/*
 * Derives display values for a product from its SKU stock list and its group-buy discount tiers:
 * the lowest-price SKU, the price range, the group price, whether it can be bought, and discount
 * hint text. The tier list is treated as ascending by person count, with its last entry as the top
 * tier. getLowestSharedPrice combines getLowestSku and getBestDiscount. Each function holds no
 * state and returns a neutral value when its list is null or empty.
 */
package com.brimemex.future.activity.payment

import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.brimemex.future.activity.R
import com.brimemex.future.activity.payment.bean.ProductResult
import com.brimemex.future.activity.payment.bean.ShareDiscountInfo
import com.brimemex.future.activity.payment.bean.SkuStockInfo
import com.brimemex.future.marble.moudle.allFuture.common.util.StringUtils
import com.brimemex.future.marble.moudle.allFuture.common.util.TimeUtils

object ProductHelper {

    /**
     * 原价最低规格
     */
    fun getLowestSku(data: ProductResult): SkuStockInfo? {
        val skuList = data.skuStockList
        if (skuList.isNullOrEmpty()) {
            return null
        }

        // Only a strictly lower price replaces the candidate, so ties keep the earlier SKU. For
        // example, prices 30, 20, 20 return the second entry.
        var skuInfo = skuList[0]
        if (skuList.size > 1) {
            for (index in 1 until skuList.size) {
                if (skuInfo.price > skuList[index].price) {
                    skuInfo = skuList[index]
                }
            }
        }

        return skuInfo
    }

    /**
     * 最后一项为满足折扣最高的拼团折扣
     */
    fun getBestDiscount(data: ProductResult): ShareDiscountInfo? {
        val discountInfo = data.product.shareDiscountInfo
        if (!discountInfo.isNullOrEmpty()) {
            return discountInfo[discountInfo.size - 1]
        }
        return null
    }

    /**
     * 拼团价格（根据最低价规格计算）
     */
    fun getLowestSharedPrice(data: ProductResult): Double {
        // With no SKUs the result is 0.0, and without tiers it is the plain lowest price. For
        // example, a lowest price of 100.0 with pricePercent 0.8 gives 80.0.
        val lowestSku = getLowestSku(data) ?: return 0.0
        val shareDiscountInfo = getBestDiscount(data)
        return if (shareDiscountInfo != null) {
            lowestSku.price * shareDiscountInfo.pricePercent
        } else{
            lowestSku.price
        }
    }

    /**
     * 是否可购买
     */
    fun checkStockAvailable(data: ProductResult): Boolean {
        val skuList = data.skuStockList
        if (skuList.isNullOrEmpty()) {
            return false
        }

        for (skuStockInfo in skuList) {
            // A SKU is purchasable if it has stock and either no sale end time or an end time
            // still in the future. One such SKU is enough.
            if (skuStockInfo.stock > 0 && (skuStockInfo.saleEndTime.isNullOrEmpty() || TimeUtils.strToTimestamp(skuStockInfo.saleEndTime, true) > System.currentTimeMillis())) {
                return true
            }
        }

        return false
    }

    /**
     * 价格区间
     */
    fun getProductPriceRange(data: ProductResult): String {
        val skuList = data.skuStockList
        if (skuList.isNullOrEmpty()) {
            return ""
        }
        // Both bounds are checked against every entry, so list order does not change the result.
        // Equal prices produce a single formatted price instead of a range.
        var min = skuList[0]
        var max = skuList[skuList.size - 1]
        for (index in 0 until skuList.size) {
            if (min.price > skuList[index].price) {
                min = skuList[index]
            }
            if (max.price < skuList[index].price) {
                max = skuList[index]
            }
        }
        return if (max == min || max.price == min.price) {
            StringUtils.parsePriceDouble(min.price)
        } else {
            "${StringUtils.parsePriceDouble(min.price)} ~ ${StringUtils.parsePriceDouble(max.price)}"
        }
    }

    /**
     * 拼团折扣说明文案
     */
    fun getShareDiscountTip(data: ProductResult): String {
        // 拼团折扣配置
        val discountList = data.product.shareDiscountInfo
        if (discountList.isNullOrEmpty()) {
            return ""
        }

        // 拼团人数
        val sharedCount = data.shareList?.size ?: 0
        // If every tier is already met, targetNum stays 0, which the branch below reads as having
        // the best discount.
        var targetNum = 0
        var rate = 0.0

        // Each met tier overwrites this value, so the last met tier wins. For example, with tiers
        // (2, 0.9) and (5, 0.8) and 3 sharers, the rate is 0.9, targetNum is 2 and rate is 0.8.
        var satisfiedRate = 1.0 // 已满足的拼团最高折扣

        for (index in discountList.indices) {
            val discountInfo = discountList[index]
            if (discountInfo.sharePersonNum <= sharedCount) {
                satisfiedRate = discountInfo.pricePercent
            } else {
                // 下一路的拼团数量差距
                targetNum = discountInfo.sharePersonNum - sharedCount
                rate = discountInfo.pricePercent
                break
            }
        }

        return if (satisfiedRate >= 1) {
            // 当前没有折扣
            ResUtils.getString(R.string.no_discount_string, targetNum, StringUtils.convertDoubleToDiscountString(rate))
        } else {
            if (targetNum == 0) {
                // 最高折扣
                ResUtils.getString(R.string.got_best_discount_string, StringUtils.convertDoubleToDiscountString(satisfiedRate))
            } else {
                // 非最高折扣
                ResUtils.getString(R.string.got_discount_string, StringUtils.convertDoubleToDiscountString(satisfiedRate), targetNum, StringUtils.convertDoubleToDiscountString(rate))
            }
        }
    }

    /**
     * Only an exact match on person count returns a percent. Counts that fall between tiers, or a
     * missing tier list, give -1.0.
     */
    fun checkShareDiscount(data: ProductResult, shared: Int): Double {
        val discountList = data.product.shareDiscountInfo
        if (discountList.isNullOrEmpty()) {
            return -1.0
        }

        for (discount in discountList) {
            if (discount.sharePersonNum == shared) {
                return discount.pricePercent
            }
        }

        return -1.0
    }

    /**
     * 拼团不可用条件：拼团已达成最高折扣人数
     */
    fun showShareButtonOrNot(data: ProductResult): Boolean {
        val discountList = data.product.shareDiscountInfo
        if (discountList.isNullOrEmpty()) {
            return true
        }

        val sharedCount = data.shareList?.size ?: 0

        // For example, with a last tier of 5, four sharers return true and five return false.
        return sharedCount < discountList[discountList.size - 1].sharePersonNum
    }
}
