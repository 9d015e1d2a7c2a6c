/*
 * Hosts PostCommentFragment in a screen started for a result, and fills the fragment's arguments
 * from intent extras. Each of the two actionStart overloads writes its own subset of extras under
 * fixed string keys. initView reads all nine back with defaults, so any key a caller did not set
 * arrives as 0, false or null. Both overloads use the same request code, so a result handler
 * cannot tell them apart by code alone.
 */
package com.brimemex.future.marble.moudle.allFuture.common.comment

import android.content.Intent
import android.os.Bundle
import com.bratelor.dls.marble.basesdk.utils.WindowUtils
import com.brimemex.future.marble.R
import com.brimemex.future.marble.common.base.ActivityStarter
import com.brimemex.future.marble.common.fragmentation.FutureSupportActivity
import com.brimemex.future.marble.moudle.allFuture.common.comment.bean.CommentItem
import com.brimemex.future.marble.moudle.allFuture.common.tag.bean.TagInfo
import com.weikaiyun.fragmentation.ISupportFragment

class PostCommentActivity : FutureSupportActivity(), ActivityStarter {
    companion object {
        /**
         * Starts a direct new post with no target. isPost defaults to true here, while the other
         * overload never writes that key.
         */
        fun actionStart(starter: ActivityStarter, entrance: String, tagInfo: TagInfo? = null, isPost: Boolean = true) {
            starter.startActivityForResult(Intent(starter.getContext(), PostCommentActivity::class.java).apply {
                putExtra("intent_param_5", entrance)
                putExtra("intent_param_7", tagInfo)
                putExtra("intent_param_8", isPost)
            }, 12332)
        }

        /**
         * Starts a comment or reply on an existing social item, carrying draft text, the selected
         * media type and the comment being answered. It leaves tag info and the post flag unset,
         * so initView reads isPost as false.
         */
        fun actionStart(starter: ActivityStarter, socialId: Long, socialType: String, content: String?,
                        selMedia: Int = 0, entrance: String?, target: CommentItem?, toUserId: Long = 0) {
            starter.startActivityForResult(Intent(starter.getContext(), PostCommentActivity::class.java).apply {
                putExtra("intent_param_1", socialId)
                putExtra("intent_param_2", socialType)
                putExtra("intent_param_3", content)
                putExtra("intent_param_4", selMedia)
                putExtra("intent_param_5", entrance)
                putExtra("intent_param_6", target)
                putExtra("intent_param_9", toUserId)
            }, 12332)
        }
    }

    override fun getContentViewID(): Int {
        return R.layout.all_future_activity_post_comment
    }

    override fun initView(savedInstanceState: Bundle?) {
        WindowUtils.setTransparentStatusBar(window)
        WindowUtils.setLightStatus(window)
        // Each key and getter type here must match what actionStart wrote; keys that were not
        // written fall back to 0 or null.
        val socialId = intent.getLongExtra("intent_param_1", 0);
        val socialType = intent.getStringExtra("intent_param_2");
        val content = intent.getStringExtra("intent_param_3");
        val selMediaType = intent.getIntExtra("intent_param_4", 0);
        val entrance = intent.getStringExtra("intent_param_5");
        // These are read back as Serializable, matching how they were put, and the nullable cast
        // yields null when the key is absent.
        val commentItem = intent.getSerializableExtra("intent_param_6") as CommentItem?;
        val tagInfo = intent.getSerializableExtra("intent_param_7") as TagInfo?
        val isPost = intent.getBooleanExtra("intent_param_8", false) // 是否直接发帖
        val toUserId = intent.getLongExtra("intent_param_9", 0)

        // On recreation the fragment manager restores the existing fragment into fl_container. The
        // root is therefore loaded only when the container is empty, so a second copy is not
        // added.
        if (supportFragmentManager.findFragmentById(R.id.fl_container) == null) {
            // A null entrance, which the second overload allows, becomes "ACTIVITY".
            loadRootFragment(R.id.fl_container, PostCommentFragment.newInstance(socialId, socialType, entrance
                    ?: "ACTIVITY", isPost, tagInfo, content, commentItem, selMediaType, toUserId) as ISupportFragment)
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
    }


}
