package com.brimemex.future.marble.moudle.user.model.bean;

/**
 * Body of the message and notice list requests.
 */
public class GetMessageNoticeParam {
}
