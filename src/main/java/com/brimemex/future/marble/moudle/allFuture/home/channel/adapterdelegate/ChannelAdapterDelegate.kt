/*
 * Inflates and binds the channel tiles of the grid and decides what a tap does. A tile whose name
 * equals the localized "more" string shows a bundled icon and calls actionMore. Any other tile
 * loads its icon URL and opens through enter. enter dispatches on positionType and code: the
 * festival and starCalendar categories start their own screens with a default channel info
 * pointing at a feed path, and every other position type is passed to the scheme handler as a
 * link. Each tap is reported before it acts.
 */
package com.brimemex.future.marble.moudle.allFuture.home.channel.adapterdelegate

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.baseui.recyclerview.adapterdelegate.AdapterDelegate
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.common.report.KV
import com.brimemex.future.marble.moudle.allFuture.common.report.Report
import com.brimemex.future.marble.moudle.allFuture.festival.FestivalActivity
import com.brimemex.future.marble.moudle.allFuture.template.ChannelModelActivity
import com.brimemex.future.marble.moudle.allFuture.template.base.beanhelper.generateDefaultChannelInfo
import com.brimemex.future.marble.moudle.allFuture.template.v2.bean.GoldenPositionBean
import com.brimemex.future.marble.moudle.webview.model.SchemeHandler
import com.zhpan.bannerview.provider.ViewStyleSetter

class ChannelAdapterDelegate : AdapterDelegate<List<GoldenPositionBean>>() {
    /**
     * One instance is shared by every bind; dontAnimate turns off Glide's transition, so a
     * recycled tile swaps its icon without a fade.
     */
    private val requestOptions = RequestOptions()
        .dontAnimate()

    var actionMore: (() -> Unit)? = null

    /**
     * Claims every position, so this single delegate binds all tiles.
     */
    override fun isForViewType(items: List<GoldenPositionBean>, position: Int): Boolean {
        return true
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.layout_home_channel_item, parent, false)
        return ChannelViewHolder(parent.context, view)
    }

    override fun onBindViewHolder(
        items: List<GoldenPositionBean>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: MutableList<Any>
    ) {
        // The cast holds because onCreateViewHolder only creates ChannelViewHolder.
        val holder = holder as ChannelViewHolder
        val item = items[position]
        holder.channelName.text = item.name
        // The "more" tile is recognized by its name alone, not by its code or position type.
        if (TextUtils.equals(item.name, ResUtils.getString(R.string.more))) {
            Glide.with(holder.context)
                .load(R.drawable.all_future_channel_item_more)
                .apply(requestOptions)
                .centerCrop()
                .into(holder.channelIcon)
        } else {
            // Only this branch sets a placeholder, which is shown while the URL loads.
            Glide.with(holder.context)
                .load(item.iconUrl)
                .apply(requestOptions)
                .centerCrop()
                .placeholder(R.drawable.future_homepage_defult)
                .into(holder.channelIcon)
        }
        // Applied on every bind, whichever branch loaded the icon.
        ViewStyleSetter(holder.channelIcon).setRoundRect(ResUtils.dp2px(20f))
        // Each bind sets a new listener, so a tap acts on the item now at this position.
        holder.itemView.setOnClickListener {
            if (TextUtils.equals(item.name, ResUtils.getString(R.string.more))) {
                Report.addAction("more", "kindclick")
                actionMore?.invoke()
            } else {
                // The id goes into the report through a string template, so a null id is written
                // as the text null.
                Report.addAction("kind", "iconclick", KV("to", "${item.id}"))
                enter(holder.context, item)
            }

        }
    }

    companion object {
        /** Enters the channel, as a tap on its tile does (HomeFragment enters one chosen in 我的分类 so). */
        fun enter(context: Context, item: GoldenPositionBean) {
            // Special categories other than festival and starCalendar do nothing.
            when (item.positionType) {
                "SPECIAL_CATEGORY" -> {
                    when (item.code) {
                        "festival" -> {
                            // item.code is non-null here because it matched a literal; only this
                            // branch copies commonTagId and name into the channel info.
                            FestivalActivity.actionStart(
                                context,
                                generateDefaultChannelInfo(
                                    item.code!!,
                                    "/api/m/future/festival/v1/n/feed"
                                ).apply { commonTagId = item.commonTagId; name = item.name }
                            )
                        }
                        "starCalendar" -> {
                            ChannelModelActivity.actionStart(
                                context,
                                generateDefaultChannelInfo(
                                    item.code!!,
                                    "/api/m/future/starCalendar/v1/n/feed"
                                )
                            )
                        }
                        else -> {

                        }
                    }
                }
                else -> {
                    // Any position type other than SPECIAL_CATEGORY opens item.action through the
                    // shared scheme handler, with true and 22 passed as they are.
                    SchemeHandler.getInstance()
                        .handleLink(item.action, true, 22)
                }
            }

        }
    }

    /**
     * Keeps the context for Glide, and looks up the icon and name views once when the holder is
     * created.
     */
    class ChannelViewHolder(val context: Context, itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val channelIcon: ImageView
        val channelName: TextView

        init {
            channelIcon = itemView.findViewById(R.id.channel_image_view)
            channelName = itemView.findViewById(R.id.channel_text_view)
        }
    }

}
