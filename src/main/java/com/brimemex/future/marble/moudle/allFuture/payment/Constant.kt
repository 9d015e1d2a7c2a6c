/*
 * Groups shared payment constants: pay type codes 0 to 2, order status codes from 10 to 50 in
 * steps of ten, input-type strings, two date patterns that differ only by seconds, and tags for
 * where a payment was started.
 */
package com.brimemex.future.marble.moudle.allFuture.payment

object Constant {

    const val PAY_TYPE_UNPAID = 0

    const val PAY_TYPE_ALIPAY = 1

    const val PAY_TYPE_WECHAT = 2

    const val STATUS_UNPAID = 10

    const val STATUS_UNUSED = 20

    const val STATUS_REFUNDED = 30

    const val STATUS_FINISHED = 40

    const val STATUS_CANCELED = 50

    const val INPUT_TYPE_TEXT = "TEXT"
    const val INPUT_TYPE_PHONE = "PHONE"
    const val INPUT_TYPE_ID_CARD = "ID_CARD"

    const val PARTNER_ID = "YOUR_PARTNER_ID"

    const val PACKAGE = "Sign=WXPay"

    const val DATE_PATTERN_M = "yyyy.MM.dd HH:mm"

    const val DATE_PATTERN_S = "yyyy.MM.dd HH:mm:ss"

    const val PAY_FROM_FEED = "pay_from_feed"

    const val PAY_FROM_DETAIL = "pay_from_detail"

}
