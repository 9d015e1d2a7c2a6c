/*
 * Sends reminder list, save and remove requests through a NetAPIs.RemindAPI service obtained from
 * mRepositoryManager, passing each call with the caller's result handler to the base class's
 * subscription helpers. The save and remove bodies are first converted with fastjson's
 * JSONObject.toJSON. Remove goes through subscribeVoid, while the other two use subscribe.
 */
package com.brimemex.future.marble.moudle.allFuture.remind;

import com.alibaba.fastjson.JSONObject;
import com.brimemex.future.marble.moudle.allFuture.common.bean.RemindRemoveObject;
import com.brimemex.future.marble.moudle.allFuture.common.bean.RemindRequest;
import com.brimemex.future.marble.moudle.allFuture.common.bean.RemindSaveObject;
import com.brimemex.future.marble.moudle.allFuture.common.model.MyBaseModel;
import com.brimemex.future.marble.moudle.allFuture.common.net.NetAPIs;

public class RemindModel extends MyBaseModel {
    /**
     * The request object is handed to the service as it is, with no JSON conversion.
     */
    public void getRemindList(RemindRequest remindRequest, NetResultDealer netResultDealer) {
        subscribe(mRepositoryManager.obtainRetrofitService(NetAPIs.RemindAPI.class).getRemindList(remindRequest), netResultDealer);
    }

    public void saveRemind(RemindSaveObject saveObject, NetResultDealer netResultDealer) {
        subscribe(mRepositoryManager.obtainRetrofitService(NetAPIs.RemindAPI.class).saveRemind(JSONObject.toJSON(saveObject)), netResultDealer);
    }

    public void removeRemind(RemindRemoveObject removeObject, NetResultDealer netResultDealer) {
        subscribeVoid(mRepositoryManager.obtainRetrofitService(NetAPIs.RemindAPI.class).removeRemind(JSONObject.toJSON(removeObject)), netResultDealer);
    }
}
