/*
 * Non-cancelable confirmation dialog with a title, a body text and reject and accept buttons. Each
 * button first tells the optional listener which choice was made, then dismisses the dialog. The
 * setters write straight into the inflated views and return the dialog, so a caller can chain them
 * before calling show().
 */
package com.brimemex.future.marble.other

import android.content.Context
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import com.brimemex.future.marble.R

class PermissionDialog(context: Context): AppCompatDialog(context, R.style.Theme_DLS_DialogCancleable) {

    private var title: String = ""
    private var content: String = ""
    private var onPermissionClickListener: OnPermissionClickListener? = null

    init {
        setContentView(R.layout.dialog_permission)
        setCanceledOnTouchOutside(false)
        // Neither an outside touch nor the back key closes the dialog, so the only ways out are
        // the two buttons.
        setCancelable(false)
        findViewById<TextView>(R.id.tv_title)!!.text = title
        findViewById<TextView>(R.id.tv_content)!!.text = content
        findViewById<TextView>(R.id.tv_reject)!!.setOnClickListener {
            // The listener is optional: with none set, the button only dismisses.
            onPermissionClickListener?.onRejectClick()
            dismiss()
        }

        findViewById<TextView>(R.id.tv_accept)!!.setOnClickListener {
            onPermissionClickListener?.onAcceptClick()
            dismiss()
        }
    }

    fun setTitle(title: String): PermissionDialog {
        findViewById<TextView>(R.id.tv_title)!!.text = title
        return this
    }

    fun setContent(content: String): PermissionDialog {
        findViewById<TextView>(R.id.tv_content)!!.text = content
        return this
    }

    fun setOnPermissionClickListener(listener: OnPermissionClickListener): PermissionDialog {
        onPermissionClickListener = listener
        return this
    }

    interface OnPermissionClickListener {

        fun onRejectClick()

        fun onAcceptClick()
    }

}
