/*
 * Shows one submitted form's fields read-only, choosing between the image and text providers by
 * each field's showType.
 */
package com.brimemex.future.activity.registry.adapter

import com.brimemex.future.activity.registry.adapter.formshowprovider.ImageShowProvider
import com.brimemex.future.activity.registry.adapter.formshowprovider.TextShowProvider
import com.brimemex.future.activity.registry.bean.FormDetail
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseViewHolder
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.MultipleItemRvAdapter

class FormShowDetailAdapter(data: List<FormDetail.RegistrationContentBean>) :
    MultipleItemRvAdapter<FormDetail.RegistrationContentBean, BaseViewHolder>(data) {

    override fun getViewType(t: FormDetail.RegistrationContentBean): Int {
        // This uses showType rather than intType, so the same field bean can have a different view
        // type here than in the editing list.
        return t.showType
    }

    init {
        // This runs once per construction, and FormShowAdapter constructs this adapter on every
        // row bind.
        finishInitialize()
    }

    override fun registerItemProvider() {
        mProviderDelegate.registerProvider(ImageShowProvider())
        mProviderDelegate.registerProvider(TextShowProvider())
    }
}
