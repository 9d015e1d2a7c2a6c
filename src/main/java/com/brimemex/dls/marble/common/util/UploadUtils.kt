/*
 * Sends JPEG bytes as a multipart form field "userfile" to the community picture upload URL and
 * returns the "imageUrl" string from the "data" object of the JSON reply. execute() blocks the
 * calling thread until the response arrives, so callers must run it off the UI thread.
 */
package com.brimemex.dls.marble.common.util

import com.alibaba.fastjson.JSON
import com.brimemex.dls.marble.common.net.okhttp.OkHttpClientManager
import com.brimemex.dls.marble.manager.BaseUrlManager

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

fun uploadJEPGPic(toUpload: ByteArray): String {
    val multipartBodyBuilder = MultipartBody.Builder().setType(MultipartBody.FORM)

    multipartBodyBuilder.addFormDataPart(
        "userfile",
        "posting_${System.currentTimeMillis()}.jpg",
        toUpload.toRequestBody("image/jpeg".toMediaTypeOrNull(), 0, toUpload.size)
    )

    val request = Request.Builder().url(BaseUrlManager.getInstance().communityPicUploadUrl)
        .post(multipartBodyBuilder.build())
        .build()
    val call = OkHttpClientManager.getInstance().okHttpClient.newCall(request).execute()
    val responseData = call.body!!.string()
    // Expects a reply shaped like {"data":{"imageUrl":"..."}}.
    return JSON.parseObject(responseData).getJSONObject("data").getString("imageUrl")
}
