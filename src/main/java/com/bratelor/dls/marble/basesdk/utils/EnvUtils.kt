/*
 * Device and app info read from Build, Locale, the package manager, and a private preferences file
 * that keeps the device UUID.
 */
package com.bratelor.dls.marble.basesdk.utils

import android.content.Context
import android.os.Build
import androidx.core.content.pm.PackageInfoCompat
import com.bratelor.dls.marble.basesdk.application.ApplicationManager
import java.util.Locale
import java.util.UUID

/**
 * 设备与应用信息
 */
object EnvUtils {

    private const val DEVICE_FILE = "device"
    private const val DEVICE_UUID_KEY = "uuid"

    /**
     * 首次调用时生成并保存，之后一直相同
     */
    @JvmStatic
    fun getDeviceUUID(context: Context): String {
        val sp = context.getSharedPreferences(DEVICE_FILE, Context.MODE_PRIVATE)
        // The UUID exists only in this preferences file, so after app data is cleared the next
        // call generates a new one.
        return sp.getString(DEVICE_UUID_KEY, null) ?: UUID.randomUUID().toString().also {
            sp.edit().putString(DEVICE_UUID_KEY, it).apply()
        }
    }

    private fun packageInfo() = ApplicationManager.getContext().let {
        it.packageManager.getPackageInfo(it.packageName, 0)
    }

    @JvmStatic
    fun getVersionCode(): Int = PackageInfoCompat.getLongVersionCode(packageInfo()).toInt()

    /**
     * A missing versionName becomes an empty string.
     */
    @JvmStatic
    fun getVersionName(): String = packageInfo().versionName ?: ""

    @JvmStatic
    fun getDeviceBrand(): String = Build.BRAND

    @JvmStatic
    fun getSystemModel(): String = Build.MODEL

    @JvmStatic
    fun getSystemVersion(): String = Build.VERSION.RELEASE

    @JvmStatic
    fun getSystemLanguage(): String = Locale.getDefault().language
}
