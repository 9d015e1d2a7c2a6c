/*
 * Image helpers for sizing, EXIF-based rotation, sampled decoding, JPEG compression under 3 MiB,
 * view snapshots and saving. compressImageFileTo3M chains them: decodeSampledForDisplay reads the
 * bounds and decodes at a power-of-two sample, rotateBitmapInNeeded applies the EXIF angle from
 * readDegree, and the loop then lowers quality and size.
 */
package com.bratelor.dls.marble.basesdk.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.os.Environment
import android.view.View
import androidx.exifinterface.media.ExifInterface
import com.bratelor.dls.marble.basesdk.application.ApplicationManager
import com.bratelor.dls.marble.basesdk.utils.bean.CompressResultInfo
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream

object BitmapUtils {

    /**
     * 3 MiB, which is 3,145,728 bytes.
     */
    private const val MAX_UPLOAD_BYTES = 3 * 1024 * 1024

    private const val DISPLAY_MAX_SIDE = 2048

    /**
     * 只读尺寸：[宽, 高]
     */
    @JvmStatic
    fun decodeBound(path: String?): IntArray {
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, options)
        // On a missing or unreadable file, BitmapFactory leaves both sizes at -1, and the clamp
        // turns that into [0, 0].
        return intArrayOf(options.outWidth.coerceAtLeast(0), options.outHeight.coerceAtLeast(0))
    }

    /**
     * 按 EXIF 方向换算后的 [宽, 高]
     */
    @JvmStatic
    fun getImageWidthHeight(path: String?): IntArray {
        val wh = decodeBound(path)
        val degree = readDegree(path)
        // A 4000x3000 file tagged ROTATE_90 reports [3000, 4000].
        return if (degree == 90 || degree == 270) intArrayOf(wh[1], wh[0]) else wh
    }

    private fun readDegree(path: String?): Int {
        if (path == null) return 0
        return try {
            // Flipped and transposed orientations, and any read failure, give 0, so such files are
            // treated as upright.
            when (ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                ExifInterface.ORIENTATION_ROTATE_90 -> 90
                ExifInterface.ORIENTATION_ROTATE_180 -> 180
                ExifInterface.ORIENTATION_ROTATE_270 -> 270
                else -> 0
            }
        } catch (e: Exception) {
            0
        }
    }

    private fun rotate(bitmap: Bitmap, degree: Int): Bitmap {
        if (degree == 0) return bitmap
        val matrix = Matrix().apply { postRotate(degree.toFloat()) }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }

    @JvmStatic
    fun reviewPicRotate(bitmap: Bitmap, path: String?): Bitmap = rotate(bitmap, readDegree(path))

    @JvmStatic
    fun rotateBitmapInNeeded(path: String?, bitmap: Bitmap): Bitmap = rotate(bitmap, readDegree(path))

    /**
     * 长边不超过 DISPLAY_MAX_SIDE 的采样解码
     */
    @JvmStatic
    fun decodeSampledForDisplay(path: String?): Bitmap {
        val wh = decodeBound(path)
        var sample = 1
        // A 5000x3000 image needs sample 4, giving 1250x750, because sample 2 leaves 2500, which
        // is above 2048.
        while (wh[0] / sample > DISPLAY_MAX_SIDE || wh[1] / sample > DISPLAY_MAX_SIDE) sample *= 2
        val options = BitmapFactory.Options().apply { inSampleSize = sample }
        return BitmapFactory.decodeFile(path, options)
    }

    /**
     * 摆正方向后压成 JPEG，逐步降低质量与尺寸直到不超过 3M
     */
    @JvmStatic
    fun compressImageFileTo3M(path: String?): CompressResultInfo {
        var bitmap = rotateBitmapInNeeded(path, decodeSampledForDisplay(path))
        // Quality steps through 90, 80, 70, 60 and 50. After that, each pass halves both sides at
        // quality 50, so 2048x1536 becomes 1024x768.
        var quality = 90
        var bytes: ByteArray
        while (true) {
            val out = ByteArrayOutputStream()
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)
            bytes = out.toByteArray()
            if (bytes.size <= MAX_UPLOAD_BYTES) break
            if (quality > 50) {
                quality -= 10
            } else {
                bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.width / 2, bitmap.height / 2, true)
            }
        }
        return CompressResultInfo().apply {
            // Width and height are those of the final rotated and possibly halved bitmap, not of
            // the source file.
            byteArray = bytes
            width = bitmap.width
            height = bitmap.height
        }
    }

    @JvmStatic
    fun view2Bitmap(view: View): Bitmap {
        if (view.width <= 0 || view.height <= 0) {
            // A view with no size yet is measured unconstrained and laid out at that size, so draw
            // has bounds.
            val spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            view.measure(spec, spec)
            view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        }
        // Clamped to 1 because createBitmap rejects zero sizes.
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return bitmap
    }

    /**
     * 保存到公共图片目录下的 dirName/fileName
     */
    @JvmStatic
    fun savePicToCommon(bitmap: Bitmap, dirName: String, fileName: String, quality: Int, recycle: Boolean): Boolean {
        // The root is the app-specific external pictures directory, or filesDir when that
        // directory is unavailable and the call returns null.
        val root = ApplicationManager.getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES)
            ?: ApplicationManager.getContext().filesDir
        val dir = File(root, dirName).apply { mkdirs() }
        return try {
            // Returns the result of compress, or false on any exception. The finally block
            // recycles on both paths, so the caller must not reuse a recycled bitmap.
            FileOutputStream(File(dir, fileName)).use { bitmap.compress(Bitmap.CompressFormat.JPEG, quality, it) }
        } catch (e: Exception) {
            false
        } finally {
            if (recycle) bitmap.recycle()
        }
    }
}
