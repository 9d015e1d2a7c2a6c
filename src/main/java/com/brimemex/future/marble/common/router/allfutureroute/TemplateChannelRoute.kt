package com.brimemex.future.marble.common.router.allfutureroute

import com.brimemex.dls.marble.common.net.retrofit.coroutinerequest.Result
import com.brimemex.future.marble.common.base.ActivityStarter
import com.brimemex.future.marble.common.router.Route
import com.brimemex.future.marble.moudle.allFuture.common.manager.AllFutureManager
import com.brimemex.future.marble.moudle.allFuture.home.model.HomeModel
import com.brimemex.future.marble.moudle.allFuture.template.ChannelModelActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * @Description: 打开新的资讯标签页，通过channelCode
 */
class TemplateChannelRoute(val channelCode: String, val tagName: String?, val tabIndex: Int) : Route {

    override fun start(starter: ActivityStarter) {
        ChannelModelActivity.actionStart(starter.context, channelCode, tagName, tabIndex)
    }

    /**
     * A link opened on a cold start comes before the home has loaded the user's channels, which the
     * page's code is looked up in: they are loaded first.
     */
    override fun startInRoot(starter: ActivityStarter) {
        if (AllFutureManager.userChannelInfo != null) return super.startInRoot(starter)
        GlobalScope.launch(Dispatchers.Main) {
            (HomeModel().getUserChannelInfo() as? Result.Success)?.let { AllFutureManager.userChannelInfo = it.data }
            super.startInRoot(starter)
        }
    }

    /**
     * id is always empty; the page is chosen by channelCode, with optional tagName and tabIndex.
     */
    override val id: String = ""

}
