/*
 * Shows the signed-in user's profile (avatar, nickname, gender, birthday, summary) and lets each
 * field be edited. Data arrives through UserInfoViewModel LiveData observed in initData, and is
 * drawn by showUserInfo. Each label opens its own editor: child fragments for nickname and
 * summary, an activity for the avatar, a dialog for gender and a bottom popup picker for birthday.
 * Gender, birthday and avatar edits go through saveUserInfo with a field key, and the modifyState
 * observer refetches the profile after a successful save. The nickname and summary editors trigger
 * a refetch through onFragmentResult instead.
 */
package com.brimemex.future.activity.profile

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.basesdk.utils.WindowUtils
import com.bratelor.dls.marble.baseui.dialog.loading.LoadingHelper
import com.bratelor.dls.marble.baseui.viewgroup.topbar.OnTopbarClickListener
import com.bratelor.dls.marble.baseui.viewgroup.topbar.TopbarLayout
import com.bratelor.dls.marble.baseui.window.BasePopupWindow
import com.bumptech.glide.Glide
import com.brimemex.future.activity.R
import com.brimemex.future.marble.AHcommon.util.AHToastUtils
import com.brimemex.future.marble.common.fragmentation.FutureSupportFragment
import com.brimemex.future.marble.moudle.allFuture.common.myview.CircleImageView
import com.brimemex.future.marble.moudle.allFuture.common.util.TimeUtils
import com.brimemex.future.marble.moudle.allFuture.mine.avatar.AvatarActivity
import com.brimemex.future.marble.moudle.allFuture.mine.model.bean.UserInfo
import com.brimemex.future.marble.moudle.allFuture.mine.viewmodel.UserInfoViewModel
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class EditInfoFragment : FutureSupportFragment() {
    /**
     * Last profile received or shown; read by every change* handler to prefill its editor, so
     * edits opened before the first load start from empty or default values.
     */
    private var userInfo: UserInfo? = null
    /**
     * Years offered by the birthday picker; until requestYear delivers them, tapping the birthday
     * label does nothing.
     */
    private var yearList: List<Int>? = null
    /**
     * Scoped to this fragment, so the same instance backs every observer and save call here.
     */
    private val userInfoViewModel: UserInfoViewModel by lazy {
        ViewModelProvider(this).get(UserInfoViewModel::class.java)
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        initClickListeners()
        requireView().findViewById<TopbarLayout>(R.id.top_bar).apply {
            setMainTitleTextColor(ResUtils.getColor(R.color.color_333333))
            setOnTopbarClickListener(object : OnTopbarClickListener {
                override fun onLeftPartClick() {
                    pop()
                }
            })
        }
    }

    private fun initClickListeners() {
        requireView().findViewById<TextView>(R.id.tv_head_label).setOnClickListener { changeHeader() }
        requireView().findViewById<TextView>(R.id.tv_nickname_label).setOnClickListener { changeNickname() }
        requireView().findViewById<TextView>(R.id.tv_gender_label).setOnClickListener { changeGender() }
        requireView().findViewById<TextView>(R.id.tv_birth_label).setOnClickListener { changeBirth() }
        requireView().findViewById<TextView>(R.id.tv_desc_label).setOnClickListener { changeDesc() }
    }

    /**
     * Observers are registered before the year and profile requests are fired, so their results
     * are not missed.
     */
    override fun initData(view: View, savedInstanceState: Bundle?) {
        userInfoViewModel.userInfo.observe(viewLifecycleOwner) {
            userInfo = it
            showUserInfo(it)
        }
        // Fires after each saveUserInfo call; on success the profile is fetched again so the
        // screen shows the stored values.
        userInfoViewModel.modifyState.observe(viewLifecycleOwner) {
            LoadingHelper.cancel()
            if (it) {
                AHToastUtils.showToast("修改成功")
                userInfoViewModel.getUserInfo()
            } else {
                AHToastUtils.showToast("修改失败")
            }
        }
        userInfoViewModel.year.observe(viewLifecycleOwner) { yearList = it }
        userInfoViewModel.requestYear()
        // The userInfo field outlives a recreated view, so a cached profile is redrawn without a
        // new request; a fetch happens only when nothing is cached yet.
        userInfo?.let {
            showUserInfo(it)
        } ?: userInfoViewModel.getUserInfo()
    }

    private fun showUserInfo(userInfo: UserInfo) {
        requireView().findViewById<TextView>(R.id.tv_nickname_value).text = userInfo.userName

        // When birthday is null or empty the text view keeps whatever it showed before.
        if (!TextUtils.isEmpty(userInfo.birthday)) {
            val birth = userInfo.birthday!!
            // Drops everything after the last space, e.g. "1990-05-01 00:00:00" becomes
            // "1990-05-01"; a value without a space is shown unchanged.
            val index = birth.lastIndexOf(" ")
            if (index == -1) {
                requireView().findViewById<TextView>(R.id.tv_birth_value).text = userInfo.birthday
            } else {
                val str = birth.substring(0, index)
                requireView().findViewById<TextView>(R.id.tv_birth_value).text = str
            }
        }

        userInfo.avatar?.let { icon ->
            this.activity?.let {
                Glide.with(it).load(icon).placeholder(R.drawable.all_future_default_avatar)
                    .into(requireView().findViewById<CircleImageView>(R.id.iv_head))
            }
        }

        // Any gender other than MALE or FEMALE, including null, shows the unknown label.
        if ("MALE" == userInfo.gender) {
            requireView().findViewById<TextView>(R.id.tv_gender_value).text = "男"
        } else if ("FEMALE" == userInfo.gender) {
            requireView().findViewById<TextView>(R.id.tv_gender_value).text = "女"
        } else {
            requireView().findViewById<TextView>(R.id.tv_gender_value).text = "未知"
        }

        requireView().findViewById<TextView>(R.id.tv_desc_value).text = userInfo.summary
        this.userInfo = userInfo

    }

    private fun changeHeader() {
        val intent = Intent(context, AvatarActivity::class.java)
        intent.putExtra(EXTRA_PROFILE_URL, userInfo?.avatar)
        startActivityForResult(intent, REQUEST_PICK_ICON)
    }

    private fun changeNickname() {
        startForResult(EditNicknameFragment.newInstance(userInfo?.userName),
                REQUEST_CODE)
    }

    private fun changeDesc() {
        val summary = userInfo?.summary ?: ""
        startForResult(SummaryFragment.newInstance(summary),
                REQUEST_CODE)
    }

    /**
     * 修改性别
     */
    private fun changeGender() {
        // Defaults to SECRET when no profile is loaded or it has no gender.
        val gender = userInfo?.gender ?: "SECRET"
        val genderSettingDialog = GenderSettingDialog.newInstance(gender)
        genderSettingDialog.mListener = object : GenderSettingDialog.GenderSettingDialogListener {
            override fun onCancel() {
                super.onCancel()
            }

            override fun onConfirm(gender: String) {
                LoadingHelper.show()
                userInfoViewModel.saveUserInfo(gender, "GENDER")
            }
        }
        genderSettingDialog.show(childFragmentManager, "gender_dialog")
    }

    /**
     * 修改生日
     */
    private fun changeBirth() {
        yearList?.let {
            var srcDateStr = ""
            if (userInfo?.birthday?.isNotEmpty() == true) {
                // The stored birthday is parsed with TimeUtils.SDF_FULL and reformatted as
                // year/month/day text, which is the prefill string handed to BirthdayPicker.
                val date = TimeUtils.SDF_FULL.parse(userInfo!!.birthday)
                val format =  SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA)
                srcDateStr = format.format(date!!)
            }
            val datePicker = BirthdayPicker(_mActivity, null, 0, it, srcDateStr)
            val addToPopWindow = addToPopWindow(datePicker)
            datePicker.cancelListener = {
                addToPopWindow.dismiss()
            }
            // Builds the value without zero padding, e.g. year 1990, month 5, day 1 gives
            // "1990-5-1 00:00:00". It is parsed back to compare against the current time, and a
            // date later than now only shows a toast instead of saving.
            datePicker.confirmListener = { year: Int, month: Int, dayOfMonth: Int ->
                addToPopWindow.dismiss()
                val dateStr = "$year-$month-$dayOfMonth 00:00:00"
                val dateTimeStr = TimeUtils.SDF_FULL.parse(dateStr)
                val userSelectDate = Calendar.getInstance()
                userSelectDate.time = dateTimeStr!!
                val now = Calendar.getInstance()
                if (userSelectDate.compareTo(now) > 0) {
                    AHToastUtils.showToast(getString(R.string.all_future_birthday_note))
                } else {
                    userInfoViewModel.saveUserInfo(dateStr, "BIRTHDAY")
                }
            }
        }
    }

    /**
     * The popup spans the full screen width with content height, is anchored to the bottom, and
     * the shown window is returned so the picker callbacks can dismiss it.
     */
    private fun addToPopWindow(view: View): BasePopupWindow {
        val pop = BasePopupWindow.Builder(requireActivity(), WindowUtils.getScreenWidth(),
                ViewGroup.LayoutParams.WRAP_CONTENT)
                .setContentView(view)
                .bulid()
        return pop.showAtLocation(view, Gravity.BOTTOM, 0, 0)
    }

    /**
     * Only resultCode 1 from the nickname or summary fragment triggers a refetch; the request code
     * is not checked.
     */
    override fun onFragmentResult(requestCode: Int, resultCode: Int, data: Bundle?) {
        if (resultCode == 1) {
            userInfoViewModel.getUserInfo()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The avatar screen returns the new image value in the "data" extra, which is saved under
        // the IMAGE key.
        if (requestCode == REQUEST_PICK_ICON && resultCode == Activity.RESULT_OK) {
            data?.getStringExtra("data")?.let {
                userInfoViewModel.saveUserInfo(it, "IMAGE")
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_activity_edit_info
    }

    companion object {
        fun newInstance() = EditInfoFragment()
        /**
         * Request codes for the avatar activity and the child editor fragments respectively.
         */
        const val REQUEST_PICK_ICON = 104
        const val REQUEST_CODE = 123
        /**
         * Intent extra carrying the current avatar to AvatarActivity.
         */
        const val EXTRA_PROFILE_URL = "extra_profile_url"
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
