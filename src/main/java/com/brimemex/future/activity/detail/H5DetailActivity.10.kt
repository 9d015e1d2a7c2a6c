package com.brimemex.future.activity.detail

import android.content.res.ColorStateList
import android.os.CountDownTimer
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.ImageViewCompat
import androidx.fragment.app.FragmentContainerView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.basesdk.utils.StringUtils
import com.bratelor.dls.marble.baseui.viewgroup.topbar.TopbarLayout
import com.brimemex.future.activity.R
import com.brimemex.future.activity.payment.ProductHelper
import com.brimemex.future.activity.payment.ProductSelectFragment
import com.brimemex.future.activity.payment.ProductSharer
import com.brimemex.future.activity.payment.bean.ProductResult
import com.brimemex.future.marble.common.base.ActivityStarter
import com.brimemex.future.marble.common.fragmentation.FutureSupportActivity
import com.brimemex.future.marble.moudle.allFuture.common.h5.H5ActivityInterface
import com.brimemex.future.marble.moudle.allFuture.common.h5.ShareEventFactory

class H5DetailActivity : FutureSupportActivity(), ShareEventFactory.ShareButton, ActivityStarter, H5ActivityInterface,
    ProductSharer {
    private var isAuditStatus = false
    private var topbarRightImage2: ImageView? = null

    private var isWhiteTitle = true
    private val BOTTOM_BTN_SINGLE = 0
    private val BOTTOM_BTN_DOUBLE_S = 0
    private val BOTTOM_BTN_DOUBLE = 0
    private var productData: ProductResult? = null

    private var countDownTimer: CountDownTimer? = null

    // 每秒刷新一次报名按钮
    private fun initCountDown() {
        // The timer runs for Long.MAX_VALUE milliseconds, so it never finishes in practice and
        // onFinish is left empty. It refreshes the register button once every 1000 ms until it is
        // cancelled.
        countDownTimer = object : CountDownTimer(Long.MAX_VALUE, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                updateSingleRegisterBtn()
            }

            override fun onFinish() {

            }
        }.start()
    }

    /**
     * Shows one of the three bottom button areas and hides the other two. Any other type value
     * leaves all three as they are.
     */
    private fun showBottomBarBtn(type: Int) {
        if (type == BOTTOM_BTN_SINGLE) {
            findViewById<LinearLayout>(R.id.double_btn_area_sep).visibility = View.GONE
            findViewById<LinearLayout>(R.id.double_btn_area).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.action_single_btn_area).visibility = View.VISIBLE
        } else if (type == BOTTOM_BTN_DOUBLE_S) {
            findViewById<LinearLayout>(R.id.double_btn_area_sep).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.double_btn_area).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.action_single_btn_area).visibility = View.GONE
        } else if (type == BOTTOM_BTN_DOUBLE) {
            findViewById<LinearLayout>(R.id.double_btn_area_sep).visibility = View.GONE
            findViewById<LinearLayout>(R.id.double_btn_area).visibility = View.VISIBLE
            findViewById<ConstraintLayout>(R.id.action_single_btn_area).visibility = View.GONE
        }
    }

    //保存售卖商品数据
    override fun showSaleBottomBar(data: JSONObject?) {
        // A null payload leaves any earlier productData in place. This only stores the product;
        // the bottom bar is drawn by showActivityBottomBar or showShareSaleBottomBar.
        data?.let {
            productData = JSON.parseObject(it.getString("content"), ProductResult::class.java)
        }
    }

    private fun showActivityBottomBar() {
        findViewById<ConstraintLayout>(R.id.bottom_bar).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.sale_bottom_bar).visibility = View.VISIBLE
        findViewById<TextView>(R.id.text_share_activity).setOnClickListener {
            commentBtnAction()
        }
        findViewById<TextView>(R.id.text_share_activity).setOnClickListener {
            showSharePanel()
        }
        // Sale buttons are shown only when there is a product with at least one SKU. Otherwise the
        // else branch shows the single button area and, for the author, the edit entry.
        if (productData != null && ProductHelper.getLowestSku(productData!!) != null) {
            // Stock is checked before discounts, so a sold-out product always shows the
            // unavailable label, even if it has a discount. This branch sets no click listener.
            if (!ProductHelper.checkStockAvailable(productData!!)) {
                findViewById<ConstraintLayout>(R.id.action_single_btn_area).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.action_single_btn_area)
                    .setBackgroundResource(R.drawable.all_future_bg_radius_23_bg_ff4555)
                findViewById<TextView>(R.id.single_action_sale).text = getString(R.string.stock_unavailable)
                findViewById<TextView>(R.id.single_action_sale).setTextColor(ResUtils.getColor(R.color.white))
                findViewById<LinearLayout>(R.id.double_btn_area).visibility = View.GONE
            } else if (ProductHelper.getBestDiscount(productData!!) == null) {
                findViewById<ConstraintLayout>(R.id.action_single_btn_area).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.action_single_btn_area)
                    .setBackgroundResource(R.drawable.all_future_bg_radius_23_bg_ff4555)
                findViewById<TextView>(R.id.single_action_sale).setTextColor(ResUtils.getColor(R.color.white))
                findViewById<TextView>(R.id.single_action_sale).text = getString(R.string.buy_it)
                findViewById<LinearLayout>(R.id.double_btn_area).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.action_single_btn_area).setOnClickListener {
                    showSaleFragment()
                }
            } else {
                // With a discount, two prices are shown: the lowest SKU price on the left and the
                // lowest shared price on the right. Either side opens the same selector.
                findViewById<ConstraintLayout>(R.id.action_single_btn_area).visibility = View.GONE
                findViewById<LinearLayout>(R.id.double_btn_area).visibility = View.VISIBLE
                findViewById<TextView>(R.id.left_price).text =
                    ResUtils.getString(
                        R.string.all_future_price1,
                        StringUtils.parsePriceDouble(ProductHelper.getLowestSku(productData!!)!!.price)
                    )
                findViewById<TextView>(R.id.right_price).text =
                    ResUtils.getString(
                        R.string.all_future_price1,
                        StringUtils.parsePriceDouble(
                            ProductHelper.getLowestSharedPrice(productData!!)
                        )
                    )

                findViewById<LinearLayout>(R.id.double_btn_area).setOnClickListener {
                    showSaleFragment()
                }
            }
        } else {
            findViewById<ConstraintLayout>(R.id.action_single_btn_area).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.double_btn_area).visibility = View.GONE
            // The edit entry is never offered while isAuditStatus is set, and only when
            // checkAuthorIsMe() returns true.
            if (!isAuditStatus) {
                if (checkAuthorIsMe()) {
                    findViewById<TopbarLayout>(R.id.topbar)
                        .setRight2Image(
                            resources.getDrawable(
                                R.drawable.future_general_tittle_edit_black,
                                getTheme()
                            )
                        )
                    topbarRightImage2 =
                        findViewById<TopbarLayout>(R.id.topbar).findViewById(R.id.img_topbar_right_2)
                    // The edit icon is drawn black, so on a non-white title it is tinted opaque
                    // white (ARGB 0xFFFFFFFF).
                    if (!isWhiteTitle) {
                        topbarRightImage2?.let {
                            ImageViewCompat.setImageTintList(
                                it,
                                ColorStateList.valueOf(0xFFFFFFFF.toInt())
                            )
                        }
                    }
                    // The detail page closes right after opening the editor.
                    topbarRightImage2?.setOnClickListener {
                        gotoEdit()
                        finish()
                    }
                }
            }

        }
    }

    /**
     * Requires productData to be set; every productData!! below throws if it is still null. The
     * branch order matches the sale bar in showActivityBottomBar, but single_action_b and
     * double_btn_area_sep are hidden first.
     */
    private fun showShareSaleBottomBar() {
        findViewById<LinearLayout>(R.id.double_btn_area_sep).visibility = View.GONE
        findViewById<TextView>(R.id.single_action_b).visibility = View.GONE
        if (!ProductHelper.checkStockAvailable(productData!!)) {
            findViewById<ConstraintLayout>(R.id.action_single_btn_area).visibility = View.VISIBLE
            findViewById<ConstraintLayout>(R.id.action_single_btn_area)
                .setBackgroundResource(R.drawable.all_future_bg_radius_23_bg_ff4555)
            findViewById<TextView>(R.id.single_action_sale).text = getString(R.string.stock_unavailable)
            findViewById<TextView>(R.id.single_action_sale).setTextColor(ResUtils.getColor(R.color.white))
            findViewById<LinearLayout>(R.id.double_btn_area).visibility = View.GONE
        } else if (ProductHelper.getBestDiscount(productData!!) == null) {
            findViewById<ConstraintLayout>(R.id.action_single_btn_area).visibility = View.VISIBLE
            findViewById<ConstraintLayout>(R.id.action_single_btn_area)
                .setBackgroundResource(R.drawable.all_future_bg_radius_23_bg_ff4555)
            findViewById<TextView>(R.id.single_action_sale).setTextColor(ResUtils.getColor(R.color.white))
            findViewById<TextView>(R.id.single_action_sale).text = getString(R.string.buy_it)
            findViewById<LinearLayout>(R.id.double_btn_area).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.action_single_btn_area).setOnClickListener {
                showSaleFragment()
            }
        } else {
            findViewById<ConstraintLayout>(R.id.action_single_btn_area).visibility = View.GONE
            findViewById<LinearLayout>(R.id.double_btn_area).visibility = View.VISIBLE
            findViewById<TextView>(R.id.left_price).text =
                ResUtils.getString(
                    R.string.all_future_price1,
                    StringUtils.parsePriceDouble(ProductHelper.getLowestSku(productData!!)!!.price)
                )
            findViewById<TextView>(R.id.right_price).text =
                ResUtils.getString(
                    R.string.all_future_price1,
                    StringUtils.parsePriceDouble(
                        ProductHelper.getLowestSharedPrice(productData!!)
                    )
                )
            findViewById<LinearLayout>(R.id.double_btn_area).setOnClickListener {
                showSaleFragment()
            }
        }
    }

    private fun showSaleFragment() {
        // The product is passed to the selector as a JSON string, so later changes to productData
        // do not reach a fragment that is already open.
        val fragment = ProductSelectFragment.newInstance(JSON.toJSONString(productData), this)
        // The container is made visible before the root fragment is loaded into it.
        findViewById<FragmentContainerView>(R.id.fragment_container).visibility = View.VISIBLE
        extraTransaction().setCustomAnimations(
            R.anim.v_fragment_enter,
            R.anim.v_fragment_pop_exit,
            R.anim.v_fragment_pop_enter,
            R.anim.v_fragment_exit
        ).loadRootFragment(com.gartanex.easeim.R.id.fragment_container, fragment)
    }
}
