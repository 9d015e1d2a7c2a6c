/*
 * Stores editor content strings in a private SharedPreferences file, with one entry per partition
 * under a prefixed key. Saving, reading and clearing all build that key through getCacheKey, so a
 * null or empty partition shares one default entry. Two paths set the notEditor JSON flag back to
 * false: initEditorContent does a text replacement on every stored entry, and releaseFail parses a
 * single entry into CacheEditorBean.
 */
package com.brimemex.future.marble.AHcommon.rich.cache

import android.content.Context
import com.alibaba.fastjson.JSON
import com.bratelor.dls.marble.basesdk.application.ApplicationManager
import com.bratelor.dls.marble.basesdk.utils.PreferenceUtils
import com.brimemex.future.marble.AHcommon.rich.bean.CacheEditorBean

class CacheEditor {
    companion object {
        // Marks a cached draft as editable again
        private fun setEditor(partition: String) {
            var str = getEditorContent(partition)
            // Only the exact compact text "notEditor":true matches, so JSON written with spaces
            // around the colon is left unchanged.
            if (str.indexOf("\"notEditor\":true") > -1) {
                saveEditorContent(partition, str.replace("\"notEditor\":true", "\"notEditor\":false"))
            }
        }

        @JvmStatic
        fun initEditorContent() {
            var prefs = ApplicationManager.getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
            for (key in prefs.all.keys) {
                // The prefix is stripped here and added back inside setEditor, so a key such as
                // cacheKey_default becomes default and then maps back to cacheKey_default.
                setEditor(key.substring(CACHE_KEY.length))
            }
        }

        private const val FILE_NAME = "CacheEditor";
        private const val CACHE_KEY = "cacheKey_";

        @JvmStatic
        fun saveEditorContent(partition: String?, cache: String?) {
            PreferenceUtils.saveStringPreference(FILE_NAME, getCacheKey(partition), cache)
        }

        @JvmStatic
        fun clearEditorContent(partition: String?) {
            PreferenceUtils.saveStringPreference(FILE_NAME, getCacheKey(partition), null)
        }

        @JvmStatic
        fun getEditorContent(partition: String?): String {
            // Returns an empty string when nothing is stored, and releaseFail takes that to mean
            // there is nothing to reset.
            return PreferenceUtils.getStringPreference(FILE_NAME, getCacheKey(partition), "")
        }

        @JvmStatic
        fun releaseFail(partition: String?) {
            try {
                val str = getEditorContent(partition)
                if (str.length > 0) {
                    val editorBean = JSON.parseObject(str, CacheEditorBean::class.java)
                    editorBean.isNotEditor = false
                    saveEditorContent(partition, JSON.toJSON(editorBean).toString())
                }
            } catch (e: Exception) {
                // Any exception while parsing or re-saving removes the stored entry instead of
                // keeping it.
                e.printStackTrace()
                clearEditorContent(partition)
            }
        }

        private fun getCacheKey(partition: String?): String {
            // A null or "" partition gives cacheKey_default, and "news" gives cacheKey_news.
            return if (partition == null || partition.isEmpty()) {
                CACHE_KEY + "default"
            } else {
                CACHE_KEY + partition
            }
        }

    }
}
