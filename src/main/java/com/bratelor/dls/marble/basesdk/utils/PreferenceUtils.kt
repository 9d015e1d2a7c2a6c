/*
 * Stores values in named private preference files reached through the application context, opened
 * by sp on every call. Writes use apply, so the in-memory value changes at once and the disk write
 * happens later. Objects are kept as Base64 text of their Java serialization in the string slot of
 * their key, so the string getters on that key see the encoded text.
 */
package com.bratelor.dls.marble.basesdk.utils

import android.content.Context
import android.content.SharedPreferences
import android.util.Base64
import com.bratelor.dls.marble.basesdk.application.ApplicationManager
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable

/**
 * SharedPreferences 读写：fileName 为文件名，key 为键。对象以 Java 序列化后的 Base64 文本保存。
 */
object PreferenceUtils {

    private fun sp(fileName: String): SharedPreferences =
        ApplicationManager.getContext().getSharedPreferences(fileName, Context.MODE_PRIVATE)

    /**
     * getString is typed nullable, so the elvis maps a null back to defValue.
     */
    @JvmStatic
    fun getStringPreference(fileName: String, key: String, defValue: String): String =
        sp(fileName).getString(key, defValue) ?: defValue

    // the form called with a null default, for a value that may not be stored
    @JvmStatic
    @JvmName("getNullableStringPreference")
    fun getStringPreference(fileName: String, key: String, defValue: Nothing?): String? = sp(fileName).getString(key, defValue)

    @JvmStatic
    fun saveStringPreference(fileName: String, key: String, value: String?) {
        sp(fileName).edit().putString(key, value).apply()
    }

    @JvmStatic
    fun getBooleanPreference(fileName: String, key: String, defValue: Boolean): Boolean =
        sp(fileName).getBoolean(key, defValue)

    @JvmStatic
    fun saveBooleanPreference(fileName: String, key: String, value: Boolean) {
        sp(fileName).edit().putBoolean(key, value).apply()
    }

    @JvmStatic
    fun getIntPreference(fileName: String, key: String, defValue: Int): Int = sp(fileName).getInt(key, defValue)

    @JvmStatic
    fun saveIntPreference(fileName: String, key: String, value: Int) {
        sp(fileName).edit().putInt(key, value).apply()
    }

    @JvmStatic
    fun getObjectPreference(fileName: String, key: String): Any? {
        // A missing key returns null before any decoding is tried.
        val text = sp(fileName).getString(key, null) ?: return null
        return try {
            ObjectInputStream(ByteArrayInputStream(Base64.decode(text, Base64.DEFAULT))).use { it.readObject() }
        } catch (e: Exception) {
            null
        }
    }

    @JvmStatic
    fun saveObjectPreference(fileName: String, key: String, value: Any?) {
        // Saving null removes the key, so a later read also gives null.
        if (value == null) {
            deletePreference(fileName, key)
            return
        }
        val out = ByteArrayOutputStream()
        // A value that is not Serializable makes this cast throw ClassCastException to the caller.
        ObjectOutputStream(out).use { it.writeObject(value as Serializable) }
        saveStringPreference(fileName, key, Base64.encodeToString(out.toByteArray(), Base64.DEFAULT))
    }

    @JvmStatic
    fun deletePreference(fileName: String, key: String) {
        sp(fileName).edit().remove(key).apply()
    }

    /**
     * 清空整个文件
     */
    @JvmStatic
    fun deletePreference(fileName: String) {
        sp(fileName).edit().clear().apply()
    }
}
