/*
 * Drafts are stored in the preferences file FILE, keyed by conversation id, and read back with an
 * empty default when none was saved. A null id gives the same key as an empty one.
 */
package com.gartanex.easeim.common.model

import com.bratelor.dls.marble.basesdk.utils.PreferenceUtils

/**
 * Keeps each conversation's unsent input (draft) across chat screens.
 */
class EaseImModel {
    fun saveUnSendMsg(conversationId: String?, content: String?) {
        PreferenceUtils.saveStringPreference(FILE, conversationId.orEmpty(), content)
    }

    fun getUnSendMsg(conversationId: String?): String? = PreferenceUtils.getStringPreference(FILE, conversationId.orEmpty(), "")

    private companion object {
        const val FILE = "easeim_unsend_msg"
    }
}
