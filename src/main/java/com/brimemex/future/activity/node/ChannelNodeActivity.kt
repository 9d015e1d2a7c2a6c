/*
 * Hosts one detail page whose fragment is chosen by the launching intent: the two static starters
 * write the id and either a tab or a type into extras, and onCreate reads them back. Type 0 shows
 * ChannelNodeFragment with the id and tab, 1 shows MerchantDetailFragment and 2 shows
 * FictionDetailFragment. The H5 callbacks are empty except doNav, which opens a walking route page
 * to a given point.
 */
package com.brimemex.future.activity.node

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.alibaba.fastjson.JSONObject
import com.bratelor.dls.marble.basesdk.application.ApplicationManager
import com.bratelor.dls.marble.basesdk.utils.WindowUtils
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Poi
import com.amap.api.navi.AmapNaviPage
import com.amap.api.navi.AmapNaviParams
import com.amap.api.navi.AmapNaviType
import com.amap.api.navi.AmapPageType
import com.brimemex.future.activity.R
import com.brimemex.future.marble.common.fragmentation.FutureSupportActivity
import com.brimemex.future.marble.moudle.allFuture.common.h5.H5ActivityInterface

class ChannelNodeActivity : FutureSupportActivity(),
    H5ActivityInterface {

    companion object {

        const val TYPE_NORMAL_TAG = 0

        const val TYPE_MERCHANT = 1

        const val TYPE_FICTION = 2

        const val TAB_ACTIVITY = 0

        const val TAB_CIRCLE = 1

        @JvmStatic
        fun actionStart(context: Context, id: Long, tab: Int = 0) {
            val intent = Intent(context, ChannelNodeActivity::class.java)
            intent.putExtra("intent_param_1", id)
            intent.putExtra("intent_param_2", tab)
            context.startActivity(intent)
        }

        @JvmStatic
        fun actionStartType(context: Context, id: Long, type: Int) {
            val intent = Intent(context, ChannelNodeActivity::class.java)
            intent.putExtra("intent_param_1", id)
            intent.putExtra("intent_param_3", type)
            context.startActivity(intent)
        }
    }

    private var id = -1L
    private var curTab = 0 // 标签页

    override fun showTitle(title: CharSequence?) {
    }

    override fun getContentViewID(): Int {
        return R.layout.all_future_activity_post_comment
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WindowUtils.setTransparentStatusBarAndFullScreen(window)
        WindowUtils.setLightStatus(window)
        id = intent.getLongExtra("intent_param_1", -1L)
        curTab = intent.getIntExtra("intent_param_2", 0)
        // A fragment already in the container was restored with the activity, so loading again
        // would add a second root over it.
        if (supportFragmentManager.findFragmentById(R.id.fl_container) != null) return
        // A type other than 0, 1 or 2 matches no branch and leaves the container empty.
        when (intent.getIntExtra("intent_param_3", 0)) {
            TYPE_NORMAL_TAG -> {
                loadRootFragment(R.id.fl_container, ChannelNodeFragment.newInstance(id, curTab))
            }
            TYPE_MERCHANT -> {
                loadRootFragment(R.id.fl_container, MerchantDetailFragment.newInstance(id))
            }
            TYPE_FICTION -> {
                loadRootFragment(R.id.fl_container, FictionDetailFragment.newInstance(id))
            }
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
    }


    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun reQueryNativeData(id: Long) {

    }

    override fun showNetError() {
    }

    override fun doNav(title: String, lat: Double, lon: Double) {
        // The destination carries the caller's title and coordinates with an empty id string.
        val poiItem = Poi(title, LatLng(lat, lon), "")
        val amapNaviParams = AmapNaviParams(
            null,
            null,
            poiItem,
            AmapNaviType.WALK,
            AmapPageType.ROUTE
        )
        // Opens the route page with the application context rather than this activity.
        AmapNaviPage.getInstance().showRouteActivity(
            ApplicationManager.getContext(),
            amapNaviParams,
            null
        )
    }

}
