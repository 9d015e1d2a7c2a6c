/*
 * One generic activity that shows a single fragment, chosen by a type string. actionStart stores
 * the type under "intent_param_1" and each extra argument as "activity_param_1",
 * "activity_param_2" and so on. initView reads these back, maps the type to a fragment and loads
 * it into fl_container. The activity finishes at once when no fragment results.
 */
package com.brimemex.future.activity.accessories

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.bratelor.dls.marble.basesdk.utils.WindowUtils
import com.brimemex.future.activity.R
import com.brimemex.future.activity.payment.OrderDetailFragment
import com.brimemex.future.activity.profile.MyActivityFragment
import com.brimemex.future.activity.registry.RegistryDetailFragment
import com.brimemex.future.marble.common.fragmentation.FutureSupportActivity
import com.brimemex.future.marble.common.fragmentation.FutureSupportFragment
import com.brimemex.future.marble.moudle.allFuture.mine.notice.NotificationListFragment
import com.brimemex.future.marble.moudle.allFuture.mine.other.FansFragment

class ContainerActivity : FutureSupportActivity() {

    companion object {
        fun actionStart(context: Context, type: String, vararg params: String) {
            val intent = Intent(context, ContainerActivity::class.java)
            intent.putExtra("intent_param_1", type)
            // index starts at 0, so the first extra lands under activity_param_1. For example,
            // actionStart(ctx, "orderDetail", "42") stores "42" there.
            params.forEachIndexed { index, s ->
                intent.putExtra("activity_param_" + (index + 1), s)
            }

            context.startActivity(intent)
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        WindowUtils.setTransparentStatusBarAndFullScreen(window)
        var fragment: FutureSupportFragment? = null
        val type = intent.getStringExtra("intent_param_1")
        when (type) {
            "releaseList" -> {
                // A missing param gives status 0. A non-numeric string makes toInt throw
                // NumberFormatException.
                val status =
                    intent.getStringExtra("activity_param_" + (1))?.toInt() ?: 0
                // releaseList and signUpList both use MyActivityFragment and differ only in the
                // first argument: 2 here, 1 below.
                fragment =
                    MyActivityFragment.newInstance(2, status)
            }
            "signUpList" -> {
                val status =
                    intent.getStringExtra("activity_param_" + (1))?.toInt() ?: 0
                fragment =
                    MyActivityFragment.newInstance(1, status)
            }
            "signUpDetail" -> {
                // If the id param is absent, fragment stays null and the activity finishes below.
                // A non-numeric id throws from toLong.
                fragment = intent.getStringExtra("activity_param_" + (1))
                    ?.toLong()?.let { RegistryDetailFragment.newInstance(it) }
            }
            "orderDetail" -> {
                fragment = intent.getStringExtra("activity_param_" + (1))
                    ?.toLong()?.let { OrderDetailFragment.newInstance(it) }
            }
            "fansList" -> {
                fragment = FansFragment.newInstance()
            }
            "notificationDetail" -> {
                fragment = NotificationListFragment.newInstance(true)
            }
        }
        // fragment is null when the type is absent or unmatched, or when a required id was
        // missing.
        if (fragment == null) {
            finish()
        } else if (supportFragmentManager.findFragmentById(R.id.fl_container) == null) {
            loadRootFragment(R.id.fl_container, fragment)
        }
    }

    override fun getContentViewID(): Int {
        return R.layout.activity_container
    }
}
