package com.brimemex.future.activity.payment.bean

/**
 * The events shop's buyer, prepay answer, key-value rows and order pages are the mall's.
 */
typealias UserInfo = com.brimemex.future.marble.moudle.allFuture.payment.bean.UserInfo
typealias WechatPaymentResult = com.brimemex.future.marble.moudle.allFuture.payment.bean.WechatPaymentResult
typealias KeyValueWrapper = com.brimemex.future.marble.moudle.allFuture.payment.bean.KeyValueWrapper
typealias PageObject<T> = com.brimemex.future.activity.common.bean.PageObject<T>
typealias ProductRequiredInfo = com.brimemex.future.marble.moudle.allFuture.payment.bean.ProductRequiredInfo
