/*
 * Shows an existing reminder in a child CreateRemindInputFragment and lets the top bar's right
 * button switch between viewing and editing, with a delete button shown only while editing.
 * onCreate reads the reminder from the arguments before initView builds the screen, wires the
 * delete dialog and top bar, and attaches the child. Saving checks the child's input, copies it
 * into the bean and passes it to the inherited saveRemind. Any later emission of the view model's
 * save LiveData then pops this fragment.
 */
package com.brimemex.future.marble.moudle.allFuture.remind.ui

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.baseui.viewgroup.topbar.OnTopbarClickListener
import com.bratelor.dls.marble.baseui.viewgroup.topbar.TopbarLayout
import com.brimemex.future.marble.AHcommon.util.AHToastUtils
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.common.bean.RemindBean
import com.brimemex.future.marble.moudle.allFuture.common.bean.RemindSaveObject
import com.brimemex.future.marble.moudle.allFuture.common.dialog.CommonDialogFragment
import com.brimemex.future.marble.moudle.allFuture.common.fragment.BaseRemindFragment

class CustomRemindFragment : BaseRemindFragment() {

    /**
     * True while in edit mode. It flips only after entering edit mode or after a save that passed
     * every check.
     */
    var isEdit = false
    /**
     * Reset at the start of each saveRemind() call and set true only after all checks pass. The
     * top-bar handler reads it right after calling saveRemind() to decide whether to leave edit
     * mode.
     */
    private var saveAccepted = false
    override fun getLayoutId(): Int {
        return R.layout.fragment_all_future_custom_remind
    }

    lateinit var remindBean: RemindBean

    companion object {
        fun newInstance(remindBean: RemindBean): CustomRemindFragment {
            val fragment = CustomRemindFragment()
            val bundle = Bundle()
            // Uses the same key that onCreate reads. A fragment built without this bundle fails at
            // the `!!` in onCreate.
            bundle.putSerializable("intent_param_1", remindBean)
            fragment.arguments = bundle
            return fragment
        }
    }

    lateinit var fragment: CreateRemindInputFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        remindBean = arguments!!.getSerializable("intent_param_1") as RemindBean
        // The fragment is the lifecycle owner, so the observer stops with it. Every emission
        // closes this screen.
        remindViewModel.saveRemindLiveData.observe(this, Observer<RemindSaveObject> {
            this.pop()
        })
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        super.initView(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.btn_delete).setOnClickListener {
            CommonDialogFragment.CommonDialogBuilder().setTitle(getString(R.string.all_future_cancel_remind_title))
                    .setDesc(remindBean.getTitle())
                    .setConfirmStr(getString(R.string.confirm))
                    .setCancelStr(getString(R.string.cancel))
                    .setListener(object : CommonDialogFragment.CommonDialogListener {
                        override fun onConfirm() {
                            removeRemind(remindBean)
                            // After removal is requested, the screen closes 500 ms later through a
                            // runnable posted on the delete button's view.
                            requireView().findViewById<TextView>(R.id.btn_delete).postDelayed(Runnable {
                                _mActivity.onBackPressedSupport()
                            }, 500)
                        }

                        override fun onCancel() {
                        }
                    })
                    .build().show(parentFragmentManager, "deleteDialog")
        }
        requireView().findViewById<TopbarLayout>(R.id.topbar).setRightTextSize(15);
        requireView().findViewById<TopbarLayout>(R.id.topbar).setRightText(ResUtils.getString(R.string.edit));
        requireView().findViewById<TopbarLayout>(R.id.topbar).setRightTextColor(ResUtils.getColor(R.color.color_3975f6));
        requireView().findViewById<TopbarLayout>(R.id.topbar).setOnTopbarClickListener(object : OnTopbarClickListener {
            override fun onLeftPartClick() {
                _mActivity.onBackPressedSupport()
            }

            override fun onRightPartClick() {
                // A system reminder never enters edit mode, so its delete area never becomes
                // visible.
                if (remindBean.isFromSystem()) {
                    AHToastUtils.showToast(ResUtils.getString(R.string.can_not_edit_system_event));
                    return
                }
                if (isEdit) {
                    saveRemind()
                    // If validation fails, the handler returns before the toggle. isEdit stays
                    // true and the button still reads "complete", so the user can correct the
                    // input.
                    if (!saveAccepted) {
                        return
                    }
                    requireView().findViewById<TopbarLayout>(R.id.topbar).setRightText(ResUtils.getString(R.string.edit));
                    requireView().findViewById<FrameLayout>(R.id.delete_area).visibility = View.GONE
                    fragment.isEdit = false
                    fragment.intoEdit()
                } else {
                    requireView().findViewById<TopbarLayout>(R.id.topbar).setRightText(ResUtils.getString(R.string.complete));
                    fragment.isEdit = true
                    fragment.intoEdit()
                    requireView().findViewById<FrameLayout>(R.id.delete_area).visibility = View.VISIBLE
                }
                isEdit = !isEdit
            }
        })

        if (remindBean != null) {
            // The lateinit `fragment` is assigned here, and both onRightPartClick and saveRemind
            // read it.
            fragment = CreateRemindInputFragment.newInstance(remindBean)
            childFragmentManager.beginTransaction().add(R.id.content, fragment).commit()
        }
    }

    fun saveRemind() {
        saveAccepted = false
        if (TextUtils.isEmpty(fragment.getContent())) {
            AHToastUtils.showToast(fragment.getContentHint())
            return
        }

        // A negative time is rejected first. For type 1, a time of 0 passes this check but fails
        // the next one, because 0 is earlier than the current time.
        if (fragment.remindTime < 0) {
            AHToastUtils.showToast(fragment.getTimeHint())
            return
        }
        if (fragment.type == 1) {
            if (fragment.remindTime < System.currentTimeMillis()) {
                AHToastUtils.showToast(getString(R.string.all_future_remind_time_error))
                return
            }
        }
        // The bean is changed only after every check has passed, so a rejected save leaves it as
        // it was.
        remindBean.title = fragment.getContent()
        remindBean.timeCode = fragment.remindAlerts
        remindBean.customTime = fragment.remindTime

        saveAccepted = true
        saveRemind(remindBean)
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
