/*
 * Wraps the registration endpoints for callers as suspend functions that return Result values.
 * Each method obtains the NetApis service from the RepositoryManager singleton and runs the call
 * inside the inherited apiRequest, which produces the returned Result. The methods share no state,
 * so they can be called in any order. Cancelling is the only method that reshapes its arguments
 * before sending them.
 */
package com.brimemex.future.activity.registry

import com.brimemex.dls.marble.common.integration.RepositoryManager
import com.brimemex.dls.marble.common.net.retrofit.coroutinerequest.Result
import com.brimemex.future.activity.registry.bean.FormDetail
import com.brimemex.future.marble.moudle.allFuture.common.model.BaseModel

/**
 * 报名流程
 */
class RegistryModel : BaseModel() {

    /**取得报名表单基本结构数据*/
    suspend fun getFormStructure(registrationFormId: Long):
            Result<FormDetail<List<FormDetail.RegistrationContentBean>>> = apiRequest {
        // The service is fetched from the repository manager on every call rather than kept in a
        // field of this model.
        RepositoryManager.getInstance().obtainRetrofitService(NetApis::class.java)
            .getFormStructure(registrationFormId)
    }

    /**提交报名信息*/
    suspend fun saveRegistryInfo(formDetail: FormDetail<MutableList<MutableList<FormDetail.RegistrationContentBean>>>):
            Result<Long> = apiRequest {
        RepositoryManager.getInstance().obtainRetrofitService(NetApis::class.java)
            .saveRegistryInfo(formDetail)
    }

    /**报名记录详情*/
    suspend fun getFormDetail(userRegistrationId: Long):
            Result<FormDetail<MutableList<MutableList<FormDetail.RegistrationContentBean>>>> = apiRequest {
        RepositoryManager.getInstance().obtainRetrofitService(NetApis::class.java)
            .getFormDetail(userRegistrationId)
    }

    /**取消报名*/
    suspend fun cancelRegistry(
        merchantId: Long?,
        registrationAuditStatus: String?,
        userRegistrationId: Long
    ):
            Result<Long> {

        // The keys become the fields of the cancel request body, and merchantId and the audit
        // status may be null. For example, cancelRegistry(null, "WAIT_AUDIT", 42) builds
        // merchantId=null, registrationAuditStatus="WAIT_AUDIT", userRegistrationId=42.
        val map = mapOf(
            "merchantId" to merchantId,
            "registrationAuditStatus" to registrationAuditStatus,
            "userRegistrationId" to userRegistrationId
        )

        // This method uses a block body so the map can be built before the request.
        return apiRequest {
            RepositoryManager.getInstance().obtainRetrofitService(NetApis::class.java)
                .cancelRegistry(map)
        }
    }


    /**删除报名详情记录*/
    suspend fun deleteRegistryRecord(id: Long):
            Result<Long> = apiRequest {
        RepositoryManager.getInstance().obtainRetrofitService(NetApis::class.java)
            .deleteRegistryRecord(id)
    }

}
