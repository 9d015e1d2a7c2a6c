/*
 * Upgrade handling for a check the user starts. Every outcome DefaultUpgradeStrategy reports,
 * whether new, repeated or forced, opens UpgradeActivity, regardless of isWindow and the ignore
 * flag. Failures are turned into a message and shown as a toast.
 */
package com.brimemex.future.marble.other.upgrade.contract

import com.bratelor.dls.marble.basesdk.application.ApplicationManager
import com.bratelor.dls.marble.basesdk.common.rx.ExceptionHandle
import com.brimemex.future.marble.AHcommon.util.AHToastUtils
import com.brimemex.future.marble.other.upgrade.UpgradeActivity
import com.brimemex.future.marble.other.upgrade.model.bean.Upgrade

class ManuelCheckUpgradeStrategy : DefaultUpgradeStrategy() {
    override fun onNewVersion(upgrade: Upgrade) {
        UpgradeActivity.actionStart(ApplicationManager.getContext(), upgrade)
    }

    override fun equalOldVersion(upgrade: Upgrade, oldUpgrade: Upgrade) {
        UpgradeActivity.actionStart(ApplicationManager.getContext(), upgrade)
    }

    override fun forceUpdate(upgrade: Upgrade) {
        UpgradeActivity.actionStart(ApplicationManager.getContext(), upgrade)
    }

    override fun onError(throwable: Throwable) {
        // ExceptionHandle maps the raw throwable to an object whose responseMessage becomes the
        // toast text.
        var exception = ExceptionHandle.handleException(throwable)
        AHToastUtils.showToast(exception.responseMessage)
    }
}
