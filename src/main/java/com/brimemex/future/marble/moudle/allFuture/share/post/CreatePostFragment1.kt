/*
 * Builds a poster page; the companion creates the fragment either with an activity item plus share
 * data or with a community item. The base class then calls renderActivityInfo or renderSocialInfo
 * from initView. For an activity item, one of three poster child fragments is loaded into
 * actual_info according to cell type. A QR code of the share link is then drawn into qr_code.
 */
package com.brimemex.future.marble.moudle.allFuture.share.post

import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.king.zxing.util.CodeUtils
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.community.data.bean.CommunityFeedItem
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.FeedItemEx
import com.brimemex.future.marble.moudle.webview.model.bean.ShareByWeb

class CreatePostFragment1 : BaseCreatePostFragment() {

    companion object {
        /**
         * Sets both activityInfo and shareData, which renderActivityInfo needs because it
         * dereferences both with !!.
         */
        fun newInstance(activityInfo: FeedItemEx, shareData: ShareByWeb): CreatePostFragment1 {
            val fragment = CreatePostFragment1()
            fragment.activityInfo = activityInfo
            fragment.shareData = shareData
            return fragment
        }

        /**
         * Sets only socialInfo, so the base class routes to renderSocialInfo and shareData stays
         * unset.
         */
        fun newInstance(socialInfo: CommunityFeedItem): CreatePostFragment1 {
            val fragment = CreatePostFragment1()
            fragment.socialInfo = socialInfo
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_create_post_1
    }

    override fun renderSocialInfo() {
    }

    override fun renderActivityInfo() {
        // The three 0_a_ cell types load PostFragment0P and 2tr_a_001 loads PostFragment2P, and
        // both of these paths restyle top_area. Any other value loads PostFragment1P and keeps the
        // background top_area has in the layout.
        when (activityInfo!!.cellType) {
            "0_a_001", "0_a_002", "0_a_003" -> {
                requireView().findViewById<ConstraintLayout>(R.id.top_area).setBackgroundResource(R.drawable.shape_top_radius_12dp_f4f8ff)
                loadRootFragment(R.id.actual_info, PostFragment0P.newInstance(activityInfo!!))
            }
            "2tr_a_001" -> {
                requireView().findViewById<ConstraintLayout>(R.id.top_area).setBackgroundResource(R.drawable.shape_top_radius_12dp_f4f8ff)
                loadRootFragment(R.id.actual_info, PostFragment2P.newInstance(activityInfo!!))
            }
            else -> {
                loadRootFragment(R.id.actual_info, PostFragment1P.newInstance(activityInfo!!))
            }
        }
        // 补充二维码
        val qrcode = CodeUtils.createQRCode(
            shareData!!.link,
            600,
            ResUtils.getBitmap(R.drawable.app_logo)
        )
        // The bitmap is built from shareData.link at 600 pixels with the app logo overlaid, after
        // the child fragment has been loaded; if shareData is missing, the code throws before
        // reaching this line.
        requireView().findViewById<ImageView>(R.id.qr_code).setImageBitmap(qrcode)
    }

}
