/*
 * Implements a rich-content editor as a RecyclerView over a LinkedList of EditorBean entries, each
 * either editable text or media. The list is handed to the adapter, and the adapter's index field
 * serves as the shared focus position that the insert, style and scroll methods read and move.
 * Touch handling focuses the last text field on a tap below the content, and clears edit focus on
 * a long vertical drag while the keyboard is up. Inserting media removes an empty current line,
 * inserts the media item followed by an empty text item, and moves the index to that text item.
 * The context must be an AppCompatActivity, because keyboard detection is registered on it during
 * construction.
 */
package com.brimemex.future.marble.moudle.allFuture.common.myview.RichText

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.appcompat.app.AppCompatActivity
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
import com.brimemex.future.marble.AHcommon.rich.adapter.TYPE_MEDIA
import com.brimemex.future.marble.AHcommon.rich.bean.EditSpannableString
import com.brimemex.future.marble.AHcommon.rich.bean.EditorBean
import com.brimemex.future.marble.AHcommon.rich.bean.HintSpannableString
import com.brimemex.future.marble.AHcommon.rich.callback.OnEditorAdapterCallBack
import com.brimemex.future.marble.AHcommon.rich.view.RichEditText
import com.brimemex.future.marble.moudle.imagepicker.bean.PhotoInfo
import com.brimemex.future.marble.moudle.imagepicker.media.bean.MediaBean
import java.util.LinkedList

class MyEditorRecyclerView : RecyclerView , ViewTreeObserver.OnGlobalLayoutListener{
    private var mData: LinkedList<EditorBean> = LinkedList() //内部type、content
    private lateinit var mAdapter: EditorAdapter
    private var hideHead = false // 是否隐藏头部
    /**
     * When true, touches are ignored and the initial text item is not created.
     */
    var isPreview: Boolean = false

    private lateinit var mContext: Context //上下文
    /**
     * Set by the keyboard detector and cleared by a long drag in onTouchEvent, so a drag clears
     * focus only once per keyboard showing.
     */
    private var keyboardVisible = true
    /**
     * Y coordinate of the last ACTION_DOWN, used as the reference point for the drag distance.
     */
    var initY: Float = 0f

    /**
     * Calls initViews with null, so attrs are never read for styled attributes here and hideHead
     * comes only from the argument.
     */
    constructor(context: Context,
                attrs: AttributeSet?,
                hideHead: Boolean) :
            super(context, attrs) {
        mContext = context
        this.hideHead = hideHead
        isPreview = isPreview
        initViews(null)
        initEvent()
    }


    constructor(context: Context) : this(context, null)

    /**
     * hideHead defaults to true, and initViews may override it and isPreview from the XML
     * attributes.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        mContext = context
        this.hideHead = true
        initViews(attrs)
        initEvent()
    }

    /**
     * Returns the live list instance that initViews passed to the adapter, not a snapshot.
     */
    fun getData(): LinkedList<EditorBean> {
        return mData
    }

    fun getIsNotEditor(): Boolean {
        return mAdapter.isNotEditor
    }

    private fun initViews(attrs: AttributeSet?) {
        if (attrs != null) {
            val ta = context.obtainStyledAttributes(attrs, com.brimemex.future.marble.R.styleable.MyEditorRecyclerView)
            hideHead = ta.getBoolean(com.brimemex.future.marble.R.styleable.EditorPanel_editor_panel_hide_header, false)
            isPreview = ta.getBoolean(com.brimemex.future.marble.R.styleable.MyEditorRecyclerView_preview, false)
            ta.recycle()
        }
        (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        layoutManager = LinearLayoutManager(mContext)
        // The list is always empty at construction, so a non-preview editor always starts with one
        // empty text item carrying the posting_content_text hint. A preview editor starts with no
        // items.
        if (mData!!.size == 0) {
            //添加头部
            if (!isPreview)
                mData!!.add(EditorBean(TYPE_EDIT, "", ResUtils.getString(com.brimemex.future.marble.R.string.posting_content_text)))

        }

        // The adapter receives the same list and a callback that re-scrolls to the focused item.
        mAdapter = MyEditorAdapter(mData!!, mContext) { scrollToFocusPosition() }
        adapter = mAdapter
    }

    override fun onTouchEvent(e: MotionEvent?): Boolean {
        // Returning false before super also disables scrolling by touch in preview mode.
        if (isPreview) {
            return false
        }
        when (e?.action) {
            MotionEvent.ACTION_DOWN -> initY = e.y
            MotionEvent.ACTION_UP -> showInput(e.y)
            MotionEvent.ACTION_MOVE -> {
                // Example: a down at y=100 followed by a move to y=350 gives 250, which is over
                // 200, so edit focus is cleared if the keyboard was visible.
                val upDis = Math.abs(initY - e.y)
                if (upDis > 200 && keyboardVisible) {
                    keyboardVisible = false
                    mAdapter.clearEditFocus()
                }
            }
    }
        return super.onTouchEvent(e)
    }

    private fun showInput(y: Float) {
        try {
            // Uses the last attached child view, which is the last visible item and not
            // necessarily the last data entry.
            val lastChildView = getChildAt(childCount - 1)
            if (y > lastChildView.bottom) {
                // Assumes that item is a ViewGroup whose final child is a RichEditText. On an
                // empty list or any other layout, the failure lands in the catch below.
                val lastChildRichEditText = ((getChildAt(childCount - 1)) as ViewGroup).getChildAt((getChildAt(childCount - 1) as ViewGroup).childCount - 1) as RichEditText
                // 点击空白处，直接聚焦最后一个能聚焦的item，如果正好是最后一个图片，这里就要处理了
                lastChildRichEditText.requestRichEditFocus()
                // The view's tag holds its adapter position, which becomes the new focus index for
                // later inserts and style changes.
                var index = lastChildRichEditText.tag as Int
                mAdapter.index = index
                SoftInputUtils.showSoftInput(lastChildRichEditText)
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun initEvent() {
        viewTreeObserver.addOnGlobalLayoutListener(this)
        // Throws ClassCastException if the context is not an AppCompatActivity.
        SoftInputUtils.detectSoftInput((context as AppCompatActivity), object : KeyboardStatusDetector.KeyboardVisibilityListener {

            override fun onVisibilityChanged(keyboardVisible: Boolean, keyHeight: Int) {
                this@MyEditorRecyclerView.keyboardVisible = keyboardVisible
            }

        })
    }

    override fun onGlobalLayout() {
        // Runs on every layout pass of the tree, resetting the adapter's isEnter flag each time.
        mAdapter.isEnter = false
    }

    fun setOnEditorAdapterCallBack(mOnEditorAdapterCallBack: OnEditorAdapterCallBack) {
        mAdapter.setOnEditorAdapterCallBack(mOnEditorAdapterCallBack)
    }


    /**
     * 添加图片的时候
     * 1、判断当前位置的EditType
     * 2、添加图片
     * 3、更新集合
     * 4、更新索引值
     */
    fun addPhoto(photos: java.util.ArrayList<PhotoInfo>) {
        // Example with index 3 in a six-item list and two photos: media goes to 4 and text to 5
        // with index 5, then media to 6 and text to 7 with index 7. Each photo is followed by its
        // own text line.
        if (mData != null && photos.isNotEmpty() && mAdapter != null) {
            removeEmptyLine()
            //当前为最后一个类型，只能在加到最后一个
            if (mAdapter.index == mData!!.size - 1) {
                for (i in 0 until photos.size) {
                    val photo = photos[i]
                    mData!!.add(EditorBean(TYPE_MEDIA, photo.absolutePath, photo.width, photo.height))
                    mData!!.add(EditorBean(TYPE_EDIT, "", HintSpannableString(" ") as EditSpannableString))
                    mAdapter.index = mData!!.size - 1
                }
            } else {
                //添加到当前索引位置的下面一个
                for (i in photos.indices) {
                    val photo = photos[i]
                    // 图片类型插入的位置index要比图片的位置多加一个，多加的这个index添加用于换行的文本类型的内容
                    mData!!.add(mAdapter.index + 1, EditorBean(TYPE_MEDIA, photo.absolutePath, photo.width, photo.height))
                    mData!!.add(mAdapter.index + 2, EditorBean(TYPE_EDIT, "", HintSpannableString(" ") as EditSpannableString))
                    mAdapter.index = mAdapter.index + 2
                }
            }
            mAdapter.notifyDataChanged()
            scrollToPosition(mAdapter.index)
        }
    }

    /**
     * 删除空行
     */
    private fun removeEmptyLine() {
        // Removes the focused item only when it is an empty text line at a position above 0 and
        // not right after media. Example: [text "a", empty text] with index 1 becomes [text "a"]
        // with index 0, so media lands directly after "a".
        if (((mData!!.size > 0) and (mAdapter.index < mData!!.size) and (mAdapter.index > 0)) && mData!![mAdapter.index].type ==
                        TYPE_EDIT && mData!![mAdapter.index].source.isEmpty() && mData!![mAdapter.index - 1].type !=
                        TYPE_MEDIA) {
            mData!!.removeAt(mAdapter.index)
            mAdapter.index = mAdapter.index - 1
        }
    }

    fun clearIsSelectedShow() {
        // Changes only the data and does not refresh the adapter.
        for (editorBean in mData!!) {
            if (editorBean.type == TYPE_MEDIA) {
                editorBean.isSelectedShow = false
            }
        }
    }

    fun isNotEditor(isEditor: Boolean) {
        // Stores the argument as is and triggers no refresh.
        mAdapter.isNotEditor = isEditor
    }

    fun toTop() {
        // Moves only the focus index. No scroll or rebind happens.
        mAdapter.index = 0
    }

    fun notifyDataChanged(data: LinkedList<EditorBean>) {
        // Refills the existing instance so the list the adapter holds stays the same object.
        // Passing getData() itself empties the list, because clear runs before addAll.
        mData?.clear()
        mData?.addAll(data)
        mAdapter.notifyDataChanged()
    }

    /**
     * 当前页面为预览模式时
     */
    fun notifyDataChanged(isNotEditor: Boolean) {
        mAdapter.isNotEditor = isNotEditor
        mAdapter.notifyDataChanged()
    }


    /**
     * 修改当前条目的文本样式，涉及有序列表时重新计算后续条目的序号
     */

    fun setTextStyle(textStyle: String?) {

        // mAdapter.index must lie inside mData, otherwise LinkedList.get throws.
        val editorBean = mData!![mAdapter.index]
        //only text support format
        if (editorBean.type != TYPE_EDIT) {
            return
        }
        if ("OL" == textStyle) {//将当前item变为有序列表
            var prePos = mAdapter.index - 1
            var preBean: EditorBean? = null
            // Position 0 is never used as a predecessor, so an item at index 1 always starts
            // numbering at 1.
            if (prePos >= 1 && prePos < mData!!.size) {
                preBean = mData!![prePos]
            }
            var preOrder = 1
            if (preBean == null) {
                preOrder = 1
            } else if (preBean!!.type == TYPE_EDIT && "OL" == preBean.style) {
                // Example: a preceding OL text item with orderIndex 2 gives this item 3. A
                // preceding media or non-OL item leaves it at 1.
                preOrder = preBean.orderIndex + 1
            }
            editorBean.setOrderIndex(preOrder)
            editorBean.setStyle(textStyle)
            // downSort renumbers from this item onward, and its returned end position bounds the
            // range that gets rebound.
            val newEndIndex = mAdapter.downSort(preOrder, mAdapter.index)
            mAdapter.notifyItemRangeChanged(mAdapter.index, (newEndIndex - mAdapter.index))
        } else if ("OL" == editorBean.style && "OL" != textStyle) {//变为非有序列表
            // Items after the current one are renumbered starting from 1 before its style leaves
            // OL.
            val newEndIndex = mAdapter.downSort(1, mAdapter.index + 1)
            editorBean.setStyle(textStyle)
            mAdapter.notifyItemRangeChanged(mAdapter.index, (newEndIndex - mAdapter.index))
        } else {//正常变化
            editorBean.setStyle(textStyle)
            mAdapter.notifyItemChanged(mAdapter.index)
        }
        scrollToFocusPosition()
    }


    /**
     * 完成之后滚动到当前焦点位置
     */
    private fun scrollToFocusPosition() {
        // scrollToPosition only takes effect at the next layout, so the focused view is looked up
        // in a pre-draw callback once it is attached.
        scrollToPosition(mAdapter.index)
        viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                if (mAdapter.index < mData!!.size && mData!![mAdapter.index].type == TYPE_EDIT) {
                    val layoutManager = layoutManager
                    if (layoutManager != null) {
                        val itemView = layoutManager.findViewByPosition(mAdapter.index)
                        if (itemView != null && itemView is ConstraintLayout) {
                            val length = itemView.childCount // 获取到container里面的子控件数目
                            // Searches the item's children from last to first, and only the first
                            // RichEditText found gets the keyboard.
                            for (i in length - 1 downTo 0) {
                                val view = itemView.getChildAt(i)
                                if (view is RichEditText) {
                                    SoftInputUtils.showSoftInput(itemView.getChildAt(i))
                                    break
                                }
                            }
                        }
                    }
                }
                // Removing itself makes the listener one-shot even when no view or editor was
                // found. Returning true lets the frame draw.
                viewTreeObserver.removeOnPreDrawListener(this)
                return true
            }
        })
    }

    fun addVideo(result: MediaBean) {
        // A missing dimension is read from the file at path and written back into the caller's
        // MediaBean.
        if (result.width == 0 || result.height == 0) {
            val widthAndHeight = BitmapUtils.getImageWidthHeight(result.path)
            result.width = widthAndHeight[0]
            result.height = widthAndHeight[1]
        }
        if (mData != null && mAdapter != null) {
            removeEmptyLine()
            // Uses the same placement as addPhoto for a single item, with remotePath as the media
            // source.
            if (mAdapter.index == mData!!.size - 1) {
                mData!!.add(EditorBean(TYPE_MEDIA, result.remotePath, result.width, result.height,1,true,result.thumb,result.duration,result.compressPath))
                mData!!.add(EditorBean(TYPE_EDIT, "", HintSpannableString(" ") as EditSpannableString))
                mAdapter.index = mData!!.size - 1
            } else {
                mData!!.add(mAdapter.index + 1, EditorBean(TYPE_MEDIA, result.remotePath, result.width, result.height,1,true,result.thumb,result.duration,result.compressPath))
                mData!!.add(mAdapter.index + 2, EditorBean(TYPE_EDIT, "", HintSpannableString(" ") as EditSpannableString))
                mAdapter.index = mAdapter.index + 2
            }
            mAdapter.notifyDataChanged()
            scrollToPosition(mAdapter.index)
        }
    }

}
