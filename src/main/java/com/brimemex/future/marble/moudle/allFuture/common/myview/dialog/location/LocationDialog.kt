/*
 * A fragment shown as a dialog that displays a description and offers cancel or go-to-settings.
 * Its root is made fully transparent when the view is created and fades in over 500 ms in
 * lazyInit, which also reports a show action. Cancel and back fade the root out and pop only after
 * the fade ends. Confirm pops at once and opens location settings through LocationManager. Each
 * button reports its own action under "dlglocate".
 */
package com.brimemex.future.marble.moudle.allFuture.common.myview.dialog.location

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.EditText
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.brimemex.future.marble.R
import com.brimemex.future.marble.common.fragmentation.FutureSupportFragment
import com.brimemex.future.marble.common.fragmentation.fragmentargument.argument
import com.brimemex.future.marble.moudle.allFuture.common.manager.LocationManager
import com.brimemex.future.marble.moudle.allFuture.common.report.Report

class LocationDialog() : FutureSupportFragment() {

    // Kept in the arguments, so the system can recreate the dialog with its text.
    private var contentDesc: String by argument()

    /**
     * The no-argument primary constructor must remain, since the system recreates fragments
     * through it; this one only fills contentDesc.
     */
    constructor(contentDesc: String) : this() {
        this.contentDesc = contentDesc
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_location_dialog
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val root = view.findViewById<ConstraintLayout>(R.id.cl_root)
        // Starting hidden keeps the dialog from flashing at full opacity before doEnterAnimate
        // raises alpha from 0 to 1.
        root.alpha = 0f
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        view.findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            Report.addAction("dlglocate", "cancelclick")
            doPopAnimate()
        }
        view.findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            Report.addAction("dlglocate", "setclick")
            // Unlike cancel and back, confirm closes without the fade-out.
            pop()
            LocationManager.getInstance().startToSettings(_mActivity as Context)
        }
        val editText = view.findViewById<EditText>(R.id.tv_desc)
        // The text is read from the arguments each time the view is built, so a recreated dialog
        // shows the same description.
        editText.setText(contentDesc)

    }

    override fun lazyInit() {
        Report.addAction("dlglocate", "show")
        doEnterAnimate()
    }

    private fun doEnterAnimate() {
        ObjectAnimator.ofFloat(view?.findViewById<ConstraintLayout>(R.id.cl_root), "alpha", 0f, 1f)
            .apply {
                duration = 500
                interpolator = LinearInterpolator()
                start()
            }
    }
    /**
     * Returning true consumes back, so the fragment is popped only by the fade-out listener.
     */
    override fun onBackPressedSupport(): Boolean {
        doPopAnimate()
        return true
    }

    // Set by the first cancel or back, so a second one during the fade-out does not pop again.
    private var popping = false

    private fun doPopAnimate() {
        if (popping) return
        popping = true
        // A second call while popping is true returns early, so one fade and one pop run per
        // dialog.
        val tempObjectAnimator =   ObjectAnimator.ofFloat(view?.findViewById<ConstraintLayout>(R.id.cl_root), "alpha", 1f, 0f)
        tempObjectAnimator.apply {
            duration = 500
            interpolator = LinearInterpolator()
            start()
            // The listener is attached just after start(). The animation runs over later frames,
            // so onAnimationEnd still fires.
            addListener(object : Animator.AnimatorListener{
                override fun onAnimationRepeat(animation: Animator?) {
                }

                override fun onAnimationEnd(animation: Animator?) {
                    // Animator also calls onAnimationEnd after a cancel, so the dialog is popped
                    // even if the fade is interrupted.
                    pop()
                }

                override fun onAnimationCancel(animation: Animator?) {
                }

                override fun onAnimationStart(animation: Animator?) {
                }

            })
        }
    }

    /**
     * Adds nothing to the superclass teardown.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }



}
