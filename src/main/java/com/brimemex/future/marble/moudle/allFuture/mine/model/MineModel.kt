/*
 * Wraps calls to the MineApi Retrofit service for profile, follow, notice, task, activity and kids
 * data, returning each response as a Result from SafeApiRequest.apiRequest. Each method fetches
 * the service from the RepositoryManager singleton inside the request lambda, so the lookup runs
 * as part of the request. Methods that need a request body first build a fastjson JSONObject,
 * either key by key or by converting a bean. The class keeps no state, so its suspend methods can
 * be called in any order and from separate coroutines.
 */
package com.brimemex.future.marble.moudle.allFuture.mine.model

import com.alibaba.fastjson.JSONObject
import com.brimemex.dls.marble.common.integration.RepositoryManager
import com.brimemex.dls.marble.common.net.retrofit.coroutinerequest.Result
import com.brimemex.dls.marble.common.net.retrofit.coroutinerequest.SafeApiRequest
import com.brimemex.future.marble.moudle.allFuture.common.bean.PageObject
import com.brimemex.future.marble.moudle.allFuture.mine.model.bean.FavorUser
import com.brimemex.future.marble.moudle.allFuture.mine.model.bean.Follow
import com.brimemex.future.marble.moudle.allFuture.mine.model.bean.KidsInformation
import com.brimemex.future.marble.moudle.allFuture.mine.model.bean.SaveUserFollowingRequest
import com.brimemex.future.marble.moudle.allFuture.mine.model.bean.UserInfoUpdateParams
import com.brimemex.future.marble.moudle.allFuture.mine.model.network.MineApi

/**
 * Extending SafeApiRequest supplies apiRequest, which every method here passes through, directly
 * or through updateUserInfo.
 */
class MineModel : SafeApiRequest(){

    /**
     * The id is passed to MineApi unchanged, including the default null; the Result's type is
     * inferred from MineApi's return type.
     */
    suspend fun getUserInfo(id: Long? = null) = apiRequest {
        RepositoryManager.getInstance().obtainRetrofitService(MineApi::class.java).getUserInfo(id)
    }

    suspend fun getUserChannelInfo(id: Long? = null) = apiRequest {
        RepositoryManager.getInstance().obtainRetrofitService(MineApi::class.java).getUserChannelInfo(id)
    }

    suspend fun getUserChannelInfoV2(id: Long? = null) = apiRequest {
        RepositoryManager.getInstance().obtainRetrofitService(MineApi::class.java).getUserChannelInfoV2(id)
    }

    /**
     * Maps one edited value onto the matching field of a fresh UserInfoUpdateParams. For example,
     * ("Tom", "NAME") sets userName to "Tom" and type to "NAME" and leaves the other fields at
     * their defaults. Matching is exact and case-sensitive, so an unknown type such as "name" sets
     * nothing and still sends the empty params.
     */
    suspend fun saveUserInfo(params: String, type: String): Result<Void> {
        val userInfoUpdateParams = UserInfoUpdateParams()
        when (type) {
            "SIGNATURE" -> {
                userInfoUpdateParams.summary = params
                userInfoUpdateParams.type = "SIGNATURE"
            }
            "NAME" -> {
                userInfoUpdateParams.userName = params
                userInfoUpdateParams.type = "NAME"
            }
            "IMAGE" -> {
                userInfoUpdateParams.avatar = params
                userInfoUpdateParams.type = "IMAGE"
            }
            "BIRTHDAY" -> {
                userInfoUpdateParams.birthday = params
                userInfoUpdateParams.type = "BIRTHDAY"
            }
            "GENDER"->{
                userInfoUpdateParams.gender = params
                userInfoUpdateParams.type = "GENDER"
            }
        }
        return updateUserInfo(userInfoUpdateParams)
    }

    suspend fun updateUserInfo(userInfoUpdateParams: UserInfoUpdateParams): Result<Void> {
        // The bean is converted to JSON once, before the request lambda, and the resulting object
        // is sent as the body.
        val params = JSONObject.toJSON(userInfoUpdateParams)
        return apiRequest {
            RepositoryManager.getInstance().obtainRetrofitService(MineApi::class.java).updateUserInfo(params)
        }
    }

    /**
     * The follow request bean is serialized to a JSON body the same way as in updateUserInfo.
     */
    suspend fun saveUserFollow(saveUserFollowingRequest: SaveUserFollowingRequest): Result<Void> {
        val params = JSONObject.toJSON(saveUserFollowingRequest)
        return apiRequest {
            RepositoryManager.getInstance().obtainRetrofitService(MineApi::class.java).saveUserFollow(params)
        }
    }

    suspend fun getNoticeList(page:Int,size:Int) = apiRequest {
        RepositoryManager.getInstance().obtainRetrofitService(MineApi::class.java).getNoticeList(page,size)
    }

    suspend fun getNoticeCount() = apiRequest {
        RepositoryManager.getInstance().obtainRetrofitService(MineApi::class.java).getNoticeCount()
    }

    suspend fun getTidingList(page:Int,size:Int,userId: Long?) = apiRequest {
        RepositoryManager.getInstance().obtainRetrofitService(MineApi::class.java).getTidings(page,size,userId)
    }

    suspend fun getFollowedTidingList(page:Int,size:Int) = apiRequest {
        RepositoryManager.getInstance().obtainRetrofitService(MineApi::class.java).getFollowedTidings(page,size)
    }

    /**
     * attentionType, followType, page and size are always written, even when attentionType is
     * null. querySource and userId are added only when non-null, so a null leaves the key out of
     * the body. For example, userId = null with querySource = "x" sends five keys.
     */
    suspend fun getFollowList(attentionType: Int?,followType: Int,page:Int,size:Int,userId: Long?,querySource: String? = null): Result<PageObject<Follow>> {
        val params = JSONObject()
        params.set("attentionType", attentionType)
        params.set("followType", followType)
        params.set("page", page)
        params.set("size", size)
        if(querySource != null){
            params.set("querySource", querySource)
        }
        if(userId!=null){
            params.set("userId", userId)
        }

        return apiRequest {
            RepositoryManager.getInstance().obtainRetrofitService(MineApi::class.java).getFollowList(params)
        }
    }

    /**
     * The type is sent twice, once as a direct argument to MineApi.signIn and once inside the JSON
     * body.
     */
    suspend fun signIn(type: Int) = apiRequest {
        RepositoryManager.getInstance().obtainRetrofitService(MineApi::class.java).signIn(type, JSONObject().apply {
            put("type", type)
        })
    }

    suspend fun getChangeRecord(page:Int,size:Int) = apiRequest {
        RepositoryManager.getInstance().obtainRetrofitService(MineApi::class.java).getChangeRecord(page,size)
    }

    suspend fun getTaskList() = apiRequest {
        RepositoryManager.getInstance().obtainRetrofitService(MineApi::class.java).getTaskList()
    }

    /**
     * As in signIn, the task id goes both as a direct argument and as the "id" key of the body.
     */
    suspend fun takeReward(id: Int) = apiRequest {
        RepositoryManager.getInstance().obtainRetrofitService(MineApi::class.java).takeReward(id, JSONObject().apply {
            put("id", id)
        })
    }

    suspend fun getPublishedActivity(page: Int, size: Int) = apiRequest {
        RepositoryManager.getInstance().obtainRetrofitService(MineApi::class.java).getPublishedActivity(page, size)
    }

    suspend fun getMineRedDot() = apiRequest {
        RepositoryManager.getInstance().obtainRetrofitService(MineApi::class.java).getMineRedDot()
    }

    /**
     * All three keys are written even when their values are null, so the body always carries
     * auditId, auditStatus and originalActivityId.
     */
    suspend fun deletePublishedActivity(auditId : Long? , auditStatus: String?, originalActivityId : Long?): Result<Void> {
        val params = JSONObject()
        params.set("auditId", auditId)
        params.set("auditStatus", auditStatus)
        params.set("originalActivityId", originalActivityId)

        return apiRequest {
            RepositoryManager.getInstance().obtainRetrofitService(MineApi::class.java).deletePublishedActivity(params)
        }
    }

    /**
     * Unlike getFollowList, userMsgId is written to the body even when it is null.
     */
    suspend fun getFavorUsers(page: Int,size: Int,userMsgId: String?): Result<PageObject<FavorUser>> {
        val params = JSONObject()
        params.set("page", page)
        params.set("size", size)
        params.set("userMsgId", userMsgId)
        return apiRequest {
            RepositoryManager.getInstance().obtainRetrofitService(MineApi::class.java).getFavorUsers(params)
        }
    }

    suspend fun getRecommendFollow() = apiRequest {
        RepositoryManager.getInstance().obtainRetrofitService(MineApi::class.java).getRecommendFollow()
    }

    suspend fun getRedPacketInfo() = apiRequest {
        RepositoryManager.getInstance().obtainRetrofitService(MineApi::class.java).getRedPacketInfo()
    }

    suspend fun getKidsInformation() = apiRequest {
        RepositoryManager.getInstance().obtainRetrofitService(MineApi::class.java).getKidsInformation()
    }

    /**
     * Unlike updateUserInfo, this request yields Result<Boolean> rather than Result<Void>. The
     * kids bean is serialized before the request, as the other bean-based saves are.
     */
    suspend fun saveKidsInformation(kidsInformation: KidsInformation): Result<Boolean> {
        val params = JSONObject.toJSON(kidsInformation)
        return apiRequest {
            RepositoryManager.getInstance().obtainRetrofitService(MineApi::class.java)
                .saveKidsInformation(params)
        }
    }

}
