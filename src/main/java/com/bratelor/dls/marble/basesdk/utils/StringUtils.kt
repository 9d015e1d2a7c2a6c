/*
 * Holds string helpers, most of which map null input to an empty result instead of throwing. The
 * makeSpannableString forms all go through the private highlight, which colours matches in place
 * on one SpannableString. parsePriceDouble goes through BigDecimal.valueOf, so 2.675 rounds half
 * up to "2.68", and toPlainString prints 100.0 as "100" rather than "1E+2".
 */
package com.bratelor.dls.marble.basesdk.utils

import android.graphics.Paint
import android.text.Html
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import androidx.annotation.ColorInt
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.Collator
import java.util.Locale
import java.util.UUID

object StringUtils {

    @JvmStatic
    fun joinSeparator(list: Collection<*>?, separator: String): String = list?.joinToString(separator) ?: ""

    @JvmStatic
    fun list2String(list: Collection<*>?): String = joinSeparator(list, ",")

    /**
     * 把 allText 中每一处 highlight 标成 color
     */
    @JvmStatic
    fun makeSpannableString(allText: String?, highlight: String?, @ColorInt color: Int): SpannableString =
        highlight(SpannableString(allText ?: ""), highlight, color, false)

    /**
     * 把 allText 中每个 highlights 的每一处标成 color
     */
    @JvmStatic
    fun makeSpannableString(allText: String?, @ColorInt color: Int, vararg highlights: String): SpannableString {
        val spannable = SpannableString(allText ?: "")
        highlights.forEach { highlight(spannable, it, color, false) }
        return spannable
    }

    @JvmStatic
    fun makeSpannableStringIgnoreCase(allText: String?, @ColorInt color: Int, highlight: String?): SpannableString =
        highlight(SpannableString(allText ?: ""), highlight, color, true)

    private fun highlight(spannable: SpannableString, highlight: String?, color: Int, ignoreCase: Boolean): SpannableString {
        val allText = spannable.toString()
        // An empty needle would match at the same index forever, so the text comes back unmarked.
        if (highlight.isNullOrEmpty()) return spannable
        var start = allText.indexOf(highlight, 0, ignoreCase)
        while (start >= 0) {
            spannable.setSpan(
                ForegroundColorSpan(color), start, start + highlight.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // Searching resumes after each match, so matches never overlap: "aa" in "aaa" marks
            // only the first two characters.
            start = allText.indexOf(highlight, start + highlight.length, ignoreCase)
        }
        return spannable
    }

    /**
     * 价格最多两位小数，去掉末尾的 0：12.50 为 "12.5"，12.0 为 "12"
     */
    @JvmStatic
    fun parsePriceDouble(price: Double): String =
        BigDecimal.valueOf(price).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString()

    /**
     * 转义后可以放进 js 的单引号字符串
     */
    @JvmStatic
    fun escapeJSON(json: String?): String {
        if (json == null) return ""
        val sb = StringBuilder()
        for (c in json) {
            // Each character is mapped on its own, so it's "ok" becomes it\'s \"ok\".
            when (c) {
                '\\' -> sb.append("\\\\")
                '\'' -> sb.append("\\'")
                '"' -> sb.append("\\\"")
                '\n' -> sb.append("\\n")
                '\r' -> sb.append("\\r")
                else -> sb.append(c)
            }
        }
        return sb.toString()
    }

    /**
     * Dropping the four hyphens from the 36-character UUID text leaves 32 lowercase hex digits.
     */
    @JvmStatic
    fun get32UUID(): String = UUID.randomUUID().toString().replace("-", "")

    /**
     * Only the ASCII digits 0 to 9 are kept.
     */
    @JvmStatic
    fun getAllDigit(text: String?): String = text?.filter { it in '0'..'9' } ?: ""

    /**
     * 去掉所有换行
     */
    @JvmStatic
    fun trimAllLine(text: String?): String = text?.replace(Regex("[\\r\\n]"), "") ?: ""

    /**
     * 多行合成一行，行间以空格隔开
     */
    @JvmStatic
    fun trimToSingleLine(text: String?): String =
        text?.lines()?.map { it.trim() }?.filter { it.isNotEmpty() }?.joinToString(" ") ?: ""

    /**
     * 去掉首尾的空行
     */
    @JvmStatic
    fun trimLine(text: String?): String = text?.trim('\r', '\n') ?: ""

    /**
     * 文字在给定宽度、字号下约占的行数
     */
    @JvmStatic
    fun getLineCount(text: String?, width: Int, textSize: Float): Float {
        // Empty text or a non-positive width gives 0, which also avoids dividing by zero.
        if (text.isNullOrEmpty() || width <= 0) return 0f
        val paint = Paint().apply { this.textSize = textSize }
        // The result is the measured width over the line width, unrounded and blind to wrapping:
        // 300px of text in 200px gives 1.5.
        return paint.measureText(text) / width
    }

    /**
     * Pairs by index with PINYIN_LETTERS; both hold 26 characters.
     */
    private val PINYIN_BOUNDARY = "阿八嚓哒妸发旮哈讥讥咔垃痳拏噢妑七呥仨他穵穵穵夕丫帀"
    private const val PINYIN_LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ"

    /**
     * 首字的拼音首字母（大写）；字母原样转大写，其他字符返回 "#"
     */
    @JvmStatic
    fun getPinyinInitial(text: String?): String {
        val c = text?.firstOrNull() ?: return "#"
        if (c in 'a'..'z' || c in 'A'..'Z') return c.uppercaseChar().toString()
        if (c.code < 0x4E00 || c.code > 0x9FA5) return "#"
        val collator = Collator.getInstance(Locale.CHINA)
        // Walking down from the end, the first entry that c sorts at or after gives the letter at
        // that index. Among equal entries the highest index wins, and a character that sorts
        // before all of them gives "#".
        for (i in PINYIN_BOUNDARY.length - 1 downTo 0) {
            if (collator.compare(c.toString(), PINYIN_BOUNDARY[i].toString()) >= 0) {
                return PINYIN_LETTERS[i].toString()
            }
        }
        return "#"
    }

    /**
     * 去掉 html 标签并还原实体
     */
    @JvmStatic
    fun unescapeAndDelHTMLTag_normal(html: String?): String {
        if (html == null) return ""
        // Tags are removed first, then fromHtml decodes entities: "<b>a&amp;b</b>" becomes "a&b".
        val noTag = html.replace(Regex("<[^>]*>"), "")
        return Html.fromHtml(noTag, Html.FROM_HTML_MODE_LEGACY).toString()
    }

    /**
     * 还原 java 转义：\n、\t、\"、\\、\uXXXX 等
     */
    @JvmStatic
    fun unescapeJavaTag(text: String?): String {
        if (text == null) return ""
        val sb = StringBuilder()
        var i = 0
        while (i < text.length) {
            val c = text[i]
            // A lone backslash at the very end is kept as it is.
            if (c != '\\' || i == text.length - 1) {
                sb.append(c)
                i++
                continue
            }
            val n = text[i + 1]
            // Unknown escapes keep the next character, which is how \" and \\ become " and \.
            when (n) {
                'n' -> sb.append('\n')
                't' -> sb.append('\t')
                'r' -> sb.append('\r')
                'u' -> if (i + 5 < text.length) {
                    sb.append(text.substring(i + 2, i + 6).toInt(16).toChar())
                    // Together with the shared += 2 below, this steps over all six characters of
                    // the escape.
                    i += 4
                } else sb.append(n)
                else -> sb.append(n)
            }
            i += 2
        }
        return sb.toString()
    }
}
