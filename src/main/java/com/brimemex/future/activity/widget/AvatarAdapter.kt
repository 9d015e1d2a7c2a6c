/*
 * Shows a row of avatar images loaded by URL with Glide and caps how many appear. When the list is
 * longer than the cap, only the first sizeLimit entries are kept, and the last visible avatar
 * shows a mask counting the hidden ones. The cap, the flag and the count are fixed once, from the
 * list passed at construction.
 */
package com.brimemex.future.activity.widget

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.brimemex.future.activity.R

class AvatarAdapter(private var sizeLimit: Int, data: MutableList<String>) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_avatar_container) {

    /**
     * True only when the list was cut to sizeLimit; it enables the mask on the last shown item.
     */
    private var sizeFull = false
    private var extraCount = 0

    /**
     * A sizeLimit of zero or less disables the cap, and the whole list is shown.
     */
    init {
        // Show at most sizeLimit avatars; the rest are counted on the last one's mask.
        if (sizeLimit > 0 && data.size > sizeLimit) {
            setNewInstance(data.subList(0, sizeLimit))
            sizeFull = true
            // For example, with 8 URLs and a limit of 5, five avatars are shown and extraCount is
            // 3, shown as +3.
            extraCount = data.size - sizeLimit
        } else {
            setNewInstance(data)
        }
    }

    override fun convert(holder: BaseViewHolder, item: String) {
        Glide.with(context).load(item)
              .placeholder(R.color.color_F7F7F7)
            .into(holder.getView<ImageView>(R.id.img))
        // The check uses the last index of the shown list, so with a limit of 5 only position 4
        // gets the mask; a count of 99 or more reads 99+.
        if (sizeFull && holder.bindingAdapterPosition == data.size - 1) {
            holder.setVisible(R.id.mask, true)
            holder.setText(R.id.mask, if (extraCount >= 99) "99+" else "+$extraCount")
        } else {
            // The mask is hidden on every other bind, so a recycled holder drops a mask left from
            // an earlier position.
            holder.setGone(R.id.mask, true)
        }
    }
}
