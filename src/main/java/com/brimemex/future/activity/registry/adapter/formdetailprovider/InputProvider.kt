/*
 * Binds a single-line text field row whose input limits and validation depend on the row's style.
 * Each bind detaches the watcher left on a recycled EditText, writes the stored text, and then
 * attaches a fresh watcher. That watcher copies every edit back into data.text and calls
 * checkListener. The watcher is kept in the view's tag under the et_input id so the next bind can
 * find and remove it. Validation by check runs only when the field loses focus, and it decides
 * whether the alert line stays visible.
 */
package com.brimemex.future.activity.registry.adapter.formdetailprovider

import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.brimemex.future.activity.R
import com.brimemex.future.activity.common.utils.IDCardInputFilter
import com.brimemex.future.activity.publish.widget.utils
import com.brimemex.future.activity.registry.bean.FormDetail
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseViewHolder
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.provider.BaseItemProvider

class InputProvider(var checkListener: (() -> Unit)? = null) : BaseItemProvider<FormDetail.RegistrationContentBean, BaseViewHolder>() {
    override fun viewType() = 1
    override fun layout() = R.layout.item_registry_form_input

    override fun convert(
        helper: BaseViewHolder?,
        data: FormDetail.RegistrationContentBean?,
        position: Int
    ) {
        helper?.setText(R.id.tv_label, data?.title)
        // This must come before setText below. The old watcher still points at the previous row's
        // data, so leaving it attached would copy this row's text into that row and fire
        // checkListener.
        helper?.getView<EditText>(com.gartanex.easeim.R.id.et_input)?.let { et ->
            (et.getTag(com.gartanex.easeim.R.id.et_input) as? TextWatcher)?.let { et.removeTextChangedListener(it) }
        }
        helper?.setText(com.gartanex.easeim.R.id.et_input, data?.text)
        if (data?.isRequired == false) {
            helper?.getView<TextView>(R.id.tv_label)?.let { utils.appendOptionalMultiple(it, 0) }
        }
        val etInput = helper?.getView<EditText>(com.gartanex.easeim.R.id.et_input)
        etInput?.hint = "请输入${data?.title}"
        when (data?.style) {
            "PHONE" -> {
                etInput?.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(11))
                etInput?.inputType = InputType.TYPE_CLASS_PHONE
                helper?.setText(com.gartanex.easeim.R.id.tv_alert, "请填写真实手机号")
            }
            "IDENTIFICATION" -> {
                // A maximum of 18 characters still admits the 15-character length that check also
                // accepts.
                etInput?.filters = arrayOf(InputFilter.LengthFilter(18), IDCardInputFilter)
                etInput?.inputType = InputType.TYPE_CLASS_TEXT
                helper?.setText(com.gartanex.easeim.R.id.tv_alert, "请输入正确的身份证号")
            }
            else -> {
                etInput?.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(50))
                etInput?.inputType = InputType.TYPE_CLASS_TEXT
            }
        }
        val textWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                data?.text = s.toString()
                checkListener?.invoke()
            }
        }
        // The watcher is added only after setText, so loading the stored text does not count as an
        // edit.
        etInput?.addTextChangedListener(textWatcher)
        etInput?.setTag(com.gartanex.easeim.R.id.et_input, textWatcher)
        // While the field has focus the alert is shown. When it loses focus the alert is hidden
        // only if check passes, so a PHONE value of 10 digits leaves it visible.
        etInput?.onFocusChangeListener = View.OnFocusChangeListener { view, hasFocus ->
            if (!hasFocus) {
                helper?.setGone(com.gartanex.easeim.R.id.tv_alert, !check(data))
            } else {
                helper?.setGone(com.gartanex.easeim.R.id.tv_alert, false)
            }
        }
    }

    /**
     * Only length is checked. PHONE needs exactly 11 characters, IDENTIFICATION needs exactly 15
     * or 18, and any other style always passes. Null text counts as empty, so an unfilled PHONE or
     * IDENTIFICATION field fails.
     */
    private fun check(data: FormDetail.RegistrationContentBean?): Boolean {
        when (data?.style) {
            "PHONE" -> {
                if ((data?.text ?: "").length != 11) {
                    return false
                }
            }
            "IDENTIFICATION" -> {
                if ((data?.text ?: "").length != 15 && (data?.text ?: "").length != 18) {
                    return false
                }
            }
            else -> {

            }
        }
        return true
    }
}
