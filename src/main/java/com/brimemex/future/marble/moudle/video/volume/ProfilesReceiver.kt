/*
 * Reports the device ringer mode to one callback. trigger() reads the current mode from
 * AudioManager once. startListen() registers for ringer-mode-change broadcasts and unregisters
 * when the activity's lifecycle reaches onDestroy. Both paths feed the same callback, so
 * trigger().startListen() delivers the current value followed by later changes.
 */
package com.brimemex.future.marble.moudle.video.volume

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import androidx.activity.ComponentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

class ProfilesReceiver(private val activity: ComponentActivity, private val callback: (profileType:Int) -> Unit): BroadcastReceiver() {

    fun startListen(){
        val filter = IntentFilter(AudioManager.RINGER_MODE_CHANGED_ACTION)
        activity.registerReceiver(this,filter)
        // Ties unregistering to the activity's destruction so the registration does not outlive
        // it.
        activity.lifecycle.addObserver(object : DefaultLifecycleObserver{
            override fun onDestroy(owner: LifecycleOwner) {
                activity.unregisterReceiver(this@ProfilesReceiver)
            }
        })
    }

    fun trigger(): ProfilesReceiver{
        val audioManager = activity.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        callback(audioManager.ringerMode)
        return this
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        // Any other action, or a null intent, is ignored.
        if(AudioManager.RINGER_MODE_CHANGED_ACTION != intent?.action){
            return
        }
        // With no extras the callback is not called.
        intent?.extras?.let {
            val ringerMode = it.getInt(AudioManager.EXTRA_RINGER_MODE)
            callback(ringerMode)
        }
    }
}
