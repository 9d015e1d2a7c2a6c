/*
 * Builds a video card by inflating its layout and linking the list control view to the play view,
 * then leaves the control reachable through controlView.
 */
package com.brimemex.future.marble.moudle.allFuture.community.widget.cardvideo

import android.content.Context
import android.util.AttributeSet

import androidx.constraintlayout.widget.ConstraintLayout

import com.bratelor.dls.marble.baseui.helperkt.inflate
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.video.view.controlview.ListVideoControlView2
import com.brimemex.future.marble.moudle.video.view.controlview.VideoControlView
import com.brimemex.future.marble.moudle.video.view.playview.VideoPlayView

class CardVideoPlayView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    var controlView: VideoControlView

    init {
        inflate(R.layout.layout_card_video_play, true)
        controlView = findViewById<ListVideoControlView2>(R.id.videoControlView)
        // The binding happens once, at construction. findViewById only finds these views because
        // the layout was inflated first.
        controlView.bindPlayView(findViewById<VideoPlayView>(R.id.videoPlayView))
    }
}
