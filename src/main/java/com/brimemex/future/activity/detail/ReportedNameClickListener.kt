/*
 * Singleton click handler that shows a fixed toast telling the user they have already signed up.
 */
package com.brimemex.future.activity.detail

import android.view.View
import com.brimemex.future.marble.AHcommon.util.AHToastUtils

object ReportedNameClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        AHToastUtils.showToast("您已报过名")
    }
}
