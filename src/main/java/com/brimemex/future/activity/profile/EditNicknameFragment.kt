/*
 * Lets the user edit a nickname, limited by its GBK byte length and a character whitelist, and
 * saves it through UserInfoViewModel. Each edit passes through the TextWatcher, which trims
 * over-long input, stores the text in mContent and updates the alert text and the finish button.
 * The finish button sends mContent to the view model, and the modifyState observer set up in
 * initData closes the page on success. mContent holds the current text and is shared by the clear
 * button, the watcher and the save button.
 */
package com.brimemex.future.activity.profile

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.baseui.dialog.loading.LoadingHelper
import com.bratelor.dls.marble.baseui.viewgroup.topbar.OnTopbarClickListener
import com.brimemex.future.activity.R
import com.brimemex.future.marble.AHcommon.util.AHToastUtils
import com.brimemex.future.marble.common.fragmentation.FutureSupportFragment
import com.brimemex.future.marble.moudle.allFuture.common.util.visibleOrGone
import com.brimemex.future.marble.moudle.allFuture.mine.viewmodel.UserInfoViewModel
import kotlinx.android.synthetic.main.fragment_activity_edit_nickname.*
import java.nio.charset.Charset
import java.util.regex.Pattern

class EditNicknameFragment : FutureSupportFragment() {
    /**
     * Created on first use and scoped to this fragment, so the save call and the modifyState
     * observer share one instance.
     */
    private val userInfoViewModel: UserInfoViewModel by lazy { ViewModelProvider(this).get(UserInfoViewModel::class.java) }

    companion object {
        fun newInstance(content: String?): EditNicknameFragment {
            val fragment = EditNicknameFragment()
            fragment.mContent = content
            return fragment
        }
        const val NAME_MIN_LENGTH = 4
        /**
         * Counted in GBK bytes: ASCII letters and digits take 1 byte and the allowed Chinese
         * characters take 2, so 30 bytes is 30 letters or 15 Chinese characters.
         */
        const val NAME_MAX_LENGTH = 30 // 单位 byte
    }

    private var mContent: String? = null // 上一个页面传来的初始值

    // 昵称只能是汉字、字母、数字及以下特殊字符:"_","-"
    private val pattern = Pattern.compile("^[0-9a-zA-Z\\u4e00-\\u9fa5_\\-]+$")
    /**
     * Every length check uses this encoding, so the two limits are byte counts and not character
     * counts.
     */
    private val charset = Charset.forName("gbk")

    override fun getLayoutId(): Int {
        return R.layout.fragment_activity_edit_nickname
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        // The text watcher is added further down, so this initial value is not validated and the
        // finish button keeps its layout state until the first edit.
        et_edit.setText(mContent)
        iv_clear.visibleOrGone((mContent?.length ?: 0) > 0)  // 根据值有无控制清空按钮

        // 头部导航栏样式和事件
        top_bar.setMainTitleTextColor(ResUtils.getColor(R.color.color_333333))
        top_bar.setOnTopbarClickListener(object : OnTopbarClickListener {
            override fun onLeftPartClick() {
                pop()
            }
        })

        // 清空文本框按钮
        iv_clear.setOnClickListener {
            mContent = ""
            // setText also triggers the watcher below, which then runs the full check and disables
            // the finish button for the empty text.
            et_edit.setText(mContent)
            userNameCheck(mContent ?: "")
        }

        // 输入框变化
        et_edit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val userName = s.toString()

                // 超出最大长度
                val editStart: Int = userName.length - 1
                val editEnd: Int = userName.length
                val nameByte = userName.toByteArray(charset)
                // Deletes the final character when the limit is passed. Changing the Editable here
                // calls afterTextChanged again, so the text keeps shrinking until it fits. For
                // example, 16 Chinese characters (32 bytes) lose the last one and end at 30 bytes.
                if (nameByte.size > NAME_MAX_LENGTH) {
                    s?.delete(editStart, editEnd)
                    // Returns before storing the text, so mContent and the button state are only
                    // updated by the nested call that sees the trimmed text.
                    return
                }

                // 显示隐藏清空按钮
                iv_clear.visibleOrGone(userName.isNotEmpty())

                mContent = userName
                userNameCheckAll(userName)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }


        })

        // 保存按钮
        tv_finish.setOnClickListener {
            if (mContent.isNullOrEmpty()) {
                AHToastUtils.showToast("请输入用户名")
                return@setOnClickListener
            }
            LoadingHelper.show()
            // "NAME" tells saveUserInfo which field to update. The loading dialog stays open until
            // the modifyState observer cancels it.
            userInfoViewModel.saveUserInfo(mContent!!, "NAME")
        }
    }

    override fun initData(view: View, savedInstanceState: Bundle?) {
        userInfoViewModel.modifyState.observe(this, Observer {
            LoadingHelper.cancel()
            if (it) {
                AHToastUtils.showToast("修改成功")
                // Request code 1 with no data tells the caller that the nickname changed.
                setFragmentResult(1, null)
                pop()
            } else {
                AHToastUtils.showToast("修改失败")
            }
        })


    }

    /**
     * A passing name clears the alert. A failing name keeps the message that userNameCheck just
     * set and dims and disables the finish button.
     */
    private fun userNameCheckAll(userName: String) {

        if (userNameCheck(userName)) {
            tv_alert.text = null
            tv_finish.alpha = 1f
            tv_finish.isEnabled = true
        } else {
            tv_finish.alpha = 0.3f
            tv_finish.isEnabled = false
        }
    }

    /**
     * The length is checked before the characters, so only one message is shown. "ab" is 2 bytes
     * and fails as too short, while two Chinese characters are 4 bytes and go on to the pattern
     * check.
     */
    private fun userNameCheck(userName: String): Boolean {
        //  长度检测
        val userNameByteLength = userName.toByteArray(charset).size
        if (userNameByteLength < NAME_MIN_LENGTH) {
            tv_alert.setText(R.string.rename_error_toLongOrToShort)
            return false
        }

        //  特殊字符检测
        val match = pattern.matcher(userName).find()
        if (!match) {
            tv_alert.setText(R.string.rename_error_userNameInvalid)
            return false
        }
        return true

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
