/*
 * Shows a placeholder screen whose only behavior is a top-bar button that closes the hosting
 * activity; EmptyActivity loads it as its root fragment.
 */
package com.brimemex.future.marble.moudle.allFuture.mine

import android.os.Bundle
import android.view.View
import com.brimemex.future.marble.R
import com.brimemex.future.marble.common.fragmentation.FutureSupportFragment
import kotlinx.android.synthetic.main.fragment_all_future_default.*

class DefaultFragment : FutureSupportFragment() {
    override fun getLayoutId() = R.layout.fragment_all_future_default

    override fun initView(view: View, savedInstanceState: Bundle?) {
        top_bar.img_left.setOnClickListener {
            // This finishes the whole activity, not just this fragment.
            _mActivity.finish()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
