/*
 * Shows text cut to maxLines with the ellipsis string appended, and keeps the full text in
 * originText. setText and setLinkText only store the text. calculateOverFlow lays the text out at
 * the measured width, trims it and passes the result to the superclass while textNeedCalculate is
 * briefly false. onMeasure drops the cached layouts, recomputes and measures again so the height
 * fits the trimmed text.
 */
package com.brimemex.future.marble.moudle.allFuture.community.widget.spanview

import android.content.Context
import android.text.Layout
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.util.AttributeSet
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView

import com.bratelor.dls.marble.baseui.textRelated.createStaticLayout
import com.bratelor.dls.marble.baseui.textRelated.linktextview.LinkParser
import com.bratelor.dls.marble.baseui.textRelated.linktextview.LinkTextView
import com.bratelor.dls.marble.baseui.textRelated.linktextview.bean.LinkString
import com.bratelor.dls.marble.baseui.textRelated.linktextview.bean.LinkStringInfo
import com.bratelor.dls.marble.baseui.viewgroup.spanBehindTextView.CustomLinkMovementMethod
import com.brimemex.future.marble.R

/**
 * 自定义省略View 支持多行 支持跳转
 */
open class CustomEllipsisTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AppCompatTextView(context, attrs, defStyleAttr) {

    var originText: CharSequence? = null
        private set

    var ellipsis: CharSequence = "…"
        set(value) {
            field = value
            ellipsisLayout = null
        }

    var rightSpace = 0F

    private var originLayout: Layout? = null
    private var ellipsisLayout: Layout? = null
    /**
     * Width from the last onMeasure, or -1 before the first one; the trimming branch is skipped
     * while it is not positive.
     */
    private var mWidth = -1

    //todo 换一个方式实现 isEllipsized问题
    var isHasEllipsis = false
        private set

    private var textNeedCalculate = true

    /**
     * Property initializers run after the superclass constructor, so any XML text set there found
     * the flag still false and went straight to the superclass; this line copies it into
     * originText.
     */
    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.CustomEllipsisTextView)
        ellipsis = a.getString(R.styleable.CustomEllipsisTextView_ellipsizeText) ?: ellipsis
        rightSpace = a.getDimension(R.styleable.CustomEllipsisTextView_rightSpace, rightSpace)
        a.recycle()
        originText = super.getText()
    }

    override fun setText(text: CharSequence?, type: TextView.BufferType) {
        // The superclass gets the trimmed text from calculateOverFlow, now if the view already has
        // a width, otherwise on the next measure.
        if (textNeedCalculate) {
            originText = text
            originLayout = null
            if (width != 0) {
                calculateOverFlow()
            }
            requestLayout()
        } else {
            super.setText(text, type)
        }
    }

    @Deprecated("", ReplaceWith("originText"))
    override fun getText(): CharSequence {
        return super.getText()
    }

    fun setLinkText(text: CharSequence?, listener: LinkTextView.OnLinkClickListener?) {
        val linkHelper = LinkParser.parseInternalLink(text)
        val linkString = LinkString(LinkStringInfo(
                linkHelper, listener
        ))
        originLayout = null
        originText = linkString.spannableStringBuilder
        movementMethod = CustomLinkMovementMethod.getInstance()
        if (width != 0) {
            calculateOverFlow()
        }
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The first pass yields the width. Layouts built for the old width are dropped, and the
        // second pass measures the trimmed text.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        mWidth = measuredWidth
        ellipsisLayout = null
        originLayout = null
        calculateOverFlow()
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    private fun calculateOverFlow() {
        if (originText == null) {
            originText = ""
        }
        var newText: CharSequence = originText!!
        isHasEllipsis = false
        if (originLayout == null) {
            originLayout = createStaticLayout(newText, mWidth - paddingStart - paddingEnd)
        }
        // Trims only when there is a line limit, a known width and more lines than allowed;
        // otherwise the full text is shown and isHasEllipsis stays false.
        if (maxLines > 0 && originLayout!!.lineCount > maxLines && mWidth > 0) {
            isHasEllipsis = true
            if (ellipsisLayout == null) {
                ellipsisLayout = createStaticLayout(ellipsis, mWidth - paddingStart - paddingEnd)
            }
            val ellipsisRight = ellipsisLayout!!.getLineRight(0)
            // Finds the character on the last allowed line nearest to where the ellipsis must
            // start; for example, mWidth 300, paddingLeft 10, rightSpace 20 and an ellipsis 15
            // wide give x = 255.
            val maxVisibleOffset = originLayout!!.getOffsetForHorizontal(maxLines - 1, (mWidth - paddingLeft - rightSpace - ellipsisRight))
            // If that character still starts beyond 300 - 15 - 20 = 265, say at 268, one more
            // character is dropped.
            val differOffset = if (originLayout!!.getPrimaryHorizontal(maxVisibleOffset) > mWidth - ellipsisRight - rightSpace) maxVisibleOffset - 1 else maxVisibleOffset
            val finalOffset = differOffset.coerceAtMost(originText!!.length).coerceAtLeast(0)

            var maxVisibleOffsetResult = finalOffset
            // Steps back past a high surrogate just before the cut so a surrogate pair such as an
            // emoji is never split; a cut at 5 with a high surrogate at index 4 becomes 4.
            while (maxVisibleOffsetResult > 0 && Character.isHighSurrogate(originText!![maxVisibleOffsetResult - 1]) && (--maxVisibleOffsetResult) > 0) {
            }//匹配 emoji 永远减少一位

            // Copying into a SpannableStringBuilder keeps the link spans of the visible part.
            newText = if (newText is Spannable) SpannableStringBuilder(originText, 0, maxVisibleOffsetResult) else originText!!.subSequence(0, maxVisibleOffsetResult)

            newText = SpannableStringBuilder(newText).append(ellipsis)
        }

        //内部设置文本时跳过省略计算
        textNeedCalculate = false
        // super.setText(CharSequence) still dispatches to the overriding setText(text, type); the
        // false flag stops the trimmed text from replacing originText.
        super.setText(newText)
        textNeedCalculate = true
    }
}
