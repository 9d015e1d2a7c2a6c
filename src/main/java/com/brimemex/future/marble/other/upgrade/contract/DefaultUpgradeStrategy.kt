/*
 * Turns one upgrade-check result into a single callback. A null result clears the stored version
 * info, and a forced upgrade goes to forceUpdate. Any other result is compared with the upgrade
 * saved by UpgradeManager. Subclasses decide what each case shows and must still supply onError
 * from UpgradeStrategy.
 */
package com.brimemex.future.marble.other.upgrade.contract

import com.bratelor.dls.marble.basesdk.utils.AppUpgradeUtils
import com.brimemex.future.marble.other.upgrade.UpgradeManager
import com.brimemex.future.marble.other.upgrade.model.bean.Upgrade

abstract class DefaultUpgradeStrategy : UpgradeStrategy {

    override fun update(upgrade: Upgrade?) {
        if (upgrade == null) {//没有更新信息，清楚本地保存的更新信息
            UpgradeManager.get().clearVersionInfo()
            return
        }
        // Forced upgrades are neither saved nor compared, so the stored upgrade and the ignore
        // flag stay as they were.
        if (upgrade.isForce) {//强制更新
            forceUpdate(upgrade)
        } else {
            val oldUpgrade = UpgradeManager.get().getOldUpgrade()
            if (oldUpgrade == null
                || AppUpgradeUtils.isValidVersion(upgrade.targetVersion, oldUpgrade.targetVersion)
                || oldUpgrade.createTime != upgrade.createTime) {//更新是新版本，或者更新信息和老信息不一致

                UpgradeManager.get().saveNewUpgrade(upgrade)
                UpgradeManager.get().ignore(false)  //重置不再提醒选项
                onNewVersion(upgrade)
            } else if (oldUpgrade.targetVersion == upgrade.targetVersion) {//如果是之前已经提醒过的版本
                equalOldVersion(upgrade, oldUpgrade)
            }

        }

    }

    abstract fun onNewVersion(upgrade: Upgrade)

    abstract fun equalOldVersion(upgrade: Upgrade, oldUpgrade: Upgrade)
    abstract fun forceUpdate(upgrade: Upgrade)
}
