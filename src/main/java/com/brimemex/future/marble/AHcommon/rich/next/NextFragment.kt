package com.brimemex.future.marble.AHcommon.rich.next

import com.brimemex.future.marble.AHcommon.rich.upload.RePostBack
import com.brimemex.future.marble.common.base.BaseFragment

/**
 * Base fragment whose subclasses must supply a back-press handler and a RePostBack. The release
 * hook is an optional no-op, and onDestroyView only calls the parent.
 */
abstract class NextFragment : BaseFragment() {
    override fun onDestroyView() {
        super.onDestroyView()
    }

    open fun release() {
    }

    abstract val rePostBack: RePostBack?

    abstract fun onBackPressed()

}
