/*
 * Extensions that add styled suffixes to TextView labels, used by the publish form cards.
 * appendOptional appends a string resource and styles it by a fixed four-character split.
 * appendOptionalMultiple picks one of three literal suffixes by type and colours exactly that
 * suffix. The two @JvmName wrappers expose both extensions as plain functions that take the
 * TextView as an argument.
 */
package com.brimemex.future.activity.publish.widget

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.widget.TextView
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.brimemex.future.activity.R

object utils {

    /**
     * 添加选填文字
     */
    fun TextView.appendOptional() {
        // Each call appends to the current text, so calling it twice adds the suffix twice.
        val content = "$text${ResUtils.getString(R.string.optional)}"
        val spannable = SpannableStringBuilder(content).apply {

            // The split point is fixed at four characters from the end of the combined text.
            // Everything before it is bold, and the last four characters are grey and 12sp,
            // whatever the resource's actual length.
            setSpan(
                StyleSpan(Typeface.BOLD),
                0,
                content.length - 4,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            //设置指定位置文字的颜色
            setSpan(
                ForegroundColorSpan(
                    ResUtils.getColor(
                        R.color.color_666666
                    )
                ),
                content.length - 4,
                length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            //设置指定位置文字的大小
            setSpan(
                AbsoluteSizeSpan(ResUtils.sp2px(12f).toInt()),
                content.length - 4,
                length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        text = spannable
    }

    @JvmName("appendOptionalTo")
    fun appendOptional(textView: TextView) = textView.appendOptional()

    @JvmName("appendOptionalMultipleTo")
    fun appendOptionalMultiple(textView: TextView, type: Int) = textView.appendOptionalMultiple(type)

    fun TextView.appendOptionalMultiple(type: Int) {
        // Type 0 means optional, 1 means multi-select, and any other value combines both.
        val content = when (type) {
            0 -> "（选填）"
            1 -> "（多选）"
            else -> "（选填，多选）"
        }
        val rawText = "$text$content"
        val spannable = SpannableStringBuilder(rawText).apply {
            //设置指定位置文字的颜色
            setSpan(
                ForegroundColorSpan(
                    ResUtils.getColor(
                        R.color.primary_red
                    )
                ),
                rawText.length - content.length,
                length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        text = spannable
    }

}
