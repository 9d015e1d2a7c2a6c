/*
 * Loads a JSON asset of third-party keys when the object is first accessed and exposes one string
 * per service. Each service entry is a nested object holding variants by name. A flag picks the
 * "google" or "online" variant for the first five keys, while the four wm values always read
 * "online". A missing variant becomes an empty string.
 */
package com.brimemex.future.marble

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.bratelor.dls.marble.basesdk.utils.ResUtils

object ThirdKeyManager {

    private const val KEY_AMAP = "amap"
    private const val KEY_UMENG = "umeng"
    private const val KEY_WX = "wx"
    private const val KEY_QQ = "qq"
    private const val KEY_UMENG_SECRET = "umengSecret"
    private const val KEY_WM_APPID = "wmAppID"
    private const val KEY_WM_CLIENTID = "wmClientID"
    private const val KEY_WM_FAST_LOGIN_APPID = "wmFLAppID"
    private const val KEY_WM_FAST_LOGIN_KEY = "wmFLKey"

    private val map = HashMap<String, String>()
    private const val fileName = "thirdkeys.json"
    /**
     * Declared before the init block, so the asset is already parsed when init reads from it.
     */
    val parseObject: JSONObject = JSON.parseObject(ResUtils.getFromAssets(fileName))

    var wx: String
        private set
    var amap: String
        private set
    var umeng: String
        private set
    var qq: String
        private set
    var umengSecret: String
        private set

    val wmAppId: String
    val wmClientId: String
    val wmFastLoginAppId: String
    val wmFastLoginKey: String

    init {
        val wxJson = thirdKey("wx")
        val amapJson = thirdKey("amap")
        val umengJson = thirdKey("umeng")
        val qqJson = thirdKey("qq")
        val umengSecretJson = thirdKey("umengSecret")
        val wmAppIdJson = thirdKey("wmAppID")
        val wmClientIdJson = thirdKey("wmClientID")
        val wmFlAppId = thirdKey("wmFLAppID")
        val wmFlKey = thirdKey("wmFLKey")
        // Every key in both branches is assigned the same variant, chosen by this one flag.
        if (Constant.Params.GOOGLE) {
            // Each lookup falls back to an empty string when the variant is missing.
            wx = wxJson.getString("google") ?: ""
            amap = amapJson.getString("google") ?: ""
            umeng = umengJson.getString("google") ?: ""
            qq = qqJson.getString("google") ?: ""
            umengSecret = umengSecretJson.getString("google") ?: ""
        } else {
            wx = wxJson.getString("online") ?: ""
            amap = amapJson.getString("online") ?: ""
            umeng = umengJson.getString("online") ?: ""
            qq = qqJson.getString("online") ?: ""
            umengSecret = umengSecretJson.getString("online") ?: ""
        }
        // These values ignore the flag and always use the "online" entry.
        wmAppId = wmAppIdJson.getString("online") ?: ""
        wmClientId = wmClientIdJson.getString("online") ?: ""
        wmFastLoginAppId = wmFlAppId.getString("online") ?: ""
        wmFastLoginKey = wmFlKey.getString("online") ?: ""
    }

    /**
     * Returns the nested object stored under the service name.
     */
    private fun thirdKey(key: String) = parseObject.getJSONObject(key)

}
