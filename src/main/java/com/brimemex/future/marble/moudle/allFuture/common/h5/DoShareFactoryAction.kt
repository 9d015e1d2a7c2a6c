/*
 * Singleton function object from FuncFactory to Unit, whose invoke leaves the factory untouched.
 */
package com.brimemex.future.marble.moudle.allFuture.common.h5

import com.brimemex.future.marble.moudle.allFuture.share.FuncFactory

internal object DoShareFactoryAction : (FuncFactory) -> Unit {
    override fun invoke(factory: FuncFactory) {

    }
}
