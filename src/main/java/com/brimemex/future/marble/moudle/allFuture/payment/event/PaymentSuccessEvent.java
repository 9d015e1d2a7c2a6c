package com.brimemex.future.marble.moudle.allFuture.payment.event;

/**
 * 支付成功
 */
public class PaymentSuccessEvent {

}
