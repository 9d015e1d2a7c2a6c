/*
 * Renders each TagWrapper in a TagFlowLayout as a freshly inflated TextView showing the tag name
 * and styled by checkType and checked. checkType 2 gets dark text and a grey right arrow. Every
 * other type uses checked to choose blue text on a tinted background, or dark text on a light one,
 * plus a right-hand icon. A checked tag of checkType 1 shows no icon.
 */
package com.brimemex.future.marble.moudle.allFuture.common.tag

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.baseui.view.flowLayout.FlowLayout
import com.bratelor.dls.marble.baseui.view.flowLayout.TagAdapter
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.common.tag.bean.TagWrapper

class ChannelTagAdapter(data: List<TagWrapper>) : TagAdapter<TagWrapper>(data) {

    /**
     * parent and t are dereferenced with !!, so both must be non-null. A new view is inflated on
     * every call.
     */
    override fun getView(parent: FlowLayout?, position: Int, t: TagWrapper?): View {
        val tagView =
            LayoutInflater.from(parent!!.context).inflate(R.layout.all_future_item_channel_tag_flow,
                parent, false) as TextView
        tagView.text = t!!.tagInfo.name
        when {
            // No background is set for checkType 2, so the inflated layout's own background stays.
            t.checkType == 2 -> {
                tagView.setTextColor(ResUtils.getColor(R.color.color_333333))
                tagView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.drawable.right_arrow_gray,
                    0)
                tagView.compoundDrawablePadding = ResUtils.dp2px(6F).toInt()
            }
            else -> {
                tagView.setTextColor(ResUtils.getColor(if (t.checked) R.color.color_3975f6 else R.color.color_333333))
                tagView.setBackgroundResource(if (t.checked) R.drawable.background_roundcorners_13dp_e8f8f5 else R.drawable.background_roundcorners_13dp_f7f7f7)
                // The icon is cleared without touching the padding. The else branch sets both the
                // icon and a 6dp gap.
                if (t.checkType == 1 && t.checked) {
                    //类型 1 选中时去掉右侧图标
                    tagView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        0,
                        0)
                } else {
                    tagView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        if (t.checked) R.drawable.future_general_circle_add else R.drawable.future_general_features_arrow_27blue,
                        0)
                    tagView.compoundDrawablePadding = ResUtils.dp2px(6F).toInt()
                }
            }
        }
        return tagView
    }
}
