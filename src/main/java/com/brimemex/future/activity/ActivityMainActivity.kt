/*
 * Hosts HomeMainFragment as the root fragment of a full-screen activity with a transparent status
 * bar and dark status-bar content. Activity results whose request code is 876 are passed on to
 * that fragment. actionStart is the entry point that launches it from any Context.
 */
package com.brimemex.future.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.bratelor.dls.marble.basesdk.utils.WindowUtils
import com.brimemex.future.marble.common.fragmentation.FutureSupportActivity

class ActivityMainActivity : FutureSupportActivity() {
    override fun initView(savedInstanceState: Bundle?) {
        WindowUtils.setTransparentStatusBarAndFullScreen(window)
        // 打开DecorView的标识位，表示此时状态栏上显示的内容是黑色的
        WindowUtils.setLightStatus(window)

        // When the activity is recreated, the fragment manager restores the existing
        // HomeMainFragment, and this check stops a second one from being stacked on top.
        if (findFragment(HomeMainFragment::class.java) == null) {
            loadRootFragment(R.id.content_container, HomeMainFragment.newInstance())
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 876) {
            val fragment = findFragment(HomeMainFragment::class.java)
            // The result's extras are passed on, or null when no Intent came back.
            fragment?.onFragmentResult(requestCode, resultCode, data?.extras)
        }
    }

    override fun getContentViewID(): Int {
        return R.layout.activity_main_activity
    }

    companion object {
        @JvmStatic
        fun actionStart(context: Context) {
            val intent = Intent(context, ActivityMainActivity::class.java)
            context.startActivity(intent)
        }
    }
}
