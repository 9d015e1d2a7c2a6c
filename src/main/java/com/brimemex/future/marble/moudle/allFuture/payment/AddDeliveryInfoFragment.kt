/*
 * Lets the user edit a name and phone number for a user id and submits them through
 * PaymentViewModel.updateReceiveAddress, closing itself once updateReceiveAddressData emits.
 * newInstance stores the user id, name and phone as fragment arguments. The text watchers write
 * each edit back into those same argument properties and re-check whether the save button should
 * be enabled. The phone alert appears when the phone field loses focus, or when save is pressed,
 * with a phone that is not exactly 11 characters. initView wires up the input handling, and
 * initData observes the update result, which returns result code 0 to the caller before popping.
 */
package com.brimemex.future.marble.moudle.allFuture.payment

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.bratelor.dls.marble.basesdk.utils.WindowUtils
import com.bratelor.dls.marble.baseui.viewgroup.topbar.OnTopbarClickListener
import com.brimemex.future.marble.AHcommon.util.AHToastUtils
import com.brimemex.future.marble.R
import com.brimemex.future.marble.common.fragmentation.FutureSupportFragment
import com.brimemex.future.marble.common.fragmentation.fragmentargument.argument
import com.brimemex.future.marble.moudle.allFuture.common.util.visibleOrGone
import kotlinx.android.synthetic.main.fragment_add_delivery_info.*

/**
 * Description ：添加地址
 */
class AddDeliveryInfoFragment : FutureSupportFragment() {
    companion object {
        fun newInstance(userId: Long, name: String, phone: String): AddDeliveryInfoFragment {

            // The values are assigned through the argument delegates, so they are kept in the
            // fragment's arguments rather than in plain fields.
            return AddDeliveryInfoFragment().apply {
                this.mUserId = userId
                this.mName = name
                this.mPhone = phone
            }
        }
    }

    private var mUserId by argument<Long>()

    private var mName by argument<String>()

    private var mPhone by argument<String>()

    // ViewModelProvider(this) scopes the view model to this fragment, so its LiveData is not
    // shared with other screens.
    private val viewModel: PaymentViewModel by lazy {
        ViewModelProvider(this).get(PaymentViewModel::class.java)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_add_delivery_info
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        WindowUtils.setLightStatus(_mActivity.window)

        // The fields are filled before the watchers are attached, so these calls do not run
        // enableSaveButtonOrNot.
        et_name.setText(mName)
        et_phone.setText(mPhone)

        top_bar.setOnTopbarClickListener(object : OnTopbarClickListener {
            override fun onLeftPartClick() {
                hideSoftInput()
                pop()
            }
        })

        et_name.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Keeps the argument-backed name in step with the field, so the save click reads
                // the latest text.
                mName = s.toString()
                enableSaveButtonOrNot()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        et_phone.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                mPhone = s.toString()
                enableSaveButtonOrNot()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        // The alert stays hidden while the field has focus. When focus leaves, the alert shows
        // unless the phone is exactly 11 characters; for example, 10 digits shows it.
        et_phone.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                tv_phone_alert.visibleOrGone(false)
            } else {
                if (mPhone.length == 11) {
                    tv_phone_alert.visibleOrGone(false)
                } else {
                    tv_phone_alert.visibleOrGone(true)
                }
            }

        }

        // Only the phone length is checked here. An empty name is blocked because
        // enableSaveButtonOrNot disables the button.
        tv_save.setOnClickListener {
            if (mPhone.length == 11) {
                tv_phone_alert.visibleOrGone(false)
            } else {
                tv_phone_alert.visibleOrGone(true)
                AHToastUtils.showToast("请完善信息！")
                return@setOnClickListener
            }
            viewModel.updateReceiveAddress(mPhone, mName, mUserId)
        }
    }

    override fun initData(view: View, savedInstanceState: Bundle?) {
        // Reacts to every emission and ignores the emitted value itself.
        viewModel.updateReceiveAddressData.observe(this, Observer {
            AHToastUtils.showToast("修改成功！")
            // Hands result code 0, with no bundle, back to the fragment that started this one.
            setFragmentResult(0, null)
            hideSoftInput()
            pop()
        })
    }

    // Enables save only when both fields are non-empty. The disabled state dims the existing
    // background drawable to alpha 76 of 255, about 30% opacity, and the enabled state restores it
    // to 255.
    private fun enableSaveButtonOrNot() {
        if (et_name.text.isNotEmpty() && et_phone.text.isNotEmpty()) {
            val b: Drawable = tv_save.background
            b.alpha = 255
            tv_save.background = b
            tv_save.isEnabled = true
        } else {
            val b: Drawable = tv_save.background
            b.alpha = 76
            tv_save.background = b
            tv_save.isEnabled = false
        }

    }
}
