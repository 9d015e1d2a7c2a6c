/*
 * Hosts the activity-posting flow. actionStart packs an optional FeedItemEx, a root TagInfo and a
 * released flag into intent extras, and initView reads them back under the same keys and passes
 * them to PostActivityFragment as the root of fl_container. The keys in both places must match, or
 * the fragment gets nulls and false.
 */
package com.brimemex.future.marble.moudle.allFuture.common.comment.ugc

import android.content.Intent
import android.os.Bundle
import com.bratelor.dls.marble.basesdk.utils.WindowUtils
import com.brimemex.future.marble.R
import com.brimemex.future.marble.common.base.ActivityStarter
import com.brimemex.future.marble.common.fragmentation.FutureSupportActivity
import com.brimemex.future.marble.moudle.allFuture.common.tag.bean.TagInfo
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.FeedItemEx

class PostActivityActivity : FutureSupportActivity(), ActivityStarter{

    override fun getContentViewID(): Int {
        return R.layout.all_future_activity_post_comment
    }

    override fun initView(savedInstanceState: Bundle?) {
        WindowUtils.setTransparentStatusBar(window)
        WindowUtils.setLightStatus(window)
        val editorItems = intent.getSerializableExtra("intent_param_1") as FeedItemEx?
        val rootTag = intent.getSerializableExtra("intent_param_2") as TagInfo?
        val released = intent.getBooleanExtra("intent_param_3", false)

        // After recreation the fragment manager restores the existing fragment, so the root is
        // only loaded when the container is empty, which avoids a second copy.
        if (supportFragmentManager.findFragmentById(R.id.fl_container) == null) {
            loadRootFragment(R.id.fl_container,PostActivityFragment.newInstance(editorItems, rootTag, released))
        }
    }

    override fun initData(savedInstanceState: Bundle?) {

    }

    companion object{
        @JvmStatic
        fun actionStart(starter: ActivityStarter, data: FeedItemEx? = null, rootTagInfo: TagInfo? = null, released: Boolean = false){
            val intent = Intent(starter.getContext(), PostActivityActivity::class.java)
            intent.putExtra("intent_param_1", data)
            intent.putExtra("intent_param_2", rootTagInfo)
            intent.putExtra("intent_param_3", released)
            starter.getContext().startActivity(intent)
        }
    }
}
