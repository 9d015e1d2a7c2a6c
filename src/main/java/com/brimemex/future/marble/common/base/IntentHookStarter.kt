package com.brimemex.future.marble.common.base

import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.os.Bundle

/**
 * An ActivityStarter that starts nothing: it keeps the intent it is handed, so the caller can
 * launch it later, for example beneath or above other activities.
 */
class IntentHookStarter(context: Context) : ActivityStarter {

    lateinit var intent: Intent

    /**
     * Routes start their screens through this context as well; it keeps that intent too.
     */
    private val context = object : ContextWrapper(context) {
        override fun startActivity(intent: Intent) {
            this@IntentHookStarter.intent = intent
        }
    }

    override fun getContext(): Context = context

    override fun startActivity(intent: Intent) {
        this.intent = intent
    }

    override fun startActivityForResult(intent: Intent, requestCode: Int) {
        this.intent = intent
    }

    override fun startActivityForResult(intent: Intent, requestCode: Int, options: Bundle?) {
        this.intent = intent
    }
}
