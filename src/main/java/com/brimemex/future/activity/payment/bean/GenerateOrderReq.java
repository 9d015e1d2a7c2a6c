package com.brimemex.future.activity.payment.bean;

/**
 * An order of an event's product as the events shop sends it: the mall's order request, with the
 * buyers' information under the names the events code gives them.
 */
public class GenerateOrderReq extends com.brimemex.future.marble.moudle.allFuture.payment.bean.GenerateOrderReq {

    public static class PeopleInfoReqBean extends com.brimemex.future.marble.moudle.allFuture.payment.bean.GenerateOrderReq.PeopleInfoReqBean {

        public static class CustomInfoBean extends com.brimemex.future.marble.moudle.allFuture.payment.bean.GenerateOrderReq.PeopleInfoReqBean.CustomInfoBean {
        }
    }
}
