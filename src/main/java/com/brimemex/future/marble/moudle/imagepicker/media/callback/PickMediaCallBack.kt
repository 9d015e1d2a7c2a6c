/*
 * Callback for reporting a chosen media item, possibly null, and for leaving preview.
 */
package com.brimemex.future.marble.moudle.imagepicker.media.callback

import com.brimemex.future.marble.moudle.imagepicker.media.bean.MediaBean

interface PickMediaCallBack {

    fun selected(mediaBean: MediaBean?)

    fun exitPreview()

}
