/*
 * Shows and edits the current user's profile: name, signature, birthday, avatar and gender. The
 * profile comes either from the fragment arguments (read in onCreate) or from a UserInfoViewModel
 * fetch started in initData. Every edit goes through viewModel.saveUserInfo with a field tag. A
 * successful modifyState triggers getUserInfo again, and the userInfo observer feeds the result
 * back into showUserInfo. Name and signature edits run in child fragments, and a result code of 1
 * from them also triggers a refetch.
 */
package com.brimemex.future.marble.moudle.allFuture.mine.information

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.basesdk.utils.ViewUtils
import com.bratelor.dls.marble.basesdk.utils.WindowUtils
import com.bratelor.dls.marble.baseui.helperkt.setPaddingAuto
import com.bratelor.dls.marble.baseui.view.RoundImageView
import com.bratelor.dls.marble.baseui.viewgroup.BirthdayPicker
import com.bratelor.dls.marble.baseui.viewgroup.topbar.TopbarLayout
import com.bratelor.dls.marble.baseui.window.BasePopupWindow
import com.bumptech.glide.Glide
import com.brimemex.future.marble.AHcommon.util.AHToastUtils
import com.brimemex.future.marble.R
import com.brimemex.future.marble.common.fragmentation.FutureSupportFragment
import com.brimemex.future.marble.moudle.allFuture.common.report.Report
import com.brimemex.future.marble.moudle.allFuture.common.util.TimeUtils
import com.brimemex.future.marble.moudle.allFuture.mine.avatar.AvatarActivity
import com.brimemex.future.marble.moudle.allFuture.mine.model.bean.UserInfo
import com.brimemex.future.marble.moudle.allFuture.mine.viewmodel.UserInfoViewModel
import dev.chrisbanes.insetter.Insetter
import dev.chrisbanes.insetter.OnApplyInsetsListener
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

//个人信息编辑
class InformationEditFragment : FutureSupportFragment() {

    /**
     * Assigned in initData, so no listener or observer may touch it before then.
     */
    private lateinit var viewModel: UserInfoViewModel
    /**
     * Stays null until the year observer fires, and the birthday picker does not open while it is
     * null.
     */
    private var yearList: List<Int>? = null
    override fun getLayoutId(): Int {
        return R.layout.fragment_all_future_information_edit
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.apply {
            // Same key that newInstance writes; it is absent when newInstance got a null profile,
            // leaving userInfo null.
            val userInfoTmp = this.getSerializable("intent_param_1")

            if (userInfoTmp != null) {
                userInfo = userInfoTmp as UserInfo
            }
        }
    }

    private var userInfo: UserInfo? = null

    override fun initData(view: View, savedInstanceState: Bundle?) {
        super.initData(view, savedInstanceState)

        // Observers are attached before either request below, so the replies to requestYear and
        // getUserInfo reach the observers.
        viewModel = ViewModelProvider(this)[UserInfoViewModel::class.java]
        initObserver()

        viewModel.requestYear()

        // A passed-in profile is shown directly; otherwise the view model fetches it and the
        // userInfo observer calls showUserInfo.
        if (userInfo == null) {
            viewModel.getUserInfo()
        } else {
            showUserInfo(userInfo!!)
        }
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        initInset()

        requireView().findViewById<TopbarLayout>(R.id.top_bar).img_left.setOnClickListener {
            _mActivity.onBackPressed()
        }

        //修改头像
        requireView().findViewById<RoundImageView>(R.id.img_userIcon).setOnClickListener {
            var intent = Intent(context, AvatarActivity::class.java)
            // Passes the current avatar URL (possibly null) so AvatarActivity can show it; the
            // chosen image comes back in onActivityResult.
            intent.putExtra(EXTRA_PROFILE_URL,userInfo?.avatar)
            startActivityForResult(intent, REQUEST_PICK_ICON)
            Report.addAction("edit", "headclick")
        }
        //女
        requireView().findViewById<RadioButton>(R.id.radio_male).setOnClickListener{
            saveGender()
        }
        //男
        requireView().findViewById<RadioButton>(R.id.radio_man).setOnClickListener {
            saveGender()
        }
        //修改昵称
        requireView().findViewById<View>(R.id.layout_userName).setOnClickListener {
            // Does nothing until a profile has been loaded, but the report action below is still
            // sent.
            userInfo?.apply {
                val fragment = if (!TextUtils.isEmpty(userName)) {
                    // A non-empty current name is handed to the rename screen as its starting
                    // value.
                    RenameFragment.newInstance(userName!!)
                } else {
                    RenameFragment()
                }
                // Starts with request code 0; onFragmentResult refetches when the child returns
                // result code 1.
                fragmentStart(fragment)
            }
            Report.addAction("edit", "nameclick")

        }
        //修改个人签名
        requireView().findViewById<View>(R.id.layout_signature).setOnClickListener {
            userInfo?.apply {
                val fragment = if (!TextUtils.isEmpty(summary)) {
                    SummaryFragment.newInstance(summary!!)
                } else {
                    SummaryFragment()
                }
                fragmentStart(fragment)
            }
            Report.addAction("edit", "introductionclick")
        }
        //修改生日
        requireView().findViewById<View>(R.id.layout_birthday).setOnClickListener {
            // Taps are ignored until requestYear has delivered the year list.
            if (yearList != null) {
                    var date = ""
                    userInfo?.apply {
                        if (!TextUtils.isEmpty(birthday)) {
                            // The stored birthday is parsed with TimeUtils.SDF_FULL and
                            // reformatted for the picker's default; an empty birthday leaves the
                            // default as "".
                            val birth = TimeUtils.SDF_FULL.parse(birthday)
                            val sdf = SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA)
                            date = sdf.format(birth!!)
                        }
                    }
                    val picker = BirthdayPicker(_mActivity, year = yearList!!, dateDefault = date)
                    val popupWindow = addToPopWindow(picker)

                    picker.setCancelListener {
                        popupWindow.dismiss()
                    }

                    picker.setConfirmListener { year, month, day ->
                        popupWindow.dismiss()
                        // Month and day are inserted as the picker returns them, with midnight as
                        // the time, and then parsed back with SDF_FULL for the comparison.
                        val birthStr = "$year-$month-$day 00:00:00"
                        val birth = TimeUtils.SDF_FULL.parse(birthStr)
                        val birthCalendar = Calendar.getInstance()
                        birthCalendar.time = birth!!
                        val now = Calendar.getInstance()
                        // A birthday after the current moment is rejected with a toast and is not
                        // saved.
                        if (birthCalendar.compareTo(now) > 0) {
                            AHToastUtils.showToast(getString(R.string.all_future_birthday_note))
                        } else {
                            // The unparsed string is what gets saved, under the "BIRTHDAY" tag.
                            viewModel.saveUserInfo(birthStr, "BIRTHDAY")
                        }
                    }


            }
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a result for this fragment's avatar request with RESULT_OK is handled; a missing
        // "data" extra saves nothing.
        if (requestCode == REQUEST_PICK_ICON && resultCode == Activity.RESULT_OK) {
            val url = data?.getStringExtra("data")
            if (url != null) {
                viewModel.saveUserInfo(url, "IMAGE")
            }
        }
    }

    /**
     * Wraps a view in a popup that spans the full screen width with wrap-content height, anchored
     * at the bottom of the screen; the returned window lets callers dismiss it.
     */
    private fun addToPopWindow(view: View): BasePopupWindow {
        val popupWindow = BasePopupWindow.Builder(
                requireActivity(),
                WindowUtils.getScreenWidth(),
                ViewGroup.LayoutParams.WRAP_CONTENT
        )
                .setContentView(view)
                .bulid()
        return popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0)
    }

    /**
     * Derives the gender from both radio buttons and saves it only when it differs from the loaded
     * profile.
     */
    private fun saveGender() {
        val manChecked = requireView().findViewById<RadioButton>(R.id.radio_man).isChecked
        // Neither button checked gives "SECRET".
        var gender = if (manChecked) "MALE" else "SECRET"
        val maleChecked = requireView().findViewById<RadioButton>(R.id.radio_male).isChecked
        // radio_male being checked overrides the value and maps to "FEMALE".
        if (maleChecked) gender = "FEMALE"

        // If the value matches the loaded gender, nothing is sent. With no profile loaded, the
        // nullable equals is false, so the value is saved.
        if (userInfo?.gender.equals(gender)) {
            return
        }
        viewModel.saveUserInfo(gender, "GENDER")
    }

    /**
     * Fills every field from the profile and caches it in this.userInfo, which the click handlers
     * and saveGender read.
     */
    private fun showUserInfo(userInfo: UserInfo) {
        this.requireView().findViewById<TextView>(R.id.tv_userName).text = userInfo.userName
        this.requireView().findViewById<TextView>(R.id.tv_signature).text = userInfo.summary

        if (!TextUtils.isEmpty(userInfo.birthday)) {
            // The birthday is shown only up to its last space, which drops the time part. A value
            // with no space is shown whole. An empty birthday leaves the previous text in place.
            val last = userInfo.birthday!!.lastIndexOf(" ")

            if (last != -1) {
                this.requireView().findViewById<TextView>(R.id.tv_birthday).text = userInfo.birthday!!.substring(0,last)
            } else {
                this.requireView().findViewById<TextView>(R.id.tv_birthday).text = userInfo.birthday
            }
        }

        val url = userInfo.avatar
        // The avatar loads only while the fragment is attached to an activity, with the default
        // avatar as placeholder.
        if (url != null&&activity!=null) {
            activity?.let {
                Glide.with(it)
                    .load(url)
                    .placeholder(R.drawable.all_future_default_avatar)
                    .into(this.requireView().findViewById<RoundImageView>(R.id.img_userIcon))
            }
        }

        val manChecked = "MALE" == userInfo.gender
        val femaleChecked = "FEMALE"== userInfo.gender
        // Only "MALE" and "FEMALE" check a button. Any other value leaves the buttons as they are.
        if (manChecked) {
            this.requireView().findViewById<RadioButton>(R.id.radio_man).isChecked = true
        } else if (femaleChecked) {
            this.requireView().findViewById<RadioButton>(R.id.radio_male).isChecked = true
        }

        this.userInfo = userInfo

        // These four show events are reported on every call, including each refresh after a save.
        Report.addAction("edit","show")
        Report.addAction("edit","headshow")
        Report.addAction("edit","nameshow")
        Report.addAction("edit","introductionshow")

    }

    /**
     * Whenever window insets are applied, the top bar grows to the status-bar inset plus 44dp and
     * is padded down by the inset, so its content sits below the status bar.
     */
    private fun initInset() {
        Insetter.builder()
                .setOnApplyInsetsListener(OnApplyInsetsListener { _, insets, _ ->
                    requireView().findViewById<TopbarLayout>(R.id.top_bar).minimumHeight =
                            insets.systemWindowInsetTop + ResUtils.dp2pxInSize(44f)
                    // Makes the bar's actual height equal the new minimum height.
                    ViewUtils.setHeight(
                            requireView().findViewById<TopbarLayout>(R.id.top_bar),
                            requireView().findViewById<TopbarLayout>(R.id.top_bar).minimumHeight
                    )
                    requireView().findViewById<TopbarLayout>(R.id.top_bar).setPaddingAuto(
                            top = insets.systemWindowInsetTop
                    )
                })
                .applyToView(requireView().findViewById<TopbarLayout>(R.id.top_bar))
    }

    /**
     * Every observer uses this fragment as the lifecycle owner.
     */
    private fun initObserver() {
        viewModel.modifyState.observe(this, { state ->
            if (!state) {
                // A failed save only shows a toast. The displayed values are not reset.
                AHToastUtils.showToast(AHToastUtils.ImageType.TICK, getString(R.string.user_modifyFailed))
            } else {
                // After a successful save, fresh data is fetched so the screen reflects the server
                // state.
                viewModel.getUserInfo()
            }
        })

        viewModel.year.observe(this, { data ->
            yearList = data
        })

        viewModel.userInfo.observe(this, { data ->
            showUserInfo(data)
        })
    }

    /**
     * Any child started through fragmentStart that returns result code 1 causes a refetch. The
     * request code is not checked.
     */
    override fun onFragmentResult(requestCode: Int, resultCode: Int, data: Bundle?) {
        if (resultCode == 1) {
            viewModel.getUserInfo()
        }
    }

    fun fragmentStart(fragment: FutureSupportFragment) {
        startForResult(fragment, 0)
    }


    override fun onDestroyView() {

        super.onDestroyView()

    }

    companion object {
        /**
         * Request code that onActivityResult matches for the avatar picker.
         */
        private const val REQUEST_PICK_ICON = 104

        @JvmStatic
        fun newInstance(userInfo: UserInfo?): InformationEditFragment {
            val fragment = InformationEditFragment()
            val bundle = Bundle()
            // A null profile leaves the bundle empty, which makes the fragment fetch the profile
            // itself.
            userInfo?.let {
                bundle.putSerializable("intent_param_1", userInfo)
            }
            fragment.arguments = bundle
            return fragment
        }
        /**
         * Extra key under which the current avatar URL is sent to AvatarActivity.
         */
        private const val EXTRA_PROFILE_URL = "extra_profile_url"
    }
}
