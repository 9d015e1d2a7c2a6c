/*
 * Hosts a WebView inside a FrameLayout that the fragment returns from getLayoutView. getLayoutView
 * builds and configures the WebView once, then re-registers an observer on nowLoadUrl, so each URL
 * passed to loadUrl goes through onLoadUrl and is then loaded. Lifecycle callbacks forward state
 * saving, destruction and (if callOnPauseOrNot) pause/resume to the WebView. The chrome client
 * sends page titles to onTitleChange and moves HTML5 fullscreen views into fullscreenContainer on
 * the activity's decor view. onCreate must run before getLayoutView, because frameLayout is
 * lateinit.
 */
package com.brimemex.future.marble.moudle.webview.ui

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.bratelor.dls.marble.basesdk.application.ApplicationManager
import com.bratelor.dls.marble.basesdk.utils.EnvUtils
import com.bratelor.dls.marble.basesdk.utils.StringUtils
import com.brimemex.future.marble.common.base.BaseFragment
import com.brimemex.future.marble.moudle.webview.model.ProgressWebChromeClient
import com.brimemex.future.marble.moudle.webview.model.bean.ShareByWeb

open class BaseWebFragment : BaseFragment() {
    /**
     * Null before the first getLayoutView and after onDestroyView; only this class assigns it.
     */
    var webView: ProgressWebView? = null
        private set
    /**
     * Optional. If it is never assigned, titles are ignored, because onReceivedTitle checks
     * isInitialized first.
     */
    lateinit var onTitleChange: ((String) -> Unit)

    /**
     * Created together with each new WebView, and used with !! in onShowCustomView.
     */
    var fullscreenContainer: FrameLayout? = null

    //是否使用nestedscrollwebview
    var useNestedScrollWebView: Boolean = false
    var shareData: ShareByWeb? = null
    /**
     * Read only at creation. True gives the WebView MATCH_PARENT height; false gives it
     * WRAP_CONTENT.
     */
    var useMatchWebView = false
    private lateinit var frameLayout: FrameLayout
    /**
     * Holds the latest URL. Keeping it lets reloadChangeWebViewForOppo replay it into a new
     * WebView.
     */
    private val nowLoadUrl = MutableLiveData<String>()
    /**
     * When false, fragment pause and resume are not forwarded, so the WebView stays active in the
     * background.
     */
    var callOnPauseOrNot: Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created once per fragment, so the same container is returned again after onDestroyView
        // drops the WebView.
        frameLayout = FrameLayout(requireContext())
    }

    override fun getLayoutId(): Int = 0

    override fun initViews(rootView: View, savedInstanceState: Bundle?) {

    }

    override fun loadData(savedInstanceState: Bundle?) {
    }

    override fun getLayoutView(): View? {
        // Later calls reuse the existing WebView. A new one is built only after it has been nulled
        // by onDestroyView or reloadChangeWebViewForOppo.
        if (webView == null) {
            webView = if (!useNestedScrollWebView) {
                // On API 22 and below, the view is built with the application context instead of
                // the fragment's context.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
                    ProgressWebView(ApplicationManager.getContext())
                } else {
                    ProgressWebView(context)
                }
            } else {
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
                    NestedScrollWebView(ApplicationManager.getContext())
                } else {
                    NestedScrollWebView(context)
                }
            }
            initWebView(webView!!)
            if (useMatchWebView) {
                frameLayout.addView(
                    webView,
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
                )
            } else {
                frameLayout.addView(
                    webView,
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
                )
            }
            fullscreenContainer = FrameLayout(requireContext())
        }
        nowLoadUrl.apply {
            // Removing observers before observing again stops repeated calls from stacking
            // observers. A new observer also receives the current value once the fragment is
            // active.
            removeObservers(this@BaseWebFragment)
            observe(this@BaseWebFragment, object : Observer<String> {
                override fun onChanged(it: String) {
                    it?.let {
                        val view = webView!!
                        onLoadUrl(it)
                        view.loadUrl(it)
                    }
                }

            })
        }
        return frameLayout
    }

    /**
     * Subclass hook, called with each URL just before the WebView loads it.
     */
    open fun onLoadUrl(url: String) {

    }

    private fun initWebView(webView: ProgressWebView) {
        webView.apply {
            webChromeClient = mWebChromeClient
            // Returning true consumes the long press, so the WebView's default long-press handling
            // does not run.
            setOnLongClickListener {
                true
            }
            settings.apply {
                // Static call, so it applies to every WebView in the process.
                WebView.setWebContentsDebuggingEnabled(false)
                domStorageEnabled = true
                //设置内置的缩放控件。
                builtInZoomControls = true
                //隐藏原生的缩放控件
                displayZoomControls = false
                //启用javascript
                javaScriptEnabled = true
                //将图片大小缩放适应屏幕
                useWideViewPort = true
                loadWithOverviewMode = true
                textZoom = 100
                // webview从5.0开始默认不允许混合模式,https当中不能加载http资源,兼容模式允许http图片等被动资源,但不允许http脚本
                mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
                //支持缩放
                setSupportZoom(true)
                cacheMode = WebSettings.LOAD_DEFAULT;
                // Each new WebView starts with the default agent, so the suffix is added once per
                // view.
                userAgentString =
                    userAgentString + (",Android Marble(" + EnvUtils.getVersionName() + ")")
            }
            // CookieManager is process-wide, so these cookie settings affect all WebViews.
            CookieManager.getInstance().setAcceptCookie(true)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // 第三方cookie
                CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true)
            }
        }
    }


    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        webView?.saveState(outState)
    }

    override fun onResume() {
        super.onResume()
        if (callOnPauseOrNot) {
            webView?.onResume()
        }
    }

    override fun onPause() {
        super.onPause()
        if (callOnPauseOrNot) {
            webView?.onPause()
        }
    }

    /**
     * Destroys the current WebView, builds a new one in the same container and replays the last
     * URL. It does nothing if there is no WebView.
     */
    fun reloadChangeWebViewForOppo() {
        if (webView == null) {
            return
        }

        frameLayout.removeView(webView)
        webView?.destroy()
        webView = null
        getLayoutView() //重新新建一个新的webview
        // Runs onViewCreated again with the container and no saved state.
        onViewCreated(frameLayout, null) //初始化这个view
        // Assigning the same value makes LiveData dispatch it again, which loads it into the new
        // WebView.
        nowLoadUrl.value = nowLoadUrl.value //重载之前的值
    }

    fun loadUrl(url: String) {
        // Loading happens only through the observer, so only the newest URL set before observation
        // is kept.
        nowLoadUrl.value = url
    }

    fun getUrl() = webView?.url

    override fun onDestroyView() {
        super.onDestroyView()
        // frameLayout is kept, while the WebView is destroyed and nulled so the next getLayoutView
        // builds a fresh one.
        frameLayout.removeView(webView)
        webView?.clearHistory()
        webView?.destroy()
        webView = null
    }

    fun hideBar() {
        webView?.hideProgressBar()
    }

    /**
     * Calls window.<functionStr>; pass e.g. "getToken()". The JSON result is unescaped and one
     * outer quote is stripped from each end, so "abc" arrives as abc. Without a WebView, or on an
     * exception, the listener is never called.
     */
    fun evaluateJs(functionStr: String, onJsResultListener: OnJsResultListener? = null) {
        webView?.evaluateJavascript(
            "window.${functionStr}"
        ) { result ->
            try {
                StringUtils.unescapeJavaTag(result)?.let { rawString ->
                    val st1 = if (rawString.startsWith("\"")) {
                        rawString.substring(1, rawString.length)
                    } else rawString
                    val success = if (st1.endsWith("\"")) {
                        st1.substring(0, st1.length - 1)
                    } else st1
                    onJsResultListener?.onJsResultReceived(success)
                }
            } catch (e: Exception) {
            }

        }
    }

    /**
     * Returns false when there is no WebView.
     */
    fun canGoBack() = webView?.canGoBack() ?: false

    fun goBack() = webView?.goBack()

    fun reload() {
        webView?.reload()
    }


    private val mWebChromeClient = object : ProgressWebChromeClient() {

        override fun onReceivedTitle(view: WebView?, title: String?) {
            title ?: return

            // This guard avoids UninitializedPropertyAccessException when no handler has been
            // assigned.
            if (this@BaseWebFragment::onTitleChange.isInitialized) {
                onTitleChange.invoke(title)
            }
        }


        override fun getVideoLoadingProgressView(): View {
            // Black full-size frame shown while video loads. It needs the fragment to be attached,
            // because of context!!.
            val frameLayout = FrameLayout(context!!)
            frameLayout.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            frameLayout.setBackgroundColor(Color.BLACK)

            return frameLayout
        }

        // Saved by onShowCustomView so that onHideCustomView can report the hide.
        var customViewCallback: WebChromeClient.CustomViewCallback? = null

        override fun onShowCustomView(view: View?, callback: WebChromeClient.CustomViewCallback?) {
            val decorView = activity?.window?.decorView as FrameLayout
            fullscreenContainer!!.apply {
                setBackgroundColor(Color.BLACK)
                removeAllViews()
                addView(view, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            }
            // Added on top of the whole window, covering the activity's content.
            decorView.addView(fullscreenContainer, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            customViewCallback = callback


            // The page is hidden while the custom view is shown, and made visible again in
            // onHideCustomView.
            webView!!.visibility = View.INVISIBLE
            //全屏
            activity!!.window.setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }


        // Reverses onShowCustomView. Passing mask FLAG_FULLSCREEN with value 0 clears the
        // fullscreen flag.
        override fun onHideCustomView() {
            val decorView = activity?.window?.decorView as FrameLayout
            decorView.removeView(fullscreenContainer)
            // Needs onShowCustomView to have stored a callback first.
            customViewCallback!!.onCustomViewHidden()
            webView!!.visibility = View.VISIBLE
            //取消全屏
            activity!!.window.setFlags(
                    0,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }

    }

}
