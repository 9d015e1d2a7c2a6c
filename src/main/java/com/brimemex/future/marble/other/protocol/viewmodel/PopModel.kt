/*
 * Wraps two calls on the protocol Retrofit service, which is fetched from the shared
 * RepositoryManager on each call. Both methods return Observables without choosing threads, so the
 * caller subscribes and picks schedulers, as PopViewModel does.
 */
package com.brimemex.future.marble.other.protocol.viewmodel

import com.bratelor.dls.marble.basesdk.common.net.NetBaseBean
import com.brimemex.dls.marble.common.integration.RepositoryManager
import com.brimemex.future.marble.moudle.net.NetAPIs
import com.brimemex.future.marble.other.protocol.bean.Protocol
import io.reactivex.Observable

/**
 * 隐私协议弹框 mvvm model
 */
class PopModel {

    /**
     * Fetches the stored protocol status as a String inside the network wrapper.
     */
    fun loadProtocolStatus(): Observable<NetBaseBean<String>> {
        return RepositoryManager
                .getInstance()
                .obtainRetrofitService(NetAPIs.IProtocol::class.java)
                .status()
    }

    /**
     * Sends the given protocol to the service, and the Void body means the caller learns only
     * success or failure.
     */
    fun saveProtocolStatus(protocol: Protocol): Observable<NetBaseBean<Void>> {
        return RepositoryManager
                .getInstance()
                .obtainRetrofitService(NetAPIs.IProtocol::class.java)
                .save(protocol)
    }
}
