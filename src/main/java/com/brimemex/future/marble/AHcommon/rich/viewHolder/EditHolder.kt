/*
 * Sets up the rich text field of one RecyclerView row. It attaches a text watcher built over the
 * field and the shared bean list, and forwards key and touch events to the given listeners. It
 * also installs an input filter: styled input loses every ForegroundColorSpan except PostTagSpan,
 * and plain input loses newlines and object replacement characters.
 */
package com.brimemex.future.marble.AHcommon.rich.viewHolder

import android.text.InputFilter
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.brimemex.future.marble.AHcommon.rich.bean.EditorBean
import com.brimemex.future.marble.AHcommon.rich.span.EditorTextWatcher
import com.brimemex.future.marble.AHcommon.rich.span.PostTagSpan
import com.brimemex.future.marble.AHcommon.rich.view.RichEditText
import com.brimemex.future.marble.R

import java.util.LinkedList
import java.util.regex.Pattern

import kotlinx.android.extensions.LayoutContainer

class EditHolder(override val containerView: View, onKeyListener: View.OnKeyListener, mData: LinkedList<EditorBean>, onTouchListener: View.OnTouchListener)
    : RecyclerView.ViewHolder(containerView), LayoutContainer {
    var textWatcher: EditorTextWatcher = EditorTextWatcher(containerView.findViewById(R.id.rich_view), mData)
    private val pattern: Pattern = Pattern.compile("[\\n\\\uFFFC]+") // 匹配换行符和对象替换符

    init {
        containerView.findViewById<RichEditText>(R.id.rich_view).addTextChangedListener(textWatcher)
        containerView.findViewById<RichEditText>(R.id.rich_view).setOnKeyListener(onKeyListener)
        containerView.findViewById<RichEditText>(R.id.rich_view).setOnTouchListener(onTouchListener)

        // Assigning the array replaces any filters set earlier, such as ones from the layout.
        containerView.findViewById<RichEditText>(R.id.rich_view).filters = arrayOf(InputFilter { source, start, end, dest, dstart, dend ->
            if (source is SpannableString) {
                // 只保留话题标签的颜色样式
                val stringBuffer = source
                val targetSpans = stringBuffer.getSpans(0, source.length, ForegroundColorSpan::class.java)
                // removeSpan edits the incoming text in place, so returning null afterwards
                // accepts it as typed, minus the stripped colours.
                targetSpans?.forEach{span1 ->
                    if (span1 !is PostTagSpan) stringBuffer.removeSpan(span1)
                }

                return@InputFilter null
            } else {
                // Only input that is not a SpannableString reaches this branch.
                val matcher = pattern.matcher(source)
                // Returns the whole source with every match removed, so "a\n\nb" becomes "ab".
                // Null when nothing matches leaves the input unchanged.
                if (matcher.find()) matcher.replaceAll("") else null
            }

        })

    }

}
