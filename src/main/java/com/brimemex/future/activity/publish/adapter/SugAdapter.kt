/*
 * Lists theme suggestions and colors every match of the current search word in each title. The
 * word is stored on the adapter and applied when a row is bound, so rows already on screen keep
 * their old highlighting until they are rebound.
 */
package com.brimemex.future.activity.publish.adapter

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.brimemex.future.activity.R
import com.brimemex.future.activity.publish.bean.ThemeSugItem

class SugAdapter(data: MutableList<ThemeSugItem>) :
    BaseQuickAdapter<ThemeSugItem, BaseViewHolder>(R.layout.item_publish_sug, data) {

    /**
     * Null or empty means no highlighting.
     */
    private var mSearchWord: String? = null

    override fun convert(holder: BaseViewHolder, item: ThemeSugItem) {
        val mp = SpannableStringBuilder(item.title)

        // highlight every occurrence of the search word
        mSearchWord.let {
            if (!it.isNullOrEmpty()) {
                val searchLength = it.length
                // Matching is case-sensitive. For title "abcab" and word "ab", spans cover [0,2)
                // and [3,5).
                var position = mp.indexOf(it)
                while (position != -1) {
                    val foregroundColorSpan =
                        ForegroundColorSpan(ResUtils.getColor(R.color.primary_red))
                    mp.setSpan(
                        foregroundColorSpan,
                        position,
                        position + searchLength,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    // The search resumes after the end of the match, so overlapping matches are
                    // skipped. For "aaa" with word "aa", only [0,2) is colored.
                    position =
                        mp.indexOf(it, startIndex = position + searchLength)
                }

            }
        }
        holder.setText(R.id.tv_sug, mp)
    }

    /**
     * This only stores the word and does not notify the adapter of any change.
     */
    fun setSearchWord(baseWord: String?) {
        mSearchWord = baseWord
    }
}
