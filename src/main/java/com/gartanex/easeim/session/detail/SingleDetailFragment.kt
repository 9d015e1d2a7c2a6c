/*
 * Shows the other side of a one-to-one conversation. initView looks up the user for the
 * conversation id through EaseImHelper and fills in the name and avatar. It also wires the back
 * icon and an avatar tap that opens the user's home page. The id is stored by newInstance and read
 * back in initView, so the fragment should be created through newInstance so the id is set before
 * the view is built.
 */
package com.gartanex.easeim.session.detail

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.gartanex.easeim.EaseImHelper
import com.gartanex.easeim.R
import com.bratelor.dls.marble.baseui.view.RoundImageView
import com.bratelor.dls.marble.imageloader.ImageLoader
import com.hyphenate.easeui.domain.EaseUser
import com.brimemex.future.marble.common.fragmentation.FutureSupportFragment
import com.brimemex.future.marble.common.fragmentation.fragmentargument.argument

class SingleDetailFragment : FutureSupportFragment() {

    /**
     * Backed by the argument() delegate; newInstance writes it, and both initView and the avatar
     * click handler read it.
     */
    private var mConversationId: String by argument()
    private var mUserInfo: EaseUser? = null

    companion object {
        fun newInstance(conversationId: String): SingleDetailFragment {
            val fragment = SingleDetailFragment()
            fragment.mConversationId = conversationId
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.easeim_fragment_single_detail
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        mUserInfo = EaseImHelper.getInstance().getUserInfo(mConversationId)
        // Safe calls on mUserInfo mean a failed lookup leaves the name text and the avatar URL
        // null instead of dereferencing null.
        requireView().findViewById<TextView>(R.id.member_name).text = mUserInfo?.nickname
        ImageLoader.with(_mActivity).url(mUserInfo?.avatar)
            .imageView(requireView().findViewById<RoundImageView>(R.id.member_icon))
            .load()

        requireView().findViewById<ImageView>(R.id.icon_back).setOnClickListener {
            _mActivity.onBackPressedSupport()
        }

        // Opens the user's home page through an implicit intent action
        requireView().findViewById<RoundImageView>(R.id.member_icon).setOnClickListener {
            val intent = Intent()
            intent.action = "com.gartanex.activity.user.home"
            // The id is sent as a Long under intent_param_1, so it must hold only digits; toLong
            // throws NumberFormatException otherwise.
            intent.putExtra("intent_param_1", mConversationId.toLong())
            startActivity(intent)
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
