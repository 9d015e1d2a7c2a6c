/*
 * A web result page that reports a "returnclick" action and closes with an exit animation when the
 * user leaves it. The system back key first walks back through the web history, and only on the
 * first page reports, calls h5LoadedListener and closes; the top bar's left button reports and
 * closes without calling it. h5LoadedListener is also called when the page finishes loading or
 * shows a network error, so it may run more than once.
 */
package com.brimemex.future.marble.moudle.allFuture.plan.ui

import android.os.Bundle
import android.view.View
import com.alibaba.fastjson.JSON
import com.bratelor.dls.marble.baseui.viewgroup.topbar.OnTopbarClickListener
import com.bratelor.dls.marble.baseui.viewgroup.topbar.TopbarLayout
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.common.report.KV
import com.brimemex.future.marble.moudle.allFuture.common.report.Report
import com.brimemex.future.marble.moudle.allFuture.home.feed.HomeWebFragment

class PlanResultFragment: HomeWebFragment() {
    companion object {
        fun newInstance(url: String,params: String ?= null,h5LoadedListener: (() -> Unit)?= null) = PlanResultFragment().apply {
            mUrl = url
            this.params = params
            this.h5LoadedListener = h5LoadedListener
        }

        //pageName
        const val PAGE_NAME = "planresult"
    }

    var h5LoadedListener:(() -> Unit)?= null

    /**
     * A JSON text whose date, where and tabTagIds fields go into the report.
     */
    var params: String? = null

    override fun onBackPressedSupport(): Boolean {
        if (webFragment!!.canGoBack()) {
            webFragment!!.goBack()
        } else {
            // When parsing gives no object, params?.get yields null and each KV value becomes the
            // text "null".
            val params = JSON.parseObject(this.params)
            Report.addAction(PAGE_NAME, "returnclick",
                KV("date", "${params?.get("date")}"),
                KV("where", "${params?.get("where")}"),
                KV("tagID", "${params?.get("tabTagIds")}")
            )
            h5LoadedListener?.invoke()
            doPopAnimate()
        }
        return true
    }

    override fun notifyH5LoadFinish() {
        h5LoadedListener?.invoke()
    }

    override fun showNetError() {
        super.showNetError()
        h5LoadedListener?.invoke()
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        // Set before super.initView so the top bar flag and its click listener are already in
        // place when the base setup runs.
        showTopbar = true
        view.findViewById<TopbarLayout>(R.id.topbar).setOnTopbarClickListener(object: OnTopbarClickListener{
            override fun onLeftPartClick() {
                val params = JSON.parseObject(this@PlanResultFragment.params)
                Report.addAction(PAGE_NAME, "returnclick",
                    KV("date", "${params?.get("date")}"),
                    KV("where", "${params?.get("where")}"),
                    KV("tagID", "${params?.get("tabTagIds")}")
                )
                doPopAnimate()
            }
        })
        super.initView(view, savedInstanceState)
    }

    fun doPopAnimate(){
        // Removes only this fragment, with the R.anim.h_fragment_exit animation.
        extraTransaction().removeWithAnimation(
            this,R.anim.h_fragment_exit)
    }

}
