/*
 * Full-screen video page. When created, it binds the control view to the play view. On lazy init
 * it feeds its VideoModel into the control view and hands that view to the shared VideoPlayManager
 * instance. The manager gets first claim on back presses. On stop, the status bar goes back to
 * light, the manager's backView is called with false, and muting is switched back on.
 */
package com.brimemex.future.marble.moudle.allFuture.common.fragment

import android.os.Bundle
import android.view.View
import com.bratelor.dls.marble.basesdk.utils.LogUtils
import com.bratelor.dls.marble.basesdk.utils.WindowUtils
import com.brimemex.future.marble.R
import com.brimemex.future.marble.common.fragmentation.FutureSupportFragment
import com.brimemex.future.marble.moudle.video.manager.VideoModel
import com.brimemex.future.marble.moudle.video.manager.VideoPlayManager
import kotlinx.android.synthetic.main.fragment_future_game_video.*

class VideoFragment(private val videoModel: VideoModel) : FutureSupportFragment() {

    companion object {
        @JvmStatic
        fun newInstance(videoModel: VideoModel) = VideoFragment(videoModel)
    }

    // Android recreates fragments through a no-argument constructor, so a recreated instance plays
    // VideoModel.EMPTY() rather than the model passed to newInstance.
    constructor() : this(VideoModel.EMPTY())

    override fun getLayoutId(): Int {
        return R.layout.fragment_future_game_video
    }

    override fun initData(view: View, savedInstanceState: Bundle?) {
        WindowUtils.setDarkStatus(_mActivity.window)
        img_close.setOnClickListener {
            pop()
        }
        videoControlView.bindPlayView(videoPlayView)
    }

    private fun loadVideo(){
        videoControlView.bindData(videoModel)
        VideoPlayManager.getInstance().play(videoControlView)
    }

    override fun onBackPressedSupport(): Boolean {
        // If the manager handles the press, the fragment stays; otherwise the default back
        // handling runs.
        if (VideoPlayManager.getInstance().onBackPressed()) {
            return true
        }
        return super.onBackPressedSupport()
    }

    override fun lazyInit() {
        LogUtils.d("debug_test", "VideoFragment lazyInit called")
        // Sound is on only while this page is active; onStop sets muting back to true.
        VideoPlayManager.getInstance().setNeedMute(false)
        loadVideo()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onStop() {
        super.onStop()
        WindowUtils.setLightStatus(_mActivity.window)
        VideoPlayManager.getInstance().backView(false)
        VideoPlayManager.getInstance().setNeedMute(true)
    }
}
