/*
 * Holds the shared constants for the payment screens: pay-source keys, pay types, order status
 * codes, bottom-button tags, payment keys, date patterns and input-type keys.
 */
package com.brimemex.future.activity.payment

object Constant {
    const val PAY_FROM_DETAIL = "pay_from_detail"
    const val PAY_FROM_FEED = "pay_from_feed"

    //支付类型
    const val PAY_TYPE_UNPAID = 0
    const val PAY_TYPE_ALIPAY = 1
    const val PAY_TYPE_WECHAT = 2

    //订单状态
    const val STATUS_CANCELED = 50 //已取消
    const val STATUS_REFUNDED = 30 //已退款
    const val STATUS_FINISHED = 40 //已完成
    const val STATUS_UNGROUP = 11         //待成团
    const val STATUS_UNPAID = 10          //待支付
    const val STATUS_UNUSED = 20          //待使用
    const val STATUS_PARTIAL_REFUND = 28  //部分退款
    const val STATUS_PARTIAL_CHECK = 38  //待核销
    const val STATUS_UNREFUND = 25        // 未退款
    const val STATUS_REFUNDED_ERROR = 27  //退款失败

    //底部操作按钮类型
    const val TAG_TO_PAY = 0//去支付
    const val TAG_CANCEL_ORDER = 1  //取消订单
    const val TAG_BUY_AGAIN = 2 //再次购买
    const val TAG_REQUEST_REFUND = 3 //申请退款
    const val TAG_VIEW_CODE = 4    //查看核销码
    const val TAG_CONTACT_SERVICE = 5  //联系客服
    const val TAG_CONTACT_MALL = 6  //联系商家
    const val TAG_REPURCHASE = 7  //再次购买

    const val PACKAGE = "Sign=WXPay"
    const val PARTNER_ID = "YOUR_PARTNER_ID"

    /**
     * Both use the common Java date pattern letters, with dot-separated dates and HH for the
     * 24-hour clock. The _S pattern adds seconds to _M.
     */
    const val DATE_PATTERN_S = "yyyy.MM.dd HH:mm:ss"
    const val DATE_PATTERN_M = "yyyy.MM.dd HH:mm"


    const val INPUT_TYPE_TEXT = "TEXT"
    const val INPUT_TYPE_PHONE = "PHONE"
    const val INPUT_TYPE_ID_CARD = "ID_CARD"
}
