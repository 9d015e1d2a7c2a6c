/*
 * Builds a comment bar from a layout resource and passes its taps to a listener given through
 * setListener. The constructor chain ends in the three-argument constructor. That constructor
 * inflates the layout, sets padding converted from dp and a grey background, and wires the click
 * handlers. Taps on the comment field, the comment icon and the share icon reach the listener only
 * after one has been set, and do nothing before that. The desire icon only shows a toast.
 * setComment and setCommentNum write into the inflated views, so they depend on the constructor
 * having inflated the layout.
 */
package com.brimemex.future.marble.moudle.allFuture.common.myview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.baseui.helperkt.inflate
import com.bratelor.dls.marble.baseui.helperkt.setPaddingAuto
import com.brimemex.future.marble.AHcommon.util.AHToastUtils
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.share.SocialBarInterface

class GameCommentBar : ConstraintLayout ,SocialBarInterface{

    /**
     * Null until setListener is called. Each click handler reads it at tap time, so a listener set
     * or replaced later applies to every tap after that.
     */
    private var mListener: SocialBarInterface.CommentBarListener ?= null

    constructor(context: Context):this(context,null)
    constructor(context: Context,attrs: AttributeSet?):this(context,attrs,0)
    constructor(context: Context,attrs: AttributeSet?,defStyle:Int) : super(context,attrs,defStyle) {
        inflate(R.layout.layout_game_comment_bar,true)
        // The padding is given in dp and turned into pixels through dp(), so left 16, top 8, right
        // 24 and bottom 8 scale with screen density.
        setPaddingAuto(dp(16f), dp(8f),dp(24f),dp(8f))
        setBackgroundColor(resources.getColor(R.color.color_EDEDED))
        findViewById<EditText>(R.id.et_comment).setOnClickListener {
            mListener?.onToComment()
        }
        findViewById<ImageView>(R.id.iv_comment).setOnClickListener {
            mListener?.onToViewComment()
        }
        findViewById<ImageView>(R.id.iv_desire).setOnClickListener {
            AHToastUtils.showToast(R.string.in_developing)
        }
        findViewById<ImageView>(R.id.iv_share).setOnClickListener {
            mListener?.onShareClick()
        }
    }

    override fun setListener(listener: SocialBarInterface.CommentBarListener?) {
        mListener = listener
    }
    override fun like(isLike: Boolean) {
    }



    /**
     * If the field is not found, nothing happens. A null comment is handed straight to setText.
     */
    override fun setComment(comment: CharSequence?) {
        findViewById<EditText>(R.id.et_comment)?.setText(comment)
    }

    override fun setLikeNum(num: Long) {

    }

    override fun setCommentNum(num: Long) {
        // Zero and negative counts hide the number instead of showing 0. For example, 0 hides the
        // view and 12 shows "12".
        if (num <= 0) {
            findViewById<TextView>(R.id.tv_commentNum)?.visibility = View.GONE
        }else{
            findViewById<TextView>(R.id.tv_commentNum)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_commentNum)?.text = num.toString()
        }
    }

    /**
     * Converts dp to whole pixels through ResUtils for the padding set in the constructor.
     */
    private fun dp(dp:Float):Int {
        return ResUtils.dp2pxInSize(dp)
    }

    override fun setShareEnable(enable: Boolean) {

    }

    override fun collect(isFavor: Boolean) {
    }

    override fun setShowCollect(showCollect: Boolean) {
    }

    override fun setShowShare(showShare: Boolean) {
    }
}
