/*
 * Adapts the base rich-text editor adapter, created with true as its first argument, to show a
 * posting hint and to adjust media rows. Each data refresh sets the hint when the editor holds
 * only one text block. It then reports through the callback whether the first block has source
 * content, redraws every row and asks the callback to scroll to index. Media rows reuse the base
 * binding, then hide the photo caption and show the video icon only for media type 1.
 */
package com.brimemex.future.marble.moudle.allFuture.common.myview.RichText

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.brimemex.future.marble.AHcommon.rich.adapter.EditorAdapter
import com.brimemex.future.marble.AHcommon.rich.adapter.TYPE_EDIT
import com.brimemex.future.marble.AHcommon.rich.bean.EditSpannableString
import com.brimemex.future.marble.AHcommon.rich.bean.EditorBean
import com.brimemex.future.marble.AHcommon.rich.viewHolder.MediaHolder
import com.brimemex.future.marble.R
import java.util.LinkedList

class MyEditorAdapter(mData: LinkedList<EditorBean>, mContext: Context, notifyScrollToFocusPosition: () -> Unit) :
    EditorAdapter(true, mData, mContext, notifyScrollToFocusPosition) {
    override fun notifyDataChanged() {
        // A single text block gets the posting hint
        if (mData.size == 1 && mData[0].type == TYPE_EDIT) {
            mData[0].hint = EditSpannableString(ResUtils.getString(R.string.posting_content_text))
        }
        // mData[0] is read without a size check, so this path needs at least one block in the
        // list. The flag is true when that block's source is non-empty.
        mOnEditorAdapterCallBack?.also {
            it.isRelease(mData[0].source.isNotEmpty())
        }
        notifyDataSetChanged()
        // The scroll is requested only after the full redraw has been scheduled.
        mOnEditorAdapterCallBack?.apply {
            scroll(index)
        }
    }

    override fun bindMediaComponent(holder: MediaHolder, pos: Int, item: EditorBean) {
        super.bindMediaComponent(holder, pos, item)
        // The caption is hidden on every bind, after super has run, so it overrides whatever the
        // base binding set.
        val tvPhotoInfoView: TextView = holder.itemView.findViewById(R.id.tv_photo_info)
        tvPhotoInfoView.visibility = View.GONE

        // Media type 1 shows the video icon
        if (item.mediaType == 1) {
            val imVideoIcon: ImageView = holder.itemView.findViewById(R.id.im_video_icon)
            imVideoIcon.visibility = View.VISIBLE
        } else {
            // Both branches set the icon's visibility, so a reused holder never keeps the state
            // from an earlier item.
            val imVideoIcon: ImageView = holder.itemView.findViewById(R.id.im_video_icon)
            imVideoIcon.visibility = View.GONE
        }
    }

}
