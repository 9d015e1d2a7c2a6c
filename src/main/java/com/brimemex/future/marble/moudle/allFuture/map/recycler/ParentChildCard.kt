/*
 * Card for style 1tr_a_002. After the base card binds, it overwrites the tv_location text:
 * headerExtra when customText is empty, otherwise the first customText entry, with the second
 * entry appended after a space when there is one. Null data or item leaves the base binding as it
 * is.
 */
package com.brimemex.future.marble.moudle.allFuture.map.recycler

import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.FeedInfo
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.FeedItem
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.TemplateFeedWrapper
import com.brimemex.future.marble.moudle.allFuture.template.cardprovider.Card_1tr_a_002
import com.brimemex.future.marble.moudle.allFuture.template.cardprovider.FeedViewHolder

class ParentChildCard(style: FeedInfo.FeedStyle?) : Card_1tr_a_002(style) {

    override fun convert(
        helper: FeedViewHolder,
        data: TemplateFeedWrapper<FeedItem>?,
        position: Int
    ) {
        super.convert(helper, data, position)
        data?.item?.let {
            if (it.customText.isEmpty()) {
                helper.setText(R.id.tv_location, it.headerExtra)
            }else{
                var text = it.customText[0]
                if (it.customText.size >= 2) {
                    // A null second entry becomes empty, so ["Park", null] yields "Park " with a
                    // trailing space.
                    text = "$text ${it.customText[1] ?: ""}"
                }
                helper.setText(R.id.tv_location, text)
            }
        }

    }

}
