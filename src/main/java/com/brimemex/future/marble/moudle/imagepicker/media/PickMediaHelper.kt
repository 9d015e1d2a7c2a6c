/*
 * Builds the PickMedia options for the picker, starts PickMediaActivity for a result and reads the
 * picked MediaBean back from the returned intent. Callers chain of(), isCompress and isUpload on
 * one instance, then call start or start1. The intent from onActivityResult then goes to result.
 */
package com.brimemex.future.marble.moudle.imagepicker.media

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.brimemex.future.marble.common.base.ActivityStarter
import com.brimemex.future.marble.moudle.imagepicker.media.bean.MediaBean
import com.brimemex.future.marble.moudle.imagepicker.media.bean.PickMedia
import kotlin.jvm.JvmStatic

/**
 * result reads the picked bean from the returned intent under this key.
 */
const val EXTRA_MEDIA_BEAN = "MediaBean"

class PickMediaHelper {

    /**
     * Each helper starts from a fresh PickMedia, so of() never shares options between callers.
     */
    private var pickMedia: PickMedia = PickMedia()

    companion object {

        @JvmStatic
        fun of(): PickMediaHelper {
            return PickMediaHelper()
        }

        fun result(data: Intent?): MediaBean? {
            // A null intent gives null; a non-null intent without this extra makes the non-null
            // cast throw.
            return data?.let { it.getSerializableExtra(EXTRA_MEDIA_BEAN) as MediaBean }
        }
    }

    /**
     * 设置是否压缩视频
     */
    fun isCompress(isCompress: Boolean): PickMediaHelper {
        pickMedia.setCompress(isCompress)
        return this
    }

    /**
     * 设置是否上传视频
     */
    fun isUpload(isUpload: Boolean): PickMediaHelper {
        pickMedia.setUpload(isUpload)
        return this
    }

    /**
     * 打开视频选择界面
     * requestCode 请在外面activity中用onActivityResult来接收回调
     */
    fun start(activity: FragmentActivity, requestCode: Int) {
        var intent = Intent(activity, PickMediaActivity::class.java)
        // "PickMedia" is the key PickMediaActivity reads in initDatas.
        intent.putExtra("PickMedia", pickMedia)
        activity.startActivityForResult(intent, requestCode)
    }

    /**
     * Same as start, but builds the intent from the starter's context and launches through the
     * starter.
     */
    fun start1(activityStarter: ActivityStarter, requestCode: Int) {
        var intent = Intent(activityStarter.getContext(), PickMediaActivity::class.java)
        intent.putExtra("PickMedia", pickMedia)
        activityStarter.startActivityForResult(intent, requestCode)
    }


}
