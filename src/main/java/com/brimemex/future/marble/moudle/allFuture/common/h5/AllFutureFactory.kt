/*
 * Turns JavaScript bridge events from a web page into native actions on the hosting
 * AllFutureWebFragment, its parent fragment or its activity. onJsCall switches on the event name
 * and reads fields from the JSON payload. It then either does a UI action or answers the page
 * through callBackToWeb, usually with a JSONObject serialized to a string. Several events go to
 * private helpers that decode nested JSON into beans and pick a target by checking the runtime
 * type of the host. When the payload, a needed field or the expected host type is missing, most
 * handlers do nothing.
 */
package com.brimemex.future.marble.moudle.allFuture.common.h5

import android.webkit.WebView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.brimemex.future.marble.AHcommon.util.AHToastUtils
import com.brimemex.future.marble.R
import com.brimemex.future.marble.common.router.Router
import com.brimemex.future.marble.moudle.allFuture.common.activity.MediaWatchActivity
import com.brimemex.future.marble.moudle.allFuture.common.bean.H5BridgeOutPageItem
import com.brimemex.future.marble.moudle.allFuture.common.bean.ImageObject
import com.brimemex.future.marble.moudle.allFuture.common.bean.MediaInfo
import com.brimemex.future.marble.moudle.allFuture.common.bean.NodeInfo
import com.brimemex.future.marble.moudle.allFuture.common.bean.VideoObject
import com.brimemex.future.marble.moudle.allFuture.common.event.FollowRefreshAction
import com.brimemex.future.marble.moudle.allFuture.common.report.Report
import com.brimemex.future.marble.moudle.allFuture.community.data.bean.CommunityFeedItem
import com.brimemex.future.marble.moudle.allFuture.community.data.bean.H5VoteCallback
import com.brimemex.future.marble.moudle.allFuture.home.feed.HomeWebFragment
import com.brimemex.future.marble.moudle.allFuture.mine.UserManager
import com.brimemex.future.marble.moudle.allFuture.plan.ui.PlanResultFragment
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.FeedItem
import com.brimemex.future.marble.moudle.browseImage.BrowseImageBuilder
import com.brimemex.future.marble.moudle.webview.model.bean.ShareByWeb
import com.brimemex.future.marble.moudle.webview.webNativeBridge.CoroutineJsCallFactory
import org.greenrobot.eventbus.EventBus

/**
 * webFragment is kept as a property so that every handler can reach the fragment, its parent
 * fragment and its activity. The WebView and the fragment are also passed to the coroutine bridge
 * base class.
 */
class AllFutureFactory(webView: WebView, val webFragment: AllFutureWebFragment) : CoroutineJsCallFactory<JSONObject>(webView, webFragment)  {

    /**
     * Receives one bridge call. data may be null. callBackToWeb delivers a value back to the
     * calling page, and events that do not call it give the page no answer.
     */
    override fun onJsCall(
        event: String,
        data: JSONObject?,
        callBackToWeb: (param: Any?) -> Unit
    ) {
        when (event) {
            "imageShow" -> {
                // The image viewer opens only when a url is present, and both enter and exit
                // transform animations are turned off.
                data?.getString("url")?.let {
                    BrowseImageBuilder.from(webFragment)
                        .forceTransformIn(false)
                        .forceTransformOut(false)
                        .setUrl(it)
                        .start()
                }
            }
            "getDetailData" -> {
                webFragment.checkContent(data)
            }

            "getSaleData" -> {
                webFragment.checkSaleData(data)
            }

            "changeRegion" -> {
                (webFragment.parentFragment as? HomeWebFragment)?.apply {
                    // callBackToWeb is handed on so that HomeWebFragment can answer the page
                    // itself. Outside that parent the event is ignored and the page gets no reply.
                    changeRegion(callBackToWeb)
                }
            }

            "title" -> {
                data?.getString("title")?.let {
                    webFragment.showTitle(it)
                }
            }
            "loadFinish" -> {
                webFragment.onH5Loaded()
            }
            "more" -> {
                (webFragment.activity as? AllFutureH5Activity)?.apply {
                    doShare()
                }
            }

            "toast" -> {
                data?.getString("content")?.let { AHToastUtils.showToast(it) }
            }

            "close" -> {
                (webFragment.parentFragment as? PlanResultFragment)?.apply {
                    // The order matters. A PlanResultFragment parent animates itself away, and a
                    // HomeWebFragment parent pops. The activity is finished only when neither
                    // parent matches, so a page embedded in those screens never closes the whole
                    // activity.
                    doPopAnimate()
                    return
                }
                (webFragment.parentFragment as? HomeWebFragment)?.apply {
                    pop()
                    return
                }
                webFragment.activity?.finish()
            }

            "trace" -> {
                traceData(data)
            }

            "getUserInfo" -> {
                val user = UserManager.getInstance().userInfoNative
                val res = JSONObject()

                // isLogin is always present. userID and the full user object are added only when a
                // user exists, so a logged-out reply carries just isLogin false.
                res.put("isLogin", user != null)
                user?.let {
                    res.put("userID", it.id)
                    res.put("userInfo", it)
                }
                callBackToWeb(res.toJSONString())
            }

            "openWeb" -> {
                data?.getString("url")?.let { url ->
                    AllFutureH5Activity.actionStart(webFragment, url, null)
                }
            }

            "systemBrowserOpenLink" -> {
                data?.getString("url")?.let {
                    webFragment.openBrowser(it)
                }
            }

            "openNative" -> {
                data?.getString("url")?.let {
                    // Router.handleUrl gives null when the url has no route, and the page is then
                    // told success false. On a match the reply is sent before the task is started
                    // from the fragment.
                    val task = Router.handleUrl(it)
                    val res = JSONObject()
                    task?.apply {
                        res.put("success", true)
                        callBackToWeb(res.toJSONString())
                        start(webFragment)
                    } ?: run {
                        res.put("success", false)
                        callBackToWeb(res.toJSONString())
                    }
                }
            }

            "getContent" -> {
                callBackToWeb(webFragment.nativeInfo)
            }

            "getStatusBarHeight" -> {//H5获取NAV高度接口
                // statusHeight is the top inset converted from pixels to density-independent
                // units. For example, a topInset of 72 px at density 3.0 gives 24.0. It is set
                // only for the two known activity types and is left out otherwise.
                val res = JSONObject()
                webFragment.activity?.let {
                    when (it) {
                        is AllFutureH5ArticleActivity -> res.put(
                            "statusHeight",
                            it.topInset / it.resources.displayMetrics.density
                        )
                        is AllFutureH5Activity -> res.put(
                            "statusHeight",
                            it.topInset / it.resources.displayMetrics.density
                        )
                        else -> {}
                    }
                }
                // topBarHeight is always the fixed value 44, whatever the host is.
                res.put("topBarHeight", 44)
                callBackToWeb(res.toJSONString())
            }
            "showEmptyView" -> {
                // The empty view is shown only in the article activity. A missing emptyString is
                // passed on as null.
                if (webFragment.activity is AllFutureH5ArticleActivity) {
                    (webFragment.activity as AllFutureH5ArticleActivity).showEmptyView(data?.getString("emptyString"))
                }
            }
            "detailSpecialAction" -> {
                //H5点击关注，点赞，投票时候使用
                parseSpecialAction(data)
            }

            "showActionDialog" -> {
                showActionDialog(data)
            }

            "sharePic" -> {
                data?.getString("imgUrl")?.let {
                    val imgUrl = if (!it.startsWith("http")) "https:$it" else it
                    webFragment.sharePic(imgUrl)
                }
            }

            "dealRemind" -> {
                dealRemind(data, callBackToWeb)
            }

            "registerInviteHelpShareData" -> {
                data?.apply {
                    // The whole payload is serialized and parsed again, so its fields are bound to
                    // ShareByWeb by name.
                    val shareBtn = JSON.parseObject(
                        toJSONString(),
                        ShareByWeb::class.java
                    )
                    webFragment.shareSale(shareBtn)
                }
            }

            "mediumPreview" -> {
                gotoMediaList(data)
            }

            "varietyGuest" -> {
                gotoVarietyGuest(data)
            }

            "websiteProperty" -> {
            }

            "planListAction" -> {
                // The plan parameters are returned only when the parent is a PlanResultFragment.
                // Otherwise the page gets no reply.
                val parent = webFragment.parentFragment
                if (parent is PlanResultFragment) {
                    callBackToWeb(parent.params)
                }
            }
        }
    }

    /**
     * Adds or removes a reminder for a feed item described by the page. type and content are
     * required, and a missing one returns silently. The first matching host wins, in this order: a
     * HomeWebFragment parent, then the article activity, then AllFutureH5Activity. Each branch
     * runs the same checks and then returns.
     */
    private fun dealRemind(data: JSONObject?, callBackToWeb: (param: Any?) -> Unit) {
        data?.let {
            val type = data.getString("type") ?: return
            val position = data.getString("position")

            // content is bound to FeedItem, and the page's position string is copied onto the item
            // afterwards.
            val item: FeedItem = (data.getJSONObject("content") ?: return).toJavaObject(FeedItem::class.java)
            item.position = position
            (webFragment.parentFragment as? HomeWebFragment)?.apply {
                // An item whose time accuracy is not YEAR_LONG and whose end time has passed gets
                // an overdue toast and is dropped. This check runs before the type test, so an
                // overdue item cannot be removed either.
                if (!item.activityTime.isAccuracy("YEAR_LONG") && item.activityTime.endTimeMillis < System.currentTimeMillis()) {
                    AHToastUtils.showToast(ResUtils.getString(R.string.all_future_remind_overdue))
                    return
                }
                if (type == "remove") {
                    item.let { removeRemind(it, callBackToWeb) }
                } else {
                    item.let {
                        // Items with YEAR_LONG, MONTH or YEAR accuracy take the special reminder
                        // path, and every other accuracy uses the normal path. For example, MONTH
                        // goes to addSpecialRemind, while an item that has none of the three goes
                        // to addRemind.
                        if (it.activityTime.isAccuracy("YEAR_LONG") || it.activityTime.isAccuracy("MONTH") || it.activityTime.isAccuracy(
                                "YEAR"
                            )
                        ) {
                            addSpecialRemind(it, callBackToWeb)
                        } else {
                            addRemind(it, callBackToWeb)
                        }
                    }
                }
                return
            }
            (webFragment.activity as? AllFutureH5ArticleActivity)?.apply {
                if (!item.activityTime.isAccuracy("YEAR_LONG") && item.activityTime.endTimeMillis < System.currentTimeMillis()) {
                    AHToastUtils.showToast(ResUtils.getString(R.string.all_future_remind_overdue))
                    return
                }
                if (type == "remove") {
                    item.let { removeRemind(it, callBackToWeb) }
                } else {
                    item.let {
                        if (it.activityTime.isAccuracy("YEAR_LONG") || it.activityTime.isAccuracy("MONTH") || it.activityTime.isAccuracy(
                                "YEAR"
                            )
                        ) {
                            addSpecialRemind(it, callBackToWeb)
                        } else {
                            addRemind(it, callBackToWeb)
                        }
                    }
                }
                return
            }
            (webFragment.activity as? AllFutureH5Activity)?.apply {
                if (!item.activityTime.isAccuracy("YEAR_LONG") && item.activityTime.endTimeMillis < System.currentTimeMillis()) {
                    AHToastUtils.showToast(ResUtils.getString(R.string.all_future_remind_overdue))
                    return
                }
                if (type == "remove") {
                    item.let { removeRemind(it, callBackToWeb) }
                } else {
                    item.let {
                        if (it.activityTime.isAccuracy("YEAR_LONG") || it.activityTime.isAccuracy("MONTH") || it.activityTime.isAccuracy(
                                "YEAR"
                            )
                        ) {
                            addSpecialRemind(it, callBackToWeb)
                        } else {
                            addRemind(it, callBackToWeb)
                        }
                    }
                }
                return
            }
        }
    }

    /**
     * pageName and actionType must both be present or nothing is reported. params may be null and
     * is passed through to Report.addActon unchanged.
     */
    private fun traceData(data: JSONObject?) {
        data?.let {
            val pageName = data.getString("pageName") ?: return
            val actionType = data.getString("actionType") ?: return
            val params = data.getJSONObject("params")
            Report.addActon(pageName, actionType, params)
        }
    }

    /**
     * Spreads a like, follow or vote made in the page to native listeners. type and the jsonString
     * object are required. An unknown type is ignored.
     */
    private fun parseSpecialAction(data: JSONObject?) {
        data?.let {
            val type = data.getString("type") ?: return
            val jsonString = data.getJSONObject("jsonString") ?: return

            when (type) {
                "vote" -> {
                    try {
                        // A payload that fails to convert is caught and printed, so a bad vote
                        // payload posts nothing and does not crash the bridge.
                        val callback = jsonString.toJavaObject(H5VoteCallback::class.java) ?: return
                        EventBus.getDefault().post(callback)//关注点赞投票
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                "follow" -> {
                    val objectID = jsonString.getLong("id")//关注点赞投票
                    val isFollowed = jsonString.getBoolean("hasFollowed")//关注点赞投票
                    // Follow changes go out on the default EventBus as FollowRefreshAction, so any
                    // registered subscriber can refresh its follow state for that id.
                    EventBus.getDefault().post(FollowRefreshAction(objectID, isFollowed))
                }
                "star" -> {
                    // The like state is pushed only to the article activity. In other hosts the
                    // star event has no effect.
                    if (webFragment.activity != null && webFragment.activity is AllFutureH5ArticleActivity) {
                        val isLike = jsonString.getBoolean("isLike")
                        (webFragment.activity as AllFutureH5ArticleActivity).updateNative(
                            "star",
                            isLike
                        )
                    }
                }
            }
        }
    }

    /**
     * type picks how rawData is decoded. guess and outPage are the only types that do anything.
     */
    private fun showActionDialog(data: JSONObject?) {
        data?.let {
            val decodeType = data.getString("type") ?: return
            val rawData = data.getString("rawData")
            when (decodeType) {
                "guess" -> {
                    val item = JSON.parseObject(rawData, CommunityFeedItem::class.java)
                    // selectedId comes as a string inside param and is converted to Int. That
                    // index goes with the parsed CommunityFeedItem to openGuess.
                    val selectIndex: Int = data.getJSONObject("param").getString("selectedId").toInt()
                    openGuess(item, selectIndex)
                }
                "listSelect" -> {

                }
                "outPage" -> {
                    var listSelect: List<H5BridgeOutPageItem?>
                    listSelect =
                        JSON.parseArray(rawData, H5BridgeOutPageItem::class.java)
                    if (webFragment.activity is AllFutureH5ArticleActivity) {
                        (webFragment.activity as AllFutureH5ArticleActivity).showActonSheet(
                            listSelect
                        )
                    }
                }
            }
        }
    }

    private fun openGuess(
        guess: CommunityFeedItem,
        selectIndex: Int
    ) {
        // The guess is opened only in the article activity. In other hosts it is dropped.
        if (webFragment.activity is AllFutureH5ArticleActivity) {
            (webFragment.activity as AllFutureH5ArticleActivity).openGuess(guess, selectIndex)
        }
    }

    private fun gotoMediaList(data: JSONObject?) {
        // When selectedIndex is absent, the start position defaults to 0.
        val selectIndex =
            data?.getString("selectedIndex")?.toInt() ?: 0
        data?.getJSONArray("mediumlist")?.also { mediaList ->
            val list = ArrayList<MediaInfo>()
            // Each element is cast to JSONObject. A mediumType of "video" creates a VideoObject,
            // and any other value, including null, creates an ImageObject. For example,
            // [{mediumType:"video"},{mediumType:"image"}] gives one video followed by one image,
            // both using their mediumURL.
            mediaList.forEach { it ->
                it as JSONObject
                val item = MediaInfo()
                item.type = it.getString("mediumType")
                if (item.type == "video") {
                    item.video = VideoObject()
                    item.video.url = it.getString("mediumURL")
                } else {
                    item.image = ImageObject()
                    item.image.url = it.getString("mediumURL")
                }
                list.add(item)
            }
            // The media viewer is started only when mediumlist exists. The built list keeps the
            // page's order, so selectIndex refers to the same position.
            MediaWatchActivity.actionStart(webFragment.context, selectIndex, list)
        }
    }

    private fun gotoVarietyGuest(data: JSONObject?) {
        data?.let {
            JSON.parseArray(it.getString("content"), NodeInfo::class.java)
        }
    }
}
