/*
 * Lets the user edit a profile summary, counting text in GBK bytes so that the counter and the
 * length cap treat a Chinese character as two ASCII ones. The starting text comes from the
 * fragment arguments in onCreate, and initData replaces it with the summary held by UserManager.
 * The field summary stays the baseline that the edited text is compared against. The text watcher
 * trims input past 60 bytes, updates the remaining counter and enables Save only when the text
 * differs from that baseline. Save shows a loading popup that cannot be dismissed from outside and
 * calls the view model. The modifyState observer then closes the popup and either returns result 1
 * and pops or shows a toast.
 */
package com.brimemex.future.activity.profile

import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.basesdk.utils.SoftInputUtils
import com.bratelor.dls.marble.basesdk.utils.ViewUtils
import com.bratelor.dls.marble.baseui.helperkt.setPaddingAuto
import com.bratelor.dls.marble.baseui.window.BasePopupWindow
import com.brimemex.future.activity.R
import com.brimemex.future.marble.AHcommon.util.AHToastUtils
import com.brimemex.future.marble.common.fragmentation.FutureSupportFragment
import com.brimemex.future.marble.common.view.EmojiInputFilter
import com.brimemex.future.marble.common.view.SingleTipDialog
import com.brimemex.future.marble.moudle.allFuture.common.report.Report
import com.brimemex.future.marble.moudle.allFuture.mine.UserManager
import com.brimemex.future.marble.moudle.allFuture.mine.viewmodel.UserInfoViewModel
import dev.chrisbanes.insetter.Insetter
import dev.chrisbanes.insetter.OnApplyInsetsListener
import dev.chrisbanes.insetter.ViewState
import java.nio.charset.Charset
import java.util.regex.Pattern

class SummaryFragment : FutureSupportFragment() {
    lateinit var viewModel: UserInfoViewModel
    /**
     * In GBK an ASCII character takes 1 byte and a common Chinese character takes 2, so 60 bytes
     * means 60 ASCII or 30 Chinese characters.
     */
    private val charset = Charset.forName("gbk")
    val pattern: Pattern = Pattern.compile("^[a-zA-Z\\u4e00-\\u9fa5_\\-]+$")
    /**
     * Baseline for enabling Save; stays empty when no argument or user summary is present.
     */
    private var summary = ""
    private var popupWindow: BasePopupWindow? = null
    private lateinit var tipDialog: SingleTipDialog

    companion object {
        const val NAME_MAX_LENGTH = 60

        @JvmStatic
        fun newInstance(summary: String): SummaryFragment {
            val args = Bundle()
            val fragment = SummaryFragment()
            args.putSerializable("summary", summary)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The empty default is overwritten only when the argument holds a string.
        arguments?.let {
            if (it.getString("summary") != null
            ) summary = it.getString("summary")!!


        }
    }

    /**
     * Makes the top bar reach under the status bar: height equals the top inset plus 44dp, and
     * padding equals the inset. With a 63px inset and 44dp at density 3 (132px), the bar is 195px
     * high.
     */
    private fun initInset() {
        Insetter.builder().setOnApplyInsetsListener(object : OnApplyInsetsListener {
            override fun onApplyInsets(
                view: View,
                insets: WindowInsetsCompat,
                initialState: ViewState
            ) {
                requireView().findViewById<ConstraintLayout>(R.id.top_bar).minimumHeight =
                    insets.systemWindowInsetTop + ResUtils.dp2pxInSize(44f)
                ViewUtils.setHeight(
                    requireView().findViewById<ConstraintLayout>(R.id.top_bar),
                    requireView().findViewById<ConstraintLayout>(R.id.top_bar).minimumHeight
                )
                requireView().findViewById<ConstraintLayout>(R.id.top_bar).setPaddingAuto(
                    top = insets.systemWindowInsetTop
                )
            }

        }).applyToView(requireView().findViewById<ConstraintLayout>(R.id.top_bar))
    }

    override fun initData(view: View, savedInstanceState: Bundle?) {
        tipDialog = SingleTipDialog(activity, ResUtils.getString(R.string.notSupportEmoji))
        viewModel = ViewModelProvider(this).get(UserInfoViewModel::class.java)
        initObserver()
        val userInfo = UserManager.getInstance().userInfoNative
        // Inside run the receiver is userInfo, so a bare summary means the user's summary, and the
        // fragment field needs this@SummaryFragment.
        userInfo?.run {
            if (summary != null) {
                requireView().findViewById<AppCompatEditText>(R.id.et_summary).setText(summary)
                this@SummaryFragment.summary = summary!!
                // Moves the cursor to the end of the text; any exception is printed and setup goes
                // on.
                try {
                    requireView().findViewById<AppCompatEditText>(R.id.et_summary)
                        .setSelection(summary!!.length)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // Remaining count is max(30 - bytes/2, 0): "ab中" is 4 bytes, which shows 28.
                val bytes = summary!!.toByteArray(charset)
                val size = bytes.size
                requireView().findViewById<TextView>(R.id.tv_text_sum).setText(
                    String.format(
                        getString(R.string.user_center_signatrue_text_sum),
                        Math.max(30 - size / 2, 0)
                    )
                )
            }
        }
        // Save starts disabled at half opacity until the watcher sees text that differs from the
        // baseline.
        requireView().findViewById<TextView>(R.id.tv_save).isEnabled = false
        requireView().findViewById<TextView>(R.id.tv_save).alpha = 0.5f

    }

    private fun initObserver() {

        // The popup is dismissed on both outcomes; on success result code 1 is set before the
        // fragment leaves.
        viewModel.modifyState.observe(this, Observer {

            popupWindow?.dismiss()
            if (it) {
                setFragmentResult(1, null)
                pop()
            } else {
                AHToastUtils.showToast(
                    "修改失败"
                )
            }

        })
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        initInset()
        Report.addAction("editintroduction", "show")
        // Shows the argument text at once; initData may replace it with the stored user summary.
        if (!TextUtils.isEmpty(summary)) {
            requireView().findViewById<AppCompatEditText>(R.id.et_summary).setText(summary)
        }

        // Waits 200ms before asking for the soft keyboard.
        requireView().findViewById<AppCompatEditText>(R.id.et_summary).postDelayed({
            SoftInputUtils.requestInput(requireView().findViewById<AppCompatEditText>(R.id.et_summary))
        }, 200)
        requireView().findViewById<AppCompatEditText>(R.id.et_summary)
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                override fun afterTextChanged(s: Editable) {

                    val tempText = s.toString()
                    val size = tempText.toByteArray(charset).size
                    // Removes only the last character. The Editable change calls this watcher
                    // again, so trimming repeats until the text is 60 bytes or fewer. A Chinese
                    // character typed at 59 bytes gives 61 and is cut back to 59.
                    if (size > 60) {
                        s.delete(tempText.length - 1, tempText.length);
                    }
                    // The counter is only refreshed at even byte counts, so an odd count leaves
                    // the previous number; 20 bytes shows 30 - 10 = 20.
                    if (size % 2 == 0) {
                        requireView().findViewById<TextView>(R.id.tv_text_sum).setText(
                            String.format(
                                getString(R.string.user_center_signatrue_text_sum),
                                (30 - Math.min(size / 2, 30))
                            )
                        )
                    }
                    // Compares against the baseline, so typing the original text back disables
                    // Save again.
                    requireView().findViewById<TextView>(R.id.tv_save).isEnabled =
                        requireView().findViewById<AppCompatEditText>(R.id.et_summary).text.toString() != summary
                    requireView().findViewById<TextView>(R.id.tv_save).alpha =
                        if (requireView().findViewById<TextView>(R.id.tv_save).isEnabled) {
                            1f
                        } else {
                            0.5f
                        }
                }

            })
        // Replaces the field's filter array; when the emoji filter reports an emoji, the tip
        // dialog from initData is shown.
        requireView().findViewById<AppCompatEditText>(R.id.et_summary).filters =
            arrayOf<InputFilter>(EmojiInputFilter(object : EmojiInputFilter.OnEmojiListener {

                override fun onEmojiAppear() {
                    tipDialog.show()
                }

            }))
        // Sends the current text with the "SIGNATURE" label; the result arrives through
        // modifyState.
        requireView().findViewById<TextView>(R.id.tv_save).setOnClickListener {
            showSaveLoading()
            Report.addAction("editintroduction", "saveclick")
            viewModel.saveUserInfo(
                requireView().findViewById<AppCompatEditText>(R.id.et_summary).text.toString(),
                "SIGNATURE"
            )
        }
        // Leaves without saving or setting a result.
        requireView().findViewById<ImageView>(R.id.iv_back).setOnClickListener {

            pop()
            Report.addAction("editintroduction", "returnclick")
        }
    }

    /**
     * Inflated with no parent, so the popup content is sized by the popup window.
     */
    private fun showSaveLoading() {
        var view =
            layoutInflater.inflate(R.layout.layout_rename_loading, null, false)
        showTips(view)
    }

    /**
     * Width is WRAP_CONTENT and -2 is the same constant for height; outside touches do not close
     * it. The returned window is kept so the observer can dismiss it.
     */
    private fun showTips(v: View) {
        popupWindow =
            BasePopupWindow.Builder(activity, WindowManager.LayoutParams.WRAP_CONTENT, -2)
                .setWindowDarkAlpha(1f).setOutsideDissmissEnable(false).setOnDissmissListener {

                }.setContentView(v).bulid().showAtLocation(
                requireView().findViewById<ConstraintLayout>(R.id.top_bar),
                Gravity.CENTER,
                0,
                0
            )
    }

    /**
     * Layout that holds top_bar, et_summary, tv_text_sum, tv_save and iv_back.
     */
    override fun getLayoutId(): Int {
        return R.layout.fragment_activity_summary
    }
}
