/*
 * Binds each required-info item to a row with a label and an edit field, and copies whatever the
 * user types straight back into that item's value. The watcher is kept in the field's tag, so a
 * later bind of the same view can remove it before adding its own.
 */
package com.brimemex.future.marble.moudle.allFuture.payment.adapter

import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.widget.EditText
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseQuickAdapter
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseViewHolder
import com.brimemex.future.marble.moudle.allFuture.payment.Constant
import com.brimemex.future.marble.moudle.allFuture.payment.bean.ProductRequiredInfo

/**
 * 购票人信息的各项: each field's label and an input whose text is kept in the field's value.
 */
class CompleteInfoItemAdapter(data: List<ProductRequiredInfo>) :
    BaseQuickAdapter<ProductRequiredInfo, BaseViewHolder>(R.layout.item_complete_info_item, data) {
    /**
     * Both arguments are nullable: a missing holder or edit field ends binding early, while a null
     * item still binds, with null label and text.
     */
    override fun convert(helper: BaseViewHolder?, item: ProductRequiredInfo?) {
        helper?.setText(R.id.tv_key, item?.name)
        val editText = helper?.getView<EditText>(R.id.et_value) ?: return
        // A recycled row drops the watcher of the field it showed before.
        (editText.tag as? TextWatcher)?.let { editText.removeTextChangedListener(it) }
        // Only the phone type gets a phone keypad; every other type, a null item included, falls
        // back to plain text.
        editText.inputType = when (item?.type) {
            Constant.INPUT_TYPE_PHONE -> InputType.TYPE_CLASS_PHONE
            else -> InputType.TYPE_CLASS_TEXT
        }
        editText.hint = item?.name
        // setText runs before the new watcher is added, so filling in the stored value is not
        // written back into the item; since the old watcher is already gone, the previous item is
        // not overwritten either.
        editText.setText(item?.value)
        val watcher = object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Each change replaces the whole value with the current text, so the item holds
                // what the field shows while the row is bound to it.
                item?.value = s.toString()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        }
        editText.addTextChangedListener(watcher)
        // Keeping the watcher in the tag is what lets the next bind of this view find and remove
        // it.
        editText.tag = watcher
    }
}
