/*
 * Shows an upgrade prompt for an Upgrade passed in the launching Intent, filling in the title,
 * description and image, and sends the update button to AppVersionHelper. A forced upgrade hides
 * the close button and swallows back presses, so the prompt stays on screen. Dismissing a
 * non-forced upgrade stores an ignore flag in UpgradeManager. initViews uses the upgrade that
 * initDatas reads from the Intent.
 */
package com.brimemex.future.marble.other.upgrade

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.brimemex.future.marble.R
import com.brimemex.future.marble.manager.AppVersionHelper
import com.brimemex.future.marble.other.popmanager.PopActivity
import com.brimemex.future.marble.other.upgrade.model.bean.Upgrade
import java.io.Serializable

class UpgradeActivity : PopActivity() {

    private var upgrade: Upgrade? = null

    companion object {
        /**
         * FLAG_ACTIVITY_NEW_TASK allows starting from a context that is not an Activity.
         */
        fun actionStart(context: Context, upgrade: Upgrade) {
            val intent = Intent()
            intent.setClass(context, UpgradeActivity::class.java)
            // The cast selects the Serializable overload of putExtra, which matches
            // getSerializableExtra in initDatas.
            intent.putExtra("upgrade", upgrade as Serializable)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }
    }

    override fun getTopbarID(): Int {
        return 0
    }

    override fun getContentViewID(): Int {
        return R.layout.activity_update
    }

    override fun initDatas(savedInstanceState: Bundle?) {
        // This cast requires the extra set by actionStart, because a null value cannot be cast to
        // the non-null Upgrade type.
        upgrade = intent.getSerializableExtra("upgrade") as Upgrade
    }

    override fun initViews(savedInstanceState: Bundle?) {
        upgrade?.let {
            findViewById<TextView>(R.id.tv_title).text = it.title
            findViewById<TextView>(R.id.tv_content).text = it.desc
            findViewById<ImageView>(R.id.iv_head).setImageResource(R.drawable.app_upgrade)
            if (it.isForce) {
                findViewById<ImageView>(R.id.iv_close).visibility = View.GONE
            }
        }

        // Closing goes through onBackPressed, so the forced-upgrade and ignore rules apply to both
        // ways of leaving.
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            onBackPressed()
        }

        findViewById<TextView>(R.id.tv_update).setOnClickListener {
            upgrade?.let {
                AppVersionHelper.getInstance().downLoadByMarketOrBrowser(this@UpgradeActivity, upgrade)
            }
        }
    }


    override fun onBackPressed() {
        // a forced upgrade cannot be dismissed
        upgrade?.takeIf {
            it.isForce
        }?.let {
            return
        }

        upgrade?.let {
            // Dismissing a non-forced upgrade, by back or by close, saves the ignore flag as true.
            UpgradeManager.get().ignore(true)
        }

        super.onBackPressed()
    }
}
