/*
 * Holds a list of remind beans together with one boolean flag.
 */
package com.brimemex.future.marble.moudle.allFuture.remind

import com.brimemex.future.marble.moudle.allFuture.common.bean.RemindBean

class AddRemindResult(
    val beans: List<RemindBean>,
    val isSeries: Boolean//是否是系列卡片
)
