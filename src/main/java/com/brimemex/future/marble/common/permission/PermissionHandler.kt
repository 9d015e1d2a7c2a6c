package com.brimemex.future.marble.common.permission

import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import io.reactivex.functions.Consumer

/**
 * Runtime permission requests of one activity, which forwards onRequestPermissionsResult here.
 * The consumer receives an empty list when everything is granted, the refused permissions
 * otherwise, and null when the system cancelled the request without an answer.
 */
class PermissionHandler(private val activity: Activity) {

    private val pending = HashMap<Int, Consumer<List<PermissionFail>?>>()
    private var nextRequestCode = REQUEST_CODE_BASE

    fun hasPermission(permissions: Array<out String>): Boolean = permissions.all {
        ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED
    }

    fun requestPermissionInJava(failedConsumer: Consumer<List<PermissionFail>?>, permissions: Array<out String>) {
        if (hasPermission(permissions)) {
            failedConsumer.accept(emptyList())
            return
        }
        val requestCode = nextRequestCode
        nextRequestCode = if (nextRequestCode == REQUEST_CODE_BASE + 0xff) REQUEST_CODE_BASE else nextRequestCode + 1
        pending[requestCode] = failedConsumer
        ActivityCompat.requestPermissions(activity, permissions, requestCode)
    }

    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        val consumer = pending.remove(requestCode) ?: return
        if (grantResults.isEmpty()) {
            consumer.accept(null)
            return
        }
        consumer.accept(permissions.filterIndexed { i, _ -> grantResults[i] != PackageManager.PERMISSION_GRANTED }
            .map { PermissionFail(it, !ActivityCompat.shouldShowRequestPermissionRationale(activity, it)) })
    }

    private companion object {
        // Request codes from FragmentActivity must fit in 16 bits.
        const val REQUEST_CODE_BASE = 0x7e00
    }
}
