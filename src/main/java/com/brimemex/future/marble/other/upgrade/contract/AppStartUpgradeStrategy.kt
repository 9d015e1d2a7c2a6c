/*
 * Start-up upgrade handling: DefaultUpgradeStrategy classifies the check result, and this class
 * opens UpgradeActivity only for forced upgrades or for results whose isWindow flag is set. Check
 * failures are dropped with no feedback.
 */
package com.brimemex.future.marble.other.upgrade.contract

import com.bratelor.dls.marble.basesdk.application.ApplicationManager
import com.brimemex.future.marble.other.upgrade.UpgradeActivity
import com.brimemex.future.marble.other.upgrade.UpgradeManager
import com.brimemex.future.marble.other.upgrade.model.bean.Upgrade

class AppStartUpgradeStrategy : DefaultUpgradeStrategy() {

    override fun onNewVersion(upgrade: Upgrade) {
        //启动页升级，只显示强制升级和新更新弹窗
        if (upgrade.isWindow) {
            UpgradeActivity.actionStart(ApplicationManager.getContext(), upgrade)
        }
    }

    override fun equalOldVersion(upgrade: Upgrade, oldUpgrade: Upgrade) {
        // Reached when the saved upgrade has the same target version, so a repeat prompt can be
        // muted by the ignore flag, which update resets whenever it saves a different upgrade.
        if (!UpgradeManager.get().ignore() && upgrade.isWindow) {
            UpgradeActivity.actionStart(ApplicationManager.getContext(), upgrade)
        }
    }

    override fun forceUpdate(upgrade: Upgrade) {
        // Forced upgrades skip both isWindow and the ignore flag.
        UpgradeActivity.actionStart(ApplicationManager.getContext(), upgrade)
    }

    override fun onError(throwable: Throwable) {
        //启动页升级，失败不做任何事
    }
}
