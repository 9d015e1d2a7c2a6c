/*
 * Hands large Serializable or Parcelable objects to a FragmentActivity by integer key. Each object
 * is kept in an in-memory SparseArray and also written on a background coroutine to a file named
 * after its key in a subfolder of the app cache directory. A main-thread caller gets a key from
 * addData, and the receiving activity passes that key to the matching getter, which returns the
 * memory copy or reloads it from the file. The key counter is saved in preferences, and entries
 * are removed when the reading activity finishes or when releaseData runs.
 */
package com.brimemex.future.marble.moudle.imagepicker

import android.os.Parcel
import android.os.Parcelable
import android.util.SparseArray
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.bratelor.dls.marble.basesdk.application.ApplicationManager
import com.bratelor.dls.marble.basesdk.utils.FileUtils
import com.bratelor.dls.marble.basesdk.utils.PreferenceUtils
import com.bratelor.dls.marble.basesdk.utils.ThreadUtils
import java.io.File
import java.io.Serializable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class BigDataTransformer private constructor() {

    companion object {
        private val dirName = "bigDatas_dir"
        private val dirIndexKey = "index"

        /**
         * Memory cache keyed by the value that addData returns; entries are added by both addData
         * overloads and by the getters after a file read.
         */
        internal val datas = SparseArray<Any>()
        internal val cacheDir: File

        // 每次读取都会先自增，达到最大值后从0重新开始
        @JvmStatic
        private var index: Int = 0
            set(value) {
                field = value
            }
            get() {
                // Every read advances the counter, so each read gives a new key: a stored 5 reads
                // as 6, and Integer.MAX_VALUE wraps to 0.
                field = if (field == Integer.MAX_VALUE) {
                    0
                } else {
                    field + 1
                }
                return field
            }

        /**
         * Runs the first time the companion is used; restoring the saved index makes the next key
         * one past the last one handed out before a restart.
         */
        init {
            val cacheDir = ApplicationManager.getContext().cacheDir
            this.cacheDir = File(cacheDir, dirName)
            //如果不是目录或者不存在则创建
            if (!this.cacheDir.exists() || !this.cacheDir.isDirectory) {
                // Removes a plain file with the same name so that mkdirs can create the directory.
                this.cacheDir.delete()
                this.cacheDir.mkdirs()
            }
            //读取上次key的索引
            index = PreferenceUtils.getIntPreference(dirName, dirIndexKey, 0)
        }

        fun saveIndex(index: Int) {
            //保存索引
            PreferenceUtils.saveIntPreference(dirName, dirIndexKey, index)
        }

        @JvmStatic
        fun addData(data: Serializable): Int {
            ThreadUtils.AssertMainThread("addData")
            // The property is read only once, so the map key, the saved index and the file name
            // all use the same value.
            val index = index
            datas.put(index, data)
            saveIndex(index)
            val folder = File(cacheDir, index.toString() + "")
            if (folder.exists()) { //文件是否存在，如果存在则删除
                folder.delete()
            }
            // The file is written in the background, so a getter that runs before the write ends
            // depends on the memory entry.
            GlobalScope.launch(Dispatchers.IO) {
                cacheDir.mkdirs()
                folder.createNewFile()
                //写入文件
                FileUtils.saveObjectToFile(data, folder)
            }
            return index
        }

        @JvmStatic
        fun addData(data: Parcelable): Int {
            ThreadUtils.AssertMainThread("addData")
            val index = index
            datas.put(index, data)
            saveIndex(index)
            val folder = File(cacheDir, index.toString() + "")
            if (folder.exists()) { //文件是否存在，如果存在则删除
                folder.delete()
            }
            GlobalScope.launch(Dispatchers.IO) {
                cacheDir.mkdirs()
                // The object is flattened into a Parcel, and that Parcel is what is written to the
                // file.
                val parcel = Parcel.obtain()
                parcel.writeParcelable(data, 0)
                folder.createNewFile()
                //写入文件
                FileUtils.savaParcelToFile(parcel, folder)
            }
            return index
        }

        @JvmStatic
        fun <T : Serializable> getSerializableData(fragmentActivity: FragmentActivity, index: Int): T {
            val folder = File(cacheDir, index.toString() + "")
            //监听Activity生命周期，栈Activity销毁的时候释放
            fragmentActivity.lifecycle.addObserver(object : DefaultLifecycleObserver {
                override fun onDestroy(owner: LifecycleOwner) {
                    if (fragmentActivity.isFinishing) {
                        folder.delete()
                        datas.remove(index)
                    }
                }
            })
            // After the process is killed the map is empty, so the object is read back from its
            // file and cached again.
            var data: Any? = datas[index] // 获取需要的参数
            if (data == null) {
                data = FileUtils.readFileObjectFromFile(folder) as Serializable?
                datas.put(index, data)
            }
            return data as T
        }

        @JvmStatic
        fun <T : Parcelable> getParcelableData(fragmentActivity: FragmentActivity, index: Int): T {
            val folder = File(cacheDir, index.toString() + "")
            //监听Activity生命周期，栈Activity销毁的时候释放
            fragmentActivity.lifecycle.addObserver(object : DefaultLifecycleObserver {
                override fun onDestroy(owner: LifecycleOwner) {
                    if (fragmentActivity.isFinishing) {
                        folder.delete()
                        datas.remove(index)
                    }
                }
            })
            var data: T? = datas[index] as? T // 获取需要的参数
            if (data == null) {
                // This class's class loader is used to resolve the Parcelable type stored in the
                // file.
                data = FileUtils.readParcelFromFile(folder).readParcelable<T>(BigDataTransformer::class.java.classLoader)
                datas.put(index, data)
            }
            return data as T
        }

        @JvmStatic
        fun releaseData() {
            datas.clear()
            cacheDir.listFiles()?.forEach { it.delete() }
            // This sets the field without incrementing it, so the next key handed out is 1.
            index = 0
            saveIndex(0)
        }
    }
}
