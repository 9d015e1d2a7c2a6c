/*
 * Redraws the activity's whole adapter group each time a String is emitted; the emitted value
 * itself is ignored.
 */
package com.brimemex.future.activity.detail

import androidx.lifecycle.Observer

import com.brimemex.future.activity.R
import com.brimemex.future.marble.moudle.allFuture.common.myview.CustomRefreshLayout

class AdapterGroupObserver constructor(val activity: H5DetailActivity) : Observer<String> {

    override fun onChanged(time: String) {
        // 通知整个页面刷新适配器

        activity.adapterGroup.notifyDataSetChanged()

        // This is skipped when the activity uses its local header, because the delayed refocus is
        // only needed when the header is the web one.
        if (!activity.useLocalHeader) {

            // 延迟200ms让webview重新获取焦点
            activity.findViewById<CustomRefreshLayout>(R.id.refreshLayout).postDelayed(
                AdapterFocusRunnable(
                    this
                ), 200
            )
        }

    }
}
