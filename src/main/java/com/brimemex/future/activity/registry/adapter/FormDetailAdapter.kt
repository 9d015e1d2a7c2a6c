/*
 * Shows one form's fields, choosing a provider by each field's intType value. The text-input,
 * single-choice, multiple-choice and image-upload providers all receive the check callback. The
 * image-upload provider also receives the add-picture callback.
 */
package com.brimemex.future.activity.registry.adapter

import com.brimemex.future.activity.registry.adapter.formdetailprovider.ImageUploadProvider
import com.brimemex.future.activity.registry.adapter.formdetailprovider.InputProvider
import com.brimemex.future.activity.registry.adapter.formdetailprovider.MultipleChoiceProvider
import com.brimemex.future.activity.registry.adapter.formdetailprovider.SingleChoiceProvider
import com.brimemex.future.activity.registry.bean.FormDetail
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseViewHolder
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.MultipleItemRvAdapter

class FormDetailAdapter(
    data: List<FormDetail.RegistrationContentBean>,
    var mAddPicListener: ((Int) -> Unit)? = null,
    var checkListener: (() -> Unit)? = null
) :
    MultipleItemRvAdapter<FormDetail.RegistrationContentBean, BaseViewHolder>(data) {

    override fun getViewType(t: FormDetail.RegistrationContentBean): Int {
        // The returned value must match the type of one of the registered providers.
        return t.intType
    }

    init {
        // The init block runs after the constructor properties are assigned, so any provider setup
        // it triggers already sees the listeners.
        finishInitialize()
    }

    override fun registerItemProvider() {
        // Each provider gets the current listener value at registration time, so reassigning
        // checkListener later does not reach providers that are already registered.
        mProviderDelegate.registerProvider(InputProvider(checkListener))
        mProviderDelegate.registerProvider(SingleChoiceProvider(checkListener))
        mProviderDelegate.registerProvider(MultipleChoiceProvider(checkListener))
        mProviderDelegate.registerProvider(ImageUploadProvider(mAddPicListener, checkListener))
    }
}
