package com.brimemex.future.marble.common.router.routes

import android.net.Uri
import com.brimemex.future.marble.common.base.ActivityStarter
import com.brimemex.future.marble.common.router.Route

class UrlRoute(override val id: String):Route {

    /**
     * id must carry a scheme, because the !! on uri.scheme throws when it is absent.
     */
    override fun start(starter: ActivityStarter) {
        val uri = Uri.parse(id)
        if (uri.host?.endsWith("portal.example") == true){
           id.replaceFirst(uri.scheme!!, "https")
        }else {
            id.replaceFirst(uri.scheme!!, "http")
        }
    }

}
