/*
 * Lets the user edit their profile summary, shows how much length is left (counted in GBK bytes),
 * and saves the text through UserInfoViewModel. onCreate reads the "summary" argument, and
 * initData replaces it with the cached user info summary when that exists. This value is the
 * baseline that decides whether the save button is enabled. Each edit trims text over the limit,
 * updates the remaining-count label and turns save on only when the text differs from the
 * baseline. Save shows a loading popup that cannot be dismissed by touching outside, and the
 * modifyState observer closes it when the request finishes.
 */
package com.brimemex.future.marble.moudle.allFuture.mine.information

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.basesdk.utils.SoftInputUtils
import com.bratelor.dls.marble.basesdk.utils.ViewUtils
import com.bratelor.dls.marble.baseui.helperkt.setPaddingAuto
import com.bratelor.dls.marble.baseui.window.BasePopupWindow
import com.brimemex.future.marble.AHcommon.util.AHToastUtils
import com.brimemex.future.marble.R
import com.brimemex.future.marble.common.fragmentation.FutureSupportFragment
import com.brimemex.future.marble.common.view.EmojiInputFilter
import com.brimemex.future.marble.common.view.SingleTipDialog
import com.brimemex.future.marble.moudle.allFuture.common.report.Report
import com.brimemex.future.marble.moudle.allFuture.mine.UserManager
import com.brimemex.future.marble.moudle.allFuture.mine.viewmodel.UserInfoViewModel
import dev.chrisbanes.insetter.Insetter
import java.nio.charset.Charset
import java.util.regex.Pattern
import kotlin.math.max
import kotlin.math.min

class SummaryFragment : FutureSupportFragment() {

    // Text length is measured in GBK bytes, two per CJK character
    private val charset = Charset.forName("gbk")
    lateinit var viewModel: UserInfoViewModel
    val pattern: Pattern = Pattern.compile("^[a-zA-Z\\u4e00-\\u9fa5_\\-]+$")
    private lateinit var tipDialog: SingleTipDialog
    /**
     * Loading popup created by showTips; the modifyState observer dismisses it whether the save
     * succeeded or failed.
     */
    private var popupWindow: BasePopupWindow? = null
    /**
     * Baseline text: the save button is enabled only while the field's text differs from this
     * value.
     */
    private var summary: String = ""

    companion object {
        /**
         * Limit in GBK bytes, so at most 30 CJK characters or 60 ASCII characters; the label shows
         * the remaining allowance as 30 minus half the byte count.
         */
        const val NAME_MAX_LENGTH = 60
        @JvmStatic
        fun newInstance(summary: String) = SummaryFragment().apply {
            arguments = Bundle().apply {
                putSerializable("summary", summary)
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_all_future_summary
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // A missing or null argument becomes an empty string, and initView then leaves the
            // field untouched.
            summary = it.getString("summary") ?: ""
        }
    }

    private fun initInset() {
        // Sets the top bar's minimum height and height to the top system inset plus 44dp, and pads
        // its top by the inset so its content sits below the status bar; for example, a 72px inset
        // with 44dp equal to 132px gives 204px.
        Insetter.builder().setOnApplyInsetsListener { _, windowInsetsCompat, _ ->
            requireView().findViewById<ConstraintLayout>(R.id.top_bar).apply {
                minimumHeight =
                    windowInsetsCompat.systemWindowInsetTop + ResUtils.dp2pxInSize(44f)
            }
            ViewUtils.setHeight(
                requireView().findViewById<ConstraintLayout>(R.id.top_bar),
                requireView().findViewById<ConstraintLayout>(R.id.top_bar).minimumHeight
            )
            requireView().findViewById<ConstraintLayout>(R.id.top_bar).setPaddingAuto(top = windowInsetsCompat.systemWindowInsetTop)
        }.applyToView(requireView().findViewById<ConstraintLayout>(R.id.top_bar))
    }

    override fun initData(view: View, savedInstanceState: Bundle?) {
        tipDialog = SingleTipDialog(activity, ResUtils.getString(R.string.notSupportEmoji))
        viewModel = ViewModelProvider(this).get(UserInfoViewModel::class.java)
        initObserver()

        val userInfo = UserManager.getInstance().userInfoNative
        userInfo?.let {
            val summary = userInfo.summary
            if (summary != null) {
                requireView().findViewById<AppCompatEditText>(R.id.et_summary).setText(summary)
                this.summary = summary
                // Moves the caret to the end of the text; any exception is printed and the screen
                // carries on.
                try {
                    requireView().findViewById<AppCompatEditText>(R.id.et_summary).setSelection(summary.length)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                // Half the GBK byte count, using integer division: "ab中" is 4 bytes and gives 2,
                // so the label shows 28; "abc" is 3 bytes and gives 1, so it shows 29. max keeps
                // the label from going below 0.
                val sum =
                    summary.toByteArray(charset).size / 2

                requireView().findViewById<TextView>(R.id.tv_text_sum).text =
                    String.format(
                        getString(
                            R.string.user_center_signatrue_text_sum
                        ), max(30 - sum, 0)
                    )
            }
        }
        // Save starts disabled and half transparent until the first edit makes the text differ
        // from the baseline.
        requireView().findViewById<TextView>(R.id.tv_save).isEnabled = false
        requireView().findViewById<TextView>(R.id.tv_save).alpha = 0.5f
    }

    private fun initObserver() {
        viewModel.modifyState.observe(this,
            Observer {
                popupWindow?.dismiss()
                if (it) {
                    // Gives the previous fragment result code 1 with no bundle, then closes this
                    // screen.
                    setFragmentResult(1, null)
                    pop()
                } else {
                    AHToastUtils.showToast("修改失败")
                }
            })
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        initInset()
        Report.addAction("editintroduction", "show")
        if (!TextUtils.isEmpty(summary)) {
            requireView().findViewById<AppCompatEditText>(R.id.et_summary).setText(summary)
        }
        // Asks for the soft keyboard on the field 200 ms after the view is set up.
        requireView().findViewById<AppCompatEditText>(R.id.et_summary).postDelayed(object : Runnable {
            override fun run() {
                SoftInputUtils.requestInput(requireView().findViewById<AppCompatEditText>(R.id.et_summary))
            }
        }, 200)
        requireView().findViewById<AppCompatEditText>(R.id.et_summary).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                val edit = s.toString()
                // If the text is over 60 bytes, only the last character is deleted. That deletion
                // fires this watcher again in a nested call, so a long paste is trimmed one
                // character per call until it fits. The outer call then carries on with its stale
                // length, which min clamps so the label shows 0.
                val length = edit.toByteArray(charset).size
                if (length > NAME_MAX_LENGTH) {
                    s.delete(edit.length - 1, edit.length)
                }
                // The label is refreshed only for even byte counts: 20 bytes shows 20 left, while
                // an odd count such as 3 leaves the previous text in place.
                if (length % 2 == 0) requireView().findViewById<TextView>(R.id.tv_text_sum).text =
                    String.format(
                        getString(R.string.user_center_signatrue_text_sum),
                        30 - min(length / 2, 30)
                    )

                // Compares the field with the baseline, not with the text at the last save, so
                // typing back to the original text turns save off again.
                requireView().findViewById<TextView>(R.id.tv_save).isEnabled =
                    requireView().findViewById<AppCompatEditText>(R.id.et_summary).text.toString() != summary
                requireView().findViewById<TextView>(R.id.tv_save).alpha =
                    if (requireView().findViewById<TextView>(R.id.tv_save).isEnabled) 1f else 0.5f
            }
        })
        // Assigning filters replaces every existing input filter with the emoji filter, which
        // opens the "emoji not supported" tip dialog whenever it reports an emoji.
        requireView().findViewById<AppCompatEditText>(R.id.et_summary).filters = arrayOf(EmojiInputFilter(object : EmojiInputFilter.OnEmojiListener {
            override fun onEmojiAppear() {
                tipDialog.show()
            }

        }))
        requireView().findViewById<TextView>(R.id.tv_save).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The loading popup must be up before the request starts, because the observer's
                // dismiss is what closes it.
                showSaveLoading()
                Report.addAction("editintroduction", "saveclick")
                // Sends the whole current text with the field type "SIGNATURE"; the result comes
                // back through modifyState.
                viewModel.saveUserInfo(requireView().findViewById<AppCompatEditText>(R.id.et_summary).text.toString(), "SIGNATURE")
            }
        })
        requireView().findViewById<ImageView>(R.id.iv_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Going back leaves without saving and with no fragment result.
                pop()
                Report.addAction("editintroduction", "returnclick")
            }
        })
    }

    private fun showSaveLoading() {
        val v = layoutInflater.inflate(R.layout.layout_rename_loading, null, false)
        showTips(v)
    }

    private fun showTips(v: View) {
        // Centered over the top bar's window with a dark alpha of 1f; touches outside it do not
        // dismiss it, so only the observer closes it.
        popupWindow = BasePopupWindow.Builder(activity, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT).setWindowDarkAlpha(1f)
            .setOutsideDissmissEnable(false).setOnDissmissListener(object : PopupWindow.OnDismissListener{
                override fun onDismiss() {

                }
            }).setContentView(v).bulid().showAtLocation(requireView().findViewById(R.id.top_bar), Gravity.CENTER, 0, 0)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
