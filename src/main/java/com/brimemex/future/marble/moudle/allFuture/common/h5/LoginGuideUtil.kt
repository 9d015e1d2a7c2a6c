package com.brimemex.future.marble.moudle.allFuture.common.h5

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.bratelor.dls.marble.basesdk.utils.PreferenceUtils
import com.brimemex.future.marble.moudle.allFuture.common.dialog.CompleteInfoDialog
import com.brimemex.future.marble.moudle.allFuture.mine.UserManager

/** After a post, guides a user who has not edited their profile yet to complete it, once. */
object LoginGuideUtil {
    fun process(activity: FragmentActivity, data: Bundle?, entrance: String?) {
        if (UserManager.getInstance().userInfoNative.isInfoEdited || PreferenceUtils.getBooleanPreference(
                "hava_show_complete_dialog", "hava_show_complete_dialog", false)) return
        CompleteInfoDialog.newInstance().show(activity.supportFragmentManager, "complete_info_dialog")
    }
}
