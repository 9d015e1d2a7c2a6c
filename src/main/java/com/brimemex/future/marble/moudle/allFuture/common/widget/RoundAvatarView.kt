/*
 * Avatar view that inflates its own layout. bindData loads the URL with Glide into the rounded
 * image view, showing the default head icon as a placeholder. It then sets the certification
 * badge's visibility and image on every call, so a reused view never keeps a badge from an earlier
 * bind.
 */
package com.brimemex.future.marble.moudle.allFuture.common.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bratelor.dls.marble.baseui.helperkt.inflate
import com.bratelor.dls.marble.baseui.view.SelectableRoundedImageView
import com.bratelor.dls.marble.imageloader.glide.GlideApp
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.common.bean.CertificationInfo

class RoundAvatarView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttrs: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttrs) {
    init {
        inflate(R.layout.layout_all_future_round_avatar, true)
    }

    fun bindData(url: String?, certificationInfo: CertificationInfo) {
        GlideApp.with(context).load(url).placeholder(R.drawable.community_default_head_icon)
                .into(findViewById<SelectableRoundedImageView>(R.id.iv_avatar))
        if (certificationInfo.isOfficial) {
            findViewById<ImageView>(R.id.icon_certification).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.icon_certification).setImageResource(
                    if (certificationInfo.officialType == "ORGANIZATION") R.drawable.future_my_v_small_blue else R.drawable.future_my_v_small_orange
            )
        } else {
            // GONE rather than INVISIBLE, so a hidden badge takes up no space in the constraint
            // layout.
            findViewById<ImageView>(R.id.icon_certification).visibility = View.GONE
        }
    }
}
