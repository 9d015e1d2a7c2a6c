package com.brimemex.future.marble.moudle.allFuture.common.h5

import android.content.res.ColorStateList
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.ImageViewCompat
import androidx.lifecycle.Lifecycle
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.basesdk.utils.StringUtils
import com.bratelor.dls.marble.baseui.dialog.loading.LoadingHelper
import com.bratelor.dls.marble.baseui.recyclerview.groupAdapter.RecyclerGroupAdapter
import com.bratelor.dls.marble.baseui.viewgroup.topbar.TopbarLayout
import com.brimemex.future.marble.R
import com.brimemex.future.marble.common.base.ActivityStarter
import com.brimemex.future.marble.common.fragmentation.FutureSupportActivity
import com.brimemex.future.marble.moudle.allFuture.common.bean.H5BridgeOutPageItem
import com.brimemex.future.marble.moudle.allFuture.common.comment.ugc.PostActivityActivity
import com.brimemex.future.marble.moudle.allFuture.common.dialog.ActionSheetDialog
import com.brimemex.future.marble.moudle.allFuture.common.event.CommentAction
import com.brimemex.future.marble.moudle.allFuture.community.data.bean.CommunityFeedItem
import com.brimemex.future.marble.moudle.allFuture.mine.model.bean.ForceRefreshTidingAction
import com.brimemex.future.marble.moudle.allFuture.payment.ProductHelper
import com.brimemex.future.marble.moudle.allFuture.payment.bean.ProductResult
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.FeedItemEx
import com.brimemex.future.marble.moudle.webview.model.bean.ShareByWeb
import com.brimemex.future.marble.moudle.webview.ui.BaseWebFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class AllFutureH5ArticleActivity : FutureSupportActivity(), ShareEventFactory.ShareButton, ActivityStarter, H5ActivityInterface {

    lateinit var webFragment: AllFutureWebFragment
    private var isListPage = false
    private var isWhiteTitle = true
    private var isAuditStatus = false
    private var reQueryComments = false
    internal var useLocalHeader = false
    private val adapterGroup = RecyclerGroupAdapter()
    private var topbarRightImage2: ImageView? = null

    companion object {
        /**
         * Request code used to match the result coming back from the guess selection screen.
         */
        private const val OPEN_GUESS_REQUEST = 0x3333
    }

    internal var communityFeedItem: CommunityFeedItem? = null

    private var socialId: Long = 0

    private var webUrl: String? = null

    private var shareData: ShareByWeb? = null

    private var productData: ProductResult? = null

    /**
     * Stores the share data for the share panel; list pages show a share icon, other pages a
     * "more" icon.
     */
    override fun showShareButton(data: ShareByWeb, sourceWebFragment: BaseWebFragment) {
        this.shareData = data
        findViewById<TopbarLayout>(R.id.topbar).setRightImage(
            this.resources.getDrawable(
                if (isListPage) {
                    R.drawable.all_future_icon_share
                } else {
                    R.drawable.future_general_tittle_more_black
                }, this.theme
            )
        )
    }


    private var activityItem : FeedItemEx? = null

    override fun onBackPressedSupport() {
        super.onBackPressedSupport()
        // Set after super so this slide-out animation replaces the default exit transition.
        overridePendingTransition(R.anim.left_in, R.anim.right_out)
    }

    override fun showTitle(title: CharSequence?) {
        findViewById<TopbarLayout>(R.id.topbar).setMainTitle(title)
    }

    override fun notifyH5LoadFinish() {
        // The web view takes focus only when the header is not drawn natively.
        if (!useLocalHeader) {
            webFragment.webView?.requestFocus()
        }
        // Native data is requested only for detail pages that are not in audit status.
        if (!isListPage && !isAuditStatus) {
            requestNativeData(true)
        }
    }

    @Subscribe
    fun onEvent(action: ForceRefreshTidingAction) {
        // reload the page when the event arrives while this screen is not in front
        if (lifecycle.currentState < Lifecycle.State.RESUMED) {
            webFragment.reload()
        }
    }

    @Subscribe
    fun onEvent(action: CommentAction) {
        // Any action type other than add is handled as removing the comment with data's id under
        // rootId.
        if (action.actionType == CommentAction.COMMENT_ACTION_ADD) {
            action.data?.let {
                parseAddReplyCommentAction(action.rootId, it)
            }
        } else {
            removeSubComment(action.rootId, action.data!!.id)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops event delivery to this activity once it is destroyed.
        EventBus.getDefault().unregister(this)
    }

    private fun getStatusBarHeight(): Int {
        var result = 0
        // getIdentifier returns 0 when the resource is absent, so the height falls back to 0.
        val resourceId = applicationContext.resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            result = applicationContext.resources.getDimensionPixelSize(resourceId)
        }
        return result
    }

    fun openGuess(guess: CommunityFeedItem, selectIndex: Int) {
        GuessSelectActivity.actionStartForResult(this, guess, selectIndex, OPEN_GUESS_REQUEST)
    }

    fun updateNative(action: String, params: Any?) {
        when (action) {
            "star" -> {
                // Only a Boolean payload is handled; any other value for "star" is ignored.
                if (params is Boolean) {
                    communityFeedItem?.isLike = params
                    // The like count moves by one in the new direction, e.g. 10 likes with true
                    // gives 11, with false gives 9.
                    communityFeedItem?.likeNum = communityFeedItem!!.likeNum + (if (params) 1 else -1)
                    initLikeBar()
                    likeStateChange()
                }
            }
        }
    }

    fun showActonSheet(list: List<H5BridgeOutPageItem>) {

        val dialog = ActionSheetDialog.newInstance(list, H5BridgeOutPageItem(ResUtils.getString(R.string.cancel)))
        dialog.setListener(object : ActionSheetDialog.OnActionListener {
            override fun onAction(type: Int, index: Int) {
                when (type) {
                    0 -> {
                        // Type 0 opens the chosen item's broadcast URL; other types are ignored.
                        val currentItem = list[index]
                        val broadcastUrl = currentItem.broadcastUrl
                        this@AllFutureH5ArticleActivity.webFragment.openBrowser(broadcastUrl)
                    }
                }
            }
        })
        dialog.show(supportFragmentManager, "")
    }

    private fun likeStateChange() {
        communityFeedItem?.let {
            val isLikeEvent = com.brimemex.future.marble.moudle.allFuture.common.event.UserActionEvent()
            isLikeEvent.targetId = it.id
            isLikeEvent.actionType = "like"
            isLikeEvent.actionToggle = it.isLike
            isLikeEvent.actionResult = it.likeNum
            EventBus.getDefault().post(isLikeEvent)
        }

    }

    private fun followStateChange() {
        val isLikeEvent = com.brimemex.future.marble.moudle.allFuture.common.event.UserActionEvent()
        isLikeEvent.targetId = communityFeedItem!!.id
        isLikeEvent.actionType = "follow"
        isLikeEvent.actionToggle = communityFeedItem!!.authorInfo.isHasFollowed
        EventBus.getDefault().post(isLikeEvent)
    }

    private fun gotoEdit(){
        PostActivityActivity.actionStart(this, activityItem, null, !isAuditStatus)
    }

    fun showEmptyView(emptyString: String?) {
        findViewById<LinearLayout>(R.id.no_data).visibility = View.VISIBLE
        emptyString?.let {
            findViewById<TextView>(R.id.no_data_desc).text = it
        }
        whiteTitle()
    }

    override fun reQueryNativeData(socialId : Long) {
        // Walks from the last index down so each removal leaves the indices still to visit
        // unchanged; with two or fewer items the loop does nothing.
        for (index in adapterGroup.itemCount - 1 downTo 2) {
            adapterGroup.remove(index) // items at positions 0 and 1 are kept
        }
        reQueryComments = true
        this.socialId = socialId
        webUrl?.let {
            // Rewrites the "id" value in the stored URL to the new socialId before reloading, so
            // later reloads use the new id; nothing is reloaded if no URL was stored.
            webUrl = com.brimemex.future.marble.moudle.allFuture.common.util.StringUtils.replaceAccessTokenReg(it, "id", "$socialId")
            webFragment.loadUrl(webUrl!!)
        }
        LoadingHelper.show()
    }

    override fun showSaleBottomBar(data: JSONObject?) {
        if (data != null) {
            // The product is parsed from the "content" string field; a null argument keeps the
            // previous product data.
            productData = JSON.parseObject(data.getString("content"), ProductResult::class.java)
        }
        showActivityBottomBar()
    }

    private fun showActivityBottomBar() {
        findViewById<ConstraintLayout>(R.id.bottom_bar).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.sale_bottom_bar).visibility = View.VISIBLE
        findViewById<TextView>(R.id.text_comment_sale).setOnClickListener {
            commentBtnAction()
        }
        findViewById<TextView>(R.id.text_share_sale).setOnClickListener {
            showSharePanel()
        }

        // Without product data or a lowest SKU, only the single-button area is shown, with no
        // price and no buy action.
        if (null == productData || null == ProductHelper.getLowestSku(productData!!)) {
            findViewById<FrameLayout>(R.id.sale_single_btn_area).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.double_btn_area).visibility = View.GONE
            // In audit status, returns before the remind bar and the author's edit button are set
            // up.
            if (isAuditStatus) {
                return
            }
            initRemindBar()
            if (checkAuthorIsMe()) {
                findViewById<TopbarLayout>(R.id.topbar).setRight2Image(resources.getDrawable(R.drawable.future_general_tittle_edit_black, theme))
                topbarRightImage2 = findViewById<TopbarLayout>(R.id.topbar).findViewById(com.bratelor.dls.marble.baseui.R.id.img_topbar_right_2)
                if (!isWhiteTitle) {
                    topbarRightImage2?.let {
                        // 0xffffffff is opaque white in ARGB (as an Int, -1); the edit icon is
                        // tinted white when the title bar is not in its white style.
                        ImageViewCompat.setImageTintList(it, ColorStateList.valueOf(0xffffffffL.toInt()))
                    }
                }
                // Opens the editor and then closes this screen, so returning from the editor does
                // not land on this page.
                topbarRightImage2?.setOnClickListener {
                    gotoEdit()
                    finish()
                }
            }
            return
        }

        // When out of stock, the single button shows the unavailable text and gets no click
        // listener here.
        if (!ProductHelper.checkStockAvailable(productData!!)) { // 缺货
            findViewById<FrameLayout>(R.id.sale_single_btn_area).visibility = View.VISIBLE
            findViewById<FrameLayout>(R.id.sale_single_btn_area).setBackgroundResource(R.drawable.all_future_bg_radius_23_bg_ff4555)
            findViewById<TextView>(R.id.single_action_sale).text = getString(R.string.stock_unavailable)
            findViewById<TextView>(R.id.single_action_sale).setTextColor(ResUtils.getColor(R.color.white))
            findViewById<LinearLayout>(R.id.double_btn_area).visibility = View.GONE
            return
        } else {
            // With no discount, a single buy button is shown; otherwise two prices are shown and
            // either opens the sale panel.
            if (ProductHelper.getBestDiscount(productData!!) == null) {
                findViewById<FrameLayout>(R.id.sale_single_btn_area).visibility = View.VISIBLE
                findViewById<FrameLayout>(R.id.sale_single_btn_area).setBackgroundResource(R.drawable.all_future_bg_radius_23_bg_ff4555)
                findViewById<TextView>(R.id.single_action_sale).setTextColor(ResUtils.getColor(R.color.white))
                findViewById<TextView>(R.id.single_action_sale).text = getString(R.string.buy_it)
                findViewById<LinearLayout>(R.id.double_btn_area).visibility = View.GONE
                findViewById<FrameLayout>(R.id.sale_single_btn_area).setOnClickListener { showSaleFragment() }
            } else {
                findViewById<FrameLayout>(R.id.sale_single_btn_area).visibility = View.GONE
                findViewById<LinearLayout>(R.id.double_btn_area).visibility = View.VISIBLE
                // getLowestSku is non-null here because the check above already returned when it
                // was null.
                findViewById<TextView>(R.id.left_price).text = ResUtils.getString(R.string.all_future_price1, StringUtils.parsePriceDouble(ProductHelper.getLowestSku(productData!!)!!.price))
                findViewById<TextView>(R.id.right_price).text = ResUtils.getString(R.string.all_future_price1, StringUtils.parsePriceDouble(ProductHelper.getLowestSharedPrice(productData!!)))
                findViewById<LinearLayout>(R.id.double_btn_area).setOnClickListener { showSaleFragment() }
            }
        }
    }


}
