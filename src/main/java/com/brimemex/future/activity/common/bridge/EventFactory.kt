/*
 * Handles JavaScript calls from a page inside AllFutureWebFragment, dispatching on the event name
 * to native chat, interest, map navigation or dialing. onJsCall reads fields from the fastjson
 * payload. It returns early when a required field is missing, and it forwards the work to the
 * hosting activity or parent fragment when one implements the matching interface. The tel path
 * goes through dial, which lists the numbers in an action sheet and opens the dialer for the
 * chosen one. Event names not listed fall through with no action, and callBackToWeb is not invoked
 * here.
 */
package com.brimemex.future.activity.common.bridge

import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import com.alibaba.fastjson.JSONObject
import com.gartanex.easeim.EaseImHelper
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.brimemex.future.activity.R
import com.brimemex.future.activity.detail.H5DetailActivity
import com.brimemex.future.marble.moudle.allFuture.common.bean.H5BridgeOutPageItem
import com.brimemex.future.marble.moudle.allFuture.common.dialog.ActionSheetDialog
import com.brimemex.future.marble.moudle.allFuture.common.h5.AllFutureWebFragment
import com.brimemex.future.marble.moudle.allFuture.common.h5.H5ActivityInterface
import com.brimemex.future.marble.moudle.webview.webNativeBridge.CoroutineJsCallFactory
import com.weikaiyun.fragmentation.SupportActivity

class EventFactory constructor(webView: WebView, val webFragment: AllFutureWebFragment) :
    CoroutineJsCallFactory<JSONObject>(webView, webFragment) {
    override fun onJsCall(event: String, data: JSONObject?, callBackToWeb: (data: Any?) -> Unit) {
        when (event) {
            "session" -> {
                // A missing sessionType counts as "single"; any other value, such as "group",
                // opens a group chat, and a missing sessionId ends the call.
                val sessionType = data?.getString("sessionType") ?: "single"
                val sessionId = data?.getString("sessionId") ?: return
                if (sessionType == "single") {
                    EaseImHelper.chatWithSingle(webFragment.activity as SupportActivity, sessionId)
                } else {
                    EaseImHelper.chatWithGroup(webFragment.activity as SupportActivity, sessionId)
                }
            }
            "interested" -> {
                // id must be a numeric string; flag is treated as true only when it is "1", which
                // is also the default when it is absent.
                val id = data?.getString("id")?.toLong()
                val flag = data?.getString("flag") ?: "1"
                // H5DetailActivity is checked first, then a parent fragment implementing
                // H5ActivityInterface; if neither matches, nothing happens.
                if (id != null && webFragment.activity is H5DetailActivity) {
                    (webFragment.activity as H5DetailActivity).doInterestIn(id, flag == "1")
                } else if (id != null && webFragment.parentFragment is H5ActivityInterface) {
                    (webFragment.parentFragment as H5ActivityInterface).doInterestIn(id, flag == "1")
                }
            }
            "signUp" -> {
            }
            "map" -> {
                val title = data?.getString("title")
                data?.getString("desc")
                // Both coordinates are required; if either is missing, no navigation starts.
                val latitude = data?.getDouble("latitude")
                val longitude = data?.getDouble("longitude")
                if (latitude == null || longitude == null) return
                // Unlike the interest case, this case checks the activity against
                // H5ActivityInterface itself, and a missing title becomes "".
                if (webFragment.activity is H5ActivityInterface) {
                    (webFragment.activity as H5ActivityInterface).doNav(title ?: "", latitude, longitude)
                } else if (webFragment.parentFragment is H5ActivityInterface) {
                    (webFragment.parentFragment as H5ActivityInterface).doNav(title ?: "", latitude, longitude)
                }
            }
            "tel" -> {
                // Each array element is turned into a string; without a phones array, no dialog is
                // shown.
                data?.getJSONArray("phones")?.let {
                    dial(it.map { it.toString() })
                }
            }
        }
    }

    private fun dial(phonenumbers: List<String>) {
        // The options are the numbers in their array order, followed by a cancel item taken from
        // the string resources.
        val dialog = ActionSheetDialog.newInstance(
            phonenumbers.map {
                object : ActionSheetDialog.ActionDialogItem {
                    override fun getOption(): String {
                        return it
                    }
                }
            },
            H5BridgeOutPageItem(ResUtils.getString(R.string.cancel))
        )
        dialog.setListener(object : ActionSheetDialog.OnActionListener {
            override fun onAction(type: Int, pos: Int) {
                // type 0: a phone number item was chosen
                if (type == 0) {
                    var intent =
                        Intent(Intent.ACTION_DIAL, Uri.parse("tel://" + phonenumbers[pos]))
                    // If the fragment has no activity, the chosen number is dropped.
                    webFragment.activity?.apply {
                        startActivity(intent)
                    }
                }
            }
        })
        // Shown through the child fragment manager, so the dialog belongs to the web fragment.
        dialog.show(webFragment.childFragmentManager, "")
    }
}
