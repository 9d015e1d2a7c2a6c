/*
 * A singleton observer that closes the loading indicator on every emission, including null.
 */
package com.brimemex.future.activity.detail

import androidx.lifecycle.Observer

import com.bratelor.dls.marble.baseui.dialog.loading.LoadingHelper

object LoadingCancelObserver : Observer<String?> {
    override fun onChanged(t: String?) {
        LoadingHelper.cancel()
    }
}
