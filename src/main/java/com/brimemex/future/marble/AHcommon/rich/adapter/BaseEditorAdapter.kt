/*
 * Drives a rich-text editor list: an abstract RecyclerView adapter whose rows come from a shared
 * LinkedList of EditorBean items, shown as a head row, text rows or media rows according to each
 * bean's type. Subclasses bind the rows and decide what Enter and Delete do. This base class owns
 * the touch and key listeners given to every holder, the current index and the selected-media
 * state. A touch or key press sets index from the view's tag, which reports through onIndex;
 * structural edits then call notifyDataChanged, which refreshes the list and asks the callback to
 * scroll to index. Holders receive the same list reference at creation.
 */
package com.brimemex.future.marble.AHcommon.rich.adapter

import android.content.Context
import android.graphics.Color
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.basesdk.utils.SoftInputUtils
import com.bratelor.dls.marble.baseui.dialog.NormalDialogHelper
import com.brimemex.future.marble.AHcommon.rich.bean.EditSpannableString
import com.brimemex.future.marble.AHcommon.rich.bean.EditorBean
import com.brimemex.future.marble.AHcommon.rich.callback.OnEditorAdapterCallBack
import com.brimemex.future.marble.AHcommon.rich.shape.ShapeBuilder
import com.brimemex.future.marble.AHcommon.rich.view.RichEditText
import com.brimemex.future.marble.AHcommon.rich.viewHolder.EditHolder
import com.brimemex.future.marble.AHcommon.rich.viewHolder.HeadHolder
import com.brimemex.future.marble.AHcommon.rich.viewHolder.MediaHolder
import com.brimemex.future.marble.R
import java.util.HashSet
import java.util.LinkedList

/**
 * View-type values stored in EditorBean.type; getItemViewType returns them unchanged, and any
 * other value gets an empty placeholder holder in onCreateViewHolder.
 */
const val TYPE_HEAD: Int = -1
const val TYPE_EDIT: Int = 0 //编辑 内容

const val TYPE_MEDIA: Int = 1 //图片

abstract class BaseEditorAdapter(
    var mData: LinkedList<EditorBean>,
    val mContext: Context,
    notifyScrollToFocusPosition: () -> Unit)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The setter reads mData at the new value, so it must be a valid position before assignment;
     * for example, index = 3 in a four-item list reports item 3's type and style through onIndex.
     */
    var index = 0
        set(value) {
            field = value
            mOnEditorAdapterCallBack?.onIndex(value, mData[index].type,mData[index].style)
        }

    var isNotEditor = false

    //出现的ImageHolder
    private var selectedImageHolder: MediaHolder? = null

    /**
     * -1 means no media row is selected; showImageBacSelected sets it to the current index and
     * clearImageSelected resets it.
     */
    var selectedImagePosition = -1

    /**
     * Edit views that clearEditFocus walks to drop focus; an entry is removed when its selected
     * media row is deleted.
     */
    val editorViewHolderList = HashSet<RichEditText>()


    var mOnEditorAdapterCallBack: OnEditorAdapterCallBack? = null

    /**
     * Shared by every holder; the view tag must hold the row position as an Int, and returning
     * false lets the view still handle the touch.
     */
    private val onTouchListener = View.OnTouchListener { view, event ->
        if (event.action == MotionEvent.ACTION_UP) {
            view.tag?.let {
                // Assigning index here fires onIndex for any tagged view, before the type checks
                // below.
                index = it as Int
                if (view is RichEditText) {
                    //不是图片才up
                    if (mData[index].type != TYPE_MEDIA) {
                        // 点击EditText的事件处理
                        clearImageSelected()

                        // The row takes focus first, and then the soft keyboard is shown for this
                        // same view.
                        view.requestRichEditFocus()

                        //展开键盘
                        SoftInputUtils.showSoftInput(view)

                    }
                }
            }
        }
        false
    }

    /**
     * Shared by every EditHolder; view.tag must be the row position as an Int or the casts below
     * throw.
     */
    private val onKeyListener = View.OnKeyListener { view, i, keyEvent ->
        if (keyEvent != null) {
            if (keyEvent.action == KeyEvent.ACTION_DOWN) {

                // Any key-down other than Back counts as a content change, including Enter and
                // Delete before they are dispatched.
                if (keyEvent!!.keyCode != KeyEvent.KEYCODE_BACK) {
                    notifyContentChanged()
                }

                when (i) {

                    KeyEvent.KEYCODE_ENTER -> {
                        // Enter is always consumed, so the text field never inserts a newline
                        // itself; the subclass decides how rows change.
                        doKeyEnter(view, view.tag as Int)
                        return@OnKeyListener true
                    }
                    KeyEvent.KEYCODE_DEL -> {
                        // Delete is consumed only when the subclass returns true; otherwise the
                        // text field deletes a character as usual.
                        return@OnKeyListener doKeyDel(view, view.tag as Int)
                    }
                }
            }
        }
        // Every key event not handled above, including all ACTION_UP events, is left
        // unconsumed so the view still handles it.
        false
    }

    /**
     * 按下回车键
     */
    abstract fun doKeyEnter(view: View, index: Int)

    /**
     *  删除键
     */
    abstract fun doKeyDel(view: View, index: Int): Boolean

    //消息更改后 滚动到焦点所在位置
    var notifyScrollToFocesPosition: (() -> Unit)? = null

    /**
     * The constructor lambda is kept in a nullable var that can be replaced later; delImageVideo
     * invokes it after a removal.
     */
    init {
        this.notifyScrollToFocesPosition = notifyScrollToFocusPosition
    }


    open fun notifyDataChanged() {
        // When the list holds only the head and a single text row, that row gets the placeholder
        // hint.
        if (mData.size == 2 && mData[1].type == TYPE_EDIT) {
            mData[1]?.hint = EditSpannableString(ResUtils.getString(R.string.posting_content_text))
        }
        // Publishing is enabled when the head item's source is non-empty; this needs mData[0] to
        // exist with a non-null source.
        mOnEditorAdapterCallBack?.isRelease(mData[0]?.source!!.isNotEmpty())
        //修改内容
        notifyDataSetChanged()
        // Scrolling uses index after the refresh, so callers adjust index first, as the head and
        // media callbacks do with index++.
        mOnEditorAdapterCallBack?.scroll(index)
    }

    open fun notifyContentChanged() {
        mOnEditorAdapterCallBack?.changed()
    }


    override fun getItemViewType(position: Int): Int {
        return mData[position].type
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(mContext)
        val viewHolder: RecyclerView.ViewHolder

        when (viewType) {
            TYPE_HEAD -> {
                val view = layoutInflater.inflate(R.layout.editor_list_head_item, parent, false)
                // The head holder's callback moves index one row down and then refreshes.
                viewHolder = HeadHolder(view, mOnEditorAdapterCallBack, mData, onTouchListener) {
                    index++
                    notifyDataChanged()
                }
            }

            TYPE_EDIT -> {
                val view = layoutInflater.inflate(R.layout.editor_list_item_edit, parent, false)
                viewHolder = EditHolder(view, onKeyListener, mData, onTouchListener)
            }
            TYPE_MEDIA -> {
                val view = layoutInflater.inflate(R.layout.editor_list_item_img, parent, false)
                // The media holder's callback clears any selection, advances index and refreshes.
                viewHolder = MediaHolder(view, mData, onTouchListener) {
                    clearImageSelected()
                    index++
                    notifyDataChanged()
                }
            }
            else ->{
                // Unknown types get a holder wrapping a bare View with an empty callback;
                // onBindViewHolder has no branch for them, so nothing is bound.
                val editorHeadHolder = HeadHolder(View(mContext), mOnEditorAdapterCallBack, mData, onTouchListener) {

                }
                viewHolder = editorHeadHolder
            }
        }
        return viewHolder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            TYPE_HEAD -> {
                val item = mData[position]
                bindHeadComponent(holder as HeadHolder,item)
            }
            TYPE_EDIT -> {
                val item = mData[position]
                bindEditComponent(holder as EditHolder, position, item)
            }
            TYPE_MEDIA -> {
                val item = mData[position]
                bindMediaComponent(holder as MediaHolder, position, item)
            }
        }
    }

    /**
     * 绑定头部
     */
    abstract fun bindHeadComponent(holder: HeadHolder,  item: EditorBean)


    /**
     * 绑定编辑文本
     */
    abstract fun bindEditComponent(holder: EditHolder, position: Int, item: EditorBean)

    /**
     * 绑定向媒体
     */
    abstract fun bindMediaComponent(holder: MediaHolder, position: Int, item: EditorBean)


    /**
     * 清楚图片选中状态
     */
    fun clearImageSelected() {
        // The selection is kept while index still points at the selected row.
        if (selectedImagePosition == index) {
            return
        }
        // 清除已经选中的图片
        if (selectedImagePosition > -1) {
            // Clears the flag stored on the bean as well as the view state below.
            mData[selectedImagePosition].isSelectedShow = false
        }
        showImageBacSelected(selectedImageHolder,false)
        selectedImageHolder = null
        selectedImagePosition = -1
    }

    /**
     * 删除图片/视频
     */
    fun delImageVideo(pos: Int, mediaType: Int) {
        val normalDialog = NormalDialogHelper()
        // mediaType 1 selects the video label, and any other value selects the image label; the
        // label is inserted into the confirmation message.
        val type = if (mediaType == 1) ResUtils.getString(R.string.video) else ResUtils.getString(R.string.image)
        normalDialog.showNormalDialog(mContext,
            String.format(ResUtils.getString(R.string.confirm_clear_image), type),
            ResUtils.getString(R.string.cancel),
            ResUtils.getColor(R.color.text_3),
            ResUtils.getString(R.string.delete),
            ResUtils.getColor(R.color.themecolor),
            object : NormalDialogHelper.OnDialogClickListener {
                override fun onDialogLeftClick() {
                    normalDialog.dismiss()
                }

                override fun onDialogRightClick() {
                    // The selection state is cleared only when the holder's view contains
                    // image_rich_view.
                    if(selectedImageHolder!=null){
                        val rechEditText: RichEditText? = selectedImageHolder!!.itemView.findViewById(R.id.image_rich_view)
                        if(rechEditText != null){
                            editorViewHolderList.remove(rechEditText!!)
                            selectedImageHolder = null
                            selectedImagePosition = -1
                        }
                    }

                    normalDialog.dismiss()

                    // The row is removed and index steps back one; for example, deleting row 2
                    // while index is 3 leaves index at 2.
                    mData.removeAt(pos)
                    index--

                    //图片下面是空文本,且上面也是文本时,删除这条空文本
                    if (pos < mData.size && mData[pos]?.type == TYPE_EDIT) {
                        if(mData[pos].source.isEmpty()){
                            if (mData.size > 3 && pos - 1 >= 0 && mData.get(pos - 1).type == TYPE_EDIT) {
                                mData.removeAt(pos)
                            }
                        }
                    }

                    notifyDataChanged()
                    notifyScrollToFocesPosition?.invoke()
                }
            })
    }

    /**
     * 显示伪装选中效果
     */
    fun showImageBacSelected(holder: MediaHolder?, show: Boolean) {
        // Selecting records the holder and the current index, so index must already point at this
        // media row.
        if (show) {
            selectedImageHolder = holder
            selectedImagePosition = index
            //当图文混合时,此时图片上面会出现一个光标
            if(mData[selectedImagePosition]!=null && (mData[selectedImagePosition]!!.source.isNullOrEmpty() )){
                val richViewContent:RichEditText? = holder?.itemView?.findViewById(R.id.image_rich_view)
                if(richViewContent != null){
                    richViewContent.visibility = View.GONE
                }
            }

            //显示删除按钮
            val imgDelView: ImageView? = holder?.itemView?.findViewById(R.id.iv_del)
            if (imgDelView !=null ) {
                imgDelView.visibility = View.VISIBLE
            }

            //显示选中背景色
            ShapeBuilder.create()
                .Stroke(5, Color.parseColor("#FF7963"))
                .Radius(ResUtils.dp2px(4f))
                .build(holder?.itemView?.findViewById<FrameLayout>(R.id.ft_rich_img))
        } else if (holder != null) {
            //隐藏删除按钮
            val imgDelView: ImageView? = holder.itemView.findViewById(R.id.iv_del)
            if (imgDelView !=null ) {
                imgDelView.visibility = View.GONE
            }

            //隐藏选中背景
            val imgContainer: FrameLayout? = holder.itemView.findViewById(R.id.ft_rich_img)
            if(imgContainer!=null){
                imgContainer.background = null
            }
            //选中背景出现后,此时图片上面会出现一个光标需要隐藏
            if(holder.layoutPosition > -1 && holder.layoutPosition < mData.size){
                if(mData[holder.layoutPosition].source.isNullOrEmpty()){
                    val edContent: RichEditText? = holder.itemView.findViewById(R.id.image_rich_view)
                    if(edContent!=null){
                        edContent.visibility = View.GONE
                    }
                }
            }
        }
    }

    fun setOnEditorAdapterCallBack(mOnEditorAdapterCallBack: OnEditorAdapterCallBack) {
        this.mOnEditorAdapterCallBack = mOnEditorAdapterCallBack
    }

    fun clearEditFocus() {
        // Each tracked edit view loses focus, and the keyboard is hidden through that view's
        // window token.
        val iterator = editorViewHolderList.iterator()
        while (iterator.hasNext()) {
            val editText = iterator.next()
            editText.clearFocus()
            SoftInputUtils.hideSoftInput(editText.windowToken)
        }
    }
}
