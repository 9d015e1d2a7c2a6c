/*
 * Runs the upgrade check through a Retrofit service from RepositoryManager and hands the outcome
 * to the view passed in. The request runs on the IO scheduler, and its callbacks run on the
 * Android main thread.
 */
package com.brimemex.future.marble.other.upgrade.presenter

import com.brimemex.dls.marble.common.integration.RepositoryManager
import com.brimemex.future.marble.moudle.net.NetAPIs
import com.brimemex.future.marble.other.upgrade.contract.UpgradeContract
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class UpgradePresenter(private val view: UpgradeContract.UpgradeView) : UpgradeContract.UpgradeModel {
    private val compositeDisposable = CompositeDisposable()

    override fun checkUpgrade() {
        val service = RepositoryManager.getInstance().obtainRetrofitService(NetAPIs.IAppUpgrade::class.java)
                .checkUpgrade()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({ view.onUpgradeChecked(it.data) }, { view.onError(it) })
        compositeDisposable.add(service)
    }

    fun unsubscribe() {
        // clear disposes pending checks so that no callback reaches the view, but it keeps the
        // container usable for later checkUpgrade calls.
        compositeDisposable.clear()
    }
}
