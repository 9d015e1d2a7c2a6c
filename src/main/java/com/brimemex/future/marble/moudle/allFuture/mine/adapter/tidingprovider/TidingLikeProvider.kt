/*
 * Binds like tidings (view type 2). After the shared header, the liked item's newsContent fills
 * the activity card through setNewsContent, and a tap on that card opens newsContentAction.
 */
package com.brimemex.future.marble.moudle.allFuture.mine.adapter.tidingprovider

import android.view.View
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.mine.model.bean.Tiding
import com.brimemex.future.marble.moudle.webview.model.SchemeHandler

class TidingLikeProvider : BaseTidingProvider() {

    override fun viewType(): Int {
        return 2
    }

    override fun layout(): Int {
        return R.layout.all_future_item_tiding_like
    }

    override fun convert(helper: TidingViewHolder?, data: Tiding?, position: Int) {
        super.convert(helper, data, position)
        // When newsContent is null, only the header is bound and the card's visibility is not
        // changed.
        data?.newsContent?.let { newsContent ->
            helper?.getView<View>(R.id.activity_group)?.setOnClickListener {
                SchemeHandler.getInstance().handleLink(newsContent.newsContentAction, true, 22)
            }
            helper?.setNewsContent(data?.newsContent, mContext, data?.newsType)
        }

    }

}
