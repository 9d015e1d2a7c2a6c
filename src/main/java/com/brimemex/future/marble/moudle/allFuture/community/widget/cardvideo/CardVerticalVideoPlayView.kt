/*
 * Inflates a vertical card holding a video play view and a list control view, then binds the two,
 * so the control already knows its play view when callers use controlView.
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

class CardVerticalVideoPlayView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    var controlView: VideoControlView

    init {
        inflate(R.layout.layout_card_vertical_video_play, true)
        // This runs after inflate so the ids resolve. The control is found as
        // ListVideoControlView2 but exposed through the VideoControlView type.
        controlView = findViewById<ListVideoControlView2>(R.id.videoControlView)
        controlView.bindPlayView(findViewById<VideoPlayView>(R.id.videoPlayView))
    }
}
