/*
 * Builds each tag view for a FlowLayout by inflating a TextView, setting a left icon chosen by
 * certification type and showing the tag's name. CERTIFICATION_TYPE_PERSON (2) gets the orange
 * icon and CERTIFICATION_TYPE_TALENT (3) the certification V. Any other value, including
 * CERTIFICATION_TYPE_ORGANIZATION (1), gets the blue one.
 */
package com.brimemex.future.marble.moudle.allFuture.mine.personal

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.bratelor.dls.marble.baseui.view.flowLayout.FlowLayout
import com.bratelor.dls.marble.baseui.view.flowLayout.TagAdapter
import com.brimemex.future.marble.R

class CertificationTagAdapter(data: List<CertificationTagObject>) : TagAdapter<CertificationTagObject>(data) {

    override fun getView(parent: FlowLayout?, position: Int, t: CertificationTagObject?): View {
        // parent and t are forced non-null, so a null for either throws NullPointerException;
        // false inflates using the parent's layout params without attaching.
        return (LayoutInflater.from(parent!!.context).inflate(
            R.layout.all_future_item_certification_tag,
            parent,
            false
        ) as TextView).apply {
            var drawableLeft = R.drawable.future_my_v_small_blue
            when (t!!.type) {
                CERTIFICATION_TYPE_PERSON ->
                    drawableLeft = R.drawable.future_my_v_small_orange
                CERTIFICATION_TYPE_TALENT ->
                    drawableLeft = R.drawable.future_my_certification_v
                else -> drawableLeft = R.drawable.future_my_v_small_blue
            }
            // Zeros mean no drawable on the top, right and bottom sides.
            setCompoundDrawablesWithIntrinsicBounds(drawableLeft, 0, 0, 0)
            text = t.name
        }
    }

}
