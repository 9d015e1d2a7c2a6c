import com.alibaba.fastjson.JSON
import com.brimemex.dls.marble.common.net.okhttp.OkHttpClientManager
import com.brimemex.dls.marble.manager.BaseUrlManager
import java.io.IOException
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Blocking network call, so run it off the main thread. Network failures surface as IOException,
 * and the returned string is the server's "data.imageUrl".
 */
@Throws(IOException::class)
fun uploadGIF(toUpload: ByteArray): String {
    val builder = MultipartBody.Builder().apply {
        setType(MultipartBody.FORM)
        // The timestamp gives each upload its own file name, for example
        // "posting_1700000000000.gif".
        addFormDataPart(
            "userfile", "posting_" + System.currentTimeMillis() + ".gif",
            toUpload.toRequestBody(
                "image/gif".toMediaTypeOrNull(), 0, toUpload.size
            )
        )
    }

    val requestBody = builder.build()
    val request = Request.Builder()
        .url(BaseUrlManager.getInstance().communityPicUploadUrl)
        .post(requestBody)
        .build()
    // execute() runs synchronously on the calling thread.
    val response = OkHttpClientManager.getInstance().okHttpClient.newCall(request).execute()
    val jsonObj = JSON.parseObject(response.body!!.string())
    val data = jsonObj?.getJSONObject("data")
        ?: throw IOException("Upload failed: HTTP " + response.code)
    return data.getString("imageUrl")
}
