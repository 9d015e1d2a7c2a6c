/*
 * Receives one upgrade-check result, which may be null, or its failure.
 */
package com.brimemex.future.marble.other.upgrade.contract

import com.brimemex.future.marble.other.upgrade.model.bean.Upgrade

interface UpgradeStrategy {
    fun update(upgrade: Upgrade?)
    fun onError(throwable: Throwable)
}
