/*
 * Opens a URL in the in-app H5 screen, first forcing https for hosts with the checked suffix and
 * http for all others.
 */
package com.brimemex.future.marble.common.router.routes

import android.net.Uri
import com.brimemex.future.marble.common.base.ActivityStarter
import com.brimemex.future.marble.common.router.Route
import com.brimemex.future.marble.moudle.allFuture.common.h5.AllFutureH5Activity

class UrlRoute(override val id: String):Route {

    override fun start(starter: ActivityStarter) {
        val uri = Uri.parse(id)
        // Replacing the first occurrence hits the leading scheme; a URL with no scheme throws at
        // the !!.
        val url = if (uri.host?.endsWith("portal.example") == true){
           id.replaceFirst(uri.scheme!!, "https")
        }else {
            id.replaceFirst(uri.scheme!!, "http")
        }
        AllFutureH5Activity.actionStart(starter, url)
    }

}
