/*
 * Renders the unselected marker by filling one shared, lazily inflated view with the node's
 * channel icon and title, then capturing that view as a bitmap. The view and its child lookups are
 * created once and reused for every node, so each call overwrites the previous node's content
 * before the capture. The result goes back through block.
 */
package com.brimemex.future.marble.moudle.allFuture.map.map

import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bratelor.dls.marble.basesdk.application.ApplicationManager
import com.bratelor.dls.marble.basesdk.utils.BitmapUtils
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.FeedItem

/**
 * 普通的 marker 的图片
 */
object NormalMarkerBitmapFactory: IAFMarkerBitmapFactory<FeedItem> {

    internal val view: View by lazy {
        LayoutInflater.from(ApplicationManager.getContext())
                .inflate(R.layout.layout_all_future_mapmode_marker_normal, null)
    }

    private val icon: ImageView by lazy {
        view.findViewById<ImageView>(R.id.icon)
    }

    private val text: TextView by lazy {
        view.findViewById<TextView>(R.id.tv_title)
    }

    /**
     * block runs synchronously, before this returns, so the caller's bitmap cache is filled at
     * once.
     */
    override fun getBitmap(data: FeedItem, block: (Bitmap) -> Unit) {
        icon.setImageResource(channelId2IconResId(data.firstLaunchTag))
        text.text = data.title
        val bitmap = BitmapUtils.view2Bitmap(view)
        block(bitmap)
    }

}
