package com.brimemex.future.marble.moudle.allFuture.common.bean;

import com.brimemex.future.activity.common.bean.ShareData;

/**
 * What a share shows: a tag's share data, the same fields as the share data of the events app.
 */
public class ShareInfo extends ShareData {
}
