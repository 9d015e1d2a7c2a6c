/*
 * Hosts a single root fragment in the container view, picking the order-editing screen or the
 * order-detail screen from the type extra in the launching intent. The companion's keys and type
 * codes make up the intent contract. orderEdit fills that contract for the edit case. initView
 * reads it back once, when no fragment is present yet.
 */
package com.brimemex.future.marble.moudle.allFuture.payment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.bratelor.dls.marble.basesdk.utils.WindowUtils
import com.brimemex.future.marble.AHcommon.util.AHToastUtils
import com.brimemex.future.marble.R
import com.brimemex.future.marble.common.fragmentation.FutureSupportActivity
import com.brimemex.future.marble.moudle.allFuture.payment.bean.ProductResult

class PaymentContainerActivity : FutureSupportActivity() {
    companion object {
        val PARAM_TYPE = "type"
        val PARAM_PRODUCT_INFO = "productInfo"
        val PARAM_SKU_INDEX = "skuIndex"
        val PARAM_SKU_COUNT = "count"
        val PARAM_ORDER_ID = "orderId"

        val TYPE_EDIT = 1
        val TYPE_DETAIL = 2

        /**
         * Packs the product, SKU index and count with TYPE_EDIT and starts for a result with
         * request code 888, so the calling activity receives the outcome under that code.
         */
        fun orderEdit(
            activity: Activity,
            productInfo: ProductResult,
            skuIndex: Int,
            count: Int
        ) {
            val intent = Intent(activity, PaymentContainerActivity::class.java)
            intent.putExtra(PARAM_PRODUCT_INFO, productInfo)
            intent.putExtra(PARAM_SKU_INDEX, skuIndex)
            intent.putExtra(PARAM_SKU_COUNT, count)
            intent.putExtra(PARAM_TYPE, TYPE_EDIT)
            activity.startActivityForResult(intent, 888)
        }
    }

    override fun getContentViewID(): Int {
        return R.layout.all_future_activity_payment_container
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        WindowUtils.setTransparentStatusBar(this.window)
        WindowUtils.setLightStatus(window)
        // After recreation the fragment manager has already restored the root fragment, so loading
        // it again would stack a duplicate.
        if (supportFragmentManager.findFragmentById(R.id.fl_container) != null) return
        // An intent without a type extra falls into the edit branch.
        val type = intent.getIntExtra(PARAM_TYPE, TYPE_EDIT)
        if (type == TYPE_EDIT) {
            val product: ProductResult =
                intent.getSerializableExtra(PARAM_PRODUCT_INFO) as ProductResult
            val skuIndex = intent.getIntExtra(PARAM_SKU_INDEX, 0)
            val count = intent.getIntExtra(PARAM_SKU_COUNT, 0)
            // For example, count 0 or skuIndex -1 shows a toast and closes the screen before any
            // fragment is loaded.
            if (product == null || skuIndex < 0 || count <= 0) {
                AHToastUtils.showToast(R.string.loading_failed)
                finish()
                return
            }
            loadRootFragment(
                R.id.fl_container,
                EditOrderFragment.newInstance(product, skuIndex, count)
            )
        } else {
            // A missing order ID becomes 0L and is passed on unchecked.
            val orderId = intent.getLongExtra(PARAM_ORDER_ID, 0L)
            loadRootFragment(
                R.id.fl_container,
                OrderDetailFragment.newInstance(orderId)
            )
        }
    }
}
