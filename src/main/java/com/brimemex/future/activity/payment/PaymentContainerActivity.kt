/*
 * Hosts the payment flow in one activity that shows either an order-editing screen or an
 * order-detail screen. Callers start it through orderEdit, which packs the product, SKU index,
 * count and type into intent extras. initView reads them back under the same keys and loads the
 * matching fragment into fl_container.
 */
package com.brimemex.future.activity.payment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.bratelor.dls.marble.basesdk.utils.WindowUtils
import com.brimemex.future.activity.R
import com.brimemex.future.activity.payment.bean.ProductResult
import com.brimemex.future.marble.AHcommon.util.AHToastUtils
import com.brimemex.future.marble.common.fragmentation.FutureSupportActivity

class PaymentContainerActivity : FutureSupportActivity() {

    companion object {
        val PARAM_TYPE = "type"
        val PARAM_ORDER_ID = "orderId"
        val PARAM_PRODUCT_INFO = "productInfo"
        val PARAM_SKU_INDEX = "skuIndex"
        val PARAM_SKU_COUNT = "count"


        val TYPE_EDIT = 1
        val TYPE_DETAIL = 2

        /**
         * 启动下单页
         */
        fun orderEdit(activity: Activity, productInfo: ProductResult, skuIndex: Int, count: Int) {
            val intent = Intent(activity, PaymentContainerActivity::class.java).apply {
                putExtra(PARAM_PRODUCT_INFO, productInfo)
                putExtra(PARAM_SKU_INDEX, skuIndex)
                putExtra(PARAM_SKU_COUNT, count)
                putExtra(PARAM_TYPE, TYPE_EDIT)
            }
            // The caller's onActivityResult must match request code 888 to receive this activity's
            // result.
            activity.startActivityForResult(intent, 888)
        }
    }

    override fun getContentViewID() = R.layout.all_future_activity_payment_container

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        WindowUtils.setTransparentStatusBar(window)
        WindowUtils.setLightStatus(window)

        // After recreation, the fragment manager already holds the restored fragment, so loading
        // again would stack a second root.
        if (supportFragmentManager.findFragmentById(R.id.fl_container) != null) return
        // A missing type extra defaults to TYPE_EDIT, so only a type other than TYPE_EDIT opens
        // the detail screen.
        if (intent.getIntExtra(PARAM_TYPE, TYPE_EDIT) == TYPE_EDIT) {
            val productInfo = intent.getSerializableExtra(PARAM_PRODUCT_INFO) as ProductResult
            val skuIndex = intent.getIntExtra(PARAM_SKU_INDEX, 0)
            val skuCount = intent.getIntExtra(PARAM_SKU_COUNT, 0)
            // Edit mode needs a non-negative SKU index and a positive count. Otherwise a
            // loading-failed toast is shown and the activity closes without loading a fragment.
            if (productInfo != null && skuIndex >= 0 && skuCount > 0) {
                loadRootFragment(R.id.fl_container, EditOrderFragment.newInstance(productInfo, skuIndex, skuCount))
            } else {
                AHToastUtils.showToast(R.string.loading_failed)
                finish()
            }
        } else {
            // Detail mode falls back to order id 0 when the extra is absent.
            val orderId = intent.getLongExtra(PARAM_ORDER_ID, 0L)
            //加载
            loadRootFragment(R.id.fl_container, OrderDetailFragment.newInstance(orderId))
        }
    }
}
