/*
 * Test screen that shows a map fragment declared in the activity_maptest layout and fills a sample
 * FeedItem with an id, title and channel code during view setup.
 */
package com.brimemex.future.marble.moudle.allFuture.map.map

import android.os.Bundle
import com.brimemex.future.marble.R
import com.brimemex.future.marble.common.fragmentation.FutureSupportActivity
import com.brimemex.future.marble.moudle.allFuture.map.map.gaode.AFGaoDeMapFragment
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.FeedItem

/**
 * 高德地图测试页面
 */
class MapTestActivity : FutureSupportActivity() {

    /**
     * Resolved lazily on first access; if it is read before the layout is set, the lookup finds
     * nothing and the cast throws.
     */
    val mapFragment: AFGaoDeMapFragment by lazy {
        supportFragmentManager.findFragmentById(R.id.mapFragment) as AFGaoDeMapFragment
    }

    override fun getContentViewID(): Int {
        return R.layout.activity_maptest
    }

    override fun initView(savedInstanceState: Bundle?) {
        val data = FeedItem()
        data.id = 154L
        data.title = "我就试试"
        data.channelCode = "concert"
    }

    override fun initData(savedInstanceState: Bundle?) {

    }

}
