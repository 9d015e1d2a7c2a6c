/*
 * Pairs the view that receives an upgrade-check result or error with the model that starts the
 * check.
 */
package com.brimemex.future.marble.other.upgrade.contract

import com.brimemex.future.marble.other.upgrade.model.bean.Upgrade

class UpgradeContract {
    interface UpgradeView {
        fun onUpgradeChecked(upgrade: Upgrade?)
        fun onError(throwable: Throwable)
    }

    interface UpgradeModel {
        fun checkUpgrade()
    }
}
