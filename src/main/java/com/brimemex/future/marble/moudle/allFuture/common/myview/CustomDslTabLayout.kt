/*
 * A DslTabLayout whose tab config is replaced at construction with CustomDslTabLayoutConfig, which
 * changes how tabs animate while the pager scrolls.
 */
package com.brimemex.future.marble.moudle.allFuture.common.myview

import android.content.Context
import android.util.AttributeSet

import com.angcyo.tablayout.DslTabLayout

class CustomDslTabLayout(context: Context, attributeSet: AttributeSet?) :
        DslTabLayout(context, attributeSet) {

    init {
        this.tabLayoutConfig = CustomDslTabLayoutConfig(this)
    }
}
