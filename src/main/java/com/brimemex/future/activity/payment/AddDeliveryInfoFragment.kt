/*
 * Lets the user edit a delivery name and phone number, prefilled from the fragment arguments, and
 * sends them with the user id to PaymentViewModel.updateReceiveAddress. The two text watchers copy
 * every edit back into mName and mPhone and then re-check the save button, so the properties
 * always match the fields. initView wires the listeners, and initData observes
 * updateReceiveAddressData. Each emission of that data reports success through setFragmentResult
 * with EditOrderFragment.RESULT_CODE_OK, hides the keyboard and pops the fragment.
 */
package com.brimemex.future.activity.payment

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.bratelor.dls.marble.basesdk.utils.WindowUtils
import com.bratelor.dls.marble.baseui.viewgroup.topbar.OnTopbarClickListener
import com.bratelor.dls.marble.baseui.viewgroup.topbar.TopbarLayout
import com.brimemex.future.activity.R
import com.brimemex.future.marble.AHcommon.util.AHToastUtils
import com.brimemex.future.marble.common.fragmentation.FutureSupportFragment
import com.brimemex.future.marble.common.fragmentation.fragmentargument.argument
import com.brimemex.future.marble.moudle.allFuture.common.util.visibleOrGone

class AddDeliveryInfoFragment : FutureSupportFragment() {

    /**
     * These use the argument() delegate. newInstance sets all three, and the watchers below
     * overwrite mName and mPhone as the user types.
     */
    private var mUserId: Long by argument()
    private var mName: String by argument()
    private var mPhone: String by argument()

    /**
     * Created on first use with this fragment as owner, so the save click and the initData
     * observer share one PaymentViewModel.
     */
    private val viewModel by lazy { ViewModelProvider(this).get(PaymentViewModel::class.java) }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        WindowUtils.setLightStatus(_mActivity.window)

        // The prefilled text is set before the watchers are added, so it does not run
        // enableSaveButtonOrNot. The button keeps its layout state until the first edit.
        requireView().findViewById<EditText>(R.id.et_name).setText(mName)
        requireView().findViewById<EditText>(R.id.et_phone).setText(mPhone)

        requireView().findViewById<TopbarLayout>(R.id.top_bar).setOnTopbarClickListener(object : OnTopbarClickListener {
            override fun onLeftPartClick() {
                hideSoftInput()
                pop()
            }
        })

        requireView().findViewById<EditText>(R.id.et_name).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                mName = s.toString()
                enableSaveButtonOrNot()
            }
        })

        requireView().findViewById<EditText>(R.id.et_phone).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                mPhone = s.toString()
                enableSaveButtonOrNot()
            }
        })

        // The alert is hidden while the phone field has focus. On losing focus it shows only if
        // mPhone's length is not exactly 11, so 10 digits shows it.
        requireView().findViewById<EditText>(R.id.et_phone).onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                requireView().findViewById<TextView>(R.id.tv_phone_alert).visibleOrGone(false)
            } else {
                requireView().findViewById<TextView>(R.id.tv_phone_alert).visibleOrGone(mPhone.length != 11)
            }
        }

        requireView().findViewById<TextView>(R.id.tv_save).setOnClickListener {
            // Only the phone length is checked here. An empty name is handled only by
            // enableSaveButtonOrNot disabling the button.
            if (mPhone.length != 11) {
                requireView().findViewById<TextView>(R.id.tv_phone_alert).visibleOrGone(true)
                AHToastUtils.showToast("请完善信息！")
                return@setOnClickListener
            }

            requireView().findViewById<TextView>(R.id.tv_phone_alert).visibleOrGone(false)
            viewModel.updateReceiveAddress(mPhone, mName, mUserId)
        }
    }

    override fun initData(view: View, savedInstanceState: Bundle?) {
        // Tied to the fragment's lifecycle. Every emission counts as success, whatever its value.
        viewModel.updateReceiveAddressData.observe(this, Observer {
            AHToastUtils.showToast("修改成功！")
            setFragmentResult(EditOrderFragment.RESULT_CODE_OK, null)
            hideSoftInput()
            pop()
        })
    }

    /**
     * Enables the button only when both fields are non-empty, and sets the background alpha to
     * 255. Otherwise the alpha is 76, because 255 * 0.3 = 76.5 is truncated by toInt. The phone
     * length is not tested here, so the 11-character rule is enforced only on save.
     */
    private fun enableSaveButtonOrNot() {
        if (requireView().findViewById<EditText>(R.id.et_name).text.isNotEmpty() && requireView().findViewById<EditText>(R.id.et_phone).text.isNotEmpty()) {
            val background = requireView().findViewById<TextView>(R.id.tv_save).background
            background.alpha = 255
            requireView().findViewById<TextView>(R.id.tv_save).background = background
            requireView().findViewById<TextView>(R.id.tv_save).isEnabled = true
        } else {
            val background = requireView().findViewById<TextView>(R.id.tv_save).background
            background.alpha = (255 * 0.3).toInt()
            requireView().findViewById<TextView>(R.id.tv_save).background = background
            requireView().findViewById<TextView>(R.id.tv_save).isEnabled = false
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_activity_add_delivery_info
    }

    companion object {
        /**
         * Sets the three argument-backed properties so that initView can read them.
         */
        fun newInstance(userId: Long, name: String, phone: String): AddDeliveryInfoFragment {
            return AddDeliveryInfoFragment().apply {
                mUserId = userId
                mName = name
                mPhone = phone
            }
        }
    }
}
