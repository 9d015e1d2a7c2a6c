/*
 * File helpers: recursive size and deletion, size text, MIME lookup, Java and Parcel
 * serialization, a storage permission request, and a streaming tar extractor. The tar code reads
 * 512-byte headers in a loop and resolves each entry against the canonical destination. It then
 * copies or skips the entry's data and padding, so the stream is left at the next header.
 */
package com.bratelor.dls.marble.basesdk.utils

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Parcel
import android.webkit.MimeTypeMap
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.util.Locale

object FileUtils {

    @JvmStatic
    fun getFileOrFolderSize(path: String?): Long = path?.let { getFileOrFolderSize(File(it)) } ?: 0

    @JvmStatic
    fun getFileOrFolderSize(file: File?): Long {
        if (file == null || !file.exists()) return 0
        // A null from listFiles, as for an unreadable directory, counts as 0.
        return if (file.isDirectory) file.listFiles()?.sumOf { getFileOrFolderSize(it) } ?: 0 else file.length()
    }

    /**
     * deleteSelf 为 false 时只清空目录内容
     */
    @JvmStatic
    fun deleteFileOrFolder(path: String?, deleteSelf: Boolean): Boolean =
        path != null && deleteFileOrFolder(File(path), deleteSelf)

    @JvmStatic
    fun deleteFileOrFolder(file: File?, deleteSelf: Boolean): Boolean {
        if (file == null || !file.exists()) return true
        var ok = true
        if (file.isDirectory) {
            // The call comes before && ok, so later children are still deleted after one fails,
            // while the overall result stays false.
            file.listFiles()?.forEach { ok = deleteFileOrFolder(it, true) && ok }
            // The directory itself goes last, because File.delete fails on a non-empty directory.
            if (deleteSelf) ok = file.delete() && ok
        } else {
            ok = file.delete()
        }
        return ok
    }

    @JvmStatic
    fun formatFileSize(size: Long): String = when {
        size < 1024 -> "${size}B"
        // 1536 formats as "1.5K", and 1048576 already gives "1.0M". Locale.US keeps the dot as the
        // decimal separator.
        size < 1024 * 1024 -> String.format(Locale.US, "%.1fK", size / 1024f)
        else -> String.format(Locale.US, "%.1fM", size / 1024f / 1024f)
    }

    @JvmStatic
    fun geFileMimeType(fileName: String?): String {
        // A name with no dot gives an empty extension. Anything MimeTypeMap does not know falls
        // back to octet-stream.
        val ext = fileName?.substringAfterLast('.', "")?.lowercase(Locale.US) ?: ""
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext) ?: "application/octet-stream"
    }

    @JvmStatic
    fun getFileName(path: String?): String = path?.substringAfterLast('/') ?: ""

    @JvmStatic
    fun saveObjectToFile(data: Any?, file: File) {
        // Overwrites the file. A non-serializable object makes writeObject throw
        // NotSerializableException.
        ObjectOutputStream(FileOutputStream(file)).use { it.writeObject(data) }
    }

    @JvmStatic
    fun readFileObjectFromFile(file: File): Any? = FileInputStream(file).use { ObjectInputStream(it).readObject() }

    @JvmStatic
    fun savaParcelToFile(parcel: Parcel, file: File) {
        FileOutputStream(file).use { it.write(parcel.marshall()) }
        // The parcel is recycled here after writing, so the caller must not touch it afterwards.
        parcel.recycle()
    }

    /**
     * 返回的 Parcel 已回到起点，可直接读
     */
    @JvmStatic
    fun readParcelFromFile(file: File): Parcel {
        val bytes = file.readBytes()
        return Parcel.obtain().apply {
            unmarshall(bytes, 0, bytes.size)
            setDataPosition(0)
        }
    }

    /**
     * 已有写存储权限时返回 true，否则发起申请并返回 false
     */
    @JvmStatic
    fun requestWritePermission(activity: Activity?, requestCode: Int): Boolean {
        activity ?: return false
        val permission = Manifest.permission.WRITE_EXTERNAL_STORAGE
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) return true
        // The outcome arrives later through the activity's onRequestPermissionsResult with this
        // requestCode.
        ActivityCompat.requestPermissions(activity, arrayOf(permission), requestCode)
        return false
    }

    object Tar {
        private const val BLOCK = 512

        /**
         * 解开 tar 流（ustar 格式）到 destDir；cover 为 true 时覆盖已有文件。成功返回 true。
         */
        @JvmStatic
        fun decompTarInputstream(input: InputStream, destDir: String, cover: Boolean): Boolean {
            return try {
                // Canonical paths resolve .. and symlinks, so the containment check compares real
                // locations.
                val root = File(destDir).canonicalFile
                val header = ByteArray(BLOCK)
                while (readFully(input, header)) {
                    // An all-zero block ends the archive. If the stream ends first, the failed
                    // read ends the loop and the result is still true.
                    if (header.all { it.toInt() == 0 }) break
                    val name = field(header, 0, 100).let { n ->
                        val prefix = field(header, 345, 155)
                        if (prefix.isNotEmpty()) "$prefix/$n" else n
                    }
                    // The size is octal text, so "00000001750" is 1000 bytes. A blank field means
                    // 0, and non-octal text throws, which returns false.
                    val size = field(header, 124, 12).trim().ifEmpty { "0" }.toLong(8)
                    val type = header[156].toInt().toChar()
                    val target = File(root, name).canonicalFile
                    // An entry resolving outside destDir stops extraction with false and leaves
                    // earlier files in place. The added separator keeps a sibling such as out2
                    // from matching out.
                    if (target != root && !target.path.startsWith(root.path.trimEnd(File.separatorChar) + File.separator)) return false
                    if (type == '5') {
                        target.mkdirs()
                    } else if (type == '0' || type == '\u0000') {
                        target.parentFile?.mkdirs()
                        // Without cover, an existing file is kept, and its data is still read off
                        // so the stream stays aligned.
                        if (cover || !target.exists()) {
                            FileOutputStream(target).use { copy(input, it, size) }
                        } else {
                            copy(input, null, size)
                        }
                        // A size of 1000 skips 24 bytes to reach 1024, and an exact multiple of
                        // 512 skips 0.
                        val pad = (BLOCK - size % BLOCK) % BLOCK
                        copy(input, null, pad)
                        continue
                    }
                    // Other entries skip their data rounded up to whole blocks, so a size of 600
                    // skips 1024.
                    copy(input, null, (size + BLOCK - 1) / BLOCK * BLOCK)
                }
                true
            } catch (e: Exception) {
                false
            }
        }

        private fun field(header: ByteArray, start: Int, length: Int): String {
            var end = start
            while (end < start + length && header[end].toInt() != 0) end++
            return String(header, start, end - start, Charsets.UTF_8)
        }

        private fun readFully(input: InputStream, buffer: ByteArray): Boolean {
            var read = 0
            while (read < buffer.size) {
                val n = input.read(buffer, read, buffer.size - read)
                if (n < 0) return false
                read += n
            }
            return true
        }

        private fun copy(input: InputStream, out: FileOutputStream?, count: Long) {
            val buffer = ByteArray(8192)
            var left = count
            while (left > 0) {
                // Never reads past count, so the next header stays in the stream. A null out just
                // discards the bytes.
                val n = input.read(buffer, 0, minOf(buffer.size.toLong(), left).toInt())
                if (n < 0) throw java.io.EOFException()
                out?.write(buffer, 0, n)
                left -= n
            }
        }
    }
}
