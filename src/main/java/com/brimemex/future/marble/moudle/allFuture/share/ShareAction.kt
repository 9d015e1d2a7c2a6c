/*
 * Collects a media item, target platform and listener through chained setters, then share() checks
 * the media, prepares its thumbnail and hands everything to SocialApi.doShare. With no media, the
 * listener's onError receives an IllegalArgumentException and nothing else runs. The listener is
 * DefaultShareListener unless setCallBack replaces it.
 */
package com.brimemex.future.marble.moudle.allFuture.share

import android.graphics.Bitmap
import com.bratelor.dls.marble.imageloader.ImageLoader
import com.brimemex.future.marble.moudle.allFuture.share.media.ShareMedia
import com.brimemex.future.marble.moudle.allFuture.share.media.ShareThumb
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ShareAction(var shareMedia: ShareMedia?) {
    private var mPlatformType: PlatformType? = null
    private var mShareListener: ShareListener = DefaultShareListener()

    fun setShareMedia(shareMedia: ShareMedia?): ShareAction {
        this.shareMedia = shareMedia
        return this
    }

    fun setPlatform(platform: PlatformType?): ShareAction {
        mPlatformType = platform
        return this
    }

    fun setCallBack(shareListener: ShareListener): ShareAction {
        this.mShareListener = shareListener
        return this
    }

    fun share() {
        if (shareMedia == null) {
            mShareListener.onError(mPlatformType, IllegalArgumentException("shareMedia is null"))
            return
        }
        // A missing thumbnail is replaced with ShareThumb.make(null) so the build step below
        // always has a thumb to call.
        if (shareMedia!!.thumb == null) {
            shareMedia!!.thumb = ShareThumb.make(null)
        }

        // For mini program shares, ImageLoader.parseImageUrl rewrites the thumbnail URL with 500,
        // 400 and true before the thumbnail is built.
        if (shareMedia!!.type === ShareMedia.TYPE.MINI_PROGRAM) {
            shareMedia!!.thumb.url = ImageLoader.parseImageUrl(shareMedia!!.thumb.url, 500, 400, true)
            }
        // Builds the thumbnail off the caller's thread; doShare runs from onBuildEnd on the main
        // thread, even when bitmap is null.
        GlobalScope.launch {
        shareMedia!!.thumb.build(object:ShareThumb.OnShareThumbBuildListener{
            override fun onBuildEnd(bitmap: Bitmap?) {
                shareMedia!!.thumbBitmap = bitmap
                GlobalScope.launch(Dispatchers.Main) { SocialApi.getInstance().doShare(mPlatformType, shareMedia, mShareListener) }
            }
            override fun onBuildStart() {

            }
        })
        }
    }
}
