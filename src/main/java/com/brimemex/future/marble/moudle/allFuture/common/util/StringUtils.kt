/*
 * Builds styled text for prices, discounts, search highlights and inline icons, and rewrites a
 * query parameter in URLs. parsePriceSpan formats a price through a string resource and layers
 * color, size and weight spans over it. The two discount and price helpers are thin wrappers
 * around Double extensions. The span builders trim or pad the text first and then apply spans at
 * fixed or caller-given offsets, which must lie inside the resulting string.
 */
package com.brimemex.future.marble.moudle.allFuture.common.util

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.text.style.StyleSpan

import java.math.BigDecimal

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes

import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.basesdk.utils.StringUtils as BaseStringUtils
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.home.search.data.bean.MatchRange

object StringUtils {

    /**
     * 生成带样式的价格文本
     */
    fun parsePriceSpan(
        price: Double,
        numberColor: Int?=null,
        textColor:Int?=null,
        tail: Boolean = true
    ): SpannableStringBuilder {
        val priceStr = String.format(
            ResUtils.getString(
                if (tail) R.string.all_future_price
                else R.string.all_future_price1
            ), price.parsePriceDouble()
        )
        // With tail set, the last character is treated as a suffix. For a 6 character string, end
        // is 5, so indices 0 to 4 get the price styling and index 4 to 6 gets the suffix styling.
        return SpannableStringBuilder(priceStr).apply {
            var end = priceStr.length
            if (tail) {
                end -= 1
            }
            setSpan(
                ForegroundColorSpan(numberColor ?: ResUtils.getColor(R.color.color_FF4555)),
                0,
                end,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            // The first character is drawn at 16dp and the rest of the number at 22dp. This
            // assumes the formatted string is at least two characters long.
            setSpan(AbsoluteSizeSpan(16, true), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            setSpan(AbsoluteSizeSpan(22, true), 1, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            if (tail) {
                setSpan(
                    AbsoluteSizeSpan(12, true),
                    end,
                    priceStr.length,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
                setSpan(
                    ForegroundColorSpan(textColor ?: ResUtils.getColor(R.color.color_999999)),
                    end,
                    priceStr.length,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
                // This overrides the paint directly so the suffix stays regular weight and
                // unskewed. It does not rely on the bold span, which is set afterwards and only
                // covers 0 until end.
                setSpan(object : StyleSpan(Typeface.NORMAL) {
                    override fun updateDrawState(ds: TextPaint) {
                        val typeface = ds.typeface
                        val style = Typeface.NORMAL
                        ds.isFakeBoldText = false
                        ds.textSkewX = 0.0f
                        if (typeface != null) {
                            ds.typeface = Typeface.create(typeface, style)
                        } else {
                            ds.typeface = Typeface.defaultFromStyle(style)
                        }
                    }
                }, end, priceStr.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            }
            setSpan(StyleSpan(Typeface.BOLD), 0, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        }
    }

    /**
     * The JVM names keep these wrappers apart from the Double extensions of the same name, which
     * compile to the same static signature.
     */
    @JvmName("parsePriceDoubleOf")
    fun parsePriceDouble(price: Double) = price.parsePriceDouble()

    @JvmName("convertDoubleToDiscountStringOf")
    fun convertDoubleToDiscountString(rate: Double) = rate.convertDoubleToDiscountString()

    fun Double.parsePriceDouble(): String{
        return BaseStringUtils.parsePriceDouble(this)
    }
    /**
     * Returns the first two decimal digits of the fractional part, dropping the second if it is
     * zero. The integer part is ignored, and any third digit is cut off. For example, 0.85 gives
     * "85", 8.5 gives "5", 0.856 gives "85", 0.05 gives "05" and 1.0 gives "0".
     */
    fun Double.convertDoubleToDiscountString(): String {
        var sum = ""
        // BigDecimal.valueOf uses the double's decimal string form, so 0.85 stays exactly 0.85
        // instead of a binary approximation.
        var value = BigDecimal.valueOf(this).remainder(BigDecimal.ONE)
        for (i in 0..1) {
            value = value.multiply(BigDecimal.TEN)
            if (i == 1 && value.toInt() == 0) {
                break
            }
            sum += value.toInt().toString()
            value = value.remainder(BigDecimal.ONE)
        }
        return sum
    }

    /**
     * 将url中name参数的值替换为accessToken
     */
    fun replaceAccessTokenReg(url: String, name: String, accessToken: String): String {
        var realUrl = url
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(accessToken)) {
            // The lookbehind only matches name when it comes at the start of the string or right
            // after '?' or '&'. The value runs up to the next '&'. If url or token is empty, or
            // the parameter is absent, the url is returned unchanged.
            val reg = "((?<![^?&])$name=[^&]*)"
            realUrl = url.replace(Regex(reg), "$name=${accessToken}")
        }
        return realUrl
    }

    fun makeSearchSpannableString(allText:String, matchList: List<MatchRange>, @ColorInt selectColor: Int): SpannableString {
        val trimmedText = BaseStringUtils.trimLine(allText)
        val spannableString = SpannableString(trimmedText)
        // Match offsets index into the trimmed text. SpannableString.setSpan throws
        // IndexOutOfBoundsException if any range falls outside it.
        matchList.forEach {
            spannableString.setSpan(
                ForegroundColorSpan(selectColor),
                it.start,
                it.end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        return spannableString
    }

    fun makeIconSpannableString(allText: String, @DrawableRes resId: Int, startOrEnd: Boolean = true): SpannableString {
        val trimmedText = BaseStringUtils.trimLine(allText)
        // Two spaces are added. The image replaces the outer space and the inner one separates it
        // from the text.
        val showStrnig =if (startOrEnd) "  $trimmedText" else "$trimmedText  "
        val iconSpannableString = SpannableString(showStrnig)
        val drawable = ResUtils.getDrawable(resId)
        // ImageSpan draws the drawable at its bounds, so they are set to its intrinsic size.
        drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        iconSpannableString.setSpan(
            ImageSpan(drawable, ImageSpan.ALIGN_BASELINE),
            if (startOrEnd) 0 else iconSpannableString.length-1,
            if (startOrEnd) 1 else iconSpannableString.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return iconSpannableString
    }

    fun makeIconSpannableString(allText: String, @DrawableRes resId: Int, pos:Int): SpannableString {
        val showStrnig =allText
        val iconSpannableString = SpannableString(showStrnig)
        val drawable = ResUtils.getDrawable(resId)
        drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        // The text is not trimmed here. The character at pos is replaced by the image, so pos must
        // be less than the text length.
        iconSpannableString.setSpan(
            ImageSpan(drawable, ImageSpan.ALIGN_CENTER),
            pos,
            pos+1,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return iconSpannableString
    }
}
