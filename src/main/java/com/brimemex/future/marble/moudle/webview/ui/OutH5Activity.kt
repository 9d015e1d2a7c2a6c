/*
 * Full-screen host for one page: actionStart packs a title and URL into the intent, and initView
 * reads them back. initView shows the title in the top bar, embeds a fresh BaseWebFragment and
 * loads the URL into it. Leaving works only through the top bar's left part, which finishes the
 * activity.
 */
package com.brimemex.future.marble.moudle.webview.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.bratelor.dls.marble.baseui.viewgroup.topbar.OnTopbarClickListener
import com.bratelor.dls.marble.baseui.viewgroup.topbar.TopbarLayout
import com.brimemex.future.marble.R
import com.brimemex.future.marble.common.fragmentation.FutureSupportActivity

/**
 * Shows a page outside the app's own sites, as a plain web page without the app's JS bridge.
 */
class OutH5Activity : FutureSupportActivity() {

    companion object {
        @JvmStatic
        fun actionStart(context: Context, title: String?, url: String) {
            // The "title" and "url" keys must match the ones initView reads back; title may be
            // null and then shows as an empty title.
            context.startActivity(Intent(context, OutH5Activity::class.java).putExtra("title", title).putExtra("url", url))
        }
    }

    override fun getContentViewID() = R.layout.activity_out_h5

    override fun initView(savedInstanceState: Bundle?) {
        val topbar = findViewById<TopbarLayout>(R.id.topbar)
        topbar.setMainTitle(intent.getStringExtra("title"))
        topbar.setOnTopbarClickListener(object : OnTopbarClickListener {
            override fun onLeftPartClick() {
                finish()
            }
        })
        val webFragment = BaseWebFragment()
        // commitNow finishes the transaction before returning, so the fragment is already added
        // when loadUrl is called on the next line.
        supportFragmentManager.beginTransaction().replace(R.id.webViewContainer, webFragment).commitNow()
        // A missing URL extra becomes an empty string instead of null.
        webFragment.loadUrl(intent.getStringExtra("url") ?: "")
    }
}
