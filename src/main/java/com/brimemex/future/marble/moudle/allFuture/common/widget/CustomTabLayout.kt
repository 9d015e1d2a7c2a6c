/*
 * Tab strip built on a DslTabLayout that is inflated from its own layout in init. Callers fill it
 * with plain text tabs or with text-plus-arrow tabs, and can empty it with clearTabs. The arrow
 * image of the latest arrow tab is kept for outside use. The first layer of the tab indicator is
 * switched between two drawable levels to show or dim a light.
 */
package com.brimemex.future.marble.moudle.allFuture.common.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.baseui.helperkt.inflate
import com.angcyo.tablayout.DslTabLayout
import com.brimemex.future.marble.R

class CustomTabLayout @JvmOverloads constructor(
        context: Context, attributeSet: AttributeSet? = null, defStyle: Int = 0
) : FrameLayout(context, attributeSet, defStyle) {
    /**
     * Holds the image from the most recent addTabWithArrow call and is null before any such call.
     * clearTabs does not reset it, so it can still point at a removed view.
     */
    var arrow: ImageView? = null

    init {
        inflate(R.layout.layout_all_future_custom_tab_layout, true)
    }

    fun tabLayout(): DslTabLayout {
        // Looked up on every call, so it relies on the layout inflated in init being attached to
        // this view.
        return findViewById<DslTabLayout>(R.id.dsl_tab_layout)
    }

    fun clearTabs() {
        // Removes every tab view, including any arrow tab; the arrow field is left untouched.
        tabLayout().removeAllViews()
    }

    fun addTab(name: String) {
        val textView = TextView(context)
        textView.text = name
        val layoutParams = DslTabLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT
        )
        textView.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
        textView.textSize = 16f
        // The 10dp start and end padding spaces the tab out, and the 24dp bottom padding lifts the
        // bottom-aligned label above the indicator area.
        textView.setPadding(
                ResUtils.dp2pxInOffset(10f), 0, ResUtils.dp2pxInOffset(10f), ResUtils.dp2pxInOffset(24f)
        )
        textView.setTextColor(ResUtils.getColor(R.color.white))
        // Every tab label gets this same id, so an id lookup is only unambiguous inside a single
        // tab's view.
        textView.id = R.id.dsl_tab_text_view
        tabLayout().addView(textView, layoutParams)
    }

    fun addTabWithArrow(name: String) {
        val linearLayout = LinearLayout(context)
        linearLayout.orientation = LinearLayout.HORIZONTAL
        linearLayout.gravity = Gravity.CENTER
        val textView = TextView(context)
        textView.text = name
        val linearParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT
        )
        textView.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
        textView.textSize = 16f
        // The end padding is zero here so the arrow can sit right after the text, separated only
        // by its 2dp start margin.
        textView.setPadding(
                ResUtils.dp2pxInOffset(10f), 0, 0, ResUtils.dp2pxInOffset(24f)
        )
        textView.setTextColor(ResUtils.getColor(R.color.white))
        textView.id = R.id.dsl_tab_text_view
        linearLayout.addView(textView, linearParams)
        val imageView = ImageView(context)
        imageView.setImageResource(R.drawable.future_quanjing_down)
        imageView.scaleType = ImageView.ScaleType.CENTER
        val imageParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT
        )
        imageParams.gravity = Gravity.BOTTOM
        imageParams.marginStart = ResUtils.dp2pxInOffset(2f)
        imageParams.marginEnd = ResUtils.dp2pxInOffset(0f)
        // The 11dp bottom margin, against the text's 24dp bottom padding, sets where the
        // bottom-aligned arrow sits beside the label.
        imageParams.bottomMargin = ResUtils.dp2pxInOffset(11f)
        linearLayout.addView(imageView, imageParams)
        arrow = imageView
        val layoutParams = DslTabLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT
        )
        tabLayout().addView(linearLayout, layoutParams)
    }

    private fun indicatorDrawable(): Drawable? {
        val indicatorDrawable = tabLayout().tabIndicator.indicatorDrawable
        // Expects the indicator drawable to be a LayerDrawable and returns its first layer; any
        // other drawable type makes the cast throw ClassCastException.
        return (indicatorDrawable as LayerDrawable).getDrawable(0)
    }

    fun showUfoLight() {
        // 10000 is the largest Drawable level, so this puts the first indicator layer at its full
        // level.
        indicatorDrawable()?.level = 10000
    }

    fun hideUfoLight() {
        // Sets a level between 0 and 10000; how the layer draws at that level depends on the
        // drawable itself.
        indicatorDrawable()?.level = 5263
    }
}
