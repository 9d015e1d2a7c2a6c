/*
 * Prepares share images for the Weibo, WeChat and QQ SDKs, and also holds small GIF checks and a
 * follow-button styler. Each compress method first tries the bitmap as given. If it is too large,
 * an IO coroutine shrinks it by scale (Weibo, WeChat) or by JPEG quality (QQ) while the loading
 * dialog is shown. The dialog is then cancelled and the result is handed to CompressFinish on the
 * Main dispatcher. Work runs in GlobalScope, so it is not tied to any screen's lifecycle and keeps
 * going after one closes.
 */
package com.brimemex.future.marble.common.util

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.TextAppearanceSpan
import android.widget.Button

import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.baseui.dialog.loading.LoadingHelper
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.common.constant.Constant
import com.brimemex.future.marble.moudle.allFuture.share.PlatformType
import com.brimemex.future.marble.moudle.allFuture.share.qq.QQHandler
import com.sina.weibo.sdk.api.ImageObject
import com.tencent.mm.opensdk.modelmsg.WXImageObject

import java.io.ByteArrayOutputStream
import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class AHWhatUtils {
    companion object {
        /**
         * Byte limit on the encoded imageData, 500 * 992 = 496000; an image is accepted only when
         * it is strictly smaller.
         */
        private const val sanaWBMaxSize = 500 * 992

        private const val wechatMaxSize = 500 * 992

        /**
         * Byte limit on the JPEG test encoding in compressBitmapToQQ; it is not used for
         * PlatformType.QQ.
         */
        private const val qqzoneBMaxSize = 656984

        @JvmStatic
        fun compressBitmapToSanaWB(shareBitmap: Bitmap, compressFinish: CompressFinish<ImageObject>) {
            val imageObject = ImageObject()
            var bitmap = shareBitmap
            imageObject.setImageObject(bitmap)
            // Fast path: onFinish runs synchronously on the calling thread with no loading dialog.
            if (imageObject.checkArgs() && imageObject.imageData.size < sanaWBMaxSize) {
                compressFinish.onFinish(imageObject)
                return
            }
            val matrix = Matrix()
            var scaleFactor = 1f
            // Called on the caller's thread, unlike compressBitmapToQQ, which posts show to Main,
            // so callers are expected to be on the main thread.
            LoadingHelper.show()
            GlobalScope.launch(Dispatchers.IO) {
                // Shrink the bitmap step by step until it fits the limit or the scale floor is reached
                do {
                    // coerceAtLeast makes the floor exactly 0.1f even if float drift undershoots
                    // it, so the != test below can end the loop. About 18 passes at most; pixel
                    // count falls with the square, so 0.5 keeps a quarter.
                    scaleFactor = (scaleFactor - 0.05f).coerceAtLeast(0.1f)
                    var tempBitmap = shareBitmap
                    // The matrix holds only the current scale and is applied to the original bitmap,
                    // so each pass is scaleFactor of the original: 0.95, then 0.90 of the
                    // original.
                    matrix.setScale(scaleFactor, scaleFactor)
                    bitmap = Bitmap.createBitmap(tempBitmap, 0, 0, tempBitmap.width, tempBitmap.height, matrix, true)
                    imageObject.setImageObject(bitmap)
                } while (scaleFactor != 0.1f && (!imageObject.checkArgs() || imageObject.imageData.size >= sanaWBMaxSize))
                GlobalScope.launch(Dispatchers.Main) {
                    LoadingHelper.cancel()
                    compressFinish.onFinish(imageObject)
                    // Runs after onFinish returns, so the callback must finish with the bitmap
                    // before returning. The loop ran at least once, so this is a scaled copy,
                    // never shareBitmap.
                    bitmap.recycle()
                }
            }
        }

        @JvmStatic
        fun compressBitmapToWeChat(shareBitmap: Bitmap, compressFinish: CompressFinish<WXImageObject>) {
            var bitmap = shareBitmap
            // Unlike the Weibo path, a fresh WXImageObject is built on each pass.
            var imageObject = WXImageObject(bitmap)
            if (imageObject.checkArgs() && imageObject.imageData.size < wechatMaxSize) {
                compressFinish.onFinish(imageObject)
                return
            }
            val matrix = Matrix()
            var scaleFactor = 1f
            LoadingHelper.show()
            GlobalScope.launch(Dispatchers.IO) {
                // Shrink the bitmap step by step until it fits the limit or the scale floor is reached
                do {
                    var tempBitmap = shareBitmap
                    scaleFactor = (scaleFactor - 0.05f).coerceAtLeast(0.1f)
                    matrix.setScale(scaleFactor, scaleFactor)
                    bitmap = Bitmap.createBitmap(tempBitmap, 0, 0, tempBitmap.width, tempBitmap.height, matrix, true)
                    imageObject = WXImageObject(bitmap)
                } while (scaleFactor != 0.1f && (!imageObject.checkArgs() || imageObject.imageData.size >= wechatMaxSize))
                GlobalScope.launch(Dispatchers.Main) {
                    LoadingHelper.cancel()
                    compressFinish.onFinish(imageObject)
                    bitmap.recycle()
                }
            }
        }

        @JvmStatic
        fun compressBitmapToQQ(shareBitmap: Bitmap, laborType: PlatformType, compressFinish: CompressFinish<String>) {
            // Show and cancel are both posted to Main, so this method may be called from any
            // thread.
            GlobalScope.launch(Dispatchers.Main) {
                LoadingHelper.show()
            }
            GlobalScope.launch(Dispatchers.IO) {
                var quality = 100
                var path = ""
                // QQ takes the image as is; other targets lower the JPEG quality until it fits the limit
                while (true) {
                    if (laborType == PlatformType.QQ) {
                        // For QQ itself there is no size check, and quality 100 is passed straight
                        // through.
                        path = QQHandler.makeLocalImg(shareBitmap, quality, null)
                        break
                    }
                    val outStream = ByteArrayOutputStream()
                    shareBitmap.compress(Bitmap.CompressFormat.JPEG, quality, outStream)
                    val result = outStream.toByteArray()
                    // Quality steps 100, 90, …, 30; if 30 still fails, 20 is tried and always
                    // accepted. That makes at most 9 test encodings, which are then discarded.
                    if (result.size < qqzoneBMaxSize || quality < 30) {
                        // Only the chosen quality carries over to makeLocalImg; the caller keeps
                        // the bitmap, which is not recycled here.
                        path = QQHandler.makeLocalImg(shareBitmap, quality, null)
                        break
                    }
                    quality -= 10
                }

                GlobalScope.launch(Dispatchers.Main) {
                    LoadingHelper.cancel()
                    compressFinish.onFinish(path)
                }
            }
        }

        @JvmStatic
        fun isGifByImagePath(imagePath: String?): Boolean {
            imagePath?.let {
                val currentFile = File(imagePath)
                // Files over 15 MB (15,728,640 bytes) are never treated as GIF. A missing file
                // reports length 0 and passes this check.
                if (currentFile.length() > 1024 * 1024 * 15) return false
                val index = imagePath.lastIndexOf(".gif")
                // The match is case-sensitive and requires the path to end in ".gif": "a.gif" has
                // index 1 = 5 - 4, while "a.GIF" fails.
                if (index != -1 && imagePath.length - 4 == index) {
                    return true
                }
            }
            return false
        }

        @JvmStatic
        fun isGifByImageOption(outMimeType: String?): Boolean {
            outMimeType?.let {
                // Case-insensitive substring match, so "image/gif" and "IMAGE/GIF" both return
                // true; null returns false.
                return outMimeType.contains("gif", true)
            }
            return false
        }

        @JvmStatic
        fun initBtnFollow(btn_follow: Button, relationType: Int, callBack: ((Int) -> Unit)? = null) {
            when (relationType) {
                Constant.CUSTOM_RELATION_TYPE_CANCEL_FOLLOW -> {
                    btn_follow.setBackgroundResource(R.drawable.shape_personal_home_button)
                    btn_follow.setTextColor(ResUtils.getColor(R.color.white))
                    val followtext = ResUtils.getString(R.string.add_follow)
                    val builder = SpannableStringBuilder()
                    builder.append(followtext)
                    // The 15dp size is applied to the first character only (length of "+" is 1),
                    // whatever the add_follow string starts with.
                    builder.setSpan(TextAppearanceSpan(null, Typeface.NORMAL, ResUtils.dp2pxInSize(15f), null, null), 0, "+".length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    btn_follow.text = builder
                }
                Constant.CUSTOM_RELATION_TYPE_CONFIRM_FOLLOW -> {
                    btn_follow.setBackgroundResource(R.drawable.shape_personal_home_button_ccc)
                    btn_follow.setTextColor(ResUtils.getColor(R.color.color_B3B3B3))
                    btn_follow.text = ResUtils.getString(R.string.already_follow)
                }
                Constant.CUSTOM_RELATION_TYPE_MUTUAL_FOLLOW -> {
                    btn_follow.setBackgroundResource(R.drawable.shape_personal_home_button_ccc)
                    btn_follow.setTextColor(ResUtils.getColor(R.color.color_B3B3B3))
                    btn_follow.text = ResUtils.getString(R.string.mutual_follow)
                }
                Constant.CUSTOM_RELATION_TYPE_SHIELD -> {
                    btn_follow.setBackgroundResource(R.drawable.shape_personal_home_button_ccc)
                    btn_follow.setTextColor(ResUtils.getColor(R.color.color_B3B3B3))
                    btn_follow.text = ResUtils.getString(R.string.shielded_text)
                }
            }
            // Invoked for every relationType, including values matching no branch, which leave the
            // button unchanged.
            callBack?.invoke(relationType)
        }
    }

    /**
     * onFinish runs on the caller's thread on the fast path, otherwise on the Main dispatcher
     * after the loading dialog is cancelled.
     */
    interface CompressFinish<T> {
        fun onFinish(imageObject: T)
    }
}
