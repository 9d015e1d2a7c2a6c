/*
 * A mutable, serializable option model whose selected flag the list adapter reads to style each
 * row.
 */
package com.brimemex.future.marble.moudle.allFuture.plan.model.bean

import java.io.Serializable

data class OptionWrapper(
    var id: Long? = null,
    var type: Int,
    var label: String? = null,
    var selected: Boolean = false,
    var optionInfo: OptionInfo? = null,
) : Serializable
