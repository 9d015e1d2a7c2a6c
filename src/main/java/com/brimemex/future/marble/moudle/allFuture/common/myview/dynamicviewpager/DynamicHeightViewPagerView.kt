/*
 * Exposes the pager item whose size the pager can change.
 */
package com.brimemex.future.marble.moudle.allFuture.common.myview.dynamicviewpager

interface DynamicHeightViewPagerView {
    val dynamicHeightViewPagerItemInterface: DynamicHeightViewPagerItemInterface
}
