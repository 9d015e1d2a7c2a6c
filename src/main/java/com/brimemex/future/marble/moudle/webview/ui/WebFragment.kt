/*
 * Hosts a WebView that shows an H5 page, attaches a custom client and a JavaScript bridge, and
 * talks to the page through evaluateJs calls. HTML given before the view exists is held in
 * loadHtml and loaded in onViewCreated. Reader HTML is pushed to the page by startLoadHtml, and
 * after that first push each setReaderHtml call pushes again at once. onH5Loaded pulls the page's
 * finishData() result, fires the one-shot load-finish listeners, forwards catalogs and rebuilds
 * the image list that onImageInH5Clicked opens. Text size changes arrive over EventBus and are
 * forwarded to the page as setFont calls.
 */
package com.brimemex.future.marble.moudle.webview.ui

import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.alibaba.fastjson.JSON
import com.bratelor.dls.marble.basesdk.utils.CollectionUtils
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.basesdk.utils.StringUtils
import com.brimemex.future.marble.R
import com.brimemex.future.marble.common.status_handler.EmptyView
import com.brimemex.future.marble.common.status_handler.StatusHandler
import com.brimemex.future.marble.moudle.browseImage.BrowseImageBuilder
import com.brimemex.future.marble.moudle.browseImage.bean.BrowseImageInfo
import com.brimemex.future.marble.moudle.webview.model.CustomWebViewClient
import com.brimemex.future.marble.moudle.webview.model.bean.CatalogBean
import com.brimemex.future.marble.moudle.webview.model.bean.H5DetailInfo
import com.brimemex.future.marble.moudle.webview.model.bean.UrlInfo
import com.bratelor.dls.marble.baseui.webview.webNativeBridge.BridgeManager
import java.net.URL
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

open class WebFragment : BaseWebFragment() {
    /**
     * Optional callback: onH5Loaded checks isInitialized before invoking it, so leaving it unset
     * is allowed.
     */
    lateinit var onReceiveCategory: (List<CatalogBean?>?) -> Unit
    var onWebUseBottomListener: OnWebUseBottomListener? = null

    private lateinit var customWebViewClient: CustomWebViewClient

    /**
     * Holds HTML passed to loadHtmlStr while webView was null; onViewCreated consumes it.
     */
    private var loadHtml: String = ""

    /**
     * Kept until startLoadHtml sends it, and resent on each later setReaderHtml.
     */
    @Volatile
    private var readerHtml: String = ""

    /**
     * Set to true by startLoadHtml and never reset here, so later setReaderHtml calls push
     * straight to the page.
     */
    @Volatile
    protected var loadReaderFinished: Boolean = false
    /**
     * The last UrlInfo loaded; rePrepare reloads it and emptyContent clears it.
     */
    protected var loadUrlInfo: UrlInfo? = null
    val urlInfo: UrlInfo?
        get() = loadUrlInfo

    private var onReload: (() -> Unit)? = null

    /**
     * Rebuilt by every onH5Loaded and read by onImageInH5Clicked.
     */
    private val mImageInfos: MutableList<BrowseImageInfo> = mutableListOf()

    private val onWebLoadFinishes = arrayListOf<(url: String) -> Boolean>()

    fun addOnWebLoadFinish(onWebLoadFinish: (url: String) -> Boolean) {
        // contains uses the function object's equality, so passing the same lambda instance twice
        // registers it once.
        if (!onWebLoadFinishes.contains(onWebLoadFinish)) {
            onWebLoadFinishes.add(onWebLoadFinish)
        }
    }

    fun removeOnWebLoadFinish(onWebLoadFinish: (url: String) -> Boolean) {
        if (onWebLoadFinishes.contains(onWebLoadFinish)) {
            onWebLoadFinishes.remove(onWebLoadFinish)
        }
    }

    fun notifyWebLoadFinish(url: String) {
        // listeners returning true are done and get removed
        val iterator = onWebLoadFinishes.iterator()
        // An explicit iterator lets finished listeners be removed mid-loop without a
        // ConcurrentModificationException.
        while (iterator.hasNext()) {
            if (iterator.next().invoke(url)) {
                iterator.remove()
            }
        }
    }

    var id = ""
    var type = ""
    var channel = ""

    /**
     * Filled with absolute URLs by allowUrls.
     */
    val allowUrlSet = mutableSetOf<String>()

    override fun useEventBus(): Boolean {
        return true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Assumes the base class has created the WebView by the time super.onViewCreated returns.
        val webView = webView!!
        // The assignment must happen here: onLoadUrl writes to customWebViewClient, which is
        // lateinit and unset before this point.
        webView.webViewClient = CustomWebViewClient(this).apply {
            customWebViewClient = this
        }
        //添加javascriptInterface
        webView.addJavascriptInterface(BridgeManager(webView, this), "_diamond")

        if (loadHtml.isNotBlank()) {
            webView.loadDataWithBaseURL(null, loadHtml, "text/html", "utf-8", null)
        }
        // Cleared so a recreated view does not load the same buffered HTML again.
        loadHtml = ""
    }

    override fun onLoadUrl(url: String) {
        customWebViewClient.url = url
    }

    override fun initViews(rootView: View, savedInstanceState: Bundle?) {
    }

    fun showTitle(title: String) {

    }

    fun setOnContentHeightChangeListener(listener: ProgressWebView.OnContentHeightChangeListener?) {
        webView?.setOnContentHeightChangeListener(listener)
    }

    fun setWebLongClickEnable(enable: Boolean) {
        if (enable) {
            webView?.setOnLongClickListener(null)
        } else {
            // Returning true consumes the long click, which blocks the WebView's default
            // long-press handling; passing null restores it.
            webView?.setOnLongClickListener { true }
        }
    }

    /**
     * Runs the optional reload callback set by setOnReload, then switches the status handler back
     * to content.
     */
    override fun reloadData() {
        onReload?.invoke()

        showContent()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stores the WebView's back/forward history in the same bundle as the fragment state.
        webView?.saveState(outState)
    }

    override fun onResume() {
        super.onResume()
        webView?.onResume()
    }

    override fun onPause() {
        super.onPause()
        webView?.onPause()
    }

    open fun loadUrl(urlInfo: UrlInfo) {
        loadUrlInfo = urlInfo
        // Stores the info first, so rePrepare can reload it later, then delegates to the base
        // loadUrl(String).
        loadUrl(urlInfo.url)
    }


    open fun emptyContent() {
        loadUrlInfo = null
        loadUrl("about:blank")
    }

    open fun rePrepare() {
        // Does nothing when no UrlInfo is stored.
        loadUrlInfo?.let(::loadUrl)
    }

    fun loadHtmlStr(htmlStr: String) {
        // loadDataWithBaseURL returns Unit, so the elvis branch runs only when webView is null and
        // buffers the HTML for onViewCreated.
        webView?.loadDataWithBaseURL(null, htmlStr, "text/html", "utf-8", null) ?: let {
            loadHtml = htmlStr
        }
    }

    fun setReaderHtml(htmlStr: String) {
        readerHtml = htmlStr

        if (loadReaderFinished) {
            startLoadHtml()
        }
    }

    /**
     * Asks the page for finishData() and parses the returned JSON into H5DetailInfo.
     */
    fun onH5Loaded() {
        this@WebFragment.evaluateJs(
            "finishData()",
            object : OnJsResultListener {
                override fun onJsResultReceived(result: String) {

                    // Listeners are notified before parsing, with the WebView's current URL.
                    this@WebFragment.notifyWebLoadFinish(webView!!.url)

                    val h5DetailInfo = JSON.parseObject(result, H5DetailInfo::class.java)
                    // A result that parses to null skips the catalog and image handling.
                    h5DetailInfo?.apply {
                        if (!CollectionUtils.isEmpty(catalogs)) {
                            for (catalog in catalogs) {
                                catalog.text = StringUtils.trimAllLine(catalog.text)
                            }
                        }

                        //收到目录后 回调
                        if (this@WebFragment::onReceiveCategory.isInitialized) {
                            onReceiveCategory.invoke((catalogs))
                        }

                        // 处理原始本地化图片地址
                        mImageInfos.clear()
                        // -1 when captureArray is null, which makes i <= -2 false, so no image
                        // gets a title. With 3 images and 2 captions, indices 0 and 1 get titles
                        // and index 2 does not.
                        val captureSize = captureArray?.size ?: -1
                        if (!CollectionUtils.isEmpty(imageUrls)) {
                            for (i in imageUrls.indices) {
                                val browseImageInfo = BrowseImageInfo().also {
                                    var thumbUrl = imageUrls[i]
                                    val imageTitle: String
                                    // Drops the query string, so "a.jpg?w=100" becomes "a.jpg".
                                    val indexOf = thumbUrl.indexOf('?')
                                    if (indexOf >= 0) {
                                        thumbUrl = thumbUrl.substring(0, indexOf)
                                    }
                                    it.setLDUrl(thumbUrl)
                                    if (i <= captureSize - 1) {
                                        imageTitle = captureArray!![i]
                                        // The caption is unescaped, stripped of HTML tags,
                                        // collapsed to one line and then trimmed.
                                        it.title = StringUtils.trimToSingleLine(
                                            StringUtils.unescapeAndDelHTMLTag_normal(imageTitle)
                                        )
                                            .let(StringUtils::trimLine)
                                    }
                                }
                                mImageInfos.add(browseImageInfo)
                            }
                        }
                    }
                }
            }
        )
    }

    fun startLoadHtml() {
        // Marked ready before the call, so setReaderHtml pushes directly from now on.
        loadReaderFinished = true

        this@WebFragment.evaluateJs(
            "loadCommonData(${JSON.toJSONString(readerHtml)})",
            object : OnJsResultListener {
                override fun onJsResultReceived(result: String) {
                }
            }
        )
    }

    fun onImageInH5Clicked(clickIndex: Int) {
        // Nothing opens until onH5Loaded has produced at least one image.
        if (mImageInfos.isEmpty()) {
            return
        }
        // Opens the full-screen browser at clickIndex with the enter and exit transitions turned
        // off.
        BrowseImageBuilder.from(this)
            .setData(mImageInfos)
            .setFirstPos(clickIndex)
            .forceTransformIn(false)
            .forceTransformOut(false)
            .setPageName("fullScreenImage")
            .start()
    }

    override fun createStatusHandler(result: ViewGroup): StatusHandler {
        val statusHandler = super.createStatusHandler(result)
        // The empty state shows no top bar and uses the res_not_found tip.
        statusHandler.setEmptyView(
            EmptyView(context).apply {
                showTopBar(false)
                setEmptyTip(ResUtils.getString(R.string.res_not_found))
            }
        )

        return statusHandler
    }

    /**
     * EventBus delivers the event on the main thread; the size is inserted into a double-quoted JS
     * string.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun textSizeChangeEvent(event: TextSizeEvent) {
        evaluateJs("setFont(\"${event.size}\")")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_GAME_BACK) {
            // The page refreshes its exam status whatever the resultCode is.
            evaluateJs("refreshExamStatus()")
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    fun webUseBottom(use: Boolean) {
        onWebUseBottomListener?.onWebUseBottom(use)
    }

    fun setOnReload(function: (() -> Unit)?) {
        onReload = function
    }

    fun allowUrls(toJavaList: MutableList<String>) {
        toJavaList.forEach {
            // Each entry is resolved against the current page URL, so "c.html" on a page at
            // .../a/b.html becomes .../a/c.html, while absolute entries stay unchanged.
            val currentUrl = webView!!.url
            val baseUrl = URL(currentUrl)
            val newUrl = URL(baseUrl, it)
            allowUrlSet.add(newUrl.toString())
        }
    }

    private fun getVersionName(): String? {
        var packageInfo: PackageInfo? = null
        context?.packageManager?.let {
            try {
                packageInfo = it.getPackageInfo(requireContext().packageName, 0)
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }
        }

        return packageInfo?.versionName
    }


    companion object {
        /**
         * Request code matched in onActivityResult to trigger refreshExamStatus().
         */
        const val REQUEST_GAME_BACK = 9
    }
}
