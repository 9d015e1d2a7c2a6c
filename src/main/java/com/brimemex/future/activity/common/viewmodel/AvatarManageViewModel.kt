/*
 * Compresses each local image path, uploads the bytes and builds an ImageObject per image with its
 * measured size and returned URL, all in one IO coroutine tied to the ViewModel's lifetime.
 */
package com.brimemex.future.activity.common.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bratelor.dls.marble.basesdk.utils.BitmapUtils
import com.bratelor.dls.marble.basesdk.utils.LogUtils
import com.brimemex.future.marble.AHcommon.util.AHToastUtils
import com.brimemex.future.marble.moudle.allFuture.common.bean.ImageObject
import com.brimemex.future.marble.moudle.allFuture.common.net.FutureUploadUtils
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield

class AvatarManageViewModel : ViewModel() {
    fun uploadAvatars(images: List<String>) {
        viewModelScope.launch(
            Dispatchers.IO + CoroutineExceptionHandler { _, throwable ->
                viewModelScope.launch {
                    LogUtils.d("coroutine", "$throwable")
                    AHToastUtils.showToast("$throwable")
                }
            }
        ) {
            val coverImages: List<ImageObject> = images.map { path ->
                yield()
                val imageBytes = BitmapUtils.compressImageFileTo3M(path)
                ImageObject().apply {
                    height = imageBytes.height
                    width = imageBytes.width
                    url = FutureUploadUtils.uploadJEPGPic(imageBytes.byteArray)
                }
            }
            withContext(Dispatchers.Main) {
            }
        }
    }

}
