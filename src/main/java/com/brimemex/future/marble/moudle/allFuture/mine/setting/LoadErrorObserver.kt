/*
 * Shows each error string it receives as a toast; KidsInformationFragment observes loadError with
 * it.
 */
package com.brimemex.future.marble.moudle.allFuture.mine.setting

import androidx.lifecycle.Observer

import com.brimemex.future.marble.AHcommon.util.AHToastUtils

internal object LoadErrorObserver : Observer<String> {
    override fun onChanged(it: String) {
        AHToastUtils.showToast(it)
    }

}
