/*
 * Decides whether a cached splash entry may be shown, using the JSON stored in Settings, a
 * show-once rule, a time window and a local image file. The file name is built from the entry's id
 * and timestamp, so a new timestamp points to a new file. When that file is missing, isValid
 * starts a download through ImageLoader and returns false, so the entry can pass only on a later
 * check after the file exists.
 */
package com.brimemex.future.marble.other.splash

import com.alibaba.fastjson.JSON
import com.bratelor.dls.marble.basesdk.application.ApplicationManager
import com.bratelor.dls.marble.imageloader.ImageLoader
import com.brimemex.future.marble.Constant
import com.brimemex.future.marble.moudle.allFuture.main.setting.Settings
import com.brimemex.future.marble.other.splash.bean.SplashInfo
import java.io.File

object SplashInfoUtil {


    /**
     * Returns null when nothing is cached, and otherwise parses the stored JSON with fastjson.
     */
    fun getCachedInfo(): SplashInfo? {
        Settings.splashInfo?.run {
            return JSON.parseObject(this, SplashInfo::class.java)
        }
        return null
    }

    fun isValid(splashInfo: SplashInfo): Boolean {
        // With SHOW_TYPE_ONCE, an entry with shownTimes of 2 or more is rejected, while 0 or 1
        // still passes.
        if (splashInfo.showType == SHOW_TYPE_ONCE && splashInfo.shownTimes > 1) {
            return false
        }
        // Both bounds are inclusive, so a current time equal to startTime or endTime still passes.
        if (System.currentTimeMillis() < splashInfo.startTime || System.currentTimeMillis() > splashInfo.endTime) {
            return false
        }
        if (!checkImageReady(splashInfo)) {
            SplashInfoUtil.saveImage(splashInfo)
            return false
        }
        return true
    }


    private fun savedImgFileName(splashInfo: SplashInfo) = "splash_${splashInfo.id}_${splashInfo.timestamp}"

    fun downloadedSavedImageUri(splashInfo: SplashInfo) = "${Constant.Paths.IMAGE_DOWNLOAD_PATH}/${savedImgFileName(splashInfo)}.jpg"

    /**
     * 保存图片
     */
    fun saveImage(splashInfo: SplashInfo) {
        splashInfo.imgUrl?.run {
            val filePath = if (!startsWith("http")) "https:$this" else this
            ImageLoader.saveImage(ApplicationManager.getContext(), filePath, Constant.Paths.IMAGE_DOWNLOAD_PATH, savedImgFileName(splashInfo), null)
        }
    }

    fun checkImageReady(splashInfo: SplashInfo): Boolean {
        // Builds the same path as downloadedSavedImageUri, and a directory at that path does not
        // count as ready.
        val file = File("${Constant.Paths.IMAGE_DOWNLOAD_PATH}/${savedImgFileName(splashInfo)}.jpg")
        return file.exists() && file.isFile
    }
}
