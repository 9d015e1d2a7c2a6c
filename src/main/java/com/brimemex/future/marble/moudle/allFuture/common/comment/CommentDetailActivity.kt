/*
 * Shows the detail thread of one comment by placing a CommentDetailFragment into fl_container.
 * Callers launch it through an actionStart overload, which puts the social id and type into the
 * intent, plus either the whole root comment or only its id, under numbered keys. initView reads
 * the same keys back and picks the fragment factory that matches. The content view is
 * all_future_activity_post_comment, with a transparent, light status bar.
 */
package com.brimemex.future.marble.moudle.allFuture.common.comment

import android.content.Intent
import android.os.Bundle
import com.bratelor.dls.marble.basesdk.utils.WindowUtils
import com.brimemex.future.marble.R
import com.brimemex.future.marble.common.base.ActivityStarter
import com.brimemex.future.marble.common.fragmentation.FutureSupportActivity
import com.brimemex.future.marble.moudle.allFuture.common.comment.bean.CommentItem

class CommentDetailActivity : FutureSupportActivity(), ActivityStarter {

    override fun getContentViewID(): Int {
        return R.layout.all_future_activity_post_comment
    }

    override fun initView(savedInstanceState: Bundle?) {
        WindowUtils.setTransparentStatusBar(window)
        WindowUtils.setLightStatus(window)
        val socialId = intent.getLongExtra("intent_param_1", 0L)
        val socialType = intent.getStringExtra("intent_param_2")
        // This is null when the key is absent, and the id branch below handles that case.
        val rootComment = intent.getSerializableExtra("intent_param_3") as CommentItem?
        val commentId = intent.getLongExtra("intent_param_4", 0L)
        // After recreation the fragment manager already holds the restored fragment, so loading
        // another one here would stack a second copy.
        if (supportFragmentManager.findFragmentById(R.id.fl_container) != null) return
        // The full comment object wins over the id when both are present.
        if (rootComment != null) {
            loadRootFragment(R.id.fl_container, CommentDetailFragment.newInstance(socialId, socialType, rootComment))
        } else {
            loadRootFragment(R.id.fl_container, CommentDetailFragment.newInstance(socialId, socialType, commentId))
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
    }

    companion object {
        /**
         * 评论详情（不带参数）
         */
        fun actionStart(starter: ActivityStarter) {
            // No extras are added, so initView sees socialId 0, a null socialType and no root
            // comment, and it falls to the id branch with commentId 0.
            val intent = Intent(starter.getContext(), CommentDetailActivity::class.java)
            starter.getContext().startActivity(intent)
        }

        /**
         * 评论详情（直接传入一级评论信息）
         */
        fun actionStart(starter: ActivityStarter, socialId: Long, socialType: String, comment: CommentItem) {
            val intent = Intent(starter.getContext(), CommentDetailActivity::class.java)
            intent.putExtra("intent_param_1", socialId)
            intent.putExtra("intent_param_2", socialType)
            // CommentItem is read back with getSerializableExtra, so it travels as a Serializable
            // extra.
            intent.putExtra("intent_param_3", comment)
            starter.getContext().startActivity(intent)
        }

        /**
         * 评论详情（只传入一级评论ID）
         */
        fun actionStart(starter: ActivityStarter, socialId: Long, socialType: String, commentId: Long) {
            val intent = Intent(starter.getContext(), CommentDetailActivity::class.java)
            intent.putExtra("intent_param_1", socialId)
            intent.putExtra("intent_param_2", socialType)
            intent.putExtra("intent_param_4", commentId)
            starter.getContext().startActivity(intent)
        }
    }
}
