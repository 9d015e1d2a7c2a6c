/*
 * Declares the Retrofit coroutine endpoints for the dialog. A GET loads dialog info for a channel
 * code, and a POST saves a request body and returns the chosen values. Both results arrive as
 * NetBaseBean inside a Retrofit Response.
 */
package com.brimemex.future.marble.moudle.allFuture.common.myview.dialog.allfuture.model

import com.bratelor.dls.marble.basesdk.common.net.NetBaseBean
import com.brimemex.dls.marble.common.integration.BaseUrl
import com.brimemex.dls.marble.common.integration.BaseUrls
import com.brimemex.future.marble.moudle.allFuture.common.myview.dialog.allfuture.model.bean.DialogInfoBean
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

@BaseUrls(
    value = [BaseUrl(netType = "preview", baseUrl = "https://preview.example"), BaseUrl(
        netType = "preview",
        baseUrl = "https://preview.example"
    )]
)
interface DialogApi {
    @GET("/api/m/future/v1/n/dialog/info")
    suspend fun  getDialogInfo(@Query("channelCode") channelCode: String): Response<NetBaseBean<DialogInfoBean>>

    /**
     * The body is typed Any; DialogModel passes a fastjson JSON object built from a
     * SaveRequestBean.
     */
    @POST("/api/m/future/v2/n/dialog/save")
    suspend fun  saveDialogInfo(@Body  saveRequest: Any): Response<NetBaseBean<List<DialogInfoBean.ChosenValueBean>>>

}
