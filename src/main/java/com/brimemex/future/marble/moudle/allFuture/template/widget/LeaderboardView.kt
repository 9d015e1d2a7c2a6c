/*
 * Card view for one leaderboard entry, with its layout inflated at construction. bindData then
 * fills the rank and title views from a BoardIntro and makes the whole card handle the board's
 * action link when it is tapped.
 */
package com.brimemex.future.marble.moudle.allFuture.template.widget

import android.content.Context
import android.util.AttributeSet

import androidx.constraintlayout.widget.ConstraintLayout

import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.baseui.helperkt.inflate
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.common.bean.BoardIntro
import com.brimemex.future.marble.moudle.webview.model.SchemeHandler
import kotlinx.android.synthetic.main.all_future_card_leaderboard.view.*

class LeaderboardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
        ConstraintLayout(context, attrs, defStyle) {

    init {
        this.inflate(R.layout.all_future_card_leaderboard, true)
    }

    fun bindData(board: BoardIntro) {
        // rank_no is used as a format pattern, with boardRanking as its only argument.
        rank.text = String.format(ResUtils.getString(R.string.rank_no), board.boardRanking)
        recommend.text = board.boardTitle
        // Each bind replaces the previous click listener, so a reused card opens the link of the
        // board it was bound to most recently.
        setOnClickListener {
            SchemeHandler.getInstance().handleLink(board.action, true, 22)
        }
    }
}
