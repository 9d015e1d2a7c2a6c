package com.brimemex.future.marble.moudle.allFuture.payment.event;

/**
 * 支付失败, with the prepay id of the payment that failed.
 */
public class PaymentFailureEvent {

    private String prepayId;

    public void setPrepayId(String prepayId) {
        this.prepayId = prepayId;
    }
}
