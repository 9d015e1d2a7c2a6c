/*
 * Click handler that formats the startMillis captured at construction with
 * TimeUtils.formatCountDownTime and shows it in a toast with a fixed suffix.
 */
package com.brimemex.future.activity.detail

import android.view.View
import com.brimemex.future.marble.AHcommon.util.AHToastUtils
import com.brimemex.future.marble.moudle.allFuture.common.util.TimeUtils

class CountDownStartClickListener(private val startMillis: Long) : View.OnClickListener {
    override fun onClick(v: View?) {
        val date = TimeUtils.formatCountDownTime(startMillis)
        AHToastUtils.showToast("${date}后开始")
    }
}
