/*
 * Sends a complaint payload through the report Retrofit service and hands the empty-bodied result
 * to the caller's NetResultDealer via subscribeVoid.
 */
package com.brimemex.future.marble.moudle.allFuture.report

import com.brimemex.future.marble.moudle.allFuture.common.model.MyBaseModel
import com.brimemex.future.marble.moudle.allFuture.common.net.NetAPIs

class ReportModel : MyBaseModel () {
    fun saveComplaints(param: Any, dealer: MyBaseModel.NetResultDealer<Void?>) {
        subscribeVoid<Void>(mRepositoryManager.obtainRetrofitService(NetAPIs.ReportAPI::class.java).saveComplaints(param), dealer)
    }
}
