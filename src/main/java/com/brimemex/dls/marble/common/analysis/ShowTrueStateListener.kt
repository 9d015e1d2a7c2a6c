/*
 * Reports when RecyclerView items are shown and stop being shown. When a ModHolder's view
 * attaches, it waits for the next pre-draw and reports a show through ANLS only if the view is
 * effectively visible; when the view detaches it reports a close. Holders of other types are
 * ignored.
 */
package com.brimemex.dls.marble.common.analysis

import android.view.View

import androidx.core.view.OneShotPreDrawListener
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView

/**
 * 处理recyclerView 曝光时间
 */
internal class ShowTrueStateListener(
    private val recyclerView: RecyclerView,
    private val lifecycleOwner: LifecycleOwner
) : RecyclerView.OnChildAttachStateChangeListener {
    override fun onChildViewAttachedToWindow(view: View) {
        val holder = recyclerView.getChildViewHolder(view)
        if (holder !is ModHolder) return
        // The listener removes itself after the first pre-draw, so visibility is checked once per
        // attach, after layout.
        OneShotPreDrawListener.add(view) {
            if (view.isEffectiveShownOnWindow) {
                ANLS.modShowTrue(lifecycleOwner, holder)
            }
        }
    }

    override fun onChildViewDetachedFromWindow(view: View) {
        val holder = recyclerView.getChildViewHolder(view)
        if (holder !is ModHolder) return
        // A close is reported on every detach, even when no show was reported because the view was
        // not effectively visible.
        ANLS.modShowTrueClose(lifecycleOwner, holder)
    }
}
