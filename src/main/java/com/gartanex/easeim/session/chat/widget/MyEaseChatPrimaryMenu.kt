/*
 * The chat's input row is inflated from its layout and forwards its taps to the one listener set
 * last: send hands over the text box's current text, while the extend and emoji icons only report
 * the toggle. The text box and icons are found by id on each use instead of being kept in fields.
 */
package com.gartanex.easeim.session.chat.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.gartanex.easeim.R
import com.hyphenate.easeui.modules.chat.EaseInputMenuStyle
import com.hyphenate.easeui.modules.chat.interfaces.IChatPrimaryMenu

/**
 * The chat's input row: the extend menu switch, the text box, the emoji switch and the send
 * button. An empty text is not sent.
 */
class MyEaseChatPrimaryMenu @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs), IChatPrimaryMenu {

    private var listener: IChatPrimaryMenu.EaseChatPrimaryMenuListener? = null

    init {
        // Inflation must come first, because the lookups below find views that it adds to this
        // layout.
        inflate(context, R.layout.easeim_widget_chat_primary_menu, this)
        findViewById<TextView>(R.id.tv_send).setOnClickListener {
            val content = editText.text.toString()
            // The text is not trimmed, so spaces alone are still sent, and the box is not cleared
            // here.
            if (content.isNotEmpty()) listener?.onSendBtnClicked(content)
        }
        findViewById<ImageView>(R.id.iv_extend).setOnClickListener { listener?.onToggleExtendClicked() }
        findViewById<ImageView>(R.id.iv_face).setOnClickListener { listener?.onToggleEmojiconClicked() }
    }

    override fun getEditText(): EditText = findViewById(R.id.et_content)

    /** The row has no voice input; styles without emoji hide the emoji switch. */
    override fun setMenuShowType(style: EaseInputMenuStyle) {
        // Only these three styles hide the icon; any other style shows it again.
        findViewById<ImageView>(R.id.iv_face).visibility = if (style == EaseInputMenuStyle.DISABLE_EMOJICON
            || style == EaseInputMenuStyle.DISABLE_VOICE_EMOJICON || style == EaseInputMenuStyle.ONLY_TEXT) GONE else VISIBLE
    }

    override fun setEaseChatPrimaryMenuListener(listener: IChatPrimaryMenu.EaseChatPrimaryMenuListener?) {
        this.listener = listener
    }

    fun setSendButtonBackground(drawable: Drawable?) {
        findViewById<TextView>(R.id.tv_send).background = drawable
    }
}
