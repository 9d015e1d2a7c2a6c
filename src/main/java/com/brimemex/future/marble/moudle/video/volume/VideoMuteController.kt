/*
 * Decides whether video playback is muted from two inputs: the ringer mode reported by
 * ProfilesReceiver and the full-screen LiveData of VideoPlayManager. Each input stores its latest
 * value and re-runs triggerWeatherMute, so the newest values of both decide. Full screen always
 * unmutes; otherwise silent or vibrate mutes and normal unmutes.
 */
package com.brimemex.future.marble.moudle.video.volume

import android.media.AudioManager
import androidx.activity.ComponentActivity
import androidx.lifecycle.Observer
import com.brimemex.future.marble.moudle.video.manager.VideoPlayManager
import java.lang.ref.WeakReference

class VideoMuteController(activity: ComponentActivity) {

    /**
     * Weak reference, so the controller does not keep the activity alive; startControl does
     * nothing once it is gone.
     */
    private val activity = WeakReference(activity)

    /**
     * Starts at 0, but trigger() overwrites it with the real mode before any broadcast arrives.
     */
    private var ringtoneMode = 0

    private var isFullScreen = false

    private fun triggerWeatherMute(){
        if(isFullScreen){
            VideoPlayManager.getInstance().setNeedMute(false)
        }else{
            // Any other value leaves the mute state as it was.
            when(ringtoneMode){
                AudioManager.RINGER_MODE_SILENT ->{
                    VideoPlayManager.getInstance().setNeedMute(true)
                }
                AudioManager.RINGER_MODE_VIBRATE ->{
                    VideoPlayManager.getInstance().setNeedMute(true)
                }
                AudioManager.RINGER_MODE_NORMAL ->{
                    VideoPlayManager.getInstance().setNeedMute(false)
                }
            }
        }
    }

    fun startControl(){
        activity.get()?.let { activity ->
            ProfilesReceiver(activity,{ type ->
                ringtoneMode = type

                triggerWeatherMute()
            }).trigger().startListen()

            VideoPlayManager.getInstance().fullScreenHelper.fullScreen.observe(activity, Observer {
                isFullScreen = it

                triggerWeatherMute()
            })
        }
    }
}
