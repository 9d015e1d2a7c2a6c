/*
 * Shows a fixed failure toast for every emitted Int, whatever its value.
 */
package com.brimemex.future.activity.detail

import androidx.lifecycle.Observer

import com.brimemex.future.marble.AHcommon.util.AHToastUtils

object RequestFailedObserver : Observer<Int> {
    override fun onChanged(t: Int) {
        AHToastUtils.showToast("请求失败")
    }
}
