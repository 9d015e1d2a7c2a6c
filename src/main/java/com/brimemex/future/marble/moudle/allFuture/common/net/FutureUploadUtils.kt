/*
 * Uploads JPEG bytes as a multipart form and returns the file URL from the server's JSON reply.
 * uploadJEPGPic builds the form, posts it synchronously through the shared OkHttp client and reads
 * data.fileUrl from the body. The two URL helpers join the configured base URL with a fixed image
 * or video upload path.
 */
package com.brimemex.future.marble.moudle.allFuture.common.net

import com.alibaba.fastjson.JSON
import com.brimemex.dls.marble.common.net.okhttp.OkHttpClientManager
import com.brimemex.dls.marble.config.AppConfigManager
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

object FutureUploadUtils {
    fun uploadJEPGPic(toUpload: ByteArray): String {
        val uploadBody = MultipartBody.Builder()
        uploadBody.setType(MultipartBody.FORM)
        // The file name is posting_ plus the current time in milliseconds, and the form field is
        // named userfile.
        uploadBody.addFormDataPart(
            "userfile",
            "posting_" + System.currentTimeMillis() + ".jpg",
            toUpload.toRequestBody("image/jpeg".toMediaTypeOrNull(), 0, toUpload.size)
        )

        val uploadRequest = Request.Builder()
            .url(getUploadBaseUrl())
            .post(uploadBody.build())
            .build()

        // execute() blocks the calling thread until the reply arrives, so Android does not allow
        // this call on the main thread; network errors propagate as IOException.
        val response = OkHttpClientManager.getInstance()
            .okHttpClient
            .newCall(uploadRequest)
            .execute()
        val jsonResponse =
            JSON.parseObject(response.body!!.string())

        // If the reply has no data object, getJSONObject yields null and this line throws; a
        // missing fileUrl also fails, because the result must not be null.
        return jsonResponse.getJSONObject("data")
            .getString("fileUrl")
    }

    fun getUploadBaseUrl(): String {
        return AppConfigManager.getIntance().netConfig.normalBaseUrl + "/api/m/common/future/upload/image"
    }

    fun getVideoUploadBaseUrl(): String {
        return AppConfigManager.getIntance().netConfig.normalBaseUrl + "/api/m/common/future/upload/video"
    }
}
