/*
 * Shows a filter dialog built from dialogInfo. It fades in and lists one row per filter, adding a
 * delegate for each "gender" or "age" filter, and enables the confirm button only while
 * isDateChoose and isGenderChoose are both true. Confirm turns every selected option into a
 * SaveRequestBean and sends it through DialogViewModel. A non-empty saved result is passed to
 * selectListener and closes the dialog. Closing by icon, back press or success all go through
 * doPopAnimate, which fades out once, then pops and reports an empty list if nothing was saved.
 * dialogInfo, channelInfo and commonCategoryId survive recreation through the instance-state
 * bundle.
 */
package com.brimemex.future.marble.moudle.allFuture.common.myview.dialog.allfuture.ui

import android.animation.Animator
import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bratelor.dls.marble.basesdk.utils.LogUtils
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.brimemex.future.marble.AHcommon.setBackgroundTintColor
import com.brimemex.future.marble.AHcommon.util.AHToastUtils
import com.bratelor.dls.marble.baseui.view.windowInset.MultiApplyWindowFrameLayout
import com.brimemex.future.marble.R
import com.brimemex.future.marble.common.fragmentation.FutureSupportFragment
import com.brimemex.future.marble.moudle.allFuture.common.myview.dialog.allfuture.model.bean.DialogInfoBean
import com.brimemex.future.marble.moudle.allFuture.common.myview.dialog.allfuture.model.bean.SaveRequestBean
import com.brimemex.future.marble.moudle.allFuture.common.myview.dialog.allfuture.ui.adapter.AllFutureDialogAdapter
import com.brimemex.future.marble.moudle.allFuture.common.myview.dialog.allfuture.ui.adapterDelegate.AgeAdapterDelegate
import com.brimemex.future.marble.moudle.allFuture.common.myview.dialog.allfuture.ui.adapterDelegate.GenderAdapterDelegate
import com.brimemex.future.marble.moudle.allFuture.common.myview.dialog.allfuture.viewmodel.DialogViewModel
import com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget.FilterTimeFragment
import com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget.listener.MonthSelectListener
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.Channel

import java.util.Calendar

/**
 * Both constructor values are vars because onActivityCreated replaces them with the copies kept in
 * the saved state.
 */
class AllFutureDialog(
    private var dialogInfo: DialogInfoBean,
    private var channelInfo: Channel
) : FutureSupportFragment() {

    /**
     * Assigned in initData. The confirm click calls it, so initData must have run before the
     * button can be used.
     */
    private lateinit var dialogViewModel: DialogViewModel

    /**
     * Bundle keys written in onSaveInstanceState and read back in onActivityCreated, so the two
     * must stay identical.
     */
    companion object {
        private const val TAG = "AllFutureDialog"
        private const val KEY_DIALOG_INFO = "DialogInfo"
        private const val KEY_CHANNEL_INFO = "ChannelInfo"
        private const val KEY_CATEGORY_ID = "CommonCategoryId"
    }

    /**
     * No-argument form for recreation by the fragment framework; the default beans are then
     * overwritten from savedInstanceState in onActivityCreated.
     */
    constructor() : this(DialogInfoBean(), Channel())

    /**
     * Stores the category id so buildSaveRequest adds it to the request; channelInfo stays a
     * default Channel, whose code becomes the request's channelCode.
     */
    constructor(dialogInfo: DialogInfoBean, categoryId: Long) : this(dialogInfo, Channel()) {
        commonCategoryId = categoryId
    }

    /**
     * Must be set before the dialog closes or a save succeeds; reading it while unset throws
     * UninitializedPropertyAccessException.
     */
    lateinit var selectListener: AllFutureDialogSelectListener
    /**
     * The setter works out the button state from the incoming value and the other flag before
     * storing it. For example, with isGenderChoose already true, setting this to true enables
     * confirm, and setting it to false disables it.
     */
    var isDateChoose = false
        set(value) {
            if (!isGenderChoose || !value) {
                changeButtonState(false)
            } else {
                changeButtonState(true)
            }
            field = value
        }
    var isGenderChoose = false
        set(value) {
            if (!value || !isDateChoose) {
                changeButtonState(false)
            } else {
                changeButtonState(true)
            }
            field = value
        }

    /**
     * 当前分类ID
     */
    var commonCategoryId: Long? =null

    /**
     * Mirrors the confirm button's enabled look; the click handler checks it, so a grey button
     * does nothing.
     */
    private var isClickable = false

    /**
     * Guards doPopAnimate so repeated close taps or back presses start only one fade, one pop and
     * one listener call.
     */
    private var isPopping = false

    /**
     * Set on a successful save so the fade-out callback does not also send an empty list.
     */
    private var isSaved = false

    override fun getLayoutId(): Int {
        return R.layout.fragment_all_future_dialog
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putSerializable(KEY_DIALOG_INFO,dialogInfo)
        outState.putSerializable(KEY_CHANNEL_INFO,channelInfo)
        // Written only when set, because putLong needs a non-null value; the restore side checks
        // containsKey to match.
        commonCategoryId?.let { outState.putLong(KEY_CATEGORY_ID, it) }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        savedInstanceState?.let {
            dialogInfo =
                savedInstanceState.getSerializable(KEY_DIALOG_INFO) as DialogInfoBean
            channelInfo = savedInstanceState.getSerializable(KEY_CHANNEL_INFO) as Channel
            if (it.containsKey(KEY_CATEGORY_ID)) commonCategoryId = it.getLong(KEY_CATEGORY_ID)
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Starts the root invisible so the fade-in from doEnterAnimate begins at alpha 0.
        requireView().findViewById<ConstraintLayout>(R.id.cl_root).alpha = 0f
    }

    override fun lazyInit() {
        doEnterAnimate()
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<ImageView>(R.id.icon_close).setOnClickListener {
            doPopAnimate()
        }
        // The confirm button starts disabled until both choice flags become true.
        changeButtonState(false)
        // With no dialog data, the title and list stay unset, but the close and confirm handlers
        // are still attached.
        dialogInfo.dialog?.let { it ->
            requireView().findViewById<TextView>(R.id.tv_title).text = it.title
            val adapter = AllFutureDialogAdapter()
            requireView().findViewById<RecyclerView>(R.id.rv_field_items).layoutManager =
                LinearLayoutManager(
                    _mActivity,
                    LinearLayoutManager.VERTICAL, false
                )
            // Registers one delegate per filter whose field is "gender" or "age"; any other field
            // adds none.
            it.filters?.forEach { filtersBean ->
                filtersBean.field?.let {
                    when (it) {
                        "gender" -> adapter.addAdapterDelegate(GenderAdapterDelegate(this))
                        "age" -> {
                            adapter.addAdapterDelegate(
                                AgeAdapterDelegate().apply {
                                    setShowDateDialog {
                                        // Opening the age picker loads a FilterTimeFragment into
                                        // the container on top of the dialog content.
                                        loadRootFragment(
                                            R.id.container,
                                            FilterTimeFragment().apply {
                                                // The picker spans the last 18 years up to the
                                                // current year. Calendar.MONTH is zero-based, so
                                                // January (0) gives endMonth 1.
                                                val currentYear =
                                                    Calendar.getInstance().get(Calendar.YEAR)
                                                startYear = currentYear - 18
                                                endYear = currentYear
                                                endMonth =
                                                    Calendar.getInstance().get(Calendar.MONTH) + 1
                                                listener = object : MonthSelectListener {
                                                    override fun onTimeSelect(
                                                        selectYear: Int,
                                                        selectMonth: Int
                                                    ) {
                                                        // Replaces the age filter's options with one
                                                        // selected option. The year is padded to four digits
                                                        // and the month to two, so month 3 shows as "03" in
                                                        // the label, and the saved option is always the
                                                        // first day of that month.
                                                        filtersBean.options = listOf(
                                                            DialogInfoBean.DialogBean.FiltersBean.OptionsBean().apply {
                                                                label = String.format(
                                                                    "%04d年%02d月",
                                                                    selectYear,
                                                                    selectMonth
                                                                )
                                                                option = String.format(
                                                                    "%04d-%02d-01",
                                                                    selectYear,
                                                                    selectMonth
                                                                )
                                                                selected = true
                                                            }
                                                        )
                                                        // Redraws the list so the age row shows the new
                                                        // label.
                                                        adapter.notifyDataSetChanged()
                                                        // Hides the picker by clearing the container's
                                                        // views.
                                                        this@AllFutureDialog.requireView().findViewById<MultiApplyWindowFrameLayout>(
                                                            R.id.container
                                                        )
                                                            .removeAllViews()
                                                        // Goes through the setter, so confirm becomes
                                                        // enabled if a gender was already chosen.
                                                        isDateChoose = true
                                                    }

                                                    // Cancelling only hides the picker; the previous
                                                    // options and isDateChoose stay as they were.
                                                    override fun onTimeCancel() {
                                                        this@AllFutureDialog.requireView()
                                                            .findViewById<MultiApplyWindowFrameLayout>(
                                                                R.id.container
                                                            )
                                                            .removeAllViews()
                                                    }
                                                }
                                            }
                                        )
                                    }
                                }
                            )
                        }
                    }
                }
            }
            // Items are set after all delegates are registered, so each filter row has a delegate
            // ready when it is bound.
            adapter.setItems(it.filters)
            requireView().findViewById<RecyclerView>(R.id.rv_field_items).adapter = adapter
            adapter.notifyDataSetChanged()
        }
        requireView().findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            if (isClickable) {
                // Nothing is sent unless both choices were made.
                dialogViewModel.saveDialogInfo(buildSaveRequest())
            }
        }
    }

    /**
     * Collects one ChosenValueBean per selected option, in filter order, then option order. For
     * example, one selected gender option plus the picked age month gives two entries. The
     * category id is added only when it is non-null.
     */
    private fun buildSaveRequest() = run {
        val saveRequest = SaveRequestBean()
        saveRequest.channelCode = channelInfo.code
        val list = mutableListOf<DialogInfoBean.ChosenValueBean>()
        dialogInfo.dialog?.let {
            it.filters?.forEach { filterBean ->
                filterBean.options.forEach { optionsBean ->
                    if (optionsBean.selected) {
                        list.add(DialogInfoBean.ChosenValueBean().apply {
                            field = filterBean.field
                            option = optionsBean.option
                        })
                    }
                }
            }
        }
        saveRequest.chosenList = list
        commonCategoryId?.let {
            saveRequest.commonCategoryId = it
        }
        return@run saveRequest
    }

    override fun initData(view: View, savedInstanceState: Bundle?) {
        dialogViewModel = ViewModelProvider(this).get(DialogViewModel::class.java)
        // Both observers are tied to this fragment's lifecycle, so they stop when it is destroyed.
        dialogViewModel.saveDialogInfo.observe(this, Observer {
            LogUtils.i(TAG, "getDialogInfo save success $it")
            // An empty result leaves the dialog open and the listener uncalled.
            if (it.isNotEmpty()) {
                // isSaved is set before the fade starts so its end callback skips the empty-list
                // report. The listener receives the result right away, before the fade finishes.
                isSaved = true
                doPopAnimate()
                selectListener.onSelected(it)
            }
        })
        dialogViewModel.loadError.observe(this, Observer {
            // Every load error only shows a toast; the dialog stays open and the button state is
            // unchanged.
            AHToastUtils.showToast(ResUtils.getString(R.string.server_error))
        })
    }

    private fun doEnterAnimate() {
        val objectAnimator = ObjectAnimator.ofFloat(
            requireView().findViewById<ConstraintLayout>(R.id.cl_root), "alpha", 0f, 1f
        )
        // A 500 ms linear fade-in that mirrors the fade-out in doPopAnimate.
        objectAnimator.setDuration(500)
        objectAnimator.setInterpolator(LinearInterpolator())
        objectAnimator.start()
    }

    override fun onBackPressedSupport(): Boolean {
        doPopAnimate()
        // Returning true consumes the back press, so closing always goes through the fade-out.
        return true
    }

    /**
     * Fades out over 500 ms. Popping the fragment, and sending an empty list to the listener when no
     * save succeeded, happen only after the fade ends.
     */
    private fun doPopAnimate() {
        if (isPopping) return
        isPopping = true
        val objectAnimator = ObjectAnimator.ofFloat(
            requireView().findViewById<ConstraintLayout>(R.id.cl_root), "alpha", 1f, 0f
        )
        objectAnimator.setDuration(500)
        objectAnimator.setInterpolator(LinearInterpolator())
        objectAnimator.start()
        // Attached right after start, it still receives the end callback because the fade finishes
        // on a later frame.
        objectAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {
            }

            override fun onAnimationEnd(animation: Animator?) {
                pop()
                if (!isSaved) selectListener.onSelected(emptyList())
            }

            override fun onAnimationCancel(animation: Animator?) {
            }

            override fun onAnimationStart(animation: Animator?) {
            }
        })
    }

    /**
     * Sets the click flag and the button tint together so they cannot disagree. It calls
     * requireView, so the choice flags must not be set before the view exists.
     */
    private fun changeButtonState(isOpen: Boolean) {
        if (isOpen) {
            isClickable = true
            requireView().findViewById<TextView>(R.id.tv_confirm).setBackgroundTintColor(
                ResUtils.getColor(R.color.color_all_future_filter_selected)
            )
        } else {
            isClickable = false
            requireView().findViewById<TextView>(R.id.tv_confirm).setBackgroundTintColor(
                ResUtils.getColor(R.color.color_DDDDDD)
            )
        }
    }
}
