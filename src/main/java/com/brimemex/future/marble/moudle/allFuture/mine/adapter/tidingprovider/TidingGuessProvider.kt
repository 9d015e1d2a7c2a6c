/*
 * Binds guess tidings (view type 4). newsType decides whether the bet line under the header is
 * shown, and newsContent supplies the guess title and the link that both taps open.
 */
package com.brimemex.future.marble.moudle.allFuture.mine.adapter.tidingprovider

import android.view.View
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.brimemex.future.marble.AHcommon.ifIsNullOrEmpty
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.mine.model.bean.Tiding
import com.brimemex.future.marble.moudle.webview.model.SchemeHandler

class TidingGuessProvider : BaseTidingProvider() {
    override fun viewType(): Int {
        return 4
    }

    override fun layout(): Int {
        return R.layout.all_future_item_tiding_guess
    }

    override fun convert(helper: TidingViewHolder?, data: Tiding?, position: Int) {
        super.convert(helper, data, position)
        // LIKE_GUESS hides contentText. Any type other than LIKE_GUESS and USER_BET leaves its
        // visibility untouched.
        data?.newsType?.let { newType ->
            when (newType) {
                "LIKE_GUESS" -> helper?.setGone(R.id.contentText, false)
                "USER_BET" -> {
                    helper?.setGone(R.id.contentText, true)
                    // For USER_BET the guessOption is shown, with an empty-string fallback.
                    // Tapping it opens newsContent.newsContentAction rather than a newsBizContent
                    // link.
                    data?.newsBizContent?.let { newsBizContent ->
                        helper?.setText(R.id.contentText, ifIsNullOrEmpty(newsBizContent.guessOption, ""))
                        helper?.setOnClickListener(R.id.contentText) {
                            SchemeHandler.getInstance().handleLink(data?.newsContent?.newsContentAction, true, 22)
                        }
                    }
                }
                else -> {}
            }
        }
        data?.newsContent?.let { newsContent ->
            helper?.getView<View>(R.id.tv_item_title)?.setOnClickListener {
                SchemeHandler.getInstance().handleLink(newsContent.newsContentAction, true, 22)

            }
            // The title is wrapped in the guess_title string resource, with an empty-string
            // fallback for title.
            helper?.setText(R.id.tv_item_title, ResUtils.getString(R.string.guess_title, ifIsNullOrEmpty(newsContent.title, "")))
        }

    }

}
