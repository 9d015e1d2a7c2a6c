/*
 * Cancels the shared loading indicator whenever a string is emitted, ignoring its value, null
 * included.
 */
package com.brimemex.future.marble.moudle.allFuture.common.h5

import androidx.lifecycle.Observer

import com.bratelor.dls.marble.baseui.dialog.loading.LoadingHelper

object LoadingDismissObserver : Observer<String?> {
    override fun onChanged(s: String?) {
        LoadingHelper.cancel()
    }
}
