/*
 * Opens a personal page. actionStart puts the userId in the intent, and initView reads it back
 * with -1 as the missing-value default. No id, or an id equal to the logged-in user's id, opens
 * PersonalPageFragment.newInstance() with no argument. Any other id, including when no user info
 * is loaded, is passed to the fragment.
 */
package com.brimemex.future.marble.moudle.allFuture.mine.personal

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.bratelor.dls.marble.basesdk.utils.WindowUtils
import com.brimemex.future.marble.R
import com.brimemex.future.marble.common.fragmentation.FutureSupportActivity
import com.brimemex.future.marble.moudle.allFuture.mine.UserManager

class PersonalPageActivity : FutureSupportActivity() {
    companion object {
        fun actionStart(context: Context, userId: Long) {
            context.startActivity(Intent(context, PersonalPageActivity::class.java).apply {
                putExtra("intent_param_1", userId)
            })
        }
    }
    override fun getContentViewID(): Int {
        return R.layout.all_future_activity_report
    }

    override fun initView(savedInstanceState: Bundle?) {
        WindowUtils.setTransparentStatusBarAndFullScreen(window)
        WindowUtils.setLightStatus(window)
        // A caller passing -1 itself is treated the same as no id and gets the own page.
        val userId = intent.getLongExtra("intent_param_1", -1)
        val fragment =
        if (userId == -1L){
            PersonalPageFragment.newInstance()
        }else{
            //如果是用户自己的ID，那么打开本人的个人页面
            if (UserManager.getInstance().userInfoNative == null) {
                PersonalPageFragment.newInstance(userId)
            }else {
                if (UserManager.getInstance().userInfoNative.id == userId) {
                    PersonalPageFragment.newInstance()
                } else {
                    PersonalPageFragment.newInstance(userId)
                }
            }
        }
        // A recreated activity already has its restored fragment in the container, so a second
        // copy is not loaded.
        if (supportFragmentManager.findFragmentById(R.id.fl_container) == null) {
            loadRootFragment(R.id.fl_container, fragment)
        }
    }

    override fun initData(savedInstanceState: Bundle?) {

    }

}
