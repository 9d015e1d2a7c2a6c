/*
 * Hosts poster creation. The two actionStart overloads pack either an activity item with its share
 * data or a community item into Serializable extras. initView reads these extras back and loads a
 * PostCreateFragment into fl_container. The extra keys written in the companion and read in
 * initView must stay in step.
 */
package com.brimemex.future.marble.moudle.allFuture.share.post

import android.content.Intent
import android.os.Bundle

import com.bratelor.dls.marble.basesdk.utils.WindowUtils
import com.brimemex.future.marble.R
import com.brimemex.future.marble.common.base.ActivityStarter
import com.brimemex.future.marble.common.fragmentation.FutureSupportActivity
import com.brimemex.future.marble.moudle.allFuture.community.data.bean.CommunityFeedItem
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.FeedItemEx
import com.brimemex.future.marble.moudle.webview.model.bean.ShareByWeb

import java.io.Serializable

class PostCreateActivity : FutureSupportActivity() {

    companion object {
        /**
         * The explicit Serializable casts make putExtra take the Serializable overload. Both
         * intent_param_1 and intent_param_2 are always written here, and initView relies on that
         * for new!!.
         */
        @JvmStatic
        fun actionStart(
            starter: ActivityStarter,
            data: FeedItemEx,
            shareData: ShareByWeb
        ) {
            val intent = Intent(starter.context, PostCreateActivity::class.java)
            intent.putExtra("intent_param_1", data as Serializable)
            intent.putExtra("intent_param_2", shareData as Serializable)
            starter.context.startActivity(intent)
        }

        /**
         * Writes only intent_param_3, so initView takes the community branch without any share
         * data in the intent.
         */
        @JvmStatic
        fun actionStart(
            starter: ActivityStarter,
            data: CommunityFeedItem
        ) {
            val intent = Intent(starter.context, PostCreateActivity::class.java)
            intent.putExtra("intent_param_3", data as Serializable)
            starter.context.startActivity(intent)
        }
    }

    override fun getContentViewID(): Int {
        return R.layout.all_future_activity_post_comment
    }

    /**
     * The status bar is made transparent with light styling before any fragment is loaded.
     */
    override fun initView(savedInstanceState: Bundle?) {
        WindowUtils.setTransparentStatusBar(window)
        WindowUtils.setLightStatus(window)
        val itemEx = intent.getSerializableExtra("intent_param_1") as FeedItemEx?
        val new = intent.getSerializableExtra("intent_param_2") as ShareByWeb?
        val infoEx = intent.getSerializableExtra("intent_param_3") as CommunityFeedItem?
        if (supportFragmentManager.findFragmentById(R.id.fl_container) != null) return
        // Reached only while fl_container is empty, because after a state restore the fragment
        // manager has already re-added the fragment and loading again would add a second one. An
        // activity item takes precedence, and when neither extra is present nothing is loaded.
        when {
            itemEx != null -> {
                // new!! throws if intent_param_1 arrives without intent_param_2; the first
                // actionStart overload always writes both.
                loadRootFragment(R.id.fl_container, PostCreateFragment.newInstance(itemEx, new!!))
            }
            infoEx != null -> {
                // The community overload sends no share data, so an empty one stands in for it.
                loadRootFragment(R.id.fl_container, PostCreateFragment.newInstance(infoEx, new ?: ShareByWeb()))
            }
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
    }
}
