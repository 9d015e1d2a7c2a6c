/*
 * Shows the chat's extend menu as a single horizontal row in which each registered item is a
 * TextView with its icon above its name, all items sharing the width equally. Items are only ever
 * added or all removed together, and a tap on any of them reaches the one listener set last, with
 * the item's id and view.
 */
package com.gartanex.easeim.session.chat.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.hyphenate.easeui.modules.chat.interfaces.IChatExtendMenu

/**
 * The row of extra things to send, one icon with its name per registered item.
 */
class MyEaseChatExtendMenu @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs), IChatExtendMenu {

    private var listener: IChatExtendMenu.EaseChatExtendMenuItemClickListener? = null

    override fun init() {
        orientation = HORIZONTAL
        // 16 dp in pixels, used on all four sides.
        val padding = ResUtils.dp2pxInSize(16f)
        setPadding(padding, padding, padding, padding)
    }

    override fun clear() {
        removeAllViews()
    }

    override fun registerMenuItem(nameRes: Int, drawableRes: Int, itemId: Int) {
        addView(TextView(context).apply {
            id = itemId
            setText(nameRes)
            gravity = Gravity.CENTER
            setCompoundDrawablesWithIntrinsicBounds(0, drawableRes, 0, 0)
            // The listener is read at tap time, so one set after registration still hears taps;
            // with none set the tap is dropped.
            setOnClickListener { listener?.onChatExtendMenuItemClick(itemId, it) }
        }, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
    }

    override fun setEaseChatExtendMenuItemClickListener(listener: IChatExtendMenu.EaseChatExtendMenuItemClickListener?) {
        this.listener = listener
    }
}
