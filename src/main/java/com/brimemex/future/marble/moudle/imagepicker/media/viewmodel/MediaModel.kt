/*
 * Queries the device's external video store and turns each row into a MediaBean, newest first by
 * date added. The single call getAllMediaVideo runs the query, walks the cursor and closes it
 * before returning. Beyond the fixed column list it keeps no state, so repeated calls each start
 * fresh.
 */
package com.brimemex.future.marble.moudle.imagepicker.media.viewmodel

import android.provider.MediaStore

import com.bratelor.dls.marble.basesdk.application.ApplicationManager
import com.brimemex.future.marble.common.mvp.BaseModel
import com.brimemex.future.marble.moudle.imagepicker.media.bean.MediaBean

import java.io.File
import java.util.ArrayList

class MediaModel : BaseModel() {

    /**
     * The reads below pick columns by position in this array: 0 id, 1 path, 2 duration, 3 width, 4
     * height, 5 MIME type, 6 size.
     */
    private val mediaColumns = arrayOf(
        MediaStore.Video.Media._ID,
        MediaStore.Video.Media.DATA,
        MediaStore.Video.Media.DURATION,
        MediaStore.Video.Media.WIDTH,
        MediaStore.Video.Media.HEIGHT,
        MediaStore.Video.Media.MIME_TYPE,
        MediaStore.Video.Media.SIZE

    )

    fun getAllMediaVideo(): List<MediaBean> {
        val cursor = ApplicationManager.getContext().contentResolver.query(
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
            mediaColumns, null, null,
            MediaStore.Video.Media.DATE_ADDED + " DESC"
        )
        val medias: MutableList<MediaBean> = ArrayList()
        // A null cursor or an empty result skips the loop and returns an empty list rather than
        // null.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                val media = MediaBean()
                media.id = cursor.getInt(cursor.getColumnIndex(mediaColumns[0]))
                media.path = cursor.getString(cursor.getColumnIndexOrThrow(mediaColumns[1]))
                media.duration = cursor.getLong(cursor.getColumnIndexOrThrow(mediaColumns[2]))
                media.mime_type = cursor.getString(cursor.getColumnIndexOrThrow(mediaColumns[5]))
                media.size = cursor.getLong(cursor.getColumnIndexOrThrow(mediaColumns[6]))
                media.width = cursor.getInt(cursor.getColumnIndexOrThrow(mediaColumns[3]))
                media.height = cursor.getInt(cursor.getColumnIndexOrThrow(mediaColumns[4]))
                // The path depends only on the id, so id 42 maps to uploadVideo/42 under the
                // external cache directory; no file is created here.
                media.compressPath =
                    File(ApplicationManager.getContext().getExternalCacheDir(), "uploadVideo/" +media.id).absolutePath
                medias.add(media)
            } while (cursor.moveToNext())
        }
        cursor?.close()

        return medias
    }
}
