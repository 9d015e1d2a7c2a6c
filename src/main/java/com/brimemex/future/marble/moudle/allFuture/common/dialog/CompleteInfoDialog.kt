/*
 * Shows a dialog that cannot be cancelled, asking the user to complete their avatar and name.
 * initView records that the dialog was shown, reports the popup and wires the clicks. loadData
 * must run after it, because it uses the viewModel that initView creates. Avatar taps open
 * AvatarActivity and name taps open RenameActivity. Their results come back through
 * onActivityResult, which either saves the new avatar URL or refetches user info, and the userInfo
 * observer then refreshes the views. Confirm closes the dialog only after changeButtonState(true)
 * has run; every dismissal notifies listener.
 */
package com.brimemex.future.marble.moudle.allFuture.common.dialog

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.bratelor.dls.marble.basesdk.utils.PreferenceUtils
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bumptech.glide.Glide
import com.brimemex.future.marble.AHcommon.setBackgroundTintColor
import com.brimemex.future.marble.AHcommon.util.AHToastUtils
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.common.myview.CircleImageView
import com.brimemex.future.marble.moudle.allFuture.common.report.Report
import com.brimemex.future.marble.moudle.allFuture.mine.avatar.AvatarActivity
import com.brimemex.future.marble.moudle.allFuture.mine.information.RenameActivity
import com.brimemex.future.marble.moudle.allFuture.mine.model.bean.UserInfo
import com.brimemex.future.marble.moudle.allFuture.mine.viewmodel.UserInfoViewModel

class CompleteInfoDialog : NormalDialogFragment() {
    var listener: Listener? = null
    /**
     * Snapshots of the first loaded avatar and name; later emissions are compared with lastName to
     * detect a rename.
     */
    private var lastUrl: String? = null
    private var lastName: String? = null
    /**
     * Controls whether confirm dismisses; changeButtonState keeps it in step with the button tint.
     */
    private var isClickable = false
    private var userInfo: UserInfo? = null
    private lateinit var viewModel: UserInfoViewModel

    override fun getLayoutResId(): Int {
        return R.layout.dialog_all_future_complete_info
    }

    override fun initView() {
        // Sets the shown flag to true on every display.
        PreferenceUtils.saveBooleanPreference(
            HAVA_SHOW_COMPLETE_DIALOG,
            HAVA_SHOW_COMPLETE_DIALOG,
            true
        )
        Report.addAction(PAGE_NAME, "popshow")
        // Starts with confirm greyed out and inactive, since nothing has changed yet.
        changeButtonState(isClickable)
        viewModel = ViewModelProvider(this).get(UserInfoViewModel::class.java)
        // Back presses and outside taps are blocked, so only close or an enabled confirm can
        // dismiss the dialog.
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)
        requireView().findViewById<CircleImageView>(R.id.iv_ugc_head)
            .setOnClickListener { uploadAvatar() }
        requireView().findViewById<ImageView>(R.id.iv_ugc_upload)
            .setOnClickListener { uploadAvatar() }
        requireView().findViewById<TextView>(R.id.tv_input).setOnClickListener {
            val intent = Intent(context, RenameActivity::class.java)
            intent.putExtra("userName", userInfo?.userName)
            // Uses request code 0, so its result takes the else branch of onActivityResult and
            // refetches user info.
            startActivityForResult(intent, 0)
            Report.addAction(PAGE_NAME, "nameclick")
        }
        requireView().findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            Report.addAction(PAGE_NAME, "closeclick")
            dismissAllowingStateLoss()
        }
        requireView().findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            // Taps are ignored until a successful save or a name change enables the button.
            if (isClickable) dismissAllowingStateLoss()
        }
    }

    override fun loadData() {
        // A failed save shows a toast and leaves confirm as it was; a successful save refetches
        // the profile and enables confirm.
        viewModel.modifyState.observe(this) {
            if (!it) {
                AHToastUtils.showToast(
                    AHToastUtils.ImageType.TICK,
                    getString(R.string.user_modifyFailed)
                )
            } else {
                viewModel.getUserInfo()
                changeButtonState(true)
            }
        }
        viewModel.userInfo.observe(this) { user ->
            userInfo = user
            // Takes the snapshot only once; if the first name is null, lastName stays null and the
            // next emission takes it again.
            if (lastName == null) {
                lastUrl = userInfo?.avatar
                lastName = userInfo?.userName
            }
            // A null avatar leaves the current image in place.
            val url = user.avatar
            if (url != null) {
                context?.let {
                    Glide.with(it).load(url).placeholder(R.drawable.all_future_default_avatar)
                        .into(requireView().findViewById<CircleImageView>(R.id.iv_ugc_head))
                }
            }
            // For example, with a first name "A" and an emission of "B", the label becomes "B" and
            // confirm is enabled.
            if (userInfo?.userName != lastName) {
                val name = requireView().findViewById<TextView>(R.id.tv_input)
                name.text = user.userName
                changeButtonState(true)
            }
        }
        viewModel.getUserInfo()
    }

    private fun uploadAvatar() {
        val intent = Intent(context, AvatarActivity::class.java)
        // Sends the avatar URL from the first load, not the latest one.
        intent.putExtra(EXTRA_PROFILE_URL, lastUrl)
        startActivityForResult(intent, REQUEST_PICK_ICON)
        Report.addAction(PAGE_NAME, "headclick")
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        if (listener != null) {
            listener!!.onDismiss()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A cancelled avatar pick does not match here, so it also falls through to the refetch.
        if (requestCode == REQUEST_PICK_ICON && resultCode == Activity.RESULT_OK) {
            val url = data?.getStringExtra("data")
            // If the result carries no "data" URL, nothing is saved.
            if (url != null) viewModel.saveUserInfo(url, "IMAGE")
        } else {
            viewModel.getUserInfo()
        }
    }

    /**
     * Updates the flag and the confirm tint together, so the button's look matches whether taps
     * are accepted.
     */
    private fun changeButtonState(value: Boolean) {
        if (value) {
            isClickable = true
            ResUtils.getColor(R.color.color_all_future_filter_selected)
                .let { requireView().findViewById<TextView>(R.id.tv_confirm).setBackgroundTintColor(it) }
        } else {
            isClickable = false
            ResUtils.getColor(R.color.color_DDDDDD)
                .let { requireView().findViewById<TextView>(R.id.tv_confirm).setBackgroundTintColor(it) }
        }
    }

    companion object {
        /**
         * Public so that other code can read the same preference key.
         */
        const val HAVA_SHOW_COMPLETE_DIALOG = "hava_show_complete_dialog"
        private const val PAGE_NAME = "guidechangeprofile"
        /**
         * Keeps avatar results apart from the rename request, which uses code 0.
         */
        private const val REQUEST_PICK_ICON = 104
        private const val EXTRA_PROFILE_URL = "extra_profile_url"

        @JvmStatic
        fun newInstance(): CompleteInfoDialog{
            return CompleteInfoDialog()
        }

        interface Listener {
            fun onDismiss()
        }
    }
}
