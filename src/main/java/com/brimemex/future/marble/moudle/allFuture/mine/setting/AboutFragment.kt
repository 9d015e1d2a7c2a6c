/*
 * Shows an About screen with a back button that pops this fragment and a label holding the
 * installed app's version name. It also has four rows that each open a web page in
 * CommonH5Activity. Each page address is the base URL from BaseUrlManager plus a fixed page path.
 * All views are looked up through requireView(), so setup only works once the fragment's view
 * exists.
 */
package com.brimemex.future.marble.moudle.allFuture.mine.setting

import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.baseui.viewgroup.topbar.TopbarLayout
import com.brimemex.dls.marble.manager.BaseUrlManager
import com.brimemex.future.marble.R
import com.brimemex.future.marble.common.fragmentation.FutureSupportFragment
import com.brimemex.future.marble.moudle.allFuture.common.h5.CommonH5Activity

/**
 *  关于页面：显示版本号及协议、隐私等说明链接
 */
class AboutFragment : FutureSupportFragment() {

    /**
     * Holds the version name read on the most recent call to getVersionName. It stays empty if the
     * package lookup has never succeeded.
     */
    private var mVersionName: String = ""

    override fun getLayoutId(): Int = R.layout.fragment_all_future_about


    /**
     * Each click listener reads the base URL when tapped, not when the screen is set up, so it
     * uses whatever base URL BaseUrlManager holds at that moment.
     */
    override fun initView(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<TopbarLayout>(R.id.top_bar).apply {
            this.img_left.setOnClickListener {
                pop()
            }
        }
        requireView().findViewById<TextView>(R.id.tv_version_name).apply {
            // The version name is passed as the format argument of the all_future_version_name
            // string resource. If the lookup fails, that argument is an empty string.
            text =
                ResUtils.getString(R.string.all_future_version_name, getVersionName())
        }
        requireView().findViewById<ConstraintLayout>(R.id.agreement).apply {
            setOnClickListener {
                CommonH5Activity.actionStart(
                    requireContext(),
                    BaseUrlManager.getInstance()
                        .moblieFutrueBaseUrl + "/user-service-agreement.html"
                )
            }
        }
        requireView().findViewById<ConstraintLayout>(R.id.privacy).apply {
            setOnClickListener {
                CommonH5Activity.actionStart(
                    requireContext(),
                    BaseUrlManager.getInstance().moblieFutrueBaseUrl + "/privacy.html"
                )
            }
        }

        requireView().findViewById<ConstraintLayout>(R.id.behavior).apply {
            setOnClickListener {
                CommonH5Activity.actionStart(
                    requireContext(),
                    BaseUrlManager.getInstance()
                        .moblieFutrueBaseUrl + "/user-behavior-specification.html"
                )
            }
        }

        requireView().findViewById<ConstraintLayout>(R.id.complaint).apply {
            setOnClickListener {
                CommonH5Activity.actionStart(
                    requireContext(),
                    BaseUrlManager.getInstance()
                        .moblieFutrueBaseUrl + "/complaint-guidelines.html"
                )
            }
        }


    }

    /**
     * Looks up this app's own package through the host activity's PackageManager. A null
     * versionName is stored as an empty string. On NameNotFoundException the stack trace is
     * printed and the previously stored value is returned, which is empty on the first call.
     */
    private fun getVersionName(): String {
        val mPackageManager = _mActivity.packageManager
        try {
            val mPackageInfo =
                mPackageManager.getPackageInfo(_mActivity.packageName, 0)
            mVersionName = (mPackageInfo.versionName ?: "")
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return mVersionName
    }

}
