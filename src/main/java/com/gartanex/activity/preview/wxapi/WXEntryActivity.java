package com.gartanex.activity.preview.wxapi;

import com.brimemex.future.marble.moudle.allFuture.share.weixin.WXBaseActivity;

/**
 * 微信Activity跳转
 * 微信授权成功接收到跳转后，会跳转到wxapi包下的WXEntryActivity
 */
public class WXEntryActivity extends WXBaseActivity {}
