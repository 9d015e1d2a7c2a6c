/*
 * Shows chosen images and videos in a four-column grid that ends with an add tile. bindData wires
 * the caller's list to the adapter and must run before notifyImageVideoChanged, which reads the
 * lateinit list and adapter. Taps on the add tile go to the addPic callback, delete taps remove
 * entries from the shared list, and notifyImageVideoChanged restores the trailing add tile and
 * redraws the grid.
 */
package com.brimemex.future.activity.publish.widget

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.brimemex.future.activity.R
import com.brimemex.future.activity.publish.adapter.ImageVideoAdapter
import com.brimemex.future.activity.publish.bean.EventSaveParam
import com.brimemex.future.activity.publish.bean.ImageVideoWrapper
import com.brimemex.future.marble.moudle.allFuture.common.myview.GridLayoutItemDecoration
import com.brimemex.future.marble.moudle.allFuture.common.util.inflate
import kotlinx.android.synthetic.main.widget_publish_image_video.view.*

class ImageVideoView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    private lateinit var mParams: EventSaveParam
    private lateinit var mImageVideoAdapter: ImageVideoAdapter
    private lateinit var mImageVideoList: MutableList<ImageVideoWrapper>

    init {
        inflate(R.layout.widget_publish_image_video, true)

        background = ResUtils.getDrawable(R.drawable.background_roundcorners_12dp_white)
        setPadding(0, ResUtils.dp2pxInSize(20F), 0, ResUtils.dp2pxInSize(16F))

        utils.appendOptional(tv_image_video_label)
    }

    fun bindData(params: EventSaveParam, imageVideoList: MutableList<ImageVideoWrapper>, addPic: (() -> Unit)? = null) {
        mParams = params
        // The caller's list itself is kept, so deletions and the appended add tile change the
        // caller's data.
        mImageVideoList = imageVideoList

        mImageVideoAdapter = ImageVideoAdapter(imageVideoList)
        rv_image_video.layoutManager = GridLayoutManager(context, 4)
        rv_image_video.adapter = mImageVideoAdapter
        rv_image_video.addItemDecoration(GridLayoutItemDecoration(ResUtils.dp2pxInSize(4F), false))
        mImageVideoAdapter.setOnItemClickListener { _, _, position ->
            if (mImageVideoList[position].type == ImageVideoWrapper.TYPE_ADD) {
                addPic?.invoke()
            }
        }
        mImageVideoAdapter.addChildClickViewIds(R.id.iv_delete)
        mImageVideoAdapter.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.iv_delete) {
                // Removing by adapter position works because the adapter was given this same list.
                mImageVideoList.removeAt(position)
                mImageVideoAdapter.notifyItemRemoved(position)
            }
        }
        // Makes sure a freshly bound list, even an empty one, shows the add tile.
        notifyImageVideoChanged()
    }

    fun notifyImageVideoChanged() {
        // Keep an "add" placeholder (type 0) at the end of the list
        if (mImageVideoList.lastOrNull()?.type != ImageVideoWrapper.TYPE_ADD) {
            mImageVideoList.add(ImageVideoWrapper().also {
                it.type = ImageVideoWrapper.TYPE_ADD
            })
        }
        mImageVideoAdapter.notifyDataSetChanged()
    }

}
