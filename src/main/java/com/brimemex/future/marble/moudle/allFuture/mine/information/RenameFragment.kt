/*
 * Screen for editing the user's display name. It takes a starting name from its arguments and from
 * UserManager, and re-validates the text after every edit. Validation checks the GBK byte length
 * and an allowed-character pattern, then sets the tip text, the save button color and the
 * saveEnable flag. A save click shows a non-dismissable loading popup and asks UserInfoViewModel
 * to save with type "NAME". The modifyState observer then removes the popup and either closes the
 * screen with result code 1 or shows a failure toast.
 */
package com.brimemex.future.marble.moudle.allFuture.mine.information

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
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
import com.brimemex.future.marble.moudle.allFuture.common.report.Report
import com.brimemex.future.marble.moudle.allFuture.mine.UserManager
import com.brimemex.future.marble.moudle.allFuture.mine.viewmodel.UserInfoViewModel
import dev.chrisbanes.insetter.Insetter
import java.nio.charset.Charset
import java.util.regex.Pattern

// 修改用户名界面
class RenameFragment : FutureSupportFragment() {

    /**
     * Both limits count GBK bytes, not characters: an ASCII character is one byte and a common
     * Chinese character two, so "ab" (2 bytes) is too short while "张三" (4 bytes) passes.
     */
    private val NAME_MIN_LENGTH = 4
    private val NAME_MAX_LENGTH = 30

    /**
     * Every byte count on this screen goes through this encoding, so the minimum check and the
     * maximum trimming use the same units.
     */
    private val charset = Charset.forName("gbk")

    /**
     * Gates the save click; it starts true so saving works before any check has run, and only
     * userNameCheckAll changes it.
     */
    private var saveEnable: Boolean = true
    private lateinit var viewModel: UserInfoViewModel

    private var username = ""

    /**
     * Kept so the modifyState observer can dismiss the loading popup when the save finishes.
     */
    private var popupWindow: BasePopupWindow? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_all_future_rename
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // newInstance stores the name with putSerializable; getString still returns it because the
        // stored value is a String.
        arguments?.let {
            val n = it.getString("username")
            if (n != null) {
                username = n
            }
        }
    }

    /**
     * Makes the top bar the status-bar inset plus 44dp tall and pads its top by the inset, e.g. a
     * 72px inset at density 3 gives 72 + 132 = 204px.
     */
    private fun initInset() {
        Insetter.builder()
            .setOnApplyInsetsListener { _, insets, _ ->
                requireView().findViewById<ConstraintLayout>(R.id.top_bar).minimumHeight = insets.systemWindowInsetTop + ResUtils.dp2pxInSize(44f)
                ViewUtils.setHeight(requireView().findViewById<ConstraintLayout>(R.id.top_bar), requireView().findViewById<ConstraintLayout>(R.id.top_bar).minimumHeight)
                requireView().findViewById<ConstraintLayout>(R.id.top_bar).setPaddingAuto(top = insets.systemWindowInsetTop)
            }
            .applyToView(requireView().findViewById<ConstraintLayout>(R.id.top_bar))
    }

    override fun initData(view: View, savedInstanceState: Bundle?) {
        val userInfoNative = UserManager.getInstance().userInfoNative
        viewModel = ViewModelProvider(this).get(UserInfoViewModel::class.java)
        // The observer is registered here, before the save button can trigger saveUserInfo.
        initObserver()
        if (userInfoNative != null) {
            requireView().findViewById<EditText>(R.id.et_userName).setText(userInfoNative.userName)
            requireView().findViewById<EditText>(R.id.et_userName).setSelection(userInfoNative.userName.length)
            userNameCheckAll(userInfoNative.userName)
        }
    }

    /**
     * On failure the tip text has already been set by userNameCheck, so this branch only greys the
     * button and blocks saving.
     */
    private fun userNameCheckAll(userName: String) {
        if (userNameCheck(userName)) {

            requireView().findViewById<TextView>(R.id.tv_tips).text = null
            requireView().findViewById<TextView>(R.id.tv_save).setTextColor(0xff000000.toInt())
            saveEnable = true
        } else {
            saveEnable = false
            requireView().findViewById<TextView>(R.id.tv_save).setTextColor(ResUtils.getColor(R.color.text_9))
        }
    }

    /**
     * The length check runs first, so a short name shows the length message even if it also has
     * bad characters; only the minimum is checked here, the maximum being enforced by trimming in
     * afterTextChanged.
     */
    private fun userNameCheck(userName: String): Boolean {

        val nameBytes = userName.toByteArray(charset)
        if (nameBytes.size < NAME_MIN_LENGTH) {
            requireView().findViewById<TextView>(R.id.tv_tips).setText(R.string.rename_error_toLongOrToShort)
            return false
        }
        // Because the pattern is anchored with ^ and $, find() succeeds only when every character
        // is a digit, ASCII letter, character in the given CJK range, underscore or hyphen; a
        // single space fails it.
        if (!pattern.matcher(userName).find()) {
            requireView().findViewById<TextView>(R.id.tv_tips).setText(R.string.rename_error_userNameInvalid)
            return false
        }
        return true
    }

    private fun showSaveLoading() {
        val loading = layoutInflater.inflate(R.layout.layout_rename_loading, null, false)
        showTips(loading)
    }

    private fun showTips(v: View) {
        popupWindow = BasePopupWindow.Builder(activity, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            .setWindowDarkAlpha(1f)
            .setOutsideDissmissEnable(false)
            .setOnDissmissListener {

            }
            .setContentView(v)
            .bulid()
            .showAtLocation(requireView().findViewById<ConstraintLayout>(R.id.top_bar),Gravity.CENTER,0,0)
    }

    private val TIP_SHOW_TIME = 2000L

    /**
     * One or more allowed characters; an empty string never matches.
     */
    val pattern: Pattern = Pattern.compile("^[0-9a-zA-Z\\u4e00-\\u9fa5_\\-]+$")

    private fun initObserver() {
        viewModel.modifyState.observe(this, Observer {
            // Runs for success and failure alike, so the loading popup never outlives the request
            // result.
            popupWindow?.dismiss()
            if (it) {
                // Success hands result code 1 with no data back to the caller, then closes through
                // the host activity's back handling or by popping this fragment.
                setFragmentResult(1, null)
                if (_mActivity is RenameActivity) {
                    (_mActivity ).onBackPressed()
                } else {
                    pop()
                }

            } else {
                AHToastUtils.showToast("修改失败")
            }
        })
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        initInset()
        Report.addAction("editname", "show")
        if (!TextUtils.isEmpty(username)) {
            requireView().findViewById<EditText>(R.id.et_userName).setText(username)
        }
        requireView().findViewById<ImageView>(R.id.iv_delete).setOnClickListener {
            requireView().findViewById<EditText>(R.id.et_userName).setText(null)
        }
        // Keyboard focus is requested 200ms later, through getView()? so a view destroyed in the
        // meantime yields null instead of a crash.
        requireView().findViewById<ImageView>(R.id.iv_delete).postDelayed({
            SoftInputUtils.requestInput(getView()?.findViewById<EditText>(R.id.et_userName))
        },200)
        requireView().findViewById<EditText>(R.id.et_userName).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Removing the last character edits s, which calls this watcher again, so a paste over
            // 30 bytes is trimmed one character at a time until it fits; the removed character is
            // the final one even if the cursor was elsewhere.
            override fun afterTextChanged(s: Editable) {
                val text = s.toString()
                val nameBytes = text.toByteArray(charset)
                // With 15 Chinese characters (30 bytes) a sixteenth makes 32 bytes and is removed.
                if (nameBytes.size > NAME_MAX_LENGTH) {
                    s.delete(text.length - 1, text.length)
                }
                userNameCheckAll(text)

            }
        })
        requireView().findViewById<TextView>(R.id.tv_save).setOnClickListener {
            // When the last check failed, the click is ignored without any message.
            if (saveEnable) {
                Report.addAction("editname", "saveclick")
                if (TextUtils.isEmpty(requireView().findViewById<EditText>(R.id.et_userName).text.toString())) {
                    AHToastUtils.showToast(R.string.all_future_username_toast)
                } else {
                    showSaveLoading()
                    viewModel.saveUserInfo(requireView().findViewById<EditText>(R.id.et_userName).text.toString(), "NAME")
                }


            }

        }
        // Closes the same way as a successful save but sets no fragment result.
        requireView().findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            if (_mActivity is RenameActivity) {
                (_mActivity ).onBackPressed()
            } else {
                pop()
            }
            Report.addAction("editname", "returnclick")
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        @JvmStatic
        fun newInstance(username: String) =
            RenameFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("username", username);
                }
            }
    }
}
