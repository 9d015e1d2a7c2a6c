/*
 * Hosts a three-page ViewPager (followed feed, nearby feed, recommendations) bound to a
 * DslTabLayout, under a top bar with a location label and search and publish buttons. Child pages
 * report their scroll offset through onChildScroll. Once the current page scrolls past 50dp, the
 * bar turns from transparent with white content to white with dark content. Each page's last style
 * is stored and restored when that page is selected again. On start it checks that location
 * services are on, then requests fine-location permission through the dispatcher extension
 * functions, and each permission outcome ends in LocationManager.getLocation. The location label
 * is filled from the first city emission and refreshed after LocationSelectFragment returns.
 */
package com.brimemex.future.activity.home

import android.content.res.ColorStateList
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager

import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.basesdk.utils.WindowUtils
import com.angcyo.tablayout.DslTabLayout
import com.angcyo.tablayout.delegate.ViewPager1Delegate
import com.brimemex.future.activity.R
import com.brimemex.future.activity.common.adapter.FixedFragmentPagerAdapter
import com.brimemex.future.activity.common.location.LocationSelectFragment
import com.brimemex.future.activity.publish.PublishFragment
import com.brimemex.future.activity.search.HomeSearchFragment
import com.brimemex.future.marble.AHcommon.map.MapUtils
import com.brimemex.future.marble.common.fragmentation.FutureSupportFragment
import com.brimemex.future.marble.moudle.allFuture.common.bean.City
import com.brimemex.future.marble.moudle.allFuture.common.manager.LocationManager
import com.brimemex.future.marble.moudle.allFuture.common.util.setPaddingAuto

import kotlin.math.abs

import permissions.dispatcher.PermissionUtils

class ActivityHomeFragment : FutureSupportFragment(), SubFragmentScrollListener {

    override fun getLayoutId(): Int = R.layout.fragment_activity_home

    /**
     * Page indices; they must match the order of the fragments built in initVP, and HOME_TAB_NAMES
     * keeps the same order.
     */
    companion object {
        const val HOME_FOLLOWED = 0
        const val HOME_NEARBY = 1
        const val HOME_RECOMMEND = 2
        val HOME_TAB_NAMES = listOf("home_followed", "home_nearby", "home_recommend")
    }

    /**
     * Index of the selected page; it indexes darkTopBar and currentFragmentDy, so it must stay
     * within 0..2.
     */
    private var curFragment = 0
    /**
     * Style currently applied to the bar's views. Starting as true means a setTopBarStyle(true)
     * call before any change does nothing, leaving the white tints set in initView.
     */
    private var isDarkTopBar = true
    /**
     * Style last applied while each page was current, read back in onPageSelected; one entry per
     * page.
     */
    private var darkTopBar = mutableListOf(true, true, true)
    /**
     * Last scrollY reported while each page was current; only the current page's entry is written.
     */
    private var currentFragmentDy = mutableListOf(0, 0, 0)

    /**
     * initVP runs first so curFragment is set before any scroll callback arrives; checkLocation
     * may trigger a permission request.
     */
    override fun initView(view: View, savedInstanceState: Bundle?) {
        initVP()
        // White tints match the initial dark style that isDarkTopBar assumes.
        requireView().findViewById<ImageView>(R.id.iv_publish).imageTintList =
            ColorStateList.valueOf(ResUtils.getColor(R.color.white))
        requireView().findViewById<ImageView>(R.id.iv_search).imageTintList =
            ColorStateList.valueOf(ResUtils.getColor(R.color.white))
        requireView().findViewById<ImageView>(R.id.iv_search).setOnClickListener {
            _mActivity.start(HomeSearchFragment())
        }
        requireView().findViewById<ImageView>(R.id.iv_publish).setOnClickListener {
            _mActivity.start(PublishFragment.newInstanceToNormal())
        }
        checkLocation()
        initTopBar()
    }

    override fun initData(view: View, savedInstanceState: Bundle?) {
        // Prefers the POI name when it is non-empty and falls back to the city name. The observer
        // detaches after its first call, so later label changes come only from onFragmentResult.
        LocationManager.getInstance().cityLiveData.observe(this, object : Observer<City> {
            override fun onChanged(t: City) {
                if (!TextUtils.isEmpty(LocationManager.getInstance().poiNameLiveData.value)) {
                    requireView().findViewById<TextView>(R.id.tv_home_location).text =
                        LocationManager.getInstance().poiNameLiveData.value
                } else
                    requireView().findViewById<TextView>(R.id.tv_home_location).text = t?.name
                requireView().findViewById<TextView>(R.id.tv_home_location).setOnClickListener {
                    _mActivity.startForResult(LocationSelectFragment(), LocationSelectFragment.REQUEST_CODE)
                }
                // Here this is the anonymous observer, so only this one-shot listener is removed.
                LocationManager.getInstance().cityLiveData.removeObserver(this)

            }

        })
    }


    private fun initVP() {
        val list = listOf<Fragment>(
            HomeFeedFragment.newInstance(HOME_FOLLOWED, "FOLLOWED"),
            HomeFeedFragment.newInstance(HOME_NEARBY, "NEARBY"),
            HomeRecommendFragment()
        )
        val homeAdapter = FixedFragmentPagerAdapter(childFragmentManager, list)
        requireView().findViewById<ViewPager>(R.id.vp_container).adapter = homeAdapter
        // With three pages and a limit of three, no page is destroyed when it is off screen, so
        // each page keeps its scroll state.
        requireView().findViewById<ViewPager>(R.id.vp_container).offscreenPageLimit =
            list.size
        ViewPager1Delegate.install(
            requireView().findViewById<ViewPager>(R.id.vp_container),
            requireView().findViewById<DslTabLayout>(R.id.home_tab)
        )
        // The page listener is added only after this, so onPageSelected does not fire for the
        // initial page and curFragment has to be set by hand.
        requireView().findViewById<ViewPager>(R.id.vp_container).currentItem = HOME_NEARBY
        curFragment = HOME_NEARBY

        requireView().findViewById<ViewPager>(R.id.vp_container)
            .addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {

                }

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {

                }

                // Restores the style stored for the newly selected page; its entry in
                // currentFragmentDy is kept as it was.
                override fun onPageSelected(position: Int) {
                    curFragment = position
                    setTopBarStyle(darkTopBar[position])
                }

            })
    }


    private fun initTopBar() {
        val bar = requireView().findViewById<ConstraintLayout>(R.id.top_bar)
        // Only the top padding is set; the other sides keep their defaults
        bar.setPaddingAuto(top = WindowUtils.getStatusBarHeight(_mActivity))
    }

    /**
     * true gives a transparent background with white text, icons and indicator; false gives a
     * white background, color_333333 content and a red indicator. It returns early when the style
     * is unchanged, so repeated scroll events do not rebuild the views.
     */
    private fun setTopBarStyle(darkTopBar: Boolean) {

        if (isDarkTopBar == darkTopBar) return
        isDarkTopBar = darkTopBar
        // Records the style against the current page so that switching back to it restores the
        // same look.
        this.darkTopBar[curFragment] = darkTopBar

        requireView().findViewById<ConstraintLayout>(R.id.top_bar).background =
            ColorDrawable(if (darkTopBar) ResUtils.getColor(R.color.transparent) else ResUtils.getColor(
                R.color.white
            ))

        requireView().findViewById<TextView>(R.id.tv_home_location).setTextColor(
            ResUtils.getColor(
                if (darkTopBar) R.color.white
                else R.color.color_333333
            )
        )

        requireView().findViewById<TextView>(R.id.tv_home_location)
            .setCompoundDrawablesWithIntrinsicBounds(
                0, 0, if (darkTopBar) R.drawable.icon_homepage_city_down
                else R.drawable.icon_homepage_city_down_black, 0
            )

        requireView().findViewById<DslTabLayout>(R.id.home_tab)
            .tabLayoutConfig?.setTabSelectColor(
                ResUtils.getColor(
                    if (darkTopBar) R.color.white
                    else R.color.color_333333
                )
            )

        requireView().findViewById<DslTabLayout>(R.id.home_tab)
            .tabLayoutConfig?.setTabDeselectColor(
                ResUtils.getColor(
                    if (darkTopBar) R.color.white
                    else R.color.color_333333
                )
            )

        requireView().findViewById<DslTabLayout>(R.id.home_tab)
            .tabIndicator.setIndicatorDrawable(
                ResUtils.getDrawable(
                    if (darkTopBar)
                        R.drawable.background_white_r2
                    else
                        R.drawable.background_red_r2
                )
            )
        // Called after the tab colour and indicator changes so the tabs already shown pick them
        // up.
        requireView().findViewById<DslTabLayout>(R.id.home_tab).dslSelector.updateStyle()

        requireView().findViewById<ImageView>(R.id.iv_publish).imageTintList =
            ColorStateList.valueOf(
                ResUtils.getColor(
                    if (darkTopBar) R.color.white
                    else R.color.color_333333
                )
            )
        requireView().findViewById<ImageView>(R.id.iv_search).imageTintList = ColorStateList.valueOf(
            ResUtils.getColor(
                if (darkTopBar) R.color.white
                else R.color.color_333333
            )
        )

    }

    /**
     * With location services off, it shows location_err, which opens location settings when
     * tapped, and skips fetching a location. Otherwise it hides the banner, marks the service
     * available and goes on to the permission check.
     */
    private fun checkLocation() {
        if (!MapUtils.isLocServiceEnable(context)) {
            requireView().findViewById<TextView>(R.id.location_err).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.location_err).setOnClickListener {
                MapUtils.gotoLocationSetting(activity)
            }
            return
        } else {
            requireView().findViewById<TextView>(R.id.location_err).visibility = View.GONE
            LocationManager.getInstance().localeServiceAvailable = true
            getLocationWithPermissionCheck()
        }

    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Resolves to the two-argument dispatcher extension, which routes a grant or refusal to
        // the callbacks below.
        onRequestPermissionsResult(requestCode, grantResults)
        // Any refused permission also calls LocationManager.getLocation directly, on top of what
        // the dispatcher callback does.
        if (!PermissionUtils.verifyPermissions(*grantResults)) {
            LocationManager.getInstance().getLocation()
        }
    }

    fun getLocation() {
        LocationManager.getInstance().getLocation()
    }

    /**
     * The denied and never-ask-again outcomes request a location just as the granted one does, so
     * LocationManager is asked whatever the permission result.
     */
    fun locationPermissionDenied() {
        LocationManager.getInstance().getLocation()
    }

    fun locationPermissionNeverAsked() {
        LocationManager.getInstance().getLocation()
    }

    override fun onFragmentResult(requestCode: Int, resultCode: Int, data: Bundle?) {
        when (requestCode) {
            LocationSelectFragment.REQUEST_CODE -> {
                // Only result code 1 updates the label, taking the POI name now held by
                // LocationManager; other codes leave it unchanged.
                if (resultCode == 1) {
                    requireView().findViewById<TextView>(R.id.tv_home_location).text =
                        LocationManager.getInstance().poiNameLiveData.value
                }
            }
            // Request code 876 re-runs checkLocation, which refreshes the banner and retries the
            // location request.
            876 -> {
                checkLocation()
            }
        }
    }

    /**
     * childPos is not used; the offset is stored against curFragment. Example: on a screen where
     * 50dp is 150px, scrollY -200 gives abs 200 > 150, so the bar turns white, and scrollY 100
     * turns it transparent again.
     */
    override fun onChildScroll(childPos: Int, scrollY: Int) {
        currentFragmentDy[curFragment] = scrollY
        if (abs(currentFragmentDy[curFragment]) > ResUtils.dp2pxInOffset(50f)) {
            setTopBarStyle(darkTopBar = false)
        } else {
            setTopBarStyle(darkTopBar = true)
        }
    }
}
