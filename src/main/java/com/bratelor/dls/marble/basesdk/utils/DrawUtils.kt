/*
 * Pixel and color helpers. dp conversion is delegated to ResUtils.
 */
package com.bratelor.dls.marble.basesdk.utils

import android.graphics.Color
import androidx.annotation.ColorInt

object DrawUtils {

    @JvmStatic
    fun dip2px(dp: Float): Int = ResUtils.dp2pxInOffset(dp)

    @JvmStatic
    fun dip2px(dp: Int): Int = ResUtils.dp2pxInOffset(dp)

    /**
     * alpha 为 0..1
     */
    @JvmStatic
    fun getColorWithAlpha(alpha: Float, @ColorInt baseColor: Int): Int {
        // The value is clamped, then truncated: 0.5 gives 127, not 128, and out-of-range values
        // give 0 or 255.
        val a = (alpha.coerceIn(0f, 1f) * 255).toInt()
        return Color.argb(a, Color.red(baseColor), Color.green(baseColor), Color.blue(baseColor))
    }
}
