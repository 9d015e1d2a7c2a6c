/*
 * A RecyclerView that edits a post as rows of EditorBean, shown by EditorAdapter from the same
 * LinkedList this view changes. The adapter's index marks the focused row. Taps, inserts, style
 * changes and tags all read or move that index, change the list, then notify the adapter and
 * scroll to the index. scrollToFocusPosition waits for the next pre-draw before it raises the
 * keyboard. No constructor takes an AttributeSet, so the view is only built in code, and its
 * context must be a BaseActivity.
 */
package com.brimemex.future.marble.AHcommon.rich.view

import android.content.Context
import android.view.MotionEvent
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.bratelor.dls.marble.basesdk.utils.BitmapUtils
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.basesdk.utils.SoftInputUtils
import com.bratelor.dls.marble.basesdk.utils.softinput.KeyboardStatusDetector
import com.brimemex.future.marble.AHcommon.rich.adapter.EditorAdapter
import com.brimemex.future.marble.AHcommon.rich.adapter.TYPE_EDIT
import com.brimemex.future.marble.AHcommon.rich.adapter.TYPE_HEAD
import com.brimemex.future.marble.AHcommon.rich.adapter.TYPE_MEDIA
import com.brimemex.future.marble.AHcommon.rich.bean.EditorBean
import com.brimemex.future.marble.AHcommon.rich.bean.HintSpannableString
import com.brimemex.future.marble.AHcommon.rich.bean.PostTagBean
import com.brimemex.future.marble.AHcommon.rich.bean.TagBean
import com.brimemex.future.marble.AHcommon.rich.callback.OnEditorAdapterCallBack
import com.brimemex.future.marble.R
import com.brimemex.future.marble.common.base.BaseActivity
import com.brimemex.future.marble.moudle.imagepicker.bean.PhotoInfo
import com.brimemex.future.marble.moudle.imagepicker.media.bean.MediaBean
import java.util.LinkedList
import kotlin.math.abs

/**
 * Hosts the post editor as a list of EditorBean rows. Row 0 is the title (TYPE_HEAD), row 1 the
 * first text row (TYPE_EDIT). Photos and videos become TYPE_MEDIA rows, each always followed by a text
 * row.
 */
class EditorRecyclerView : RecyclerView, ViewTreeObserver.OnGlobalLayoutListener {

    private lateinit var mAdapter: EditorAdapter
    private lateinit var mContext: Context
    /**
     * The adapter gets this same list object, so every change here shows once the adapter is
     * notified; getDates hands out this live list, not a copy.
     */
    private var mDates = LinkedList<EditorBean>()
    private var hideHead: Boolean = false

    /**
     * Defaults hideHead to false.
     */
    constructor(context: Context) : this(context, false)

    /**
     * initViews must run before initEvent: the global layout listener registered there uses the
     * lateinit mAdapter.
     */
    constructor(context: Context, hideHead: Boolean) : super(context, null) {
        mContext = context
        this.hideHead = hideHead
        initViews()
        initEvent()
    }

    private fun initViews() {
        (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        layoutManager = LinearLayoutManager(mContext)

        mDates.add(EditorBean(TYPE_HEAD, "", ResUtils.getString(R.string.posting_title_text)))
        mDates.add(EditorBean(TYPE_EDIT, "", ResUtils.getString(R.string.posting_content_text)))
        // The adapter calls the first lambda to refocus the current row. It calls the second on
        // item clicks, which are forwarded to itemClick only when one is set.
        mAdapter = EditorAdapter(hideHead, mDates, mContext, {
            scrollToFocusPosition()
        }, {
            itemClick?.invoke()
        })

        adapter = mAdapter
    }

    /**
     * The y of the last ACTION_DOWN, kept to measure how far a drag has moved.
     */
    var initY: Float = 0f
    var itemClick: (() -> Unit)? = null
    override fun onTouchEvent(e: MotionEvent?): Boolean {
        e?.run {
            when (action) {
                MotionEvent.ACTION_DOWN -> initY = e.y
                // A drag of more than 200 pixels while the keyboard is up clears edit focus once.
                // Setting keyboardVisible to false stops later moves from repeating this until the
                // detector reports the keyboard again.
                MotionEvent.ACTION_MOVE -> if (abs(initY - e.y) > 200) {
                    if (keyboardVisible) {
                        keyboardVisible = false
                        mAdapter.clearEditFocus()
                    }
                }

                // Every ACTION_UP goes to showInput, even after a drag.
                MotionEvent.ACTION_UP -> {
                    showInput(e.y)
                }
            }
        }

        return super.onTouchEvent(e)
    }

    /**
     * A tap below the last attached row focuses the RichEditText that is that row's last child,
     * makes its tag the adapter index and opens the keyboard. If the last row ends at 900 px, a
     * tap at 1000 focuses it and a tap at 800 does nothing. A failed cast or a missing child is
     * caught and printed, so the tap is ignored.
     */
    private fun showInput(y: Float) {
        try {
            val childAt = getChildAt(childCount - 1)
            if (y > childAt.bottom) {
                val childAt1 = getChildAt(childCount - 1) as ViewGroup
                val childAt2 = childAt1.getChildAt(childAt1.childCount - 1)

                val childAt3 = childAt2 as RichEditText
                childAt3.requestRichEditFocus()
                mAdapter.index = childAt3.tag as Int
                SoftInputUtils.showSoftInput(childAt3)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Starts as true and then follows the keyboard detector.
     */
    private var keyboardVisible = true
    private fun initEvent() {
        viewTreeObserver.addOnGlobalLayoutListener(this)
        // The cast throws unless the view was created with a BaseActivity.
        SoftInputUtils.detectSoftInput(context as BaseActivity, object : KeyboardStatusDetector.KeyboardVisibilityListener {
            override fun onVisibilityChanged(visible: Boolean, heigth1: Int) {
                keyboardVisible = visible
            }
        })
    }

    override fun onGlobalLayout() {
        // Runs after every layout pass of the tree.
        mAdapter.isEnter = false
    }

    fun setOnEditorAdapterCallBack(mOnEditorAdapterCallBack: OnEditorAdapterCallBack) {
        mAdapter.setOnEditorAdapterCallBack(mOnEditorAdapterCallBack)
    }

    /**
     * An empty list returns at once, with no row removed and no refresh.
     */
    fun addPhoto(photos: ArrayList<PhotoInfo>) {
        if (photos.isEmpty()) {
            return
        }

        removeEmptyLine()
        // With focus on the last row, each photo is appended with a blank text row, and focus
        // moves to the final text row.
        if (mAdapter.index == mDates.size - 1) {
            photos.forEach {
                val bean = EditorBean(TYPE_MEDIA, it.absolutePath, it.width, it.height)
                bean.isRemote = it.isImageRemote//添加标记以识别本地链接
                mDates.add(bean)
                mDates.add(EditorBean(TYPE_EDIT, "", HintSpannableString(" ")))
            }

            mAdapter.index = mDates.size - 1
        } else {
            // Otherwise each pair goes right after the focused row, and the index moves 2 ahead so
            // the next photo follows it in order. With index 1 and two photos, the photos land at
            // 2 and 4, text rows at 3 and 5, and the index ends at 5.
            photos.forEach {
                val bean = EditorBean(TYPE_MEDIA, it.absolutePath, it.width, it.height)
                bean.isRemote = it.isImageRemote
                mDates.add(mAdapter.index + 1, bean)
                mDates.add(mAdapter.index + 2, EditorBean(TYPE_EDIT, "", HintSpannableString(" ")))

                mAdapter.index += 2
            }
        }

        mAdapter.notifyDataChanged()
        scrollToPosition(mAdapter.index)
    }

    /**
     * Drops the focused row when it is an empty text row not right after a media row, and steps
     * the index back one, so a new item takes its place. A text row that follows media stays, so
     * media still keeps a text row after it. Index 0, the title, is never removed. Example: rows
     * [head, empty edit, media, edit] at index 1 lose row 1, and the index becomes 0.
     */
    private fun removeEmptyLine() {
        if (mDates.size > 0 && mAdapter.index < mDates.size && mAdapter.index > 0) {
            if (mDates[mAdapter.index].type == TYPE_EDIT && mDates[mAdapter.index].source.isEmpty()) {
                if (mDates[mAdapter.index - 1].type != TYPE_MEDIA) {
                    mDates.removeAt(mAdapter.index)
                    mAdapter.index--
                }
            }
        }
    }

    fun getDates(): LinkedList<EditorBean> {
        return mDates
    }

    fun getIsNotEditor(): Boolean {
        return mAdapter.isNotEditor
    }

    /**
     * Changes only the beans; the adapter is not notified here.
     */
    fun clearIsSelectedShow() {
        mDates.filter {
            it.type == TYPE_MEDIA
        }.forEach {
            it.isSelectedShow = false
        }
    }

    fun isNotEditor(isEditor: Boolean) {
        // Does not refresh the rows; notifyDataChanged(Boolean) sets this flag and refreshes.
        mAdapter.isNotEditor = isEditor
    }

    fun setTextStyle(textStyle: String?) {
        // Row 0 is the title and is never styled.
        if (mAdapter.index < 1 || mAdapter.index > mDates.size) {
            return
        }
        val bean = mDates[mAdapter.index]
        if (bean.type != TYPE_EDIT) {
            return
        }

        // A row directly after an OL text row continues its number. For example, a previous
        // orderIndex of 2 gives 3; otherwise the count starts at 1. The rows after this one are
        // renumbered by downSort, and the rows from this one up to the position it returns are
        // redrawn.
        if ("OL" == textStyle) {
            val indexFront = mAdapter.index - 1
            // indexFront must be at least 1, so the title never counts as a list item.
            val beanBefore: EditorBean? = if (indexFront in 1..(mDates.size - 1)) mDates[indexFront] else null

            var orderIndex: Int = 1
            if (beanBefore != null && beanBefore.type == TYPE_EDIT && "OL" == beanBefore.style) {
                orderIndex = beanBefore.orderIndex + 1
            }

            bean.orderIndex = orderIndex
            bean.style = textStyle

            val downSortTo = mAdapter.downSort(orderIndex, mAdapter.index)
            mAdapter.notifyItemRangeChanged(mAdapter.index, downSortTo - mAdapter.index)
        } else {
            if ("OL" == bean.style && "OL" != textStyle) {//有序列表切换其他模式 数据重置 notify 一个范围
                // downSort runs with a start of 1 from the next row, before this row loses its OL
                // style.
                val downSortTo = mAdapter.downSort(1, mAdapter.index + 1)
                bean.style = textStyle

                mAdapter.notifyItemRangeChanged(mAdapter.index, downSortTo - mAdapter.index)
            } else {
                // No other row depends on this style, so only this row is redrawn.
                bean.style = textStyle
                mAdapter.notifyItemChanged(mAdapter.index)
            }
        }

        scrollToFocusPosition()
    }

    private fun scrollToFocusPosition() {
        //加载完毕以后主动弹起焦点
        scrollToPosition(mAdapter.index)
        // The row may not be laid out until after scrollToPosition, so the keyboard is raised on
        // the next pre-draw instead. The listener removes itself after one call.
        viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                if (mAdapter.index < mDates.size && mDates[mAdapter.index].type == TYPE_EDIT) {
                    layoutManager?.findViewByPosition(mAdapter.index)?.run {
                        if (this is ConstraintLayout) {
                            // The loop starts at childCount, one past the last child. getChildAt
                            // returns null there, which fails the RichEditText check. The search
                            // runs backward, so the last RichEditText in the row gets the
                            // keyboard.
                            for (index in childCount downTo 0) {
                                if (getChildAt(index) is RichEditText) {
                                    SoftInputUtils.showSoftInput(getChildAt(index))
                                    break
                                }
                            }
                        }
                    }
                }
                viewTreeObserver.removeOnPreDrawListener(this)
                // Returning true lets this frame draw.
                return true
            }
        })
    }

    fun addVideo(result: MediaBean) {
        // A zero width or height is replaced by the size read from the file at path; the media row
        // itself stores remotePath.
        if (result.width == 0 || result.height == 0) {
            var imageWidthHeight = BitmapUtils.getImageWidthHeight(result.path)
            result.width = imageWidthHeight[0]
            result.height = imageWidthHeight[1]
        }
        removeEmptyLine()
        // Same placement as addPhoto, but for a single video and its text row.
        if (this@EditorRecyclerView.mAdapter.index == mDates.size - 1) {
            mDates.add(EditorBean(TYPE_MEDIA, result.remotePath, result.width, result.height, 1, true, result.thumb,
                    result.duration, result.compressPath))
            mDates.add(EditorBean(TYPE_EDIT, "", HintSpannableString(" ")))
            this@EditorRecyclerView.mAdapter.index = mDates.size - 1
        } else {
            mDates.add(this@EditorRecyclerView.mAdapter.index + 1, EditorBean(TYPE_MEDIA, result.remotePath, result.width,
                    result.height, 1, true, result.thumb, result.duration, result.compressPath))
            mDates.add(this@EditorRecyclerView.mAdapter.index + 2, EditorBean(TYPE_EDIT, "", HintSpannableString(" ")))
            this@EditorRecyclerView.mAdapter.index += 2
        }
        this@EditorRecyclerView.mAdapter.notifyDataChanged()
        scrollToPosition(this@EditorRecyclerView.mAdapter.index)
    }

    fun addTag(tagBean: TagBean) {
        // If the focused row is not laid out, findViewByPosition returns null and nothing changes.
        val editorBean = mDates[mAdapter.index]
        layoutManager!!.findViewByPosition(mAdapter.index)?.run {
            // The topic name is spliced into the text at the cursor. Example: cursor 5 and topic
            // length 3 put the cursor at 8. A tag at offset 8 moves to 11. The new tag at offset 5
            // stays, because it is added after the shift.
            val topicLength = tagBean.topicName.length
            val editText = findViewById<RichEditText>(R.id.rich_view)
            val curIndex = editText.selectionStart
            val topicTag = StringBuffer()
                    .append(editorBean.source.substring(0, curIndex))
                    .append(tagBean.topicName).append(editorBean.source.substring(curIndex)).toString()
            editorBean.source = topicTag
            // The saved cursor lands just after the inserted topic name.
            editorBean.curIndex = curIndex + topicLength
            //修改当前输入右侧话题索引
            editorBean.postTags.forEach {
                if (curIndex <= it.paramOffset) {
                    it.paramOffset += topicLength
                }
            }
            editorBean.postTags.add(
                    PostTagBean(tagBean.topicName, tagBean.topicId, curIndex, topicLength)
            )
            mAdapter.notifyItemChanged(mAdapter.index)
            // Refocuses after 300 ms, once the changed row has been rebound.
            postDelayed({
                scrollToFocusPosition()
            }, 300)
        }
    }

    fun notifyDataChanged(data: LinkedList<EditorBean>) {
        // The list is refilled in place, not replaced, because the adapter holds this same list
        // object.
        mDates.clear()
        mDates.addAll(data)
        mAdapter.notifyDataChanged()
    }

    fun notifyDataChanged(isNotEditor: Boolean) {
        mAdapter.isNotEditor = isNotEditor
        mAdapter.notifyDataChanged()
    }

    fun clearEditFocus() {
        mAdapter.clearEditFocus()
    }

    /**
     * Restores the two starting rows made in initViews; the adapter index is left as it was.
     */
    fun inInt() {
        mDates.clear()
        mDates.add(EditorBean(TYPE_HEAD, "", ResUtils.getString(R.string.posting_title_text)))
        mDates.add(EditorBean(TYPE_EDIT, "", ResUtils.getString(R.string.posting_content_text)))
        mAdapter.notifyDataChanged()
    }

    fun reContent(reContent: String?) {
        // Sets the text of the first TYPE_EDIT row. Position 1 is refreshed because the first text
        // row sits there.
        getDates().find {
            it.type == TYPE_EDIT
        }?.run {
            source = reContent
        }
        mAdapter.notifyItemChanged(1)
    }
}
