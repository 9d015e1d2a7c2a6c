package com.brimemex.future.activity.registry

/**
 * 报名相关状态列表
 */
object RegistryConstant {

    /**
     * 状态集合
     */

    /**初始状态*/
    const val STATUS_INIT = "INIT"

    /**退款失败*/
    const val STATUS_RETURN_FAIL = "RETURN_FAIL"

    /**拼团中*/
    const val STATUS_GROUP_ING = "GROUP_ING"

    /**成团失败*/
    const val STATUS_GROUP_FAIL = "GROUP_FAIL"

    /**退款中*/
    const val STATUS_RETURN_ING = "RETURN_ING"

    /**退款成功*/
    const val STATUS_RETURN_SUCCESS = "RETURN_SUCCESS"

    /**拒绝报名*/
    const val STATUS_REJECT = "REJECT"

    /**待审核*/
    const val STATUS_WAIT_AUDIT = "WAIT_AUDIT"

    /**待使用*/
    const val STATUS_WAIT_USE = "WAIT_USE"

    /**后端/未知*/
    const val STATUS_HIDDEN = "HIDDEN"

    /**结束,完成*/
    const val STATUS_FINISH = "FINISH"

    /**取消*/
    const val STATUS_CANCEL = "CANCEL"


    /**
     * 执行动作
     */

    /**同意*/
    const val ACTION_PASS = "PASS"

    /**拒绝*/
    const val ACTION_REJECT = "REJECT"

    /**取消*/
    const val ACTION_CANCEL = "CANCEL"

    /**
     * 提示语句
     */

    /**初始状态*/
    const val TIP_INIT = "报名成功，请及时付款，倒计时"

    /**退款失败*/
    const val TIP_RETURN_FAIL = "退款失败，请联系客服沟通。"

    /**拼团中*/
    const val TIP_GROUP_ING = "报名成功，请等待活动拼成。赶快分享活动给好友一起上车！"

    /**团失败*/
    const val TIP_GROUP_FAIL = "活动未成团，下次再来吧"

    /**退款中*/
    const val TIP_RETURN_ING = "自动退款成功，将在1~7个工作日原路返回您的付款账户"

    /**退款成功*/
    const val TIP_RETURN_SUCCESS = "退款已原路返回您的付款账户，请及时查收。期待与您的下次见面。"

    /**拒绝报名*/
    const val TIP_REJECT = "报名审核不通过，请修改报名信息后重新提交"

    /**待审核*/
    const val TIP_WAIT_AUDIT = "已提交报名信息，请等待主办方审核"

    /**待使用*/
    const val TIP_WAIT_USE = "恭喜您报名成功，请按时参加"

    /**后端/未知*/
    const val TIP_HIDDEN = ""

    /**结束,完成*/
    const val TIP_FINISH = "恭喜您，活动已完成，有问题请及时联系客服"

    /**取消*/
    const val TIP_CANCEL = "期待与您的下次见面"

}
