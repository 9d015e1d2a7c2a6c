/*
 * Precomputes pixel sizes for filter items by splitting the screen width, less the side margins,
 * into three or four equal columns; each value is read once, when first used.
 */
package com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget.util

import com.bratelor.dls.marble.basesdk.utils.ResUtils

val optionMarginStart = ResUtils.dp2pxInSize(20f)
val optionMarginEnd = ResUtils.dp2pxInSize(20f)
val optionItemSize = (ResUtils.getScreenWidth() - optionMarginStart - optionMarginEnd) / 3
val optionItemSize_normal = (ResUtils.getScreenWidth() - optionMarginStart - optionMarginEnd) / 4
val timeMarginStart = ResUtils.dp2pxInSize(16f)
val timeMarginEnd = ResUtils.dp2pxInSize(16f)
const val timeSpace = 10
/**
 * Four time items leave three gaps, so three timeSpace widths are subtracted; timeSpace is raw
 * pixels, not converted from dp.
 */
val timeItemSize = (ResUtils.getScreenWidth() - timeMarginStart - timeMarginEnd - 3 * timeSpace) / 4
