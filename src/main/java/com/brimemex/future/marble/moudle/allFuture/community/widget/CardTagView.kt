/*
 * Shows a wrapping row of tag chips built from either a feed item's circles or a generic tag list,
 * and turns taps on them into scheme links. Each setTags overload installs a new adapter and a new
 * click listener on the same tag_flow_layout, so the last call decides both what is shown and how
 * a tap is read. The adapter and listener must stay paired because each listener casts adapter
 * items to its own overload's type. pageName is read only when a feed-item tag is tapped.
 */
package com.brimemex.future.marble.moudle.allFuture.community.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.bratelor.dls.marble.baseui.helperkt.inflate
import com.bratelor.dls.marble.baseui.view.flowLayout.FlowLayout
import com.bratelor.dls.marble.baseui.view.flowLayout.TagAdapter
import com.bratelor.dls.marble.baseui.view.flowLayout.TagFlowLayout
import com.brimemex.future.marble.AHcommon.ifIsNullOrEmpty
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.common.report.KV
import com.brimemex.future.marble.moudle.allFuture.common.report.Report
import com.brimemex.future.marble.moudle.allFuture.community.data.bean.CommunityFeedItem
import com.brimemex.future.marble.moudle.allFuture.community.data.bean.EntranceItem
import com.brimemex.future.marble.moudle.allFuture.mine.model.bean.CommonTagInfo
import com.brimemex.future.marble.moudle.webview.model.SchemeHandler

class CardTagView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Sent unchanged as the value of the "position" key in the circle-click report; it is read at
     * tap time, so it may be set after setTags.
     */
    var pageName: String? = null

    init {
        inflate(R.layout.layout_card_tag, true)
    }


    fun setTags(item: CommunityFeedItem) {
        // Null entries are dropped so that getView only ever receives a non-null EntranceItem; if
        // circles itself is null, realTags is null.
        val realTags = item.circles?.filterNotNull()
        findViewById<TagFlowLayout>(R.id.tag_flow_layout).adapter = object : TagAdapter<EntranceItem>(realTags) {
            override fun getView(parent: FlowLayout, position: Int, bean: EntranceItem): View {
                val tv = LayoutInflater.from(context).inflate(R.layout.item_community_tag, parent, false) as ViewGroup
                tv.findViewById<TextView>(R.id.tv_item).text = bean.name
                return tv
            }
        }

        findViewById<TagFlowLayout>(R.id.tag_flow_layout).setOnTagClickListener(object : TagFlowLayout.OnTagClickListener {
            /**
             * 点击时回调
             */
            override fun onTagClick(view: View?, position: Int, parent: FlowLayout?): Boolean {
                // The cast holds because this listener is only installed together with the
                // EntranceItem adapter set just above, and position indexes realTags.
                val circle = findViewById<TagFlowLayout>(R.id.tag_flow_layout).adapter.getItem(position) as EntranceItem
                // The report is sent on every tap, before any navigation and even when the circle
                // has no action.
                Report.addAction("committeefeed", "relevantcircleclick", KV("position", pageName), KV("articleID", item.id.toString()), KV("circleID", circle.id.toString()))
                // A tag with a null action is reported but opens nothing.
                circle.action?.let {
                    SchemeHandler.getInstance().handleLink(circle.action, true, 22)
                }
                // Returns true for every tap, whether or not a link was opened.
                return true
            }
        })
    }

    /**
     * 通用标签栏
     */
    fun setTags(circles: List<CommonTagInfo>) {
        // Uses the same item layout and link handling as the feed-item overload but sends no
        // report, and it replaces whatever adapter and listener that overload set.
        findViewById<TagFlowLayout>(R.id.tag_flow_layout).adapter = object : TagAdapter<CommonTagInfo>(circles) {
            override fun getView(parent: FlowLayout, position: Int, bean: CommonTagInfo?): View {
                val tv = LayoutInflater.from(context).inflate(R.layout.item_community_tag, parent, false) as ViewGroup
                tv.findViewById<TextView>(R.id.tv_item).text = bean?.name.ifIsNullOrEmpty("")
                return tv
            }
        }

        findViewById<TagFlowLayout>(R.id.tag_flow_layout).setOnTagClickListener(object : TagFlowLayout.OnTagClickListener {
            /**
             * 点击时回调
             */
            override fun onTagClick(view: View?, position: Int, parent: FlowLayout?): Boolean {
                // The cast matches the CommonTagInfo adapter installed together with this
                // listener.
                val item = findViewById<TagFlowLayout>(R.id.tag_flow_layout).adapter.getItem(position) as CommonTagInfo
                item.action?.let {
                    SchemeHandler.getInstance().handleLink(item.action, true, 22)
                }
                return true
            }
        })
    }

}
