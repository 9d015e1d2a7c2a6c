/*
 * An edit text that takes focus only through requestRichEditFocus and moves the caret out of
 * tagged word ranges. It also marks text set through setRichEditText with isBySetText.
 */
package com.brimemex.future.marble.AHcommon.rich.view

import android.content.Context
import android.text.InputFilter
import android.util.AttributeSet
import android.view.inputmethod.EditorInfo

import androidx.appcompat.widget.AppCompatEditText

import com.brimemex.future.marble.AHcommon.rich.bean.PostTagBean

import kotlin.math.min

class RichEditText  : AppCompatEditText {
    var isBySetText = false
    var postTags: List<PostTagBean>? = null

    init {
        // Because this runs after the super constructor, it drops any filters set from XML
        // attributes.
        filters = arrayOfNulls<InputFilter>(0) //清空
        imeOptions = EditorInfo.IME_ACTION_NONE
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun clearFocus() {
        // Turning focusability off means a later touch can't refocus the view.
        // requestRichEditFocus turns it back on.
        isFocusable = false
        isFocusableInTouchMode = false
        super.clearFocus()
    }

    fun requestRichEditFocus() {
        isFocusable = true
        isFocusableInTouchMode = true
        requestFocus()
    }

    override fun onSelectionChanged(selStart: Int, selEnd: Int) {
        super.onSelectionChanged(selStart, selEnd)
        postTags?.forEach {
            val tagEnd = it.paramOffset + it.wordLength
            // For a tag with paramOffset 5 and wordLength 3, tagEnd is 8. A caret at 6 moves to 8,
            // while a caret at 5 stays. min keeps the target within the text.
            if (selStart > it.paramOffset && selStart <= tagEnd) {
                setSelection(min(tagEnd, length()))
            }
        }
    }

    fun setRichEditText(text: CharSequence?) {
        text?.let {
            // The flag is raised before setText, so code that reacts during setText can read it.
            // Null text is ignored.
            isBySetText = true
            setText(it)
        }
    }

}
