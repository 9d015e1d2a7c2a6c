/*
 * A horizontal toolbar of style and media buttons for a rich-text editor, with one row per key in
 * menuList, drawn from the matching styleMap entry. Each bind picks the selected or normal icon by
 * comparing the row key with styleKey, and enables it from isEditorBottomEnabled. A tap always
 * reaches itemClick first; it then goes to a key-specific listener for media-like keys, or toggles
 * styleKey and reports it through bottomStyleClickListener. The host calls onIndexChange when the
 * focused block changes, and the next rebind reads the state it sets. setRichConfig trims
 * menuList, and setTipsText fills a tips bar that the close icon hides.
 */
package com.brimemex.future.marble.AHcommon.rich.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.baseui.recyclerview.groupAdapter.RecyclerAdapter
import com.brimemex.future.marble.AHcommon.rich.PostStart
import com.brimemex.future.marble.AHcommon.rich.adapter.TYPE_EDIT
import com.brimemex.future.marble.AHcommon.rich.bean.BottomStyle
import com.brimemex.future.marble.R
import com.brimemex.future.marble.common.rich.config.RichConfig

import kotlinx.android.extensions.LayoutContainer

class EditorBottom : LinearLayout {

    /**
     * These keys are shared with the host. STYLE_CONTENT_TEXT has no styleMap entry and serves as
     * the value for "no style" when a style is toggled off.
     */
    companion object {
        const val STYLE_H1_TEXT = "H1"
        const val STYLE_H2_TEXT = "H2"
        const val STYLE_UNORDERED_LIST_TEXT = "UL"
        const val STYLE_ORDERED_LIST_TEXT = "OL"
        const val STYLE_QUOTE_TEXT = "REFER"
        const val STYLE_CONTENT_TEXT = "CONTENT"
        /**
         * mapOf keeps insertion order, so this order is the button order. IMAGE and VIDEO use the
         * same drawable for both states, so they never look selected.
         */
        val styleMap: Map<String, BottomStyle> = mapOf(
                STYLE_H1_TEXT to BottomStyle(18f, R.color.text_1A, Typeface.BOLD, R.drawable.selector_posting_btn_h1, R.drawable.post_h1_selected),
                STYLE_H2_TEXT to BottomStyle(16f, R.color.text_1A, Typeface.BOLD, R.drawable.selector_posting_btn_h2, R.drawable.post_h2_selected),
                STYLE_QUOTE_TEXT to BottomStyle(15f, R.color.text_6D, Typeface.NORMAL, R.drawable.selector_posting_btn_quote, R.drawable.post_quote_selected),
                STYLE_ORDERED_LIST_TEXT to BottomStyle(15f, R.color.color_1E1E1E, Typeface.NORMAL, R.drawable.selector_posting_btn_ordered_list, R.drawable.post_ordered_list_selected),
                STYLE_UNORDERED_LIST_TEXT to BottomStyle(15f, R.color.color_1E1E1E, Typeface.NORMAL, R.drawable.selector_posting_btn_unordered_list, R.drawable.post_unordered_list_selected),
                "IMAGE" to BottomStyle(17f, R.color.text_9, Typeface.NORMAL, R.drawable.selector_posting_btn_image, R.drawable.selector_posting_btn_image),
                "VIDEO" to BottomStyle(17f, R.color.text_9, Typeface.NORMAL, R.drawable.selector_posting_btn_video, R.drawable.selector_posting_btn_video),
        )
    }


    var isEditorBottomEnabled = false

    /**
     * Null until the first onIndexChange or style tap. It is matched by equality against each row
     * key to choose the selected icon.
     */
    var styleKey: String? = null
    /**
     * This runs for every tap, before the key-specific handling below.
     */
    var itemClick: ((View, String) -> Unit)? = null
    var bottomStyleClickListener: ((String) -> Unit)? = null
    var bottomStyleTagClickListener: ((View) -> Unit)? = null
    var bottomStyleImageClickListener: ((View) -> Unit)? = null
    var bottomStyleVideoClickListener: ((View) -> Unit)? = null
    var bottomChosePartitionClickListener: ((View) -> Unit)? = null

    /**
     * This is the adapter's backing data. Any change needs notifyDataSetChanged to show.
     */
    var menuList: MutableList<String> = mutableListOf()
    private var adapter: RecyclerAdapter<MenuHolder>? = null

    constructor(context: Context?) : super(context, null) {
        // Inflation must come first, because initRvBottom looks up rv_bottom and im_close inside
        // the inflated layout.
        View.inflate(context, R.layout.rich_bottom_layout, this)
        initRvBottom(findViewById(R.id.rv_bottom))
    }

    private fun initRvBottom(listView: RecyclerView) {
        // Clearing first keeps a second call from duplicating keys.
        menuList.clear()
        menuList.addAll(styleMap.keys)
        listView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        adapter = object : RecyclerAdapter<MenuHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MenuHolder {
                val inflate = LayoutInflater.from(context).inflate(R.layout.editor_bottom_pop_layout, parent, false)
                return MenuHolder(inflate)
            }

            override fun getItemCount(): Int {
                return menuList.size
            }

            @SuppressLint("CheckResult")
            override fun onBindViewHolder(holder: MenuHolder, position: Int) {
                // For example, position 0 yields "H1". If styleKey is "H1", the row shows
                // post_h1_selected.
                val key = menuList[position]
                styleMap[key]?.apply {
                    holder.containerView.findViewById<ImageView>(R.id.im_icon).let {
                        it.setImageResource(if (styleKey == key) { selectedButtonBackground } else {buttonBackground})
                        // Buttons stay disabled until onIndexChange passes TYPE_EDIT.
                        it.isEnabled = isEditorBottomEnabled
                        it.setOnClickListener {
                            itemClick?.invoke(it, key)
                            when(key){
                                "TAG" -> bottomStyleTagClickListener?.invoke(it)
                                "IMAGE" -> bottomStyleImageClickListener?.invoke(it)
                                "VIDEO" -> bottomStyleVideoClickListener?.invoke(it)
                                "PARTITION" -> bottomChosePartitionClickListener?.invoke(it)
                                else -> {
                                    // Tapping the active style turns it off. With styleKey "H1",
                                    // tapping H1 gives CONTENT, and tapping H2 gives H2.
                                    styleKey = if (styleKey==key) STYLE_CONTENT_TEXT else key
                                    // styleKey is a var and can't be smart-cast. Right after the
                                    // assignment above it is non-null, so the fallback is not
                                    // reached here.
                                    bottomStyleClickListener?.invoke(styleKey ?: "")
                                    // A full refresh is needed so the previously selected button
                                    // goes back to its normal icon.
                                    this@EditorBottom.adapter?.notifyDataSetChanged()
                                }
                            }

                        }
                    }
                }
            }
        }
        listView.adapter = adapter
        findViewById<ImageView>(R.id.im_close).setOnClickListener {
            // Only the close icon changes lin_tips here, and nothing in this class shows it again.
            findViewById<LinearLayout>(R.id.lin_tips).visibility = View.GONE
        }
    }

    fun setTipsText(partitionName: String?) {
        val tv_tips_text = findViewById<TextView>(R.id.tv_tips_text)
        partitionName?.let {
            // A non-null name is inserted into the partition template. Null falls through to the
            // generic tips text.
            tv_tips_text.text = String.format(ResUtils.getString(R.string.post_edit_tips_partition_text), it)
        } ?: kotlin.run {
            tv_tips_text.text = ResUtils.getString(R.string.post_edit_tips_text)
        }
    }

    /**
     * Any type other than TYPE_EDIT disables all buttons but still marks styleKey as selected.
     */
    fun onIndexChange(type: Int, styleKey: String) {
        // The parameter shadows the property, hence the this.
        this.styleKey = styleKey
        isEditorBottomEnabled = (type == TYPE_EDIT)
        adapter?.notifyDataSetChanged()
    }

    fun setRichConfig(richConfig: RichConfig) {
        // Each removal refreshes on its own. Removing a key that isn't in the list changes
        // nothing.
        if (richConfig.isNotShowTag()) {
            menuList.remove("TAG")
            adapter?.notifyDataSetChanged()
        }
        if (richConfig.richType == PostStart.LEDGE_TREE_EDIT) {
            menuList.remove("PARTITION")
            adapter?.notifyDataSetChanged()
        }

    }

    /**
     * LayoutContainer supplies containerView, which onBindViewHolder uses to find im_icon.
     */
    internal class MenuHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer
}
