package com.brimemex.future.marble.moudle.allFuture.payment.event;

/**
 * 支付结果页的下一步: back closes the order screens, TO_DETAIL opens the paid order's detail and
 * REFRESH_FEED reloads the order list that a payment was started from.
 */
public class PaymentResultAction {

    public static final int BACK = 0;

    public static final int TO_DETAIL = 1;

    public static final int REFRESH_FEED = 2;

    private int action;

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }
}
