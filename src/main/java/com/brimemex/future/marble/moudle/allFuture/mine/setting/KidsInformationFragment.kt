/*
 * Lets the user pick a child's gender and birth month, fills the screen with any stored values,
 * and saves the choice through MineViewModel. initData asks the view model for the stored record
 * and registers the observers. The record observer, the gender taps and the month picker all write
 * mGender, mBirthday and mBirthdayLabel, then call updateConfirmButton. That method enables
 * confirm only when gender and birthday are both non-empty. Confirm sends the current fields as a
 * KidsInformation, and the save observer shows a success or failure toast, calling pop() only on
 * success.
 */
package com.brimemex.future.marble.moudle.allFuture.mine.setting

import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.baseui.view.SelectableRoundedImageView
import com.bratelor.dls.marble.baseui.view.windowInset.MultiApplyWindowFrameLayout
import com.bratelor.dls.marble.baseui.viewgroup.topbar.OnTopbarClickListener
import com.bratelor.dls.marble.baseui.viewgroup.topbar.TopbarLayout
import com.brimemex.future.marble.AHcommon.util.AHToastUtils
import com.brimemex.future.marble.R
import com.brimemex.future.marble.common.fragmentation.FutureSupportFragment
import com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget.FilterTimeFragment
import com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget.listener.MonthSelectListener
import com.brimemex.future.marble.moudle.allFuture.mine.model.bean.KidsInformation
import com.brimemex.future.marble.moudle.allFuture.mine.viewmodel.MineViewModel

import java.util.Calendar

class KidsInformationFragment : FutureSupportFragment() {

    /**
     * Created on first access with this fragment as the ViewModelProvider owner, so the same
     * instance serves every call and observer below.
     */
    private val mineViewModel: MineViewModel by lazy {
        ViewModelProvider(this).get(MineViewModel::class.java)
    }

    /**
     * Birthday as sent on save, in year-month-day form; null until loaded or picked.
     */
    private var mBirthday: String? = null
    /**
     * Text shown in tv_date only; it is never sent to the view model.
     */
    private var mBirthdayLabel: String? = null
    /**
     * Either "MALE" or "FEMALE" from the taps, or whatever the loaded record holds; null until one
     * of these sets it.
     */
    private var mGender: String? = null
    override fun getLayoutId(): Int {
        return R.layout.fragment_all_future_kids_information
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<TopbarLayout>(R.id.top_bar).setOnTopbarClickListener(object :
            OnTopbarClickListener {
            override fun onLeftPartClick() {
                pop()
            }
        })
        requireView().findViewById<View>(R.id.item_gender_choose)
            .findViewById<ConstraintLayout>(R.id.boy_group)
            .setOnClickListener {
                // The field is assigned before updateConfirmButton runs so the check sees the new
                // gender.
                mGender = "MALE"
                chooseBoy()
                updateConfirmButton()
            }
        requireView().findViewById<View>(R.id.item_gender_choose)
            .findViewById<ConstraintLayout>(R.id.girl_group)
            .setOnClickListener {
                mGender = "FEMALE"
                chooseGirl()
                updateConfirmButton()
            }
        requireView().findViewById<View>(R.id.item_age_choose).setOnClickListener {
            showDateDialog()
        }

        // Sends whatever the fields hold at tap time; the outcome comes back through
        // kidsInformationSaveLiveData.
        requireView().findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            mineViewModel.saveKidsInformation(KidsInformation().apply {
                birthday = mBirthday
                gender = mGender
            })
        }

    }

    override fun initData(view: View, savedInstanceState: Bundle?) {
        // The request goes out before the observers are registered, but LiveData hands its latest
        // value to an observer when it becomes active, so an early result is still seen.
        mineViewModel.getKidsInformation()
        initObserver()
    }


    private fun initObserver() {
        mineViewModel.kidsInformationLiveData.observe(this@KidsInformationFragment, Observer<KidsInformation> {
            // A null record skips the copying, but updateConfirmButton below still runs, so the
            // button matches whatever the fields already held.
            if (it != null) {
                mGender = it.gender
                mBirthday = it.birthday
                // birthday is stored as yyyy-MM-dd; the label keeps the previous value if it can't be split
                mBirthday?.split("-")?.let { strings ->
                    if (strings.size >= 2) mBirthdayLabel = strings[0] + "年" + strings[1] + "月"
                }
                // Any other gender value leaves both option views as they are.
                when (mGender) {
                    "FEMALE" -> chooseGirl()
                    "MALE" -> chooseBoy()
                }
                // If the birthday was null or had no dash, this shows the previous label, which
                // may itself be null and so clear the text.
                requireView().findViewById<View>(R.id.item_age_choose).findViewById<TextView>(R.id.tv_date).text =
                    mBirthdayLabel
            }
            updateConfirmButton()
        })

        // true shows the success toast and leaves the screen; false shows the failure toast and
        // keeps the screen open for another try.
        mineViewModel.kidsInformationSaveLiveData.observe(this@KidsInformationFragment, Observer<Boolean> {
            if (it) {
                AHToastUtils.showToast("更新成功！")
                pop()

            } else {
                AHToastUtils.showToast("更新失败！")
            }
        })

        // Error strings from the view model are shown as toasts by the shared LoadErrorObserver.
        mineViewModel.loadError.observe(this@KidsInformationFragment, LoadErrorObserver)
    }

    /**
     * Highlights the boy option with the selected colour and bold text and resets the girl option
     * to grey border, grey text and normal weight; chooseGirl does the mirror image, so each call
     * leaves exactly one option highlighted.
     */
    private fun chooseBoy() {
        requireView().findViewById<View>(R.id.item_gender_choose)
            .findViewById<SelectableRoundedImageView>(R.id.boy_img_view)
            .borderColor = ResUtils.getColor(R.color.color_all_future_filter_selected)
        requireView().findViewById<View>(R.id.item_gender_choose)
            .findViewById<TextView>(R.id.boy_label)
            .setTextColor(ResUtils.getColor(R.color.color_all_future_filter_selected))
        requireView().findViewById<View>(R.id.item_gender_choose)
            .findViewById<TextView>(R.id.boy_label)
            .setTypeface(Typeface.DEFAULT_BOLD)
        requireView().findViewById<View>(R.id.item_gender_choose)
            .findViewById<SelectableRoundedImageView>(R.id.girl_img_view)
            .borderColor = ResUtils.getColor(R.color.color_E0E0E0)
        requireView().findViewById<View>(R.id.item_gender_choose)
            .findViewById<TextView>(R.id.girl_label)
            .setTextColor(ResUtils.getColor(R.color.color_666666))
        requireView().findViewById<View>(R.id.item_gender_choose)
            .findViewById<TextView>(R.id.girl_label)
            .setTypeface(Typeface.DEFAULT)
    }

    private fun chooseGirl() {
        requireView().findViewById<View>(R.id.item_gender_choose)
            .findViewById<SelectableRoundedImageView>(R.id.girl_img_view)
            .borderColor = ResUtils.getColor(R.color.color_all_future_filter_selected)
        requireView().findViewById<View>(R.id.item_gender_choose)
            .findViewById<TextView>(R.id.girl_label)
            .setTextColor(ResUtils.getColor(R.color.color_all_future_filter_selected))
        requireView().findViewById<View>(R.id.item_gender_choose)
            .findViewById<TextView>(R.id.girl_label)
            .setTypeface(Typeface.DEFAULT_BOLD)
        requireView().findViewById<View>(R.id.item_gender_choose)
            .findViewById<SelectableRoundedImageView>(R.id.boy_img_view)
            .borderColor = ResUtils.getColor(R.color.color_E0E0E0)
        requireView().findViewById<View>(R.id.item_gender_choose)
            .findViewById<TextView>(R.id.boy_label)
            .setTextColor(ResUtils.getColor(R.color.color_666666))
        requireView().findViewById<View>(R.id.item_gender_choose)
            .findViewById<TextView>(R.id.boy_label)
            .setTypeface(Typeface.DEFAULT)
    }

    /**
     * Opens the month picker inside R.id.container, limited to the range from 18 years before the
     * current year up to the current year.
     */
    private fun showDateDialog() {
        val timeFragment = FilterTimeFragment()
        val currentYear = Calendar.getInstance().get(Calendar.YEAR)
        timeFragment.startYear = currentYear - 18
        timeFragment.endYear = currentYear
        // Calendar.MONTH is zero-based, so adding 1 gives 1 to 12; March, stored as 2, becomes 3.
        timeFragment.endMonth = Calendar.getInstance().get(Calendar.MONTH) + 1
        timeFragment.listener = object : MonthSelectListener {
            // Cancel leaves the fields and label untouched and only tears the picker down, using
            // the same two steps as onTimeSelect.
            override fun onTimeCancel() {
                requireView().findViewById<MultiApplyWindowFrameLayout>(R.id.container).removeAllViews()
                timeFragment.extraTransaction().remove(timeFragment)
            }

            override fun onTimeSelect(year: Int, month: Int) {
                // The formats zero-pad, so month 3 becomes 03; the day is always 01 because only a
                // year and month are chosen.
                mBirthdayLabel = String.format("%04d年%02d月", year, month)
                mBirthday = String.format("%04d-%02d-01", year, month)
                requireView().findViewById<View>(R.id.item_age_choose).findViewById<TextView>(R.id.tv_date).text =
                    mBirthdayLabel

                updateConfirmButton()

                requireView().findViewById<MultiApplyWindowFrameLayout>(R.id.container).removeAllViews()
                timeFragment.extraTransaction().remove(timeFragment)
            }
        }
        // The picker is shown in R.id.container, the same container both listener handlers clear.
        loadRootFragment(R.id.container, timeFragment)
    }

    private fun updateConfirmButton() {
        // TextUtils.isEmpty treats null and "" alike, so a missing gender or birthday leaves the
        // button dimmed to 0.3 alpha and disabled.
        if (!TextUtils.isEmpty(mGender) && !TextUtils.isEmpty(mBirthday)) {
            requireView().findViewById<TextView>(R.id.tv_confirm).alpha = 1.0f
            requireView().findViewById<TextView>(R.id.tv_confirm).isEnabled = true
        } else {
            requireView().findViewById<TextView>(R.id.tv_confirm).alpha = 0.3f
            requireView().findViewById<TextView>(R.id.tv_confirm).isEnabled = false
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


}
