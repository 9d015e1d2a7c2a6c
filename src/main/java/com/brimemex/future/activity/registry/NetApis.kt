/*
 * Declares the Retrofit endpoints for the registration flow: loading a form's structure, saving
 * filled-in answers, reading a saved registration, cancelling it and deleting its record. Each one
 * is a suspend call that returns the raw Retrofit Response wrapping a NetBaseBean envelope, and
 * RegistryModel passes each call through apiRequest. Structure responses carry a flat list of
 * content beans, while saved and detailed registrations use a list of lists.
 */
package com.brimemex.future.activity.registry

import com.bratelor.dls.marble.basesdk.common.net.NetBaseBean
import com.brimemex.dls.marble.common.integration.BaseUrl
import com.brimemex.dls.marble.common.integration.BaseUrls
import com.brimemex.future.activity.registry.bean.FormDetail
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * 报名接口
 */
@BaseUrls(
    BaseUrl("https://preview.api.example", "preview"),
    BaseUrl("https://release.api.example", "release")
)
/**
 * The two BaseUrl entries label a preview host and a release host. All paths below are relative,
 * so they resolve against whichever host is in use.
 */
interface NetApis {

    /**取得报名表单基本结构数据*/
    @GET("api/m/future/registry/user/v1/y/form")
    suspend fun getFormStructure(@Query("registrationFormId") registrationFormId: Long):
            Response<NetBaseBean<FormDetail<List<FormDetail.RegistrationContentBean>>>>

    /**提交报名信息*/
    @POST("api/m/future/registry/user/v1/y/save")
    suspend fun saveRegistryInfo(@Body formDetail: FormDetail<MutableList<MutableList<FormDetail.RegistrationContentBean>>>):Response<NetBaseBean<Long>>

    /**报名记录详情*/
    @GET("api/m/future/registry/user/v1/y/form/detail")
    suspend fun getFormDetail(@Query("userRegistrationId") userRegistrationId: Long):
            Response<NetBaseBean<FormDetail<MutableList<MutableList<FormDetail.RegistrationContentBean>>>>>

    /**取消报名*/
    @POST("api/m/future/registry/user/v1/y/registration/cancel")
    suspend fun cancelRegistry(@Body any: Any):
            Response<NetBaseBean<Long>>

    /**删除报名详情记录*/
    @DELETE("api/m/future/registry/user/v1/y/registration/delete")
    suspend fun deleteRegistryRecord(@Query("id") id: Long):
            Response<NetBaseBean<Long>>

}
