/*
 * Dialog-type popup that reports its own dismissal to the queue. Each call to dismiss releases the
 * host recorded by setHostName, which PopManager sets before showing the dialog.
 */
package com.brimemex.future.marble.other.popmanager

import android.content.Context
import androidx.appcompat.app.AppCompatDialog

class PopDialog(context: Context): AppCompatDialog(context) {

    private var hostName = ""

    fun setHostName(hostName: String): PopDialog {
        this.hostName = hostName
        return this
    }

    override fun dismiss() {
        super.dismiss()
        Pop.destroy(hostName)
    }
}
