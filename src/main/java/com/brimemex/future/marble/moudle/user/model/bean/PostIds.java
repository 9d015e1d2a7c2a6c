/*
 * Wraps a fastjson JSONArray so it serializes under the key "postIds"; the constructor stores the
 * caller's array itself.
 */
package com.brimemex.future.marble.moudle.user.model.bean;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.annotation.JSONField;

public class PostIds {
    @JSONField(name = "postIds")
    public JSONArray postIds;

    public PostIds(JSONArray postIds) {
        this.postIds = postIds;
    }
}
