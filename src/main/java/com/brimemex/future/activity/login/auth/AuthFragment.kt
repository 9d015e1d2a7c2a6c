/*
 * Collects a phone number and nation code, then asks for an SMS verification code in one of three
 * modes: auth, bind or verify. initView wires everything once the layout exists. A TextWatcher
 * keeps the send button's state and the number's span layout in step with the text. The send click
 * checks the number and the agreement checkbox, picks the send call for the current mode and hands
 * the result to observe. observe moves on to VerificationCodeFragment on success. A nation-code
 * picker result goes through applyNationCode, which also changes the allowed input length.
 */
package com.brimemex.future.activity.login.auth

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView

import com.bratelor.dls.marble.basesdk.common.net.NetBaseBean
import com.bratelor.dls.marble.basesdk.common.rx.BaseObserver
import com.bratelor.dls.marble.basesdk.common.rx.ExceptionHandle
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.basesdk.utils.SoftInputUtils
import com.bratelor.dls.marble.baseui.helperkt.setItemClickListener
import com.bratelor.dls.marble.baseui.recyclerview.SimpleLinearColorItemDecoration
import com.brimemex.dls.marble.manager.BaseUrlManager
import com.brimemex.future.activity.R
import com.brimemex.future.marble.AHcommon.setBackgroundTintColor
import com.brimemex.future.marble.AHcommon.smoothScrollTo
import com.brimemex.future.marble.AHcommon.util.AHToastUtils
import com.brimemex.future.marble.common.fragmentation.FutureSupportActivity
import com.brimemex.future.marble.common.fragmentation.FutureSupportFragment
import com.brimemex.future.marble.common.fragmentation.fragmentargument.argument
import com.brimemex.future.marble.common.fragmentation.fragmentargument.argumentNullable
import com.brimemex.future.marble.moudle.allFuture.common.adapter.SimpleDelegationAdapter
import com.brimemex.future.marble.moudle.allFuture.common.dialog.Loading
import com.brimemex.future.marble.moudle.allFuture.common.h5.CommonH5Activity
import com.brimemex.future.marble.moudle.allFuture.common.report.Report
import com.brimemex.future.marble.moudle.allFuture.common.util.visibleOrInvisible
import com.brimemex.future.marble.moudle.allFuture.common.util.SoftInputDetector
import com.brimemex.future.marble.moudle.allFuture.login.auth.plug.AuthMode
import com.brimemex.future.marble.moudle.allFuture.login.auth.plug.AuthOrigin
import com.brimemex.future.marble.moudle.allFuture.login.auth.plug.IconAdapterDelegate
import com.brimemex.future.marble.moudle.allFuture.login.auth.plug.KeyboardStatusDetectorForFragment
import com.brimemex.future.marble.moudle.allFuture.login.auth.plug.QuickAuthItem
import com.brimemex.future.marble.moudle.auth.model.AuthModel
import com.brimemex.future.marble.moudle.auth.ui.NationCodeActivity
import com.weikaiyun.fragmentation.SupportActivity

import io.reactivex.Observable

class AuthFragment : FutureSupportFragment() {
    /**
     * Mode, nation code, prefilled number and origin are set only through newInstance; nationCode
     * is also rewritten by applyNationCode.
     */
    private var mode: AuthMode by argument()
    private var nationCode: String by argument()
    private var enterPhoneNumber: String? by argumentNullable()
    private var authOrigin: AuthOrigin by argument()

    private val adapter = SimpleDelegationAdapter<List<QuickAuthItem>>()
    private val adapterDelegate = IconAdapterDelegate()

    /**
     * True only while initView sets the prefilled number, so the synchronous onTextChanged from
     * that setText does not count as user input.
     */
    private var fillingPrefill = false

    val authModel = AuthModel()
    /**
     * Created on first use, the first time a send request starts; the same dialog is then shown
     * and cancelled for every request.
     */
    val loading by lazy {
        Loading()
    }

    /**
     * Page key passed to every Report.addAction call, so each report is grouped under the current
     * mode.
     */
    private val pageType
        get() = when (mode) {
            AuthMode.MODE_AUTH -> "inputphone"
            AuthMode.MODE_BIND -> "bindphone"
            AuthMode.MODE_VERIFY -> "verifyphone"
        }

    override fun onResume() {
        super.onResume()
        Report.addAction(pageType, "show")
    }

    /**
     * Order matters here: the length filter from applyNationCode and the watcher are in place
     * before the prefill setText, so the prefill is both limited in length and formatted.
     */
    override fun initView(view: View, savedInstanceState: Bundle?) {
        applyNationCode(nationCode)
        requireView().findViewById<TextView>(R.id.tv_nationCode).setOnClickListener {
            // 选择国家代码
            NationCodeActivity.actionStart(this, NATION_CODE_REQ)
        }
        requireView().findViewById<ImageView>(R.id.iv_clear).setOnClickListener {
            requireView().findViewById<EditText>(R.id.et_input).setText(null)
        }
        // The watcher validates and reformats on every edit.
        requireView().findViewById<EditText>(R.id.et_input).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {}

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            // Character positions that get an InsertSpaceSpan, once the text is long enough.
            private val insertSpaceIndex = intArrayOf(2, 6)
            // Becomes true after the first typed text change and is never reset.
            private var hasInput = false
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                val humanText = s.toString()
                val builder = SpannableString(humanText)

                // 按钮状态更新
                val buttonEnable = checkPhoneNumberValid(humanText)
                if (buttonEnable) {
                    requireView().findViewById<TextView>(R.id.tv_getVerificationCode).setBackgroundTintColor(ResUtils.getColor(R.color.color_3975f6))
                    requireView().findViewById<TextView>(R.id.tv_getVerificationCode).isEnabled = true
                } else {
                    requireView().findViewById<TextView>(R.id.tv_getVerificationCode).setBackgroundTintColor(ResUtils.getColor(R.color.color_4D22C09F))
                    requireView().findViewById<TextView>(R.id.tv_getVerificationCode).isEnabled = false
                }
                // The watcher is removed before setText and re-added after it. Otherwise setText
                // would call onTextChanged again and recurse without end.
                val textWatcher = this
                requireView().findViewById<EditText>(R.id.et_input).removeTextChangedListener(textWatcher)
                // setText moves the cursor, so the position is read first and restored after. The
                // text itself is unchanged, so the old index is still in range.
                val selectionStart = requireView().findViewById<EditText>(R.id.et_input).selectionStart
                // A span is placed at index i only when there are at least i + 2 characters.
                // Example: with 8 characters, spans go at 2 (8 ≥ 4) and 6 (8 ≥ 8). With 7
                // characters, only index 2 gets one. With 3 characters, none do.
                insertSpaceIndex.forEach {
                    if (humanText.length >= it + 2) {
                        builder.setSpan(InsertSpaceSpan(), it, it + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    }
                }
                requireView().findViewById<EditText>(R.id.et_input).setText(builder)
                requireView().findViewById<EditText>(R.id.et_input).setSelection(selectionStart)
                requireView().findViewById<EditText>(R.id.et_input).addTextChangedListener(textWatcher)
                // Reports "input" once per watcher, on the first text change after the prefill.
                if (!hasInput && !fillingPrefill) {
                    hasInput = true
                    Report.addAction(pageType, "input")
                }
                // The clear icon is hidden while the field is empty. It uses invisible rather than
                // gone, so it keeps its layout space.
                requireView().findViewById<ImageView>(R.id.iv_clear).visibleOrInvisible(builder.isNotEmpty())
            }
        })
        // The flag is set just for this call, because the TextWatcher runs synchronously inside
        // setText.
        fillingPrefill = true
        requireView().findViewById<EditText>(R.id.et_input).setText(enterPhoneNumber)
        fillingPrefill = false
        // Applies the disabled look when the prefilled number is invalid, for example when it is
        // null or too short. This does not depend on whether the watcher ran.
        if (!checkPhoneNumberValid(enterPhoneNumber)) {
            requireView().findViewById<TextView>(R.id.tv_getVerificationCode).setBackgroundTintColor(ResUtils.getColor(R.color.color_4D22C09F))
            requireView().findViewById<TextView>(R.id.tv_getVerificationCode).isEnabled = false
        }
        // Reports an "inputclick" each time the keyboard becomes visible.
        KeyboardStatusDetectorForFragment().register(this).setListener { keyboardVisible, heightProportion ->
            if (keyboardVisible) {
                Report.addAction(pageType, "inputclick")
            }
        }
        // The number is checked again on click. A toast explains a bad format, and the request
        // goes out only when the agreement checkbox is ticked.
        requireView().findViewById<TextView>(R.id.tv_getVerificationCode).setOnClickListener {
            // 获取验证码
            val phoneNumber = requireView().findViewById<EditText>(R.id.et_input).text.toString()
            val isToast = checkPhoneNumberValid(phoneNumber)
            if (!isToast) {
                AHToastUtils.showToast(R.string.all_future_phone_number_style_error)
            } else {
                if (requireView().findViewById<CheckBox>(R.id.checkbox).isChecked) {
                    Report.addAction(pageType, "codeclick")
                    // Each mode maps to its own send call. All three give an Observable that
                    // observe handles the same way.
                    val observable = when (mode) {
                        AuthMode.MODE_AUTH -> authModel.sendSmsToAuth(nationCode, phoneNumber)
                        AuthMode.MODE_BIND -> authModel.sendSmsToBind(nationCode, phoneNumber)
                        AuthMode.MODE_VERIFY -> authModel.sendSmsToVerify(nationCode, phoneNumber)
                    }
                    loading.show(_mActivity as FutureSupportActivity, true)
                    observe(phoneNumber, observable)
                } else {
                    showNotAgreeTip()
                    // Hides the keyboard so the agreement tip is not covered.
                    SoftInputUtils.hideSoftInput(requireView().findViewById<EditText>(R.id.et_input).windowToken)
                }
            }
        }
        setModeUI()

        // While the keyboard is shown, scrolls the whole view so the button's bottom plus its
        // elevation lands at keyBordHeight. Example: top y 1500, height 120, elevation 4, keyboard
        // height 1000 → 1620 > 1000, so scroll to 624. When the keyboard hides, scroll back to 0.
        SoftInputDetector(this, _mActivity.window) { isKeyBordShow, keyBordHeight ->
            if (isKeyBordShow) {
                val l = IntArray(2)
                requireView().findViewById<TextView>(R.id.tv_getVerificationCode).getLocationInWindow(l)
                if (l[1] + requireView().findViewById<TextView>(R.id.tv_getVerificationCode).measuredHeight > keyBordHeight) {
                    view.smoothScrollTo(0, l[1] + requireView().findViewById<TextView>(R.id.tv_getVerificationCode).measuredHeight + requireView().findViewById<TextView>(R.id.tv_getVerificationCode).elevation.toInt() - keyBordHeight, 200)
                }
            } else {
                view.smoothScrollTo(0, 0, 200)
            }
        }
    }

    /**
     * In auth mode: no back button, the quick-auth group is shown and the agreement starts
     * unticked. In bind mode: a back button is shown and the group is hidden. Verify mode keeps
     * the layout's defaults.
     */
    private fun setModeUI() {
        when (mode) {
            AuthMode.MODE_AUTH -> {
                requireView().findViewById<ImageView>(R.id.iv_back).visibility = View.GONE
                requireView().findViewById<Group>(R.id.group).visibility = View.VISIBLE
                setAuthUI()
                requireView().findViewById<CheckBox>(R.id.checkbox).isChecked = false
            }
            AuthMode.MODE_BIND -> {
                requireView().findViewById<ImageView>(R.id.iv_back).visibility = View.VISIBLE
                requireView().findViewById<Group>(R.id.group).visibility = View.GONE
                setBindUI()
            }
            AuthMode.MODE_VERIFY -> {
                // nothing
            }
        }
    }

    /**
     * Shown whenever an action needs the agreement checkbox ticked and it is not.
     */
    fun showNotAgreeTip() {
        AHToastUtils.showToast(R.string.all_future_not_agree_statement_tip)
    }

    /**
     * Builds the single quick-auth entry and the clickable agreement text.
     */
    private fun setAuthUI() {
        adapter.addAdapterDelegate(adapterDelegate)
        adapter.items = arrayListOf(QuickAuthItem(R.drawable.future_share_wechat, WechatAuthClickListener(this)))
        requireView().findViewById<RecyclerView>(R.id.rv_quickAuth).adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.rv_quickAuth).addItemDecoration(SimpleLinearColorItemDecoration(0, 1, 30f, 0f, 0f))
        // Quick-auth clicks are blocked until the agreement is ticked. After that, the click goes
        // to the listener stored in that item.
        requireView().findViewById<RecyclerView>(R.id.rv_quickAuth).setItemClickListener { position, v ->
            if (!requireView().findViewById<CheckBox>(R.id.checkbox).isChecked) {
                showNotAgreeTip()
                return@setItemClickListener
            }
            adapter.items[position].click.onClick(v)
        }
        // The three spans use fixed character offsets into this string resource, so the resource
        // text and these ranges must change together. Each span opens a page on the base URL in
        // CommonH5Activity.
        val allFutrueStatementString = SpannableString(ResUtils.getString(R.string.all_future_statement))
        allFutrueStatementString.setSpan(object : ClickableSpan() {
            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = false
                ds.color = ResUtils.getColor(R.color.color_3975f6)
            }

            override fun onClick(widget: View) {
                CommonH5Activity.actionStart(requireContext(), BaseUrlManager.getInstance().moblieFutrueBaseUrl + "/user-service-agreement.html")
            }
        }, 7, 18, 18)
        allFutrueStatementString.setSpan(object : ClickableSpan() {
            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = false
                ds.color = ResUtils.getColor(R.color.color_3975f6)
            }

            override fun onClick(widget: View) {
                CommonH5Activity.actionStart(requireContext(), BaseUrlManager.getInstance().moblieFutrueBaseUrl + "/user-behavior-specification.html")
            }
        }, 18, 29, 18)
        allFutrueStatementString.setSpan(object : ClickableSpan() {
            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = false
                ds.color = ResUtils.getColor(R.color.color_3975f6)
            }

            override fun onClick(widget: View) {
                CommonH5Activity.actionStart(requireContext(), BaseUrlManager.getInstance().moblieFutrueBaseUrl + "/privacy.html")
            }
        }, 30, 39, 18)
        // LinkMovementMethod is what makes the ClickableSpans respond to taps. A highlight colour
        // of 0 stops the link area from being tinted on press.
        requireView().findViewById<TextView>(R.id.tv_allFutureStatement).movementMethod = LinkMovementMethod.getInstance()
        requireView().findViewById<TextView>(R.id.tv_allFutureStatement).text = allFutrueStatementString
        requireView().findViewById<TextView>(R.id.tv_allFutureStatement).highlightColor = 0
        requireView().findViewById<TextView>(R.id.tv_allFutureStatement).setOnClickListener {
            // A tap on a link leaves that link selected, so such a tap does not toggle.
            val statementView = requireView().findViewById<TextView>(R.id.tv_allFutureStatement)
            if (statementView.selectionStart != statementView.selectionEnd) return@setOnClickListener
            requireView().findViewById<CheckBox>(R.id.checkbox).isChecked = !requireView().findViewById<CheckBox>(R.id.checkbox).isChecked
        }
    }

    /**
     * In bind mode, back reports "returnclick" and pops this fragment. The title also changes.
     */
    private fun setBindUI() {
        requireView().findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            // 点击返回
            Report.addAction(pageType, "returnclick")
            pop()
        }
        requireView().findViewById<TextView>(R.id.tv_title).text = ResUtils.getString(R.string.pleaseInputRightPhoneNum)
    }

    /**
     * Stores the code and sets the maximum input length: 11 characters for "86", 100 for any other
     * code. The new filter limits later edits; text already in the field is not re-filtered here.
     */
    private fun applyNationCode(nationCode: String) {
        this.nationCode = nationCode
        if (nationCode == "86") {
            requireView().findViewById<EditText>(R.id.et_input).filters = arrayOf(InputFilter.LengthFilter(11))
        } else {
            requireView().findViewById<EditText>(R.id.et_input).filters = arrayOf(InputFilter.LengthFilter(100))
        }
        requireView().findViewById<TextView>(R.id.tv_nationCode).text = ResUtils.getString(R.string.auth_nation_code, nationCode)
    }

    /**
     * 对手机号进行校验
     * @param phoneNumber
     * @return true 可点击获取验证码
     */
    private fun checkPhoneNumberValid(phoneNumber: String?): Boolean {
        if (nationCode == "86") {
            return (phoneNumber?.length ?: 0) == 11
        } else {
            return (phoneNumber?.length ?: 0) > 0
        }
    }

    /**
     * Every path cancels the loading dialog. A custom error shows the server's message and returns
     * true, while a final error shows a generic send-failed toast. Success opens
     * VerificationCodeFragment with the same nation code, number, mode and origin.
     */
    private fun observe(phoneNumber: String, observable: Observable<NetBaseBean<*>>) {
        observable.doOnSubscribe(ObserveSubscribeConsumer).subscribe(object : BaseObserver<Any>() {
            override fun onFinalError(e: Throwable) {
                AHToastUtils.showToast(R.string.all_future_send_failed)
                loading.cancel()
            }

            override fun onCustomError(error: ExceptionHandle.ResponeThrowable): Boolean {
                AHToastUtils.showToast(error.responseMessage)
                loading.cancel()
                return true
            }

            override fun onNext(t: Any) {
                loading.cancel()
                VerificationCodeFragment.actionStart(_mActivity, nationCode, phoneNumber, mode, authOrigin)
            }
        })
    }

    /**
     * A result from the nation-code picker with no "nationCode" extra falls back to "86".
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == NATION_CODE_REQ && resultCode == Activity.RESULT_OK) {
            val newNationCode = data?.getStringExtra("nationCode") ?: "86"
            applyNationCode(newNationCode)
        }
    }

    override fun getLayoutId() = R.layout.fragment_auth_input_phone_number

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * Request code that matches the picker's result to this fragment.
         */
        private const val NATION_CODE_REQ = 987

        @JvmStatic
        fun newInstance(mode: AuthMode, enterPhoneNumber: String?, nationCode: String, authOrigin: AuthOrigin): AuthFragment {
            return AuthFragment().apply {
                this.mode = mode
                this.nationCode = nationCode
                this.enterPhoneNumber = enterPhoneNumber
                this.authOrigin = authOrigin
            }
        }

        @JvmStatic
        fun actionStart(activity: SupportActivity, mode: AuthMode, enterPhoneNumber: String?, nationCode: String, authOrigin: AuthOrigin = AuthOrigin.NORMAL_AUTH) {
            // Pushes the page on top of the current fragment.
            activity.extraTransaction().start(newInstance(mode, enterPhoneNumber, nationCode, authOrigin))
        }

        @JvmStatic
        fun actionStartToBindPhone(activity: SupportActivity, enterPhoneNumber: String, nationCode: String, authOrigin: AuthOrigin = AuthOrigin.NORMAL_AUTH) {
            // Opens bind mode with startWithPop, so the new page replaces the current one on the
            // stack.
            activity.extraTransaction().startWithPop(newInstance(AuthMode.MODE_BIND, enterPhoneNumber, nationCode, authOrigin))
        }
    }
}
