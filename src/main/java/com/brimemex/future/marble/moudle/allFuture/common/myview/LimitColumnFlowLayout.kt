/*
 * Lays out children in rows of at most maxColumns views, which is two. A new row starts at every
 * child whose index is a multiple of maxColumns, and layout stops after mMaxLines rows from the
 * FlowLayout base. onMeasure sums row widths and heights, with mColumnSpace and mLineSpace, to
 * size the view, and adds padding unless a dimension is EXACTLY. onLayout then rebuilds the base
 * class's mAllViews, mLineHeight and mLineWidth lists and places each row aligned by mGravity.
 * Both passes group children by index alone, so a row break depends on position, not on how wide
 * the children are.
 */
package com.brimemex.future.marble.moudle.allFuture.common.myview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import com.bratelor.dls.marble.baseui.view.flowLayout.FlowLayout

/**
 * 限制每行固定子view数量的FlowLayout
 */
class LimitColumnFlowLayout(
    context: Context?, attrs: AttributeSet?, defStyle: Int
) : FlowLayout(context, attrs, defStyle) {
    /**
     * Set by onMeasure: 0 with no children, otherwise 1 plus one for each row started.
     */
    private var myLineCount = 0
    //每行最多的view数量
    private var maxColumns = 2

    /**
     * Worked example with two children 100 and 80 wide and 40 and 50 high, no margins, column
     * space 10, line space 8 and mMaxLines 2. Child 0 starts a row, so height becomes 8 and
     * lineWidth 100. Child 1 adds 80 + 10 and raises lineHeight to 50. Being last, it closes the
     * row, giving width 190 and height 58, which includes one mLineSpace added when the first row
     * starts.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        myLineCount = 1
        var sizeWidth = View.MeasureSpec.getSize(widthMeasureSpec)
        val modeWidth = View.MeasureSpec.getMode(widthMeasureSpec)
        val sizeHeight = View.MeasureSpec.getSize(heightMeasureSpec)
        val modeHeight = View.MeasureSpec.getMode(heightMeasureSpec)

        var width = 0
        var height = 0

        var lineWidth = 0
        var lineHeight = 0

        var flag = true
        val cCount = childCount

        // With no children the loop is skipped, so the size is padding only unless a mode is
        // EXACTLY.
        if (cCount == 0) {
            myLineCount = 0
        }
        var maxLines = 0

        for (i in 0 until cCount) {
            val child = getChildAt(i)
            measureChild(child, widthMeasureSpec, heightMeasureSpec)
            val lp = child.layoutParams as ViewGroup.MarginLayoutParams

            val childWidth = child.measuredWidth + lp.leftMargin + lp.rightMargin
            val childHeight = child.measuredHeight + lp.topMargin + lp.bottomMargin
            // Every maxColumns-th child closes the previous row into width and height and opens a
            // new one. With maxColumns 2, children 0, 2 and 4 start rows.
            if (i % maxColumns === 0) {
                width = Math.max(width, lineWidth)
                height += lineHeight

                // Once mMaxLines rows are open, measuring stops at the first child of the next
                // row, so later children add nothing. For example, mMaxLines 2 with 5 children
                // stops at child 4.
                if (maxLines >= mMaxLines) {
                    // 达到最大行数, 非EXACTLY时加上父控件的padding
                    if (modeWidth != View.MeasureSpec.EXACTLY)
                        sizeWidth = width + paddingLeft + paddingRight
                    setMeasuredDimension(
                        sizeWidth,
                        if (modeHeight != View.MeasureSpec.EXACTLY) height + paddingTop + paddingBottom else sizeHeight
                    )
                    return
                }

                height += mLineSpace
                maxLines++
                myLineCount++

                lineHeight = childHeight
                lineWidth = childWidth

            } else {
                lineWidth += childWidth + if (flag) 0 else mColumnSpace
                lineHeight = Math.max(lineHeight, childHeight)
            }
            // The last child closes its own row here, because no later row start will do it.
            if (i == cCount - 1) {
                width = Math.max(lineWidth, width)
                height += lineHeight
            }
            flag = false
        }

        // Padding is added only for modes that are not EXACTLY. An EXACTLY spec keeps the size the
        // parent gave.
        if (modeWidth != View.MeasureSpec.EXACTLY)
            sizeWidth = width + paddingLeft + paddingRight
        setMeasuredDimension(
            sizeWidth,
            if (modeHeight != View.MeasureSpec.EXACTLY) height + paddingTop + paddingBottom else sizeHeight
        )

    }

    /**
     * Rebuilds the row lists from scratch on every pass. It reads measuredWidth and
     * measuredHeight, so it relies on onMeasure having run first.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        mAllViews.clear()
        mLineHeight.clear()
        mLineWidth.clear()
        lineViews.clear()

        val width = width

        val cCount = childCount
        var lineWidth = 0
        var lineHeight = 0
        // 当前行是否还没有view, 第一个view前不加列间距
        var flag = true
        var maxLines = 0
        var reachMaxLines = false

        for (i in 0 until cCount) {
            val child = getChildAt(i)
            val lp = child.layoutParams as ViewGroup.MarginLayoutParams

            val childWidth = child.measuredWidth
            val childHeight = child.measuredHeight

            if (i % maxColumns === 0){
                // The first row start records the empty accumulators, so index 0 of each list is
                // an empty row of width and height 0. The placement loop still adds mLineSpace
                // after that row, which matches the extra mLineSpace onMeasure counts before the
                // first row.
                mLineHeight.add(lineHeight)

                mAllViews.add(lineViews)
                mLineWidth.add(lineWidth)

                lineHeight = childHeight + lp.topMargin + lp.bottomMargin
                lineViews = ArrayList()

                // The row being started is dropped when the limit is reached, so the recorded rows
                // after the empty first one are the mMaxLines rows laid out below.
                if (maxLines >= mMaxLines) {
                    reachMaxLines = true
                    lineWidth = 0
                    break
                }
                maxLines++
                lineWidth = 0
                flag = true

            }
            // GONE children still count toward the index-based row breaks, but they add no width
            // and are not placed.
            if (child.visibility == View.GONE) continue
            // Row width includes margins and a column space before every view except the first in
            // the row, because flag is reset at each row start.
            lineWidth = lineWidth + childWidth + lp.leftMargin + lp.rightMargin + if (flag) 0 else mColumnSpace
            lineHeight = Math.max(lineHeight, childHeight + lp.topMargin + lp.bottomMargin)
            lineViews.add(child)
            flag = false
        }

        // 记录最后一行
        if (!reachMaxLines) {
            // With no break, the row in progress was never recorded by a later row start, so it is
            // added here.
            mLineHeight.add(lineHeight)
            mLineWidth.add(lineWidth)
            mAllViews.add(lineViews)
            maxLines++
        }

        var left = paddingLeft
        var top = paddingTop

        val lineNum = mAllViews.size

        for (i in 0 until lineNum) {
            lineViews = mAllViews[i]
            lineHeight = mLineHeight[i]
            lineWidth = mLineWidth[i]

            // set gravity
            when (mGravity) {
                // mGravity 0 aligns left, 1 centres and 2 aligns right, using the recorded row
                // width. For example, width 300, lineWidth 190 and paddingLeft 10 give a centred
                // left of 55 + 10 = 65.
                0 -> left = paddingLeft
                1 -> left = (width - lineWidth) / 2 + paddingLeft
                2 -> left = width - lineWidth - paddingRight
            }

            val lineViewCount = lineViews.size
            for (j in 0 until lineViewCount) {
                val child = lineViews[j]
                if (child.visibility == View.GONE) continue

                val lp = child.layoutParams as ViewGroup.MarginLayoutParams

                val lc = left + lp.leftMargin
                // Children sit on the bottom of the row. The bottom edge is at top plus row
                // height, and the top edge is found by subtracting the bottom margin and the
                // child's height.
                val tc = top + lineHeight

                val rc = lc + child.measuredWidth
                val bc = tc - lp.bottomMargin - child.measuredHeight

                child.layout(lc, bc, rc, tc)

                // The step adds mColumnSpace after every child, so it matches the recorded row
                // width except for the trailing space.
                left += child.measuredWidth + lp.rightMargin + lp.leftMargin + mColumnSpace
            }

            top += lineHeight + mLineSpace
        }
    }
}
