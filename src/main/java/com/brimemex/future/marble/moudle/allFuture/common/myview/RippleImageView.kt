/*
 * Wraps whatever drawable the RoundImageView shows in a RippleDrawable. The ripple colour and an
 * optional mask come from the RippleImageView styleable, and the colour defaults to themecolor.
 * Every setImageDrawable call goes through applyRipple. applyRipple leaves an existing
 * RippleDrawable as it is and otherwise builds a new ripple with the given drawable as its
 * content.
 */
package com.brimemex.future.marble.moudle.allFuture.common.myview

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.graphics.drawable.RippleDrawable
import android.util.AttributeSet
import com.bratelor.dls.marble.baseui.view.RoundImageView
import com.brimemex.future.marble.R

class RippleImageView : RoundImageView {
    /**
     * @attr ref R.styleable.RippleImageView_ripple_rippleColor
     *
     */
    private var color_2 = resources.getColor(R.color.themecolor)
    /**
     * Optional ripple mask from the layout. When it is null, the ripple is bounded by the content
     * drawable.
     */
    private var mask: Drawable? = null

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // Attributes are read after the super constructor, so a ripple built there is rebuilt
        // around the same content with the color and mask from the layout.
        val array = context.obtainStyledAttributes(attrs, R.styleable.RippleImageView)
        color_2 = array.getColor(R.styleable.RippleImageView_ripple_rippleColor, color_2)
        mask = array.getDrawable(R.styleable.RippleImageView_ripple_mask)
        array.recycle()
        val current = drawable
        // Only the content layer is reused, and it is skipped if it is the mask layer. Passing it
        // to setImageDrawable rebuilds the ripple with the values just read.
        if (current is RippleDrawable && current.numberOfLayers > 0) {
            val content = current.getDrawable(0)
            if (content !== current.findDrawableByLayerId(android.R.id.mask)) setImageDrawable(content)
        }
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context) : this(context, null)

    /**
     * The early return also ends the recursion. setImageDrawable calls this method, and this
     * method calls setImageDrawable with the new ripple, which then returns here at once.
     */
    fun applyRipple() {
        if (drawable is RippleDrawable) return
        val color_bg = drawable
        val colorStateList = ColorStateList.valueOf(color_2)
        // A null current drawable gives a ripple with no content.
        val rd = RippleDrawable(colorStateList, color_bg, mask)
        setImageDrawable(rd)
    }

    override fun setImageDrawable(drawable: Drawable?) {
        super.setImageDrawable(drawable)
        applyRipple()
    }
}
