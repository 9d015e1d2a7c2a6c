/*
 * Resolves resources, asset text and screen metrics through the application context held by
 * ApplicationManager, and converts dp and sp to pixels with its display metrics. The Int pixel
 * helpers build on dp2px: dp2pxInOffset truncates, while dp2pxInSize rounds and keeps nonzero
 * sizes at least one pixel.
 */
package com.bratelor.dls.marble.basesdk.utils

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.TypedValue
import androidx.annotation.ArrayRes
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.bratelor.dls.marble.basesdk.application.ApplicationManager

/**
 * 资源与尺寸换算
 */
object ResUtils {

    private val resources: Resources
        get() = ApplicationManager.getContext().resources

    @JvmStatic
    fun getString(@StringRes id: Int, vararg formatArgs: Any?): String {
        // With no arguments the string comes back unformatted, so a literal % in it is not read as
        // a format specifier.
        return if (formatArgs.isEmpty()) resources.getString(id) else resources.getString(id, *formatArgs)
    }

    @JvmStatic
    fun getColor(@ColorRes id: Int): Int = ContextCompat.getColor(ApplicationManager.getContext(), id)

    /**
     * A null drawable from ContextCompat ends in a NullPointerException at the !!.
     */
    @JvmStatic
    fun getDrawable(@DrawableRes id: Int): Drawable = ContextCompat.getDrawable(ApplicationManager.getContext(), id)!!

    /** A copy of the drawable tinted with a colour resource; other users of the drawable keep their colour. */
    @JvmStatic
    fun getDrawable(@DrawableRes id: Int, @ColorRes colorId: Int): Drawable =
        getDrawable(id).mutate().apply { setTint(getColor(colorId)) }

    @JvmStatic
    fun getArrayString(@ArrayRes id: Int): Array<String> = resources.getStringArray(id)

    @JvmStatic
    fun getBitmap(@DrawableRes id: Int): Bitmap? {
        // decodeResource returns null for resources that are not bitmaps, such as vectors, which
        // are then drawn onto a new bitmap.
        return BitmapFactory.decodeResource(resources, id) ?: drawable2Bitmap(getDrawable(id))
    }

    @JvmStatic
    fun drawable2Bitmap(drawable: Drawable): Bitmap {
        // The drawable's own bitmap is returned, not a copy, so changing or recycling it affects
        // the drawable too.
        if (drawable is BitmapDrawable && drawable.bitmap != null) return drawable.bitmap
        // Drawables with no intrinsic size report -1, so each side is raised to 1, and a colour
        // drawable becomes a 1×1 bitmap.
        val bitmap = Bitmap.createBitmap(
            drawable.intrinsicWidth.coerceAtLeast(1), drawable.intrinsicHeight.coerceAtLeast(1), Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        return bitmap
    }

    @JvmStatic
    fun getFromAssets(fileName: String): String {
        return ApplicationManager.getContext().assets.open(fileName).bufferedReader().use { it.readText() }
    }

    @JvmStatic
    fun getScreenWidth(): Int = resources.displayMetrics.widthPixels

    @JvmStatic
    fun getScreenHeight(): Int = resources.displayMetrics.heightPixels

    /**
     * Scales by display density: at density 3.0, 1.5dp gives 4.5f.
     */
    @JvmStatic
    fun dp2px(dp: Float): Float = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.displayMetrics)

    @JvmStatic
    fun dp2px(dp: Int): Float = dp2px(dp.toFloat())

    @JvmStatic
    fun sp2px(sp: Float): Float = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, resources.displayMetrics)

    @JvmStatic
    fun sp2px(sp: Int): Float = sp2px(sp.toFloat())

    /**
     * 用于间距：截断取整，可以为 0 或负数
     */
    @JvmStatic
    fun dp2pxInOffset(dp: Float): Int = dp2px(dp).toInt()

    @JvmStatic
    fun dp2pxInOffset(dp: Int): Int = dp2pxInOffset(dp.toFloat())

    /**
     * 用于尺寸：四舍五入，非 0 的值至少 1px
     */
    @JvmStatic
    fun dp2pxInSize(dp: Float): Int {
        val px = dp2px(dp)
        // Adding 0.5 then truncating rounds positive values half up, so 4.5px gives 5. Negative
        // values move toward zero instead, so -4.7px gives -4.
        val size = (px + 0.5f).toInt()
        // A nonzero px that rounded to 0 becomes 1 or -1 by its sign: 0.3px gives 1 and -0.3px
        // gives -1.
        return if (size != 0 || px == 0f) size else if (px > 0) 1 else -1
    }

    @JvmStatic
    fun dp2pxInSize(dp: Int): Int = dp2pxInSize(dp.toFloat())
}
