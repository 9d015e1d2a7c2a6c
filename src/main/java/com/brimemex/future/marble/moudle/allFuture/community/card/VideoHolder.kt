/*
 * Base holder for community video cards, whose subclasses point getVideoControlView at their
 * layout's player control view.
 */
package com.brimemex.future.marble.moudle.allFuture.community.card

import android.view.View
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseViewHolder
import com.brimemex.future.marble.moudle.video.view.controlview.VideoControlView

abstract class VideoHolder(view:View):BaseViewHolder(view) {

    abstract fun getVideoControlView():VideoControlView
}
