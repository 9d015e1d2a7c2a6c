/*
 * Lays out adapter items as a card stack in one of three modes kept in mState. In collapsed mode
 * one front card sits over its previous and next neighbours, which are scaled behind it, and
 * horizontal drags cycle through the items. In expanded mode the parent MyLinearLayoutManager lays
 * out and scrolls vertically, and in expanding mode the cards are placed between the two according
 * to progress. Collapsed placement always ends in animate, which sets scale, pivot, z and
 * translation and reports the needed height through resizeRecyclerView. Neighbour views carry tag
 * -1 (left) or 1 (right), and the front card carries null.
 */
package com.brimemex.future.marble.moudle.allFuture.map.recycler

import android.content.Context
import android.graphics.PointF
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.baseui.helperkt.getMarginBottom
import com.bratelor.dls.marble.baseui.helperkt.getMarginEnd
import com.bratelor.dls.marble.baseui.helperkt.getMarginStart
import com.bratelor.dls.marble.baseui.helperkt.getMarginTop
import com.bratelor.dls.marble.baseui.helperkt.setMargin
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.common.myview.MyLinearLayoutManager

class SpecialAnimatorLayoutManager : MyLinearLayoutManager {

    constructor(context: Context, orientation: Int, reverseLayout: Boolean) : super(context, orientation, reverseLayout)

    constructor(context: Context) : super(context)

    /**
     * Resting size of a side card relative to its anchor. Its scale is 0.8 times the anchor's
     * height over the card's own height, so behind a 200 px front card any neighbour shows 160 px
     * high.
     */
    private val defaultScale = 0.8F
    /**
     * Expansion fraction read by getPreparedView, layoutBelow and the expanding branch of
     * layoutVertical. At 0 side cards sit centred behind their anchor at resting scale; at 1 they
     * sit fully below it at scale 1.
     */
    var progress = 0F
    /**
     * Nudge last added to the front card in layout(view, ...); the next call subtracts it, so the
     * nudge is replaced rather than summed.
     */
    private var preX = 0F
    private var recycler: RecyclerView.Recycler? = null
    /**固定高度，只在mState==1时使用*/
    var maxHeight = 0
    var calculateCardHeightDifferWhenExpandAndCollapse: ((View) -> Int)? = null
    var resizeRecyclerView: ((Int) -> Unit)? = null
    /**measureHeight的上限*/
    var outerMaxHeight = 0

    /**
     * Adapter position of the front card; fillHorizontal moves it with wraparound, and
     * layoutVertical clamps it to the last position.
     */
    var currentItemIndex = 0

    /**
     * Leaving STATE_EXPAND for STATE_EXPANDING stores Int.MAX_VALUE in offset as a marker, which
     * layoutVertical replaces with the front card's top; entering STATE_COLLAPSE resets offset to
     * 0.
     */
    var mState = STATE_COLLAPSE
        set(value) {
            if (field == STATE_EXPAND && value == STATE_EXPANDING) {
                offset = Int.MAX_VALUE
            } else if (value == STATE_COLLAPSE) {
                offset = 0
            }
            field = value
        }

    companion object {
        const val STATE_EXPAND = 0
        const val STATE_EXPANDING = 1
        const val STATE_COLLAPSE = 2
    }

    // 易于透明区域的宽度
    private val transparentAreaWidth = ResUtils.dp2px(16F)
    // 两边相对于中间更多的距离
    private val leftAndRightMore = ResUtils.dp2px(6F)

    private var mShowHeight = 0F

    private var showHeight = -1f

    /**收缩状态下当前卡片的高度*/
    val collapseHeight get() = getDecoratedItemHeightWithMargin(findViewByPosition(currentItemIndex))

    /**
     * Hit test on drawn bounds: each box is shifted by pivot * (1 - scale) plus translation. With
     * left 100, width 200, pivotX 200 and scaleX 0.8, the box spans 140 to 300. Among hits, the
     * larger z plus translationZ wins.
     */
    fun findViewUnder(x: Float, y: Float): View? {
        var maxZ: Float = Float.MIN_VALUE
        var maxZView: View? = null
        for (i in 0 until childCount) {
            val childAt = getChildAt(i)!!
            val left = childAt.left + childAt.pivotX * (1 - childAt.scaleX) + childAt.translationX
            val top = childAt.top + childAt.pivotY * (1 - childAt.scaleY) + childAt.translationY
            val right = left + childAt.width * childAt.scaleX
            val bottom = top + childAt.height * childAt.scaleY
            if (x >= left && x <= right && y >= top && y <= bottom) {
                if (childAt.z + childAt.translationZ > maxZ) {
                    maxZ = childAt.z + childAt.translationZ
                    maxZView = childAt
                }
            }
        }
        return maxZView
    }

    /**
     * Picks a card by where the front card's margin-inclusive left edge falls in thirds of the
     * width. On width 900, below 300 gives position currentItemIndex - 1, 300 to 600 the front
     * card, and beyond that currentItemIndex + 1. These positions are not wrapped, and a detached
     * neighbour falls back to the front card.
     */
    fun findCenterView(): View? {
        val currentItem = findViewByPosition(currentItemIndex)
        if (currentItem != null) {
            val currentLeft = getDecoratedLeft(currentItem) + getMarginStart(currentItem).toFloat()
            return if (currentLeft < width / 3f) {
                findViewByPosition(currentItemIndex - 1) ?: currentItem
            } else if (currentLeft < width / 3f * 2) {
                currentItem
            } else {
                findViewByPosition(currentItemIndex + 1) ?: currentItem
            }
        }
        return null
    }

    override fun findFirstCompletelyVisibleItemPosition(): Int {
        return if (mState == STATE_COLLAPSE) currentItemIndex else super.findFirstCompletelyVisibleItemPosition()
    }

    /**
     * Sums padding and margin-inclusive item heights, capped at outerMaxHeight. With padding 20,
     * items of 100 and a cap of 250, the totals run 120, 220, 320, so 250 is returned.
     */
    private fun measureHeight(recycler: RecyclerView.Recycler): Int {
        var height = paddingTop + paddingBottom
        for (i in 0 until itemCount) {
            val child = recycler.getViewForPosition(i)
            measureChildWithMargins(child, 0, 0)
            height += getDecoratedItemHeightWithMargin(child)
            if (height >= outerMaxHeight) {
                return outerMaxHeight
            }
        }
        return height
    }

    /**
     * Only a full onChanged clears maxHeight for remeasuring; range notifications leave it as it
     * is. A new observer is registered on every adapter change.
     */
    override fun onAdapterChanged(oldAdapter: RecyclerView.Adapter<*>?, newAdapter: RecyclerView.Adapter<*>?) {
        super.onAdapterChanged(oldAdapter, newAdapter)
        newAdapter?.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                maxHeight = 0
            }
        })
    }

    /**
     * Reruns layout with the stored recycler and a fresh, non-pre-layout State; it does nothing
     * before the first layout pass.
     */
    fun invalidLayout() {
        recycler?.apply {
            onLayoutChildren(this, RecyclerView.State())
        }
    }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {

        this.recycler = recycler
        try {
            // A failed measurement leaves maxHeight at 0, so the next pass measures again.
            if (maxHeight == 0) {
                maxHeight = measureHeight(recycler)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        if (mState == STATE_EXPAND) {
            // Scale is reset because recycled views can still carry the shrink set in collapsed
            // mode.
            super.onLayoutChildren(recycler, state)
            for (i in 0 until childCount) {
                getChildAt(i)!!.scaleX = 1F
                getChildAt(i)!!.scaleY = 1F

            }
            return
        } else if (itemCount == 0) {
            // 提前处理无数据情景
            detachAndScrapAttachedViews(recycler)
            resizeRecyclerView?.invoke(0)
            return
        }

        if (state.isPreLayout) {
            return
        }

        layoutVertical(recycler, state)
    }

    override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
        // Vertical drags are consumed only in expanded mode.
        if (mState != STATE_EXPAND) {
            return 0
        }
        val res = super.scrollVerticallyBy(dy, recycler, state)
        for (i in 0 until childCount) {
            getChildAt(i)!!.scaleX = 1F
            getChildAt(i)!!.scaleY = 1F
        }
        return res
    }


    private var offset = 0
    var onItemSelected: ((Int) -> Unit)? = null
    /**
     * Only collapsed mode moves cards sideways. Afterwards, children entirely outside 0..width are
     * recycled, except the front card, which later lookups dereference with !!.
     */
    override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
        if (mState != STATE_COLLAPSE) {
            return 0
        }
        val fillScroll = fillHorizontal(dx, recycler, state)
        if (fillScroll == 0) return 0

        getChildAt(currentItemIndex)

        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child != null && ((getDecoratedRight(child) <= 0 || getDecoratedLeft(child) >= width) && getPosition(child) != currentItemIndex)) {
                removeAndRecycleView(child, recycler)
            }
        }
        return fillScroll
    }

    /**
     * Sets the collapsed look from the front card's drag. The front card shrinks as it moves, and
     * the uncovered neighbour grows through nestedScroll. The far neighbour is rescaled through
     * followScale. Past half the width the z order flips. Finally all three cards are centred
     * vertically in the tallest scaled height.
     */
    private fun animate() {
        val width = width - paddingStart - paddingEnd
        val currentChild = findViewByPosition(currentItemIndex)!!
        // Despite the name, this is the front card's margin-inclusive height, as are child0Width
        // and child1Width.
        val centerViewWidth = getDecoratedItemHeightWithMargin(currentChild)
        // Positive when the card is dragged right, which uncovers child0; negative when it is
        // dragged left, which uncovers child1.
        val xOffset = getDecoratedLeft(currentChild) - getMarginStart(currentChild) - paddingStart
        currentChild.scaleX = 1f
        currentChild.scaleY = 1f
        currentChild.pivotY = currentChild.measuredHeight / 2f
        currentChild.pivotX = 0F
        currentChild.z = 10F
        var child0: View? = null
        var child1: View? = null
        // With two items pre() and next() are the same position, so the two sides are told apart
        // by tag.
        if (itemCount == 2) {
            for (i in 0 until childCount) {
                val child = getChildAt(i)!!
                if (child.tag as? Int == -1) {
                    child0 = child
                }
                if (child.tag as? Int == 1) {
                    child1 = child
                }
            }
        } else {
            child0 = findViewByPosition(pre())
            child1 = findViewByPosition(next())
        }
        val child0Width = getDecoratedItemHeightWithMargin(child0)
        val child1Width = getDecoratedItemHeightWithMargin(child1)

        //开始处理动画
        mShowHeight = 0F
        // The front card's scaleY runs from 1 toward 0.8 times the uncovered card's height over
        // its own. With equal heights, a card width of 1000 and xOffset 500, it is 1 + (0.8 - 1) *
        // 0.5 = 0.9. The pivot sits near the edge the card moves toward.
        if (xOffset > 0) {
            // 调整child0
            currentChild.scaleY = 1f + ((child0Width * defaultScale / centerViewWidth) - 1f) * xOffset / currentChild.width
            currentChild.scaleX = if (currentChild.scaleY <= 1) currentChild.scaleY else 1f
            currentChild.pivotX = currentChild.measuredWidth - transparentAreaWidth
            currentChild.pivotY = centerViewWidth / 2f
            nestedScroll(xOffset, child0!!, child0Width, centerViewWidth, true)
            // 调整child1
            followScale(xOffset, child1!!, child1Width, child0Width, centerViewWidth, false)
        } else if (xOffset < 0) {
            // 调整child1
            currentChild.scaleY = 1f - ((child1Width * defaultScale / centerViewWidth) - 1f) * xOffset / currentChild.width
            currentChild.scaleX = currentChild.scaleY.coerceAtMost(1f)
            currentChild.pivotX = 0F
            currentChild.pivotX = transparentAreaWidth
            currentChild.pivotY = centerViewWidth / 2f
            // 调整child0
            followScale(xOffset, child0!!, child0Width, child1Width, centerViewWidth, true)
            nestedScroll(xOffset, child1!!, child1Width, centerViewWidth, false)
        }

        // With an inner width of 1000 and xOffset -600, the front card's translationX is -2 *
        // (-600 + 500) = 200 and child1's is 400. At xOffset -400, child1 also gets 400.
        if (xOffset < -width / 2) {
            currentChild.z = 9f
            if (child1 != null) {
                child1.z = 10f
            }
            currentChild.translationX = -2 * (xOffset.toFloat() + width.toFloat() / 2f)
            if (child1 != null) {
                child1.translationX = xOffset.toFloat() + width
            }
            if (child0 != null) {
                child0.translationX = 0f
            }
        } else if (xOffset < 0) {
            if (child1 != null) {
                child1.translationX = -xOffset.toFloat()
            }
            if (child0 != null) {
                child0.translationX = 0f
            }
        }

        if (xOffset > width / 2) {
            currentChild.z = 9f
            if (child0 != null) {
                child0.z = 10f
            }
            currentChild.translationX = -2 * (xOffset - width.toFloat() / 2f)
            if (child1 != null) {
                child1.translationX = 0f
            }
            if (child0 != null) {
                child0.translationX = xOffset - width.toFloat()
            }
        } else if (xOffset > 0) {
            if (child1 != null) {
                child1.translationX = 0f
            }
            if (child0 != null) {
                child0.translationX = -xOffset.toFloat()
            }
        }

        // 结束动画的处理，调整各个页面的位置
        if (centerViewWidth * currentChild.scaleY > mShowHeight) {
            mShowHeight = centerViewWidth * currentChild.scaleY
        }

        showHeight = mShowHeight
        resizeRecyclerView?.invoke(showHeight.toInt())
        // 我们这里只处理相邻的两个page就可以
        if (child0 != null) {
            // With showHeight 200, a card 150 high gets its top at 25 plus paddingTop. These calls
            // also reapply the nudge in layout(view, ...).
            layout(child0, child0.left, (((showHeight - getDecoratedItemHeightWithMargin(child0)) / 2) + paddingTop).toInt())
        }
        if (child1 != null) {
            layout(child1, child1.left, (((showHeight - getDecoratedItemHeightWithMargin(child1)) / 2) + paddingTop).toInt())
        }
        layout(currentChild, currentChild.left, (((showHeight - centerViewWidth) / 2) + paddingTop).toInt())
    }

    /**
     *
     * @param xOffset fanpai的偏移量
     * @param childView 动效过程中的view
     * @param scaleHeight 动效过程中的view的高度
     * @param otherHeight 动效过程中的view的对立面的高度
     * @param anchorHeight 主卡片的高度
     * @param isLeft childView是否在主卡片的左边
     */
    private fun followScale(xOffset: Int, childView: View, scaleHeight: Int, otherHeight: Int, anchorHeight: Int, isLeft: Boolean) {
        // The far card moves from its resting scale toward 0.8 times the uncovered card's height
        // over its own. With anchor 200, own height 250, the other card at 150 and k 0.5, this
        // gives 0.64 + (0.48 - 0.64) * 0.5 = 0.56.
        val normalScaleY = anchorHeight * defaultScale / scaleHeight.toFloat()
        val k = (Math.abs(xOffset).toFloat() / width.toFloat())
        // 决定页面被推动的程度，和卡片被顶到pivot的边的程度有关
        childView.scaleY = (defaultScale * otherHeight / scaleHeight.toFloat() - normalScaleY) * k + normalScaleY
        childView.scaleX = childView.scaleY.coerceAtMost(1f)
        childView.pivotY = childView.measuredHeight / 2f
        childView.pivotX = if (isLeft) transparentAreaWidth else childView.measuredWidth - transparentAreaWidth
        childView.z = 6f
        val childViewScaleHeight = scaleHeight * childView.scaleY
        if (childViewScaleHeight > mShowHeight) {
            mShowHeight = childViewScaleHeight
        }
    }

    /**
     * @param xOffset fanpai的偏移量
     * @param nestedView 被推动的卡片
     * @param nestedViewWidth nestedView 的高度
     * @param anchorViewWidth anchorView 的高度
     * @param isLeft nestedView是否在主卡片的左边
     */
    private fun nestedScroll(xOffset: Int, nestedView: View, nestedViewWidth: Int, anchorViewWidth: Int, isLeft: Boolean) {
        // 决定页面被推动的程度，和卡片被顶到pivot的边的程度有关
        val scaledAnchorWidth = anchorViewWidth * defaultScale
        // Grows linearly to 1 as k goes from 0 to 1. With equal heights and k 0.5, the scale is
        // 0.8 + 0.2 * 0.5 = 0.9. Here k divides by the full RecyclerView width.
        val normalScaleY = scaledAnchorWidth / nestedViewWidth.toFloat()
        // 随xOffset变化
        val k = Math.abs(xOffset).toFloat() / width.toFloat()
        nestedView.scaleY = normalScaleY + (1 - normalScaleY) * k
        nestedView.scaleX = nestedView.scaleY.coerceAtMost(1f)
        nestedView.pivotY = nestedView.measuredHeight / 2f
        nestedView.pivotX = 0F
        nestedView.pivotX = if (isLeft) transparentAreaWidth else nestedView.measuredWidth - transparentAreaWidth
        nestedView.z = 8F
        val childViewScaleHeight = nestedViewWidth * nestedView.scaleY
        if (childViewScaleHeight > mShowHeight) {
            mShowHeight = childViewScaleHeight
        }
    }

    /**
     * Moves the front card by -dx. Once the card leaves the inner area, a neighbour becomes the
     * front card, the side cards are rearranged, and the card that drops out of the trio is
     * scrapped. With two or more items, all of dx is consumed.
     */
    private fun fillHorizontal(dx: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
        val width = width - paddingStart - paddingEnd
        if (itemCount == 0 || itemCount == 1) {
            return 0
        }
        val currentView = findViewByPosition(currentItemIndex)!!
        if (dx > 0) {
            currentView.offsetLeftAndRight(-dx)
            val rightOfPreCard = getDecoratedRight(currentView) + getMarginEnd(currentView)

            // When its margin-inclusive right edge reaches paddingStart, next() becomes the front
            // card, wrapping from the last item to 0.
            if (rightOfPreCard <= paddingStart) {
                currentItemIndex = next()
                // With two items the old front and left views are detached, and the left slot is
                // relaid from pre().
                if (itemCount == 2) {
                    // 只剩两个，只切换左右两个view的位置即可
                    remove(null)
                    remove(-1)
                    val next = layoutBelow(findViewByPosition(currentItemIndex), pre(), 8f, recycler, true, true)
                    next?.tag = -1
                } else {
                    // Otherwise the old front becomes the left neighbour: its margin-inclusive
                    // right edge is set at paddingStart plus the inner width, at z 6.
                    currentView.translationX = 0f
                    currentView.offsetLeftAndRight(width + paddingStart - rightOfPreCard)
                    currentView.z = 6f
                }
                val prepareChild = findViewByPosition(currentItemIndex)
                prepareChild?.tag = null
                val nextChild = layoutBelow(findViewByPosition(currentItemIndex), next(), 8f, recycler, true, false)
                nextChild?.tag = 1
                nextChild?.translationX = 0f
                nextChild?.alpha = 0f
                nextChild?.animate()?.alpha(1f)?.setDuration(300L)?.start()
                // pre(2) is now the old left neighbour.
                if (itemCount >= 3) {
                    val preof2Child = findViewByPosition(pre(2))
                    preof2Child?.let {
                        detachAndScrapView(it, recycler)
                    }
                }
            }
            animate()
        } else { // dx < 0
            currentView.offsetLeftAndRight(-dx)
            val leftOfNextCard = getDecoratedLeft(currentView) + getMarginStart(currentView)
            // For negative dx, the previous item becomes the front card once the margin-inclusive
            // left edge reaches the right padding.
            if (leftOfNextCard >= this.width - paddingEnd) {
                currentItemIndex = pre()
                if (itemCount == 2) {
                    // 只剩两个，只切换左右两个view的位置即可
                    remove(null)
                    remove(1)
                }
                val preView = layoutBelow(findViewByPosition(currentItemIndex), pre(), 8f, recycler, true, true)
                preView?.tag = -1
                preView?.translationX = 0f
                preView?.alpha = 0f
                preView?.animate()?.alpha(1f)?.setDuration(300L)?.start()
                if (itemCount == 2) {
                    val nextView = layoutBelow(findViewByPosition(currentItemIndex), next(), 8f, recycler, true, false)
                    nextView?.tag = 1
                } else {
                    // The old front becomes the right neighbour, moved so that its
                    // margin-inclusive left edge sits at paddingStart.
                    currentView.translationX = 0f
                    currentView.pivotX = getDecoratedItemWidthWithMargin(currentView).toFloat()
                    currentView.pivotX = getDecoratedItemWidthWithMargin(currentView) - transparentAreaWidth
                    currentView.offsetLeftAndRight(-leftOfNextCard + paddingStart)
                }
                val curView = findViewByPosition(currentItemIndex)
                curView?.tag = null
                if (itemCount >= 3) {
                    val next2Card = findViewByPosition(next(2))
                    next2Card?.let {
                        detachAndScrapView(it, recycler)
                    }
                }
            }
            animate()
        }
        return dx
    }

    /**
     * Matches on the tag read as Int, so null matches an untagged child or one with a non-Int tag.
     * Only the first match is detached, and it is not recycled.
     */
    private fun remove(tag: Int?) {
        for (i in 0 until childCount) {
            val child = getChildAt(i)!!
            if (child.tag as? Int == tag) {
                detachView(child)
                break
            }
        }
    }

    /**
     * Clears tag, alpha, translation and scale left from earlier animation. It returns null when
     * getViewForPosition throws, as it does for out-of-range positions.
     */
    private fun getPreparedView(recycler: RecyclerView.Recycler, p: Int): View? {
        try {
            val child = recycler.getViewForPosition(p)
            child.tag = null
            child.alpha = 1f
            child.translationX = 0f
            child.scaleX = 1f
            child.scaleY = 1f

            // 根据progress动态调整信息流头部的边距和透明度
            child.findViewById<View>(R.id.feed_header)?.let {
                // At progress 0.5 the header's alpha is 0.25 and its bottom margin is -0.75 times
                // dp2px(40); at progress 1 the margin is 0.
                it.setMargin(bottom = -((1 - progress * progress) * ResUtils.dp2px(40F)).toInt())
                it.alpha = progress * progress
            }
            measureChildWithMargins(child, 0, 0)
            return child
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    private fun layout(recycler: RecyclerView.Recycler, p: Int, left: Int, top: Int): View? {
        val child = getPreparedView(recycler, p)
        if (child != null) {
            if (child.parent == null) {
                addView(child)
            }
            return layout(child, left, top)
        } else {
            return null
        }
    }

    /**
     * Lays out by margin box, then nudges sideways by xPro = 1 - |front left / width|. A front
     * left of -250 on width 1000 gives 0.75.
     */
    private fun layout(view: View, left: Int, top: Int): View {
        val lp = view.layoutParams as ViewGroup.MarginLayoutParams
        val height: Int = getDecoratedMeasuredHeight(view) + lp.topMargin + lp.bottomMargin
        layoutDecoratedWithMargins(view, left, top, left + (getDecoratedMeasuredWidth(view) + lp.marginStart + lp.marginEnd), top + height)
        if (view.parent == null) {
            addView(view)
        }
        val index = getPosition(view)
        val centerView = findViewByPosition(currentItemIndex)!!
        val xPro = 1 - Math.abs(centerView.left.toFloat() / width)
        when {
            // Neighbours shift outward by leftAndRightMore times xPro. At rest their translation
            // is cleared first; otherwise the shift adds to the existing translation.
            view.tag == 1 || (view.tag == null && index == next()) || view.tag == -1 || (view.tag == null && index == pre()) -> {
                // 被推动的页面在中间可以阻挡的以内随着推的方向向左右滚动
                if (view.tag == 1 || (view.tag == null && index == next())) {
                    if (centerView.left == 0) {
                        view.translationX = 0F
                    }
                    view.translationX = view.translationX + leftAndRightMore * xPro
                } else {
                    if (centerView.left == 0) {
                        view.translationX = 0F
                    }
                    view.translationX = view.translationX - leftAndRightMore * xPro
                }
            }
            index == currentItemIndex -> {
                if (xPro == 1F) {
                    preX = 0f
                }
                // Adds only the change from the last nudge stored in preX, then clamps within
                // measuredWidth minus leftAndRightMore in either direction.
                centerView.translationX = centerView.translationX + (leftAndRightMore * (1 - xPro) * (if (left < 0) 1 else -1) - preX)
                preX = leftAndRightMore * (1 - xPro) * (if (left >= 0) -1 else 1)
                //限制两边距离中间的距离
                centerView.translationX = centerView.translationX.coerceAtMost(centerView.measuredWidth - leftAndRightMore)
                centerView.translationX = centerView.translationX.coerceAtLeast(-centerView.measuredWidth + leftAndRightMore)
            }
        }
        return view
    }

    private fun layoutVertical(recycler: RecyclerView.Recycler, state: RecyclerView.State) {


        // The front view is read before scrapping so that its left or top carries over into the
        // new layout.
        val currentChild = findViewByPosition(currentItemIndex)
        if (currentItemIndex >= itemCount) {
            currentItemIndex = itemCount - 1
        }

        var top = Int.MAX_VALUE
        var bottom = 0

        if (itemCount == 0) {
            return
        }

        if (mState == STATE_COLLAPSE) {
            val offset = currentChild?.left ?: 0
            detachAndScrapAttachedViews(recycler)

            //重新layout 中间view
            val inital = layoutBelow(null, currentItemIndex, 10f, recycler, false, false) ?: return

            // Keeps the horizontal drag, so a relayout mid-swipe does not snap the card back.
            inital.offsetLeftAndRight(offset) //set Centerview to middle position
            inital.z = 10F
            if (itemCount != 1) {
                //重新layout 左边view page
                val preView = layoutBelow(inital, pre(), 8f, recycler, true, true) ?: return
                preView.tag = -1
                preView.alpha = 0F
                preView.animate().cancel()
                preView.animate().alpha(1f).duration = 200
                preView.animate().start()

                //重新layout 右边view page
                val nextView = layoutBelow(inital, next(), 8f, recycler, true, false) ?: return
                nextView.tag = 1
                nextView.alpha = 0F
                nextView.animate().cancel()
                nextView.animate().alpha(1f).duration = 200
                nextView.animate().start()
            }
            animate()
        }

        try {
            if (mState == STATE_EXPANDING) {
                // Replaces the marker once, using the old front's top, or 0 if that view was not
                // attached.
                if (this.offset == Int.MAX_VALUE) {
                    if (currentChild != null) {
                        this.offset = currentChild.top
                    } else {
                        this.offset = 0
                    }
                }
                //完成初始化布局，根据offset和progress重新layout
                detachAndScrapAttachedViews(recycler)
                // 首先layout center view
                val center = layoutBelow(null, currentItemIndex, 10f, recycler, false, false)
                if (center != null) {
                    center.z = 10F
                    // With offset 300 and progress 0.5, the front card drops 150 px.
                    ViewCompat.offsetTopAndBottom(center, (this.offset * progress).toInt())
                    //顶部显示时尝试移除左边的view
                    if (currentItemIndex == 0) {
                        // pre() of position 0 is the last item, which is dropped.
                        remove(pre(), recycler)
                    }
                    if (currentItemIndex + 1 < itemCount) {
                        //检查有无右边卡片
                        layoutBelow(center, next(), 8f, recycler, true, false)
                    }
                    if (currentItemIndex + 2 < itemCount) {
                        //右边卡片之右
                        layoutBelow(
                            findViewByPosition(currentItemIndex + 1)!!,
                            currentItemIndex + 2,
                            6f,
                            recycler,
                            true, true
                        )
                    }
                    // 计算所有子view的最小顶部和最大底部
                    for (i in 0 until childCount) {
                        val childAt = getChildAt(i)!!
                        val childBottom = getDecoratedBottom(childAt) + getMarginBottom(childAt)
                        val childTop = getItemTop(childAt)
                        if (childBottom > bottom) {
                            bottom = childBottom
                        }
                        if (childTop < top) {
                            top = childTop
                        }
                    }
                    // 计算cache的边界
                    calculateFirstAndLast()
                    // 需要确定这些view能不能填充满布局，不足则尝试填充
                    val centerHeight = getDecoratedItemHeightWithMargin(center)
                    // The target height runs from the front card's height at progress 0 to
                    // maxHeight at progress 1. With maxHeight 900, front 300 and bottom 700,
                    // progress 1 leaves 200 to fill and progress 0.5 gives -100.
                    var unLayoutHeight = (maxHeight - centerHeight) * progress + centerHeight - bottom
                    // 尝试底部填充
                    while (unLayoutHeight > 1) {
                        // Appends after end; once the last item is placed, it prepends above first
                        // and shifts all children down by at most the remaining gap.
                        if (end == itemCount - 1) {
                            // 能否倒着填充上边呢？
                            if (first > 0) {
                                val prevView = getPreparedView(recycler, first - 1)
                                if (prevView != null) {
                                    val originFirstView = findViewByPosition(first)!!
                                    val viewHeight = getDecoratedItemHeightWithMargin(prevView)
                                    layout(prevView, paddingStart, getItemTop(originFirstView) - viewHeight)
                                    prevView.translationX = 0f
                                    if (viewHeight.toFloat() > unLayoutHeight) {
                                        offsetChildrenVertical(unLayoutHeight.toInt())
                                    } else {
                                        offsetChildrenVertical(viewHeight)
                                    }
                                    unLayoutHeight -= viewHeight
                                    first--
                                } else {
                                    break
                                }
                            } else {
                                break
                            }
                        } else if (end < itemCount - 1) {
                            val originLastView = findViewByPosition(end)!!
                            val retView = layout(
                                recycler, end + 1, paddingStart,
                                getItemTop(originLastView) + getDecoratedItemHeightWithMargin(originLastView)
                            )
                            if (retView != null) {
                                retView.translationX = 0f
                                unLayoutHeight -= getDecoratedItemHeightWithMargin(retView)
                                end++
                            } else {
                                break
                            }
                        } else {
                            break // 已经到末尾了
                        }
                    }
                    // Stacks earlier cards above, without shifting, while the topmost child starts
                    // below 0.
                    while (top > 0 && first > 0) {
                        var prevView = getPreparedView(recycler, first - 1) ?: return
                        var originFirstView = findViewByPosition(first)!!
                        val viewHeight = getDecoratedItemHeightWithMargin(prevView)
                        layout(prevView, paddingStart, getItemTop(originFirstView) - viewHeight)
                        prevView.translationX = 0f
                        top -= viewHeight
                        first--
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private var first = 0

    private var end = 0

    private fun calculateFirstAndLast() {
        first = Integer.MAX_VALUE
        end = Integer.MIN_VALUE
        for (i in 0 until childCount) {
            val view = getChildAt(i)!!
            val index = getPosition(view)
            if (index > end) {
                end = index
            }
            if (index < first) {
                first = index
            }
        }
    }

    /**
     * With five items and the front card at 4, next() is 0 and next(2) is 1. An empty adapter
     * gives 0.
     */
    fun next(next: Int = 1) = if (itemCount == 0) 0 else (currentItemIndex + next) % itemCount

    /**
     * itemCount is added at most once. With five items and the front card at 0, pre() is 4 and
     * pre(2) is 3.
     */
    fun pre(pre: Int = 1) = (if (currentItemIndex - pre < 0) currentItemIndex + itemCount else currentItemIndex) - pre

    private fun remove(i: Int, recycler: RecyclerView.Recycler) {
        findViewByPosition(i)?.let {
            detachAndScrapView(it, recycler)
        }
    }

    /**
     * A card starts centred on the anchor and slides down with progress. With an anchor of 300 and
     * a card of 200, it begins 50 below the anchor's top and ends 300 below it. Without an anchor
     * the card goes at paddingTop.
     */
    private fun layoutBelow(anchorView: View?, i: Int, z: Float, recycler: RecyclerView.Recycler, animation: Boolean, isLeft: Boolean): View? {
        val view = getPreparedView(recycler, i) ?: return null
        val anchorViewHeight = getDecoratedItemHeightWithMargin(anchorView)
        val viewHeight = getDecoratedItemHeightWithMargin(view)
        var beginTop: Int
        var translation = 0F
        if (anchorView == null) {
            beginTop = paddingTop
        } else {
            translation = (-(anchorViewHeight - viewHeight) / 2 + getDecoratedItemHeightWithMargin(anchorView)) * progress
            beginTop = getItemTop(anchorView) + (anchorViewHeight - viewHeight) / 2
        }
        layout(view, paddingStart, (beginTop + translation).toInt())
        view.translationX = 0F
        // 设置fanpai效果
        if (animation) {
            val currentView = findViewByPosition(currentItemIndex)
            // While expanding, the scale is measured against the front card, so a card anchored on
            // the next card still matches.
            val normalScaleY = if (mState == STATE_EXPANDING) {
                defaultScale * getDecoratedItemHeightWithMargin(currentView) / viewHeight
            } else {
                defaultScale * anchorViewHeight / viewHeight
            }
            view.scaleY = normalScaleY + (1 - normalScaleY) * progress
            view.scaleX = view.scaleY.coerceAtMost(1f)
            if (isLeft) {
                view.pivotX = transparentAreaWidth
            } else {
                view.pivotX = width - paddingStart - paddingEnd.toFloat()
                view.pivotX = view.measuredWidth - transparentAreaWidth
            }
            view.pivotY = viewHeight / 2f
        } else {
            view.scaleX = 1f
            view.scaleY = 1f
        }
        view.z = z
        return view
    }

    private fun getItemTop(itemView: View) = getDecoratedTop(itemView) - getMarginTop(itemView)

    private fun getDecoratedItemWidthWithMargin(itemView: View?): Int {
        if (itemView == null) {
            return 0
        }
        return getDecoratedMeasuredWidth(itemView) + getMarginStart(itemView) + getMarginEnd(itemView)
    }

    /**
     * Views that are still unmeasured are measured first, so that fetched views report a real
     * height.
     */
    private fun getDecoratedItemHeightWithMargin(itemView: View?): Int {
        if (itemView == null) {
            return 0
        }
        if (itemView.measuredHeight == 0) {
            measureChildWithMargins(itemView, 0, 0)
        }
        return getDecoratedMeasuredHeight(itemView) + getMarginTop(itemView) + getMarginBottom(itemView)
    }


    override fun computeScrollVectorForPosition(targetPosition: Int): PointF? {
        return super.computeScrollVectorForPosition(targetPosition)
    }

    override fun canScrollVertically(): Boolean {
        return orientation == VERTICAL
    }

    override fun canScrollHorizontally(): Boolean {
        return orientation == HORIZONTAL
    }

    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams? {
        return RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

}
