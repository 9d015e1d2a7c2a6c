/*
 * Builds an About screen that shows the app's version name and four rows, each opening a web page
 * in CommonH5Activity. The version text is filled once in initView from getVersionName, which
 * reads the package info and caches the result in mVersionName. The page URLs are joined onto
 * BaseUrlManager's mobile site base URL, and the top bar's left image returns through pop().
 */
package com.brimemex.future.activity.profile

import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.baseui.viewgroup.topbar.TopbarLayout
import com.brimemex.dls.marble.manager.BaseUrlManager
import com.brimemex.future.activity.R
import com.brimemex.future.marble.common.fragmentation.FutureSupportFragment
import com.brimemex.future.marble.moudle.allFuture.common.h5.CommonH5Activity

class AboutFragment : FutureSupportFragment() {

    /**
     * Starts empty, so if the very first package lookup fails, the screen shows an empty version.
     */
    private var mVersionName = ""

    companion object {
        fun newInstance(): AboutFragment {
            return AboutFragment()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_activity_about
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        val topBar = requireView().findViewById<TopbarLayout>(R.id.top_bar)
        topBar.img_left.setOnClickListener {
            pop()
        }

        val tvVersionName = requireView().findViewById<TextView>(R.id.tv_version_name)

        // The version name is passed as the argument to the string resource, so a version of
        // "1.2.3" is formatted into that text.
        tvVersionName.text = ResUtils.getString(R.string.all_future_version_name, getVersionName())

        // The URL is built inside the listener, so each tap reads the current base URL rather than
        // the one present when the view was created.
        requireView().findViewById<ConstraintLayout>(R.id.agreement).setOnClickListener {
            CommonH5Activity.actionStart(
                requireContext(),
                BaseUrlManager.getInstance().mobileSiteBaseUrl + "/user-service-agreement.html"
            )
        }

        requireView().findViewById<ConstraintLayout>(R.id.privacy).setOnClickListener {
            CommonH5Activity.actionStart(
                requireContext(),
                BaseUrlManager.getInstance().mobileSiteBaseUrl + "/privacy.html"
            )
        }

        requireView().findViewById<ConstraintLayout>(R.id.behavior).setOnClickListener {
            CommonH5Activity.actionStart(
                requireContext(),
                BaseUrlManager.getInstance().mobileSiteBaseUrl + "/user-behavior-specification.html"
            )
        }

        requireView().findViewById<ConstraintLayout>(R.id.complaint).setOnClickListener {
            CommonH5Activity.actionStart(
                requireContext(),
                BaseUrlManager.getInstance().mobileSiteBaseUrl + "/complaint-guidelines.html"
            )
        }

    }

    // Falls back to the last known value when the package info cannot be read
    private fun getVersionName(): String {
        val pm: PackageManager = _mActivity.packageManager
        try {
            val packageInfo = pm.getPackageInfo(_mActivity.packageName, 0)
            // A null versionName becomes an empty string and overwrites any earlier cached value.
            mVersionName = if (packageInfo.versionName != null) packageInfo.versionName else ""
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return mVersionName
    }
}
