package com.bratelor.dls.marble.baseui.textRelated

import android.text.Layout
import android.text.StaticLayout
import android.widget.TextView

/** The height of one line as the view lays its text out, spacing included. */
fun getLineHeightByLayout(textView: TextView): Int {
    val layout = textView.layout ?: createLayout(textView, "", Int.MAX_VALUE / 2)
    return if (layout.lineCount > 0) layout.getLineBottom(0) - layout.getLineTop(0) else textView.lineHeight
}

/** Lays text out as this view would within width pixels. */
fun TextView.createStaticLayout(text: CharSequence, width: Int): StaticLayout = createLayout(this, text, width)

private fun createLayout(textView: TextView, text: CharSequence, width: Int): StaticLayout =
    StaticLayout.Builder.obtain(text, 0, text.length, textView.paint, width.coerceAtLeast(0))
        .setAlignment(Layout.Alignment.ALIGN_NORMAL)
        .setLineSpacing(textView.lineSpacingExtra, textView.lineSpacingMultiplier)
        .setIncludePad(textView.includeFontPadding)
        .setBreakStrategy(textView.breakStrategy)
        .setHyphenationFrequency(textView.hyphenationFrequency)
        .build()
