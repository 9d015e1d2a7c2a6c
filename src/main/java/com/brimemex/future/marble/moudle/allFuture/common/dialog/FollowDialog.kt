/*
 * Constructing this class shows a confirm/cancel dialog asking the user to confirm an unfollow,
 * and reports a "show" action first. Each button runs the caller's callback, then reports its
 * click action with the same key-value pairs.
 */
package com.brimemex.future.marble.moudle.allFuture.common.dialog

import androidx.fragment.app.FragmentManager
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.common.report.KV
import com.brimemex.future.marble.moudle.allFuture.common.report.Report

class FollowDialog(fragmentManager: FragmentManager, vararg kvs: KV, onConfirm: () -> Unit, onCancel: (() -> Unit)? = null) {
    init {
        // Reported once per construction, before the dialog is built.
        Report.addAction("dlg_unfollowconfirm", "show", *kvs)
        CommonDialogFragment.CommonDialogBuilder().run {
            setTitle(ResUtils.getString(R.string.all_future_unfollow_confirm))
            setCancelStr(ResUtils.getString(R.string.cancel))
            setConfirmStr(ResUtils.getString(R.string.confirm))
            setListener(object : CommonDialogFragment.CommonDialogListener {
                override fun onCancel() {
                    // A null cancel callback is skipped, but the cancel click is still reported.
                    onCancel?.invoke()
                    Report.addAction("dlg_unfollowconfirm", "cancelclick", *kvs)
                }

                override fun onConfirm() {
                    onConfirm.invoke()
                    Report.addAction("dlg_unfollowconfirm", "okclick", *kvs)
                }

            })
            // Shown with an empty tag.
            build().show(fragmentManager, "")
        }
    }
}
