/*
 * Shows the swipe-card recommendation screen at most once per 24 hours. Otherwise it goes straight
 * to the main activity. The feed and error observers decide the result: a non-empty list loads the
 * swipe fragment, while an empty list or an error forwards to the main activity and finishes. The
 * show time is saved only on success. The fragment reports the end of swiping through swipeOver.
 */
package com.brimemex.future.activity.accessories

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.bratelor.dls.marble.basesdk.utils.WindowUtils
import com.brimemex.future.activity.ActivityMainActivity
import com.brimemex.future.activity.R
import com.brimemex.future.activity.common.prefs.Settings
import com.brimemex.future.activity.common.viewmodel.EventFeedViewModel
import com.brimemex.future.marble.common.fragmentation.FutureSupportActivity
import me.jessyan.autosize.internal.CancelAdapt

class SwipeCardsActivity : FutureSupportActivity(), SwipeCardsListener, CancelAdapt {
    /**
     * The view model is created lazily, scoped to this activity, and survives configuration
     * changes.
     */
    private val feedViewModel by lazy {
        ViewModelProvider(this).get(
            EventFeedViewModel::class.java
        )
    }

    override fun getContentViewID() = R.layout.activity_container

    override fun initView(savedInstanceState: Bundle?) {
        WindowUtils.setTransparentStatusBarAndFullScreen(window)
    }

    override fun initData(savedInstanceState: Bundle?) {
        // 24 * 60 * 60 * 1000 is 86,400,000 ms. For example, a last show 25 hours ago triggers a
        // fetch, while one 2 hours ago skips the screen.
        if (System.currentTimeMillis() - Settings.homeRecommendSwipeShowTime > 24 * 60 * 60 * 1000) {
            feedViewModel.getPromotionEvents()
        } else {
            ActivityMainActivity.actionStart(this)
            finish()
        }
        feedViewModel.eventFeedLiveData.observe(this, Observer { page ->
            if (page?.list.isNullOrEmpty()) {
                ActivityMainActivity.actionStart(this)
                finish()
            } else {
                // The timestamp is written only here, so an empty or failed fetch is retried on
                // the next launch.
                Settings.homeRecommendSwipeShowTime = System.currentTimeMillis()
                loadRootFragment(
                    R.id.fl_container,
                    SwipeRecommendCardsFragment.newInstance(page!!.list)
                )
            }
        })

        feedViewModel.eventFeedErrorLiveData.observe(this, Observer {
            ActivityMainActivity.actionStart(this)
            finish()
        })
    }

    override fun swipeOver() {
        ActivityMainActivity.actionStart(this)
        finish()
    }

    /**
     * The body is empty, so back does nothing. The screen is left only through swipeOver or the
     * forwarding paths.
     */
    override fun onBackPressedSupport() {
        // Back is ignored on this screen
    }

    companion object {
        fun actionStart(activity: Activity) {
            activity.startActivity(Intent(activity, SwipeCardsActivity::class.java))
            // Passing 0 for both animations suppresses the transition.
            activity.overridePendingTransition(0,0)
        }
    }

}
