/*
 * Stateless singleton click handler that only shows the registry_ended string resource as a toast.
 * It behaves the same as ShowEventRegistryEndedClickListener.
 */
package com.brimemex.future.activity.detail

import android.view.View
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.brimemex.future.activity.R
import com.brimemex.future.marble.AHcommon.util.AHToastUtils

object UpdateRegistryEndedClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        AHToastUtils.showToast(ResUtils.getString(R.string.registry_ended))
    }
}
