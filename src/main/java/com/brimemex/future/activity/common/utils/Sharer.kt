/*
 * Fetches share content for an item through ShareViewModel and opens a share panel when it
 * arrives. Construction subscribes to the view model's success and error LiveData for the given
 * lifecycle owner. doShare then records the type, shows a loading indicator and requests the data.
 * Both outcomes dismiss the indicator: success opens the panel with the stored type, and failure
 * shows a toast. The lifecycle owner must also be a ViewModelStoreOwner, or the cast fails.
 */
package com.brimemex.future.activity.common.utils

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.bratelor.dls.marble.baseui.dialog.loading.LoadingHelper
import com.brimemex.future.activity.common.viewmodel.ShareViewModel
import com.brimemex.future.marble.AHcommon.util.AHToastUtils
import com.brimemex.future.marble.moudle.allFuture.common.h5.ShareEventFactory
import com.brimemex.future.marble.moudle.allFuture.share.FuncBuilder
import com.brimemex.future.marble.moudle.allFuture.share.FuncFactory
import com.brimemex.future.marble.moudle.allFuture.share.ShareAction
import com.brimemex.future.marble.moudle.webview.model.bean.ShareByWeb

class Sharer(
    private val context: Context,
    lifecycleOwner: LifecycleOwner
) {
    /**
     * Set by doShare and read by the success observer when the panel opens.
     */
    lateinit var mType: String
    /**
     * The listener is read only when the data arrives, so setting it after doShare still takes
     * effect.
     */
    @JvmField
    var listener: ((FuncFactory) -> Unit)? = null

    fun setListener(listener: (FuncFactory) -> Unit) {
        this.listener = listener
    }

    /**
     * This delegate must be declared above the init block, which touches it first; the view model
     * comes from the owner's store and is shared with anything else using that owner.
     */
    private val viewModel by lazy {
         ViewModelProvider(lifecycleOwner as ViewModelStoreOwner).get(ShareViewModel::class.java)
    }

    fun doShare(id: Long, type: String) {
        mType = type
        LoadingHelper.show()
        viewModel.getShareData(id, type)
    }

    init {
        viewModel.shareDataLiveData.observe(lifecycleOwner, Observer {
            LoadingHelper.cancel()
            val shareWeb = ShareByWeb().apply {
                title = it.shareTitle
                desc = it.shareDesc
                miniProgramId = it.miniProgramId
                miniProgramLink = it.miniProgramLink
                miniProgramTitle = it.miniProgramShareTitle
                link = it.shareLink
                // A missing icon becomes an empty image URL.
                imgUrl = it.shareIcon?.url ?: ""
            }
            val shareAction = ShareAction(ShareEventFactory.getShareMedia(shareWeb))
            FuncBuilder(context).addEventShareGroup(shareAction, mType, "", "")
                .apply {
                listener?.let {
                    setClickListener(it)
                }
            }.open()
        })
        viewModel.shareErrorLiveData.observe(lifecycleOwner, Observer {
            LoadingHelper.cancel()
            AHToastUtils.showToast(it)
        })
    }
}
