/*
 * Shows a bottom sheet for typing a short comment or reply on a social item, and hands the result
 * to a PostCommentListener. socialId, socialType and targetComment go through argument delegates,
 * while the listener is a plain field assigned only by newInstance. initView opens the keyboard
 * and wires a text watcher that shows the overflow count and re-evaluates the post button. It also
 * wires four buttons that pass the current trimmed text to the listener. The content getter reads
 * the EditText on each access, so every caller sees the live input.
 */
package com.brimemex.future.marble.moudle.allFuture.common.comment

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.basesdk.utils.SoftInputUtils
import com.brimemex.future.marble.R
import com.brimemex.future.marble.common.fragmentation.fragmentargument.argument
import com.brimemex.future.marble.common.fragmentation.fragmentargument.argumentNullable
import com.brimemex.future.marble.moudle.allFuture.common.comment.bean.CommentItem
import com.brimemex.future.marble.moudle.allFuture.common.dialog.BottomDialogFragment

class PostCommentDialog : BottomDialogFragment() {
    /**
     * These are read and written through the argument delegates; newInstance assigns them before
     * the dialog is shown.
     */
    private var socialId: Long by argument()
    private var socialType: String by argument()
    private var targetComment: CommentItem? by argumentNullable()
    /**
     * The listener is not part of the arguments. Every button callback uses a safe call, so a null
     * listener just skips the callback.
     */
    private var listener: PostCommentListener? = null

    companion object {
        fun newInstance(socialId: Long, socialType: String, targetComment: CommentItem? = null,
                        listener: PostCommentListener): PostCommentDialog {
            return PostCommentDialog().apply {
                this.socialId = socialId
                this.socialType = socialType
                this.listener = listener
                this.targetComment = targetComment
            }
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.all_future_dialog_post_comment
    }

    override fun initView() {
        // The window is asked to keep the keyboard visible, and requestInput focuses the input
        // field.
        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        SoftInputUtils.requestInput(requireView().findViewById<EditText>(R.id.et_input))
        // When replying, the hint names the author of the target comment. With no target or no
        // userInfo, the layout's own hint stays.
        targetComment?.userInfo?.let {
            requireView().findViewById<EditText>(R.id.et_input).hint = "回复${it.username}"
        }
        requireView().findViewById<EditText>(R.id.et_input).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                s?.let {
                    // The counter shows how far past the limit the text is, as a negative number:
                    // 3510 characters display "-10". It measures the raw text, while
                    // checkEnablePost measures the trimmed content.
                    if (it.length > 3500) {
                        requireView().findViewById<TextView>(R.id.content_overflow_hint).visibility = View.VISIBLE
                        requireView().findViewById<TextView>(R.id.content_overflow_hint).text = (3500 - it.length).toString()
                    } else {
                        requireView().findViewById<TextView>(R.id.content_overflow_hint).visibility = View.GONE
                    }
                }

                checkEnablePost()
            }

        })
        // Expand, image and video each pass the draft and target to the listener, hide the
        // keyboard and dismiss. dismissAllowingStateLoss lets the dismissal go ahead even after
        // the state has been saved.
        requireView().findViewById<ImageView>(R.id.btn_expand).setOnClickListener {
            this@PostCommentDialog.listener?.onExpand(socialId, socialType, content, targetComment)
            SoftInputUtils.hideSoftInput(requireView().findViewById<EditText>(R.id.et_input).windowToken)
            dismissAllowingStateLoss()
        }
        requireView().findViewById<ImageView>(R.id.btn_select_image).setOnClickListener {
            listener?.onSelectImage(socialId, socialType, content, targetComment)
            SoftInputUtils.hideSoftInput(requireView().findViewById<EditText>(R.id.et_input).windowToken)
            dismissAllowingStateLoss()
        }
        requireView().findViewById<ImageView>(R.id.btn_select_video).setOnClickListener {
            listener?.onSelectVideo(socialId, socialType, content, targetComment)
            SoftInputUtils.hideSoftInput(requireView().findViewById<EditText>(R.id.et_input).windowToken)
            dismissAllowingStateLoss()
        }
        requireView().findViewById<TextView>(R.id.btn_post).setOnClickListener {
            // content!! relies on the button being enabled only when checkEnablePost found
            // non-empty content. Unlike the other buttons, posting hides the keyboard but leaves
            // the dialog open.
            listener?.onPost(socialId, socialType, null, content!!, null, targetComment)
            SoftInputUtils.hideSoftInput(requireView().findViewById<EditText>(R.id.et_input).windowToken)
        }

        // Sets the initial button state, which is disabled for an empty field.
        checkEnablePost()
    }

    fun checkEnablePost() {
        // Posting is enabled only for 1 to 3500 characters after trimming. Input of only spaces
        // trims to an empty string and stays disabled.
        val enable = !TextUtils.isEmpty(content) && content!!.length <= 3500
        requireView().findViewById<TextView>(R.id.btn_post).setTextColor(ResUtils.getColor(if (enable) R.color.color_3975f6 else R.color.color_999999))
        requireView().findViewById<TextView>(R.id.btn_post).isEnabled = enable
    }

    /**
     * Trimmed text of the input, read from the view on each access. Because of requireView, it can
     * only be read while the view exists.
     */
    val content: String?
        get() {
            return if (requireView().findViewById<EditText>(R.id.et_input).text != null) {
                requireView().findViewById<EditText>(R.id.et_input).text.trim().toString()
            } else {
                null
            }
        }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
