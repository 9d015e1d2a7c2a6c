/*
 * A single process-wide manager that runs one upgrade check at a time through UpgradePresenter and
 * forwards the result to the strategy the caller passed in. It also keeps the last upgrade info
 * and an ignore flag in the app_upgrade preferences. A checkUpgrade call made while a check is in
 * flight is dropped, and its strategy is never called back. Both the success and error callbacks
 * reset the flag and the strategy.
 */
package com.brimemex.future.marble.other.upgrade

import com.bratelor.dls.marble.basesdk.utils.PreferenceUtils
import com.brimemex.future.marble.other.upgrade.contract.UpgradeContract
import com.brimemex.future.marble.other.upgrade.contract.UpgradeStrategy
import com.brimemex.future.marble.other.upgrade.model.bean.Upgrade
import com.brimemex.future.marble.other.upgrade.presenter.UpgradePresenter

class UpgradeManager : UpgradeContract.UpgradeView {

    companion object {
        private const val SP_NAME = "app_upgrade"
        private const val APP_UPGRADE_KEY = "app_upgrade_info"
        private const val APP_IGNORE_KEY = "app_ignore"

        @JvmStatic
        fun get(): UpgradeManager {
            return Holder.instance
        }
    }

    /**
     * The JVM initializes Holder lazily on the first get(), which gives one shared instance.
     */
    private object Holder {
        val instance = UpgradeManager()
    }

    /**
     * The presenter reports back to this object through the UpgradeView callbacks.
     */
    private var upgradePresenter: UpgradePresenter = UpgradePresenter(this)
    private var upgradeStrategy: UpgradeStrategy? = null
    private var isChecking = false

    fun checkUpgrade(upgradeStrategy: UpgradeStrategy) {
        if (!isChecking) {
            this.upgradeStrategy = upgradeStrategy
            isChecking = true
            upgradePresenter.checkUpgrade()
        }
    }

    override fun onUpgradeChecked(upgrade: Upgrade?) {
        isChecking = false
        upgradeStrategy?.update(upgrade)
        // Clearing the strategy after one delivery keeps a later result from reaching an earlier
        // caller.
        upgradeStrategy = null
    }

    override fun onError(throwable: Throwable) {
        isChecking = false
        upgradeStrategy?.onError(throwable)
        upgradeStrategy = null
    }

    fun getOldUpgrade(): Upgrade? {
        // Reads back what saveNewUpgrade stored, and clearVersionInfo deletes it.
        return PreferenceUtils.getObjectPreference(SP_NAME, APP_UPGRADE_KEY) as Upgrade?
    }

    fun saveNewUpgrade(upgrade: Upgrade) {
        PreferenceUtils.saveObjectPreference(SP_NAME, APP_UPGRADE_KEY, upgrade)
    }

    fun clearVersionInfo() {
        PreferenceUtils.deletePreference(SP_NAME, APP_UPGRADE_KEY)
    }

    fun ignore(ignore: Boolean) {
        PreferenceUtils.saveBooleanPreference(SP_NAME, APP_IGNORE_KEY, ignore)
    }

    fun ignore(): Boolean {
        // Returns false until ignore(true) is saved, which UpgradeActivity does when the user
        // dismisses the prompt.
        return PreferenceUtils.getBooleanPreference(SP_NAME, APP_IGNORE_KEY, false)
    }
}
