package com.brimemex.future.marble.moudle.allFuture.common.h5

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.fragment.app.FragmentContainerView

import com.alibaba.fastjson.JSON
import com.brimemex.dls.marble.manager.BaseUrlManager
import com.brimemex.future.marble.R
import com.brimemex.future.marble.common.base.ActivityStarter
import com.brimemex.future.marble.common.fragmentation.FutureSupportActivity
import com.brimemex.future.marble.moudle.allFuture.common.manager.LocationManager
import com.brimemex.future.marble.moudle.allFuture.payment.PaymentViewModel
import com.brimemex.future.marble.moudle.allFuture.payment.ProductSelectFragment
import com.brimemex.future.marble.moudle.allFuture.payment.bean.ProductResult
import com.brimemex.future.marble.moudle.allFuture.template.checkFeedDetailTemplate
import com.brimemex.future.marble.moudle.webview.model.bean.ShareByWeb

import kotlin.jvm.JvmStatic

class AllFutureH5ArticleActivity : FutureSupportActivity(), ShareEventFactory.ShareButton,
    ActivityStarter, H5ActivityInterface {

    private val paymentVieModel by lazy { PaymentViewModel() }

    private var productData: ProductResult? = null
    private var shareData: ShareByWeb? = null

    private var auditStatus: String? = null

    override fun getExtraInfo(): String? {
        return null
    }

    /**
     * The container is made visible before the fragment is loaded, so the enter animation plays in
     * a visible view.
     */
    private fun showSaleFragment() {
        findViewById<FragmentContainerView>(R.id.fragment_container).visibility =
            View.VISIBLE
        extraTransaction().setCustomAnimations(
            R.anim.v_fragment_enter,
            R.anim.v_fragment_pop_exit,
            R.anim.v_fragment_pop_enter,
            R.anim.v_fragment_exit
        )
            .loadRootFragment(
                R.id.fragment_container,
                ProductSelectFragment.newInstance(JSON.toJSONString(productData), shareData)
            )
    }

    companion object {


        val OPEN_GUESS_REQUEST = 66

        @JvmStatic
        fun actionStart(starter: ActivityStarter, url: String, extraInfo: String?) {
            val intent = Intent(starter.context, AllFutureH5ArticleActivity::class.java)
            intent.putExtra("url", url)
            intent.putExtra("intent_param_1", extraInfo)
            starter.startActivity(intent)
        }

        @JvmStatic
        fun actionStart(starter: ActivityStarter, url: String) {
            actionStart(starter, url, null)
        }

        @JvmStatic
        fun actionStartList(context: Context, type: String?, boardId: Long, source: Int) {
            val intent = Intent(context, AllFutureH5ArticleActivity::class.java)
            // The type is concatenated directly, so a null type becomes the text "null" in the
            // URL.
            intent.putExtra(
                "url",
                BaseUrlManager.getInstance().mobileSiteBaseUrl + "/list?id=" + boardId + "&type=" + type
            )
            context.startActivity(intent)
        }

        @JvmStatic
        fun actionStartCollection(context: Context, subjectId: Long, channelType: String?) {
            // This opens AllFutureH5Activity, not this activity, with the toolbar turned off.
            val intent = Intent(context, AllFutureH5Activity::class.java)
            intent.putExtra(
                "url",
                BaseUrlManager.getInstance().mobileSiteBaseUrl + "/boardCollection?id=$subjectId&type=COLLECTION&channelType=$channelType"
            )
            intent.putExtra("showToolbar", false)
            context.startActivity(intent)
        }

        @JvmStatic
        fun actionStartTopCollection(
            context: Context,
            subjectId: Long,
            channelType: String?,
            categoryId: String?,
            regionId: String?
        ) {
            val intent = Intent(context, AllFutureH5Activity::class.java)
            intent.putExtra(
                "url",
                BaseUrlManager.getInstance().mobileSiteBaseUrl + "/topBoard?id=$subjectId&categoryId=$categoryId&regionId=$regionId&channelType=$channelType"
            )
            intent.putExtra("showToolbar", false)
            context.startActivity(intent)
        }

        @JvmStatic
        fun actionStartWithoutArticle(context: Context, path: String, showToolbar: Boolean = true) {
            val intent = Intent(context, AllFutureH5Activity::class.java)
            // The path is appended after a single slash, so it should not begin with one.
            intent.putExtra("url", BaseUrlManager.getInstance().mobileSiteBaseUrl + "/" + path)
            intent.putExtra("showToolbar", showToolbar)
            context.startActivity(intent)
        }

        @JvmStatic
        fun actionStartDetailAnchor(
            context: Context,
            pageType: String,
            channelType: String?,
            feedId: Long,
            anchorComment: Int, auditStatus: String?
        ) {
            val intent = Intent(context, AllFutureH5ArticleActivity::class.java)
            // Query values are appended as they are, with no encoding; for example, page type
            // "detail", feed id 42, anchor 1 and type "NEWS" give base +
            // "/detail?id=42&isAnchorComment=1&type=NEWS".
            var url =
                BaseUrlManager.getInstance().mobileSiteBaseUrl + "/" + pageType + "?id=" + feedId + "&isAnchorComment=$anchorComment"
            // A null channel type or audit status leaves that parameter out of the URL entirely.
            channelType?.let {
                url += "&type=$it"
            }

            auditStatus?.let {
                url += "&auditStatus=$it"
            }

            intent.putExtra("url", url)
            // The feed id and template flag are attached only when the channel type passes the
            // template check; otherwise only the URL is sent.
            if (checkFeedDetailTemplate(channelType)) {
                intent.putExtra("intent_param_2", feedId)
                intent.putExtra("intent_param_3", true)
            }

            context.startActivity(intent)
        }

        @JvmStatic
        fun actionStartDetailWithInfo(
            context: Context,
            feedId: Long,
            extraInfo: String?,
            channelType: String?,
            anchorComment: Int,
             auditStatus: String?
        ) {
            val intent = Intent(context, AllFutureH5ArticleActivity::class.java)
            var url =
                BaseUrlManager.getInstance().mobileSiteBaseUrl + "/detail?id=" + feedId + "&isAnchorComment=$anchorComment"
            channelType?.let {
                url += "&type=$it"
            }

            auditStatus?.let {
                url += "&auditStatus=$it"
            }

            intent.putExtra("url", url)
            extraInfo?.let {
                intent.putExtra("intent_param_1", extraInfo)
            }
            // Unlike the anchor variant, the feed id is always attached here, and only the
            // template flag depends on the check.
            intent.putExtra("intent_param_2", feedId)

            if (checkFeedDetailTemplate(channelType)) {
                intent.putExtra("intent_param_3", true)
            }
            context.startActivity(intent)
        }

        @JvmStatic
        fun actionStart(
            starter: ActivityStarter,
            feedId: Long,
            pageType: String,
            channelType: String?,
            isAnchorComment: Int = 0,
            auditStatus: String?
        ) {
            // Routes by page type: the board types open list or collection pages, the red packet
            // types open a bare page with the toolbar hidden, and every other value is treated as
            // a feed detail path.
            when (pageType) {
                "board" -> {
                    actionStartList(starter.context, channelType, feedId, 0)
                }
                "boardCollection" -> {
                    actionStartCollection(starter.context, feedId, channelType)
                }
                "topBoard" -> {
                    // The feed id is passed both as the subject id and as the category id, and the
                    // region comes from the currently selected location.
                    actionStartTopCollection(
                        starter.context, feedId, channelType, feedId.toString(),
                        LocationManager.getInstance().selectedLocation.id.toString()
                    )
                }
                "redPacket", "redPacketIncome" -> {
                    actionStartWithoutArticle(starter.context, pageType, false)
                }
                else -> {
                    actionStartDetailAnchor(
                        starter.context,
                        pageType,
                        channelType,
                        feedId,
                        isAnchorComment,
                        auditStatus
                    )
                }
            }
        }
    }


}
