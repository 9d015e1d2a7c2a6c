package com.gartanex.easeim.common.utils

import com.gartanex.easeim.common.enums.Status
import com.gartanex.easeim.common.net.Resource
import com.brimemex.future.marble.AHcommon.util.AHToastUtils

/**
 * Hands a successful load's data on; an error shows its message. Loading and null do nothing.
 */
fun <T> parseResource(response: Resource<T>?, success: (T?) -> Unit) {
    when (response?.status) {
        Status.SUCCESS -> success(response.data)
        Status.ERROR -> AHToastUtils.showToast(response.message)
        else -> {}
    }
}

@JvmName("parseThisResource")
fun <T> Resource<T>?.parseResource(success: (T?) -> Unit) = parseResource(this, success)
