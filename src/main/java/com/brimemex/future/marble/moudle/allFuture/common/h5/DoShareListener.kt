/*
 * Share listener on DefaultShareListener whose success callback does nothing, whatever platform is
 * reported.
 */
package com.brimemex.future.marble.moudle.allFuture.common.h5

import com.brimemex.future.marble.moudle.allFuture.share.DefaultShareListener
import com.brimemex.future.marble.moudle.allFuture.share.PlatformType

class DoShareListener : DefaultShareListener() {
    override fun onSuccess(platform_type: PlatformType) {
    }
}
