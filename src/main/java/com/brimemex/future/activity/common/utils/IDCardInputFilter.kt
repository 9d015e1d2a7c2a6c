/*
 * Cleans each inserted chunk of an EditText, not the whole text, so pasted text is filtered the
 * same way as typed keys.
 */
package com.brimemex.future.activity.common.utils

import android.text.InputFilter
import android.text.Spanned

/**
 * 身份证号输入：只留下数字和校验位 X（小写 x 写成大写）
 */
object IDCardInputFilter : InputFilter {
    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        // Example: "12ab3x" becomes "123X", which differs from the input and is returned; "123" is
        // unchanged, so null keeps it.
        val kept = source.subSequence(start, end).filter { it.isDigit() || it == 'x' || it == 'X' }.toString().uppercase()
        // null keeps the input as typed
        return if (kept == source.subSequence(start, end).toString()) null else kept
    }
}
