package com.brimemex.future.marble.other.protocol.bean;

/**
 * 用户对协议的同意状态，作为请求体提交
 */
public class Protocol {
}
