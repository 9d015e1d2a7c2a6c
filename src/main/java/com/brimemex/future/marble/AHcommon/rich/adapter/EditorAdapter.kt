/*
 * Binds the rich editor's rows (a head field, text paragraphs and media items) from the shared
 * LinkedList of EditorBean, and rewrites that list when doKeyEnter or doKeyDel fires in a
 * paragraph. Binding registers each text field in editorViewHolderList and tags it with its
 * position. It gives focus only to the row whose position equals index, so key handlers move index
 * first and then call notifyDataChanged. A paragraph's style picks the visible marker and the text
 * look, and post tags are replayed as PostTagSpan ranges. Ordered-list numbers are stored on each
 * bean and reset by downSort after splits and merges.
 */
package com.brimemex.future.marble.AHcommon.rich.adapter

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.LeadingMarginSpan
import android.view.View
import android.view.ViewGroup
import android.widget.EditText

import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.basesdk.utils.SoftInputUtils
import com.bratelor.dls.marble.imageloader.ImageLoader
import com.bratelor.dls.marble.imageloader.glide.GlideApp
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.brimemex.future.marble.AHcommon.rich.bean.EditSpannableString
import com.brimemex.future.marble.AHcommon.rich.bean.EditorBean
import com.brimemex.future.marble.AHcommon.rich.span.PostTagSpan
import com.brimemex.future.marble.AHcommon.rich.view.EditorBottom
import com.brimemex.future.marble.AHcommon.rich.view.RichEditText
import com.brimemex.future.marble.AHcommon.rich.viewHolder.EditHolder
import com.brimemex.future.marble.AHcommon.rich.viewHolder.HeadHolder
import com.brimemex.future.marble.AHcommon.rich.viewHolder.MediaHolder
import com.brimemex.future.marble.R
import com.brimemex.future.marble.common.util.AHWhatUtils
import kotlinx.android.synthetic.main.item_rich_editor_edit.*
import kotlinx.android.synthetic.main.item_rich_editor_media.*

import java.util.LinkedList

/**
 * hideHead collapses the head row. itemClick runs when any paragraph field is clicked.
 */
open class EditorAdapter(
    val hideHead: Boolean = true,/** 判断头部是否隐藏*/
    mData: LinkedList<EditorBean>,
    mContext: Context,
    notifyScrollToFocusPosition: () -> Unit,
    val itemClick: (() -> Unit)? = null/** 添加点击响应 */

) : BaseEditorAdapter(mData, mContext, notifyScrollToFocusPosition) {

    /**
     * The head row always takes tag 0 and watcher position 0. Even when hidden, it is still
     * registered and takes focus when index is 0 and editing is enabled.
     */
    override fun bindHeadComponent(holder: HeadHolder, item: EditorBean) {
        if (hideHead) {
            holder.itemView.visibility = View.GONE
        }
        editorViewHolderList.add(holder.rich_view)
        holder.rich_view.isEnabled = !isNotEditor
        holder.rich_view.tag = 0
        holder.rich_view.setText(item.source)
        holder.textWatcher.updatePosition(0)
        if (index > 0) {
            holder.rich_view.clearFocus()
        } else {
            if (!isNotEditor) {
                holder.rich_view.requestRichEditFocus()
            }
        }
    }

    /**
     * Set by doKeyEnter; this class only ever sets it to true.
     */
    var isEnter = false
    /**
     * After each rebind, focus follows index, because only the row whose pos equals index requests
     * focus.
     */
    override fun bindEditComponent(holder: EditHolder, pos: Int, item: EditorBean) {
        editorViewHolderList.add(holder.rich_view)
        holder.rich_view.isEnabled = !isNotEditor
        if (index == pos) {
            holder.rich_view.requestRichEditFocus()
        } else {
            holder.rich_view.clearFocus()
        }
        holder.rich_view.tag = pos
        holder.rich_view.hint = item.hint
        holder.textWatcher.updatePosition(pos)
        initStyle(item, holder.rich_view, holder)
        editorBottom@ run {
            // Styles missing from styleMap, such as "CONTENT" set by doKeyDel, fall back to 16sp,
            // color_1E1E1E and a normal typeface.
            val style = EditorBottom.styleMap[item.getStyle()]
            if (style != null) {
                holder.rich_view.textSize = style.textSize
                holder.rich_view.setTextColor(ResUtils.getColor(style.textColor))
                holder.rich_view.setTypeface(Typeface.DEFAULT, style.textTypeface)
            } else {
                holder.rich_view.textSize = 16f
                holder.rich_view.setTextColor(ResUtils.getColor(R.color.color_1E1E1E))
                holder.rich_view.setTypeface(Typeface.DEFAULT, Typeface.NORMAL)
            }
        }
        holder.rich_view.setOnClickListener {
            itemClick?.invoke()
        }
    }


    /**
     * Shows at most one marker view per style: H1, REFER, OL or UL. Other styles hide all four. An
     * OL row with orderIndex 3 shows "3.".
     */
    private fun initStyle(item: EditorBean, mEdit: RichEditText, holder: EditHolder) {
        holder.im_h1_icon.visibility =
            if ("H1" == item.getStyle()) View.VISIBLE else View.GONE
        holder.view_quote.visibility =
            if ("REFER" == item.getStyle()) View.VISIBLE else View.GONE
        holder.tv_order_list.visibility =
            if ("OL" == item.getStyle()) View.VISIBLE else View.GONE
        holder.im_unOrder_list_icon.visibility =
            if ("UL" == item.getStyle()) View.VISIBLE else View.GONE
        when (item.getStyle()) {
            "OL" -> {
                holder.tv_order_list.text = "${item.orderIndex}."
            }
        }
        mEdit.postTags = item.postTags
        if ("H1" == item.getStyle()) {
            setH1Style(item, mEdit)
        } else {
            val mSpan = SpannableString(item.source)
            mEdit.setRichEditText(initSpan(item, mSpan))
        }
        // curIndex can lie beyond the current text, and setSelection would then throw. Catching it
        // keeps the rest of the bind working.
        try {
            mEdit.setSelection(item.curIndex)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Changes and returns the same SpannableString. Tags whose range ends past the text are
     * skipped: offset 5 with length 4 on an 8-character text ends at 9, so it gets no span.
     */
    private fun initSpan(item: EditorBean, spannable: SpannableString): SpannableString {
        try {
            item.getPostTags().forEach { tag ->
                if (tag.paramOffset + tag.wordLength <= spannable.length) {
                    spannable.setSpan(
                        PostTagSpan(tag),
                        tag.paramOffset,
                        tag.paramOffset + tag.wordLength,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return spannable
    }


    /**
     * Because initSpan returns the same object, the margin span lands on mSpan alongside the post
     * tags. It indents the first line by 20dp and the other lines by 0. The hint is cleared for
     * H1.
     */
    private fun setH1Style(item: EditorBean, mEdit: RichEditText) {
        val mSpan = SpannableString(item.source)
        val headSpan = LeadingMarginSpan.Standard(ResUtils.dp2px(20f).toInt(), 0)
        initSpan(item, mSpan).setSpan(headSpan, 0, mSpan.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        mEdit.hint = ""
        mEdit.setRichEditText(mSpan)
    }

    override fun bindMediaComponent(holder: MediaHolder, pos: Int, item: EditorBean) {
        holder.ft_rich_img.isEnabled = !isNotEditor
        holder.tv_photo_info.isEnabled = !isNotEditor
        holder.ft_rich_img.tag = pos
        val options = RequestOptions().skipMemoryCache(false).dontAnimate()

        // Clears other images' selection first, so at most this one is highlighted, then toggles
        // this item.
        holder.ft_rich_img.setOnClickListener {
            clearImageSelected()
            item.isSelectedShow = !item.isSelectedShow
            showImageBacSelected(holder, item.isSelectedShow)
        }/** 图片固定宽和动态高 */

        // The image uses a fixed width of screen width minus 28dp, and its height keeps the item's
        // aspect ratio. For example, a width of 996px and an 800x600 item give 996*600/800 =
        // 747px.
        val imageWidth = ResUtils.getScreenWidth() - ResUtils.dp2px(28f)
        val imageHeight = imageWidth * item.height / item.width
        val layoutParams: ViewGroup.LayoutParams =
            holder.iv_rich_img.layoutParams
        layoutParams.height = imageHeight.toInt()
        holder.iv_rich_img.layoutParams = layoutParams

        // GIF detection uses the path only. A remote GIF gets "https:" put in front of its url.
        if (AHWhatUtils.isGifByImagePath(item.url)) {
            if (item.isRemote) {
                GlideApp.with(mContext).asGif().diskCacheStrategy(DiskCacheStrategy.DATA)
                    .load("https:${item.url}").into(holder.iv_rich_img)
            } else {
                GlideApp.with(mContext).asGif()
                    .diskCacheStrategy(DiskCacheStrategy.DATA).load(item.url)
                    .into(holder.iv_rich_img)
            }
        } else {
            // mediaType 1 is treated as video, matching the label and icon below. A local video
            // loads localPath, while other local media load url. Remote media load a URL sized to
            // the computed box through parseImageUrl.
            if (item.mediaType == 1) {
                if (item.isRemote()) {
                    GlideApp.with(mContext)
                        .load(
                            ImageLoader.parseImageUrl(
                                item.url,
                                imageWidth.toInt(),
                                imageHeight.toInt(),
                                false
                            )
                        )
                        .apply(options)
                        .into(holder.iv_rich_img)
                } else {
                    GlideApp.with(mContext)
                        .load(item.localPath).apply(options)
                        .into(holder.iv_rich_img)
                }

            } else {
                if (item.isRemote()) {
                    GlideApp.with(mContext)
                        .load(
                            ImageLoader.parseImageUrl(
                                item.url,
                                imageWidth.toInt(),
                                imageHeight.toInt(),
                                false
                            )
                        ).apply(options)
                        .into(holder.iv_rich_img)
                } else {
                    GlideApp.with(mContext)
                        .load(item.url).apply(options)
                        .into(holder.iv_rich_img)
                }
            }
        }

        holder.iv_del.setOnClickListener {
            delImageVideo(pos, item.mediaType)
        }
        // The highlight shows only when this row is the index row and is flagged as selected.
        showImageBacSelected(
            holder,
            pos == index && item.isSelectedShow
        )
        showImage(holder, pos, item)
        if (item.mediaType != 1) {
            holder.tv_photo_info?.text =
                ResUtils.getString(R.string.photo_description)
            holder.im_video_icon.visibility = View.GONE
        } else {
            holder.tv_photo_info?.text =
                ResUtils.getString(R.string.video_description)
            holder.im_video_icon.visibility = View.VISIBLE
        }
    }

    /**
     * Binds the caption field under the media, which stays hidden while its text is blank. Tapping
     * tv_photo_info moves index here, drops the image highlight, then reveals and focuses the
     * caption and opens the keyboard.
     */
    private fun showImage(holder: MediaHolder, pos: Int, item: EditorBean) {
        editorViewHolderList.add(holder.image_rich_view)
        holder.image_rich_view.isEnabled = !isNotEditor
        holder.image_rich_view.tag = pos
        holder.textWatcher.updatePosition(pos)
        holder.image_rich_view.setText(item.source)
        if (item.source.isNullOrBlank()) {
            holder.image_rich_view?.visibility = View.GONE
        } else {
            holder.image_rich_view?.visibility = View.VISIBLE
        }
        holder.tv_photo_info.setOnClickListener {
            index = pos
            item.isSelectedShow = false
            showImageBacSelected(holder, item.isSelectedShow)
            holder.image_rich_view?.visibility = View.VISIBLE
            holder.image_rich_view.requestRichEditFocus()
            SoftInputUtils.showSoftInput(holder.image_rich_view)
        }
    }

    /**
     * Acts only when the caret is collapsed at offset 0 and pos is between 1 and the last row. It
     * always returns false.
     */
    override fun doKeyDel(view: View, pos: Int): Boolean {
        (view as EditText)
        if (view.selectionStart == 0 && view.selectionStart == view.selectionEnd) {
            if (pos in 1 until mData.size) {
                val item = mData[pos - 1]
                // 前一项为文本：合并到前一项
                if (item.type == TYPE_EDIT) {
                    // The current row's tag offsets are shifted by the previous text's length
                    // before the text is appended. If the previous text is "abc", a tag at 2 moves
                    // to 5.
                    val itemN = mData[pos]
                    if (itemN.getPostTags().size > 0) {
                        itemN.getPostTags().forEach { it ->
                            it.paramOffset = it.paramOffset + item.source.length
                        }
                        item.getPostTags().addAll(itemN.getPostTags())
                    }
                    item.append(itemN.source)
                    mData.removeAt(pos)
                    editorViewHolderList.remove(view)
                    // Moves focus to the merged row, which works when index was pos.
                    index -= 1
                    // Renumbers the OL rows after the merged row, starting at its number plus one.
                    if ("OL" == item.style) {
                        downSort(mData[index].orderIndex + 1, index + 1)
                    }
                    notifyDataChanged()
                    notifyScrollToFocesPosition?.invoke()

                } else if (item.type == TYPE_MEDIA) {
                    // On a media row above, the first delete only selects it and a second delete
                    // removes it.
                    index = pos - 1/** 选中并获取焦点*/
                    if (item.isSelectedShow) {
                        delImageVideo(pos - 1, item.mediaType)
                    } else {
                        item.isSelectedShow = true
                        notifyItemChanged(index)
                        notifyScrollToFocesPosition?.invoke()
                    }

                } else if (item.type == TYPE_HEAD) {
                    // Deleting at the start of the row after the head resets that row's style to
                    // "CONTENT", which removes its marker and styling on rebind.
                    val dataItem = mData[pos]
                    dataItem.style = "CONTENT"
                    index = index
                    notifyItemChanged(index)
                }

            }
        }
        return false
    }

    /**
     * Splits the paragraph at pos at the caret and inserts the new row after it. index ends on the
     * new row so that row gets focus.
     */
    override fun doKeyEnter(view: View, pos: Int) {
        isEnter = true
        index = pos /** 添加数据插入数据*/
        if (pos == 1) { /** 第二项为文本时清空提示文字*/
            if (mData[pos].type == TYPE_EDIT) {
                mData[pos].hint = EditSpannableString("")
            }
        }
        var newItem: EditorBean
        view as EditText
        val edStartPoi = view.selectionStart
        val item = mData[pos]
        // With the caret at the end, an empty paragraph is added. Otherwise the text after the
        // caret moves into the new item and the text before it stays.
        if (edStartPoi == view.text.length) {
            newItem = EditorBean(TYPE_EDIT, "", "")
        } else {
            val straSubSource = item.source!!.substring(
                edStartPoi,
                item.source!!.length
            )

            val strStaSubSource = item.source!!.substring(
                0,
                edStartPoi
            )
            newItem = EditorBean(
                0,
                straSubSource,
                ""
            )/** 替换post*/

            // Tags starting at or after the caret move to the new item with rebased offsets: caret
            // 4 and a tag at 6 give 2. Tags starting before the caret stay, even if they cross it.
            if (item.getPostTags().size > 0) {
                val iterator = item.getPostTags().iterator()
                while (iterator.hasNext()) {
                    val mTag = iterator.next()
                    if (edStartPoi <= mTag.paramOffset) {
                        mTag.paramOffset = mTag.paramOffset - edStartPoi
                        newItem.getPostTags().add(mTag)
                        iterator.remove()
                    }
                }
            }
            item.setSource(strStaSubSource)


        }
        when {
            "OL" == item.style -> {
                // A non-empty OL row passes its style and the next number to the new row. The new
                // row will sit at index+1, so downSort renumbers the rows then at index+1 from the
                // number after it. If the item is 2, the new row is 3 and the following rows
                // become 4, 5 and so on.
                if (item.source.isNotEmpty()) {
                    newItem.style = item.style
                    newItem.orderIndex = item.orderIndex + 1
                    downSort(newItem.orderIndex + 1, index + 1)
                } else {
                    // Enter on an empty list row removes that row, so the new plain paragraph
                    // takes its place. Lowering index keeps the insert at the same spot, and the
                    // rest of the list is renumbered from 1.
                    if (item.source.isEmpty()) {/**  如果符号后无文字 则删除第一个回车无效*/
                        mData.removeAt(index)
                        downSort(1, index)
                        index -= 1
                    }
                }
            }
            "UL" == item.style -> {
                // Same as OL: a non-empty UL row passes its style on, and an empty one is removed.
                if (item.source.isNotEmpty()) {
                    newItem.style = item.style
                } else {
                    if (item.source.isEmpty()) { /**  如果符号后无文字 则删除第一个回车无效*/
                        mData.removeAt(index)
                        index -= 1
                    }
                }
            }
        }
        mData.add(index + 1, newItem)
        // The caret goes to the end of the shortened text the next time it is bound.
        item.curIndex = item.source.length
        index += 1
        notifyDataChanged()
        notifyScrollToFocesPosition?.invoke()
    }

    /**
     * Numbers consecutive OL rows from position i as start, start+1 and so on. It stops at the
     * first non-OL row or the end, and returns that stopping position. With start 4, OL rows at 3
     * and 4, and a UL row at 5, rows 3 and 4 become 4 and 5, and it returns 5.
     */
    fun downSort(start: Int, i: Int): Int {
        var index = i
        while (index < mData.size && "OL" == mData[index].style) {
            mData[index].orderIndex = (index - i) + start
            index++
        }
        return index
    }


}
