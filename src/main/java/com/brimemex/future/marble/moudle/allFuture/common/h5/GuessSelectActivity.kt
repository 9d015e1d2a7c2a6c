/*
 * A full-screen host for `GuessDialogFragment`, started with a community feed item and a selected
 * index. The two start methods place both values under the extra keys that `initView` reads.
 * `initView` builds the fragment and loads it into the container. A vertical slide plays on entry,
 * and `finish` sets the exit transition.
 */
package com.brimemex.future.marble.moudle.allFuture.common.h5

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import com.bratelor.dls.marble.basesdk.utils.WindowUtils
import com.brimemex.future.marble.R
import com.brimemex.future.marble.common.base.ActivityStarter
import com.brimemex.future.marble.common.fragmentation.FutureSupportActivity
import com.brimemex.future.marble.moudle.allFuture.community.data.bean.CommunityFeedItem
import com.brimemex.future.marble.moudle.allFuture.community.guess.GuessDialogFragment
import com.brimemex.future.marble.moudle.allFuture.community.guess.GuessSelectDialogListener

class GuessSelectActivity : FutureSupportActivity(), ActivityStarter {

    companion object {
        /**
         * `starter.context` must be an `Activity`, or the cast throws. The transition is
         * overridden straight after starting, so the new screen enters with these animations.
         */
        fun actionStart(
            starter: ActivityStarter,
            guess: CommunityFeedItem,
            selectIndex: Int
        ) {
            val intent = Intent(starter.context, GuessSelectActivity::class.java)
            intent.putExtra("intent_param_1", guess)
            intent.putExtra("intent_param_2", selectIndex)
            starter.startActivity(intent)
            (starter.context as Activity).overridePendingTransition(
                R.anim.v_fragment_enter,
                R.anim.v_fragment_exit
            )
        }

        /**
         * This works like `actionStart`, except that the result returns to the starter under
         * `requestCode`.
         */
        fun actionStartForResult(
            starter: ActivityStarter,
            guess: CommunityFeedItem,
            selectIndex: Int,
            requestCode: Int
        ) {
            val intent = Intent(starter.context, GuessSelectActivity::class.java)
            intent.putExtra("intent_param_1", guess)
            intent.putExtra("intent_param_2", selectIndex)
            starter.startActivityForResult(intent, requestCode)
            (starter.context as Activity).overridePendingTransition(
                R.anim.v_fragment_enter,
                R.anim.v_fragment_exit
            )
        }
    }


    override fun getContentViewID(): Int {
        return R.layout.all_future_activity_post_comment
    }

    override fun initView(savedInstanceState: Bundle?) {
        WindowUtils.setTransparentStatusBar(window)
        WindowUtils.setLightStatus(window)
        // A missing item makes this non-null cast throw. A missing index defaults to 0.
        val guessData = intent.getSerializableExtra("intent_param_1") as CommunityFeedItem
        val selectIndex = intent.getIntExtra("intent_param_2",0)
        val fragment = GuessDialogFragment.newInstance(guessData,selectIndex)
        // After the activity is recreated, the container already holds the restored fragment, so
        // the newly built instance is not added.
        if (supportFragmentManager.findFragmentById(R.id.fl_container) == null) {
            loadRootFragment(
                R.id.fl_container,fragment
            )
        }
        fragment.listener = object: GuessSelectDialogListener{
            override fun onClose() {
            }

            override fun onSelected(item: CommunityFeedItem) {

            }
        }
    }

    override fun initData(savedInstanceState: Bundle?) {

    }

    /**
     * The transition is set after `super.finish()` so that it applies to this closing, with no
     * enter animation for the screen beneath.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(0, R.anim.h_fragment_exit)
    }
}
