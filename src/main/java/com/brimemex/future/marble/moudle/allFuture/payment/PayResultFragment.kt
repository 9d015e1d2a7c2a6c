/*
 * Shows the payment result screen, supplying only its layout to the base fragment.
 */
package com.brimemex.future.marble.moudle.allFuture.payment

import com.brimemex.future.marble.R
import com.brimemex.future.marble.common.fragmentation.FutureSupportFragment

class PayResultFragment : FutureSupportFragment() {
    override fun getLayoutId(): Int = R.layout.fragment_pay_result
}
