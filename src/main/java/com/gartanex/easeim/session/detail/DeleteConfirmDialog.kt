/*
 * Shows a delete confirmation as a fragment. Cancel removes it with no result. Confirm sets result
 * code 100 with an empty Bundle and then removes it, so the waiting caller is notified only on
 * confirm.
 */
package com.gartanex.easeim.session.detail

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.gartanex.easeim.R
import com.brimemex.future.marble.common.fragmentation.FutureSupportFragment
import com.weikaiyun.fragmentation.ISupportFragment

class DeleteConfirmDialog : FutureSupportFragment() {
    override fun getLayoutId(): Int {
        return R.layout.easeim_fragment_delete_confirm
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        view.findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            extraTransaction().remove(this as ISupportFragment)
        }
        view.findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            val b = Bundle()
            setFragmentResult(100, b)
            extraTransaction().remove(this as ISupportFragment)
        }
    }

    /**
     * Returning true consumes the back press, so back neither dismisses this dialog nor pops the
     * host.
     */
    override fun onBackPressedSupport(): Boolean {
        return true
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
