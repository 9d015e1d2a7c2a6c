/*
 * Shows a long, centred toast with a title line and a tips line from a custom layout. Each show
 * cancels the previous toast first, so a new call replaces one still showing.
 */
package com.brimemex.future.marble.moudle.allFuture.community.guess

import android.view.Gravity
import android.widget.Toast
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.basesdk.utils.ViewUtils
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.common.manager.AllFutureManager
import com.brimemex.future.marble.moudle.allFuture.common.util.getSize
import com.brimemex.future.marble.moudle.allFuture.common.util.inflate
import kotlinx.android.synthetic.main.layout_all_future_title_toast.view.*

object ToastWithTitle {
    // Holds the last toast shown, so the next show and cancel can dismiss it.
    private var toast: Toast? = null

    fun show(stringResTitle: Int, stringResTips: Int) {
        val title = ResUtils.getString(stringResTitle)
        val tips = ResUtils.getString(stringResTips)

        show(title, tips)
    }

    fun show(title: String, tips: String) {
        toast?.cancel()

        // Requires AllFutureManager.activity to be set. Only its application context is used, both
        // for the toast and for inflating its view.
        val activity = AllFutureManager.activity!!
        toast = Toast(activity.applicationContext).apply {
            val view = activity.applicationContext.inflate(R.layout.layout_all_future_title_toast)
            this.view = view
            duration = Toast.LENGTH_LONG
            setGravity(Gravity.CENTER, 0, 0)
            show()

            view.tv_title.text = title
            view.tv_tips.text = tips

            // Sets the root view's width to the value getSize derives from 300.
            ViewUtils.setWidth(view, getSize(300f))
        }
    }

    fun cancel() {
        toast?.cancel()
    }
}
