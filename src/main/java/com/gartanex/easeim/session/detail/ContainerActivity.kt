/*
 * Hosts one of three screens, chosen by an int extra. The companion launchers put a screen type
 * under PARAMS_0 and its arguments under PARAMS_1 to PARAMS_3. initView reads these back to build
 * the matching child fragment. It loads that fragment as root into fl_container only when the
 * container is empty, so a recreated activity keeps the restored fragment instead of adding a
 * second one.
 */
package com.gartanex.easeim.session.detail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.gartanex.easeim.R
import com.gartanex.easeim.session.friend.SelectFriendFragment
import com.gartanex.easeim.session.friend.bean.SelectFriendIntent
import com.bratelor.dls.marble.basesdk.utils.WindowUtils
import com.brimemex.future.marble.common.fragmentation.FutureSupportActivity
import com.weikaiyun.fragmentation.ISupportFragment
import java.io.Serializable

class ContainerActivity : FutureSupportActivity() {

    override fun getContentViewID(): Int {
        return R.layout.easeim_activity_container
    }

    /**
     * Stays null when the type extra matches no branch; nothing is loaded then.
     */
    private var childFragment: ISupportFragment? = null

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)

        WindowUtils.setTransparentStatusBar(window)
        WindowUtils.setLightStatus(window)

        // A missing or unknown type falls back to TO_NONE and matches no branch.
        val type = intent.getIntExtra(PARAMS_0, TO_NONE)
        when (type) {
            TO_GROUP_DETAIL -> {
                // The !! throws if the conversation id extra is absent; toGroupDetail and
                // toSingleDetail always set it.
                val conversationId = intent.getStringExtra(PARAMS_1)!!
                childFragment = GroupDetailFragment.newInstance(conversationId)
            }

            TO_SINGLE_DETAIL -> {
                val conversationId = intent.getStringExtra(PARAMS_1)!!
                childFragment = SingleDetailFragment.newInstance(conversationId)
            }

            TO_SELECT_FRIEND -> {
                // Here PARAMS_1 holds an int rather than a conversation id string; missing ints
                // default to 0.
                val sceneType = intent.getIntExtra(PARAMS_1, 0)
                val chooseType = intent.getIntExtra(PARAMS_2, 0)
                // The cast throws if the extra is missing or of another type, so this branch needs
                // a launch through toSelectFriend.
                val nextIntent = intent.getSerializableExtra(PARAMS_3) as SelectFriendIntent

                childFragment = SelectFriendFragment.newInstance(
                    sceneType,
                    chooseType,
                    nextIntent
                )
            }
        }

        // On recreation the restored fragment already fills the container, so the freshly built
        // childFragment is discarded.
        if (supportFragmentManager.findFragmentById(R.id.fl_container) == null) {
            childFragment?.let {
                loadRootFragment(R.id.fl_container, it)
            }
        }
    }

    companion object {
        private const val TO_NONE = 0
        private const val TO_GROUP_DETAIL = 1
        private const val TO_SINGLE_DETAIL = 2
        private const val TO_SELECT_FRIEND = 3

        private const val PARAMS_0 = "params_0"
        private const val PARAMS_1 = "params_1"
        private const val PARAMS_2 = "params_2"
        private const val PARAMS_3 = "params_3"

        fun toGroupDetail(context: Context, conversationId: String) {
            val intent = Intent(context, ContainerActivity::class.java)
            intent.putExtra(PARAMS_0, TO_GROUP_DETAIL)
            intent.putExtra(PARAMS_1, conversationId)
            context.startActivity(intent)
        }

        fun toSingleDetail(context: Context, conversationId: String) {
            val intent = Intent(context, ContainerActivity::class.java)
            intent.putExtra(PARAMS_0, TO_SINGLE_DETAIL)
            intent.putExtra(PARAMS_1, conversationId)
            context.startActivity(intent)
        }

        /**
         * type is delivered to SelectFriendFragment as its sceneType argument.
         */
        fun toSelectFriend(
            context: Context,
            type: Int,
            chooseType: Int,
            nextIntent: SelectFriendIntent
        ) {
            val intent = Intent(context, ContainerActivity::class.java)
            intent.putExtra(PARAMS_0, TO_SELECT_FRIEND)
            intent.putExtra(PARAMS_1, type)
            intent.putExtra(PARAMS_2, chooseType)
            // The explicit cast selects the Serializable overload of putExtra, matching
            // getSerializableExtra on the reading side.
            intent.putExtra(PARAMS_3, nextIntent as Serializable)

            context.startActivity(intent)
        }
    }
}
