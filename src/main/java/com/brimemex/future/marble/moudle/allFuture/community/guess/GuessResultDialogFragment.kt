/*
 * Shows an overlay with the number of coins a guess won. open pushes it onto the shared activity
 * with fade animations and does not hide the fragment below. Tapping the backdrop or the confirm
 * button pops it.
 */
package com.brimemex.future.marble.moudle.allFuture.community.guess

import android.os.Bundle
import android.view.View
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.brimemex.future.marble.R
import com.brimemex.future.marble.common.fragmentation.FutureSupportFragment
import com.brimemex.future.marble.common.fragmentation.fragmentargument.argument
import com.brimemex.future.marble.moudle.allFuture.common.manager.AllFutureManager
import com.brimemex.future.marble.moudle.allFuture.common.util.attachRipple
import kotlinx.android.synthetic.main.layout_guess_right.*

class GuessResultDialogFragment : FutureSupportFragment() {

    companion object {
        @JvmStatic
        fun newInstance(coin: Int): GuessResultDialogFragment {
            return GuessResultDialogFragment().apply {
                this.gainCoin = coin
            }
        }

        @JvmStatic
        fun open(coin: Int) {
            // AllFutureManager.activity must be set before open is called; if it is null, the !!
            // throws.
            AllFutureManager.activity!!.apply {
                extraTransaction()
                    .setCustomAnimations(R.anim.v_fragment_pop_enter_alpha_0_1, 0, 0, R.anim.v_fragment_pop_exit_alpha_1_0)
                    .startNotHideSelf(GuessResultDialogFragment.newInstance(coin))
            }
        }
    }

    // Backed by the fragment's arguments through the argument delegate, so the count set in
    // newInstance is what initView reads.
    private var gainCoin: Int by argument()

    override fun getLayoutId(): Int {
        return R.layout.layout_guess_right
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        // A click anywhere on the root view closes the overlay, the same as the confirm button.
        view.setOnClickListener { pop() }

        tv_coins.text = gainCoin.toString()

        tv_confirm.attachRipple(ResUtils.getColor(R.color.gray))
        tv_confirm.setOnClickListener { pop() }

        tv_to_see.attachRipple(ResUtils.getColor(R.color.gray))
        // Consumes the click without further action
        tv_to_see.setOnClickListener { }
    }
}
