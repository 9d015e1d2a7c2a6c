package com.brimemex.future.marble.moudle.allFuture.common.h5

import android.net.Uri
import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.GridLayoutManager
import com.brimemex.future.marble.common.fragmentation.FutureSupportActivity
import com.brimemex.future.marble.moudle.allFuture.common.comment.bean.CommentItem

/**
 * Base of the article screen: the article's web page over its comment list. The subclass gives the
 * layout, the parts of the list, how more comments load and the id a posted comment belongs to;
 * this class keeps what they share: the article id from the page URL, the page's JS bridge, the
 * page-loaded signal and the state of a jump to a given reply.
 */
abstract class AllFutureH5BaseActivity : FutureSupportActivity() {

    /** The article shown: the "id" parameter of the page URL, 0 when there is none. */
    val articleId: Long
        get() = Uri.parse(intent.getStringExtra("url") ?: "").getQueryParameter("id")?.toLongOrNull() ?: 0L

    var isService = false
    lateinit var bridgeManager: BridgeManager

    /** Posted when the page reports it has loaded. */
    val loadFinishLiveData = MutableLiveData<String>()

    val layoutManager by lazy { GridLayoutManager(this, 1) }

    /** Replies of a comment beyond this count start collapsed. */
    var collapseLevelBeyondCount = ARTICLE_COLLAPSE_LEVEL
    var isRecordReplyExpand = false
    var isDirectJumpToSpecifiedReply = false

    /** The comment ids from the outermost to the reply to jump to. */
    var targetIdList: List<Long>? = null

    abstract fun getLayout(): Int
    abstract fun loadMore()
    /** The sections of the article list, in the order the screen adds them. */
    val headAdapter by lazy { ArticleHeadAdapter(this) }
    val normalCommentHeadAdapter = NormalCommentHeadAdapter()
    val pageAdapter = ArticlePageAdapter()
    val footAdapter = ArticleFootAdapter()

    abstract fun getHeadView(): View?
    abstract fun getNormalCommentHeadView(): View?
    abstract fun getFootView(): View?
    abstract fun isRefreshEnable(): Boolean
    abstract fun checkLike(callback: LikeCallback)
    abstract fun onLoadRootNode(commentItem: CommentItem?, pageData: CommentData?): Any?
    abstract fun getPostId(): Long
    abstract fun init()

    open fun initImmersionBar() {}
    open fun initData() {}
    open fun initListener() {}
    open fun initView() {}

    /** Loads the next level of replies on the way to the last id of [targetIdList]. */
    open fun jumpToSpecifiedReply() {
        targetIdList?.firstOrNull()?.let { loadMore() }
    }

    companion object {
        const val ARTICLE_JUMP_COMMENT_ID_LIST = "article_jump_comment_id_list"
        const val ARTICLE_JUMP_COLLAPSE_REPLY_LIST = "article_jump_collapse_reply_list"
        const val ARTICLE_COLLAPSE_LEVEL = 3
    }
}
