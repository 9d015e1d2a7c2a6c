package com.brimemex.future.marble.common.router.allfutureroute

import com.brimemex.future.marble.common.base.ActivityStarter
import com.brimemex.future.marble.common.router.Route
import com.brimemex.future.marble.moudle.allFuture.report.AdviceFragment
import com.weikaiyun.fragmentation.SupportActivity

/**
 * @Description: 意见反馈（用户信息的 feedbackAction 链接）
 */
class AdviceRoute(override val id: String = "") : Route {
    override fun start(starter: ActivityStarter) {
        // The form opens on top of the current screen's fragment stack.
        (starter.context as? SupportActivity)?.start(AdviceFragment())
    }
}
