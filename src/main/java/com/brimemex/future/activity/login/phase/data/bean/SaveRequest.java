package com.brimemex.future.activity.login.phase.data.bean;

/**
 * 保存用户偏好的请求
 */
public class SaveRequest {
}
