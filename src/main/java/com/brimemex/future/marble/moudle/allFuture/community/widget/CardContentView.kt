/*
 * Shows card text cut to a line limit, ending in a "…" ellipsis span, and can expand or collapse
 * with a height animation. The init block builds the ellipsis span once. setEllipsisClickListener
 * attaches a click span to it. setDefaultEllipsisClickListener makes that click toggle between
 * expand and collapse by comparing maxLines with limitLine.
 */
package com.brimemex.future.marble.moudle.allFuture.community.widget

import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View

import com.bratelor.dls.marble.baseui.viewgroup.spanBehindTextView.CustomLinkMovementMethod
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.common.util.setHeightChangeAnimator
import com.brimemex.future.marble.moudle.allFuture.community.widget.spanview.CustomEllipsisTextView

class CardContentView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CustomEllipsisTextView(context, attrs, defStyleAttr) {

    var limitLine: Int = 3

    /**
     * Starts as an ellipsis character plus the full_text string; init replaces it when the base
     * class already has a non-empty ellipsis.
     */
    private var fullText = "…${resources.getString(R.string.all_future_full_text)}"

    private val clickSpan: ClickableSpan by lazy {
        object : ClickableSpan() {
            override fun onClick(widget: View) {
                // Without a custom listener, a tap on the ellipsis falls back to the view's own
                // click handling.
                if (ellipsisClickListener == null) {
                    performClick()
                } else {
                    ellipsisClickListener?.onClick(widget)
                }
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = resources.getColor(R.color.text_9)
                ds.isUnderlineText = false
            }
        }
    }

    private var ellipsisClickListener: View.OnClickListener? = null

    private lateinit var span: SpannableString

    init {
        setTextColor(resources.getColor(R.color.text_3))
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
        if (!TextUtils.isEmpty(ellipsis)) {
            fullText = "…$ellipsis"
        }
        span = SpannableString(fullText)
        // Colouring starts at index 1, so the leading ellipsis character keeps the text_3 body
        // colour and only the label after it gets text_9.
        span.setSpan(
            ForegroundColorSpan(resources.getColor(R.color.text_9)),
            1,
            fullText.length,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        ellipsis = span

        setHighlightColor(Color.TRANSPARENT)
    }

    fun setEllipsisClickListener(ellipsisClickListener: View.OnClickListener) {
        this.ellipsisClickListener = ellipsisClickListener
        // Removing the span first keeps a single click span when the listener is set more than
        // once.
        span.removeSpan(clickSpan)
        span.setSpan(clickSpan, 1, fullText.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        // ClickableSpan only receives taps when a link movement method is installed.
        movementMethod = CustomLinkMovementMethod.getInstance()
    }

    fun expand(duration: Long = 300L) {
        maxLines = Int.MAX_VALUE
        // Measures at the current width with unbounded height, so measuredHeight is the full text
        // height that the animator targets.
        measure(
            View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.getMode(View.MeasureSpec.AT_MOST)),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.getMode(View.MeasureSpec.UNSPECIFIED))
        )
        setHeightChangeAnimator(
            duration,
            { it.measuredHeight })
    }

    fun collapse(duration: Long = 300L) {
        maxLines = limitLine
        measure(
            View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.getMode(View.MeasureSpec.AT_MOST)),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.getMode(View.MeasureSpec.UNSPECIFIED))
        )
        // Lifting the limit again keeps all lines drawn while the height shrinks, instead of
        // cutting to limitLine lines at once.
        maxLines = Int.MAX_VALUE
        // Animate to the collapsed height, then restore the line limit once done
        setHeightChangeAnimator(duration, {
            it.measuredHeight
        }) {
            maxLines = limitLine
        }
    }

    fun setDefaultEllipsisClickListener(limitLine: Int) {
        this.limitLine = limitLine
        setEllipsisClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // After expand, maxLines is Int.MAX_VALUE, so with limitLine 3 a tap collapses.
                // Once the collapse callback sets maxLines back to 3, the next tap expands.
                if (maxLines <= limitLine) {
                    expand()
                } else {
                    collapse()
                }
            }
        })
    }
}
