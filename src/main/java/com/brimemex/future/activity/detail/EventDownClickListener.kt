/*
 * Stateless singleton click handler that only shows the event_down string resource as a toast and
 * ignores the clicked view.
 */
package com.brimemex.future.activity.detail

import android.view.View
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.brimemex.future.activity.R
import com.brimemex.future.marble.AHcommon.util.AHToastUtils

object EventDownClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        AHToastUtils.showToast(ResUtils.getString(R.string.event_down))
    }
}
