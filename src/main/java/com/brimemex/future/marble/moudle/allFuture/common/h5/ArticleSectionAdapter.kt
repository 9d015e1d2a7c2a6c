package com.brimemex.future.marble.moudle.allFuture.common.h5

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bratelor.dls.marble.baseui.recyclerview.groupAdapter.RecyclerAdapter

/**
 * A section of the article list that shows one view while it has one.
 */
open class ArticleSectionAdapter : RecyclerAdapter<RecyclerView.ViewHolder>() {
    protected var sectionView: View? = null

    fun show(view: View?) {
        sectionView = view
        notifyDataSetChanged()
    }

    override fun getItemCount() = if (sectionView == null) 0 else 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = sectionView!!
        (view.parent as? ViewGroup)?.removeView(view)
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
}

/** The article's header: the screen's layout ([AllFutureH5BaseActivity.getLayout]) holding the page. */
class ArticleHeadAdapter(private val activity: AllFutureH5BaseActivity) : ArticleSectionAdapter() {
    /** The header view; with [create] it is made from the screen's layout when there is none yet. */
    fun getHeaderView(create: Boolean): View? {
        if (sectionView == null && create) {
            show(LayoutInflater.from(activity).inflate(activity.getLayout(), null))
        }
        return sectionView
    }
}

/** The title row above the ordinary comments, once the screen shows one. */
class NormalCommentHeadAdapter : ArticleSectionAdapter() {
    fun getNormalCommentHeaderView(create: Boolean): View? = sectionView
}

/** The posts listed after the comments; [lastCircleSortId] is where the next page starts. */
class ArticlePageAdapter : ArticleSectionAdapter() {
    var lastCircleSortId = 0L
}

/** The row closing the list. */
class ArticleFootAdapter : ArticleSectionAdapter() {
    val footerView: View?
        get() = sectionView
}
