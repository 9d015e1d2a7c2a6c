/*
 * Binds each ActivityInfo into a row showing its creation date, title, cover image and audit
 * status, and turns the item-swipe callbacks into a swipe-to-reveal gesture. Instead of swiping
 * the row away, the card frame is slid left by at most the width of the edit frame behind it,
 * exposing a delete button. onItemSwiping moves the card during and after the drag,
 * onItemSwipeClear enables the delete button only when the card ended fully open, and resetSwiped
 * slides a fully opened card back. These three share the offset fields below, so a new gesture
 * relies on lastDX being reset to zero.
 */
package com.brimemex.future.marble.moudle.allFuture.mine.published

import android.animation.ObjectAnimator
import android.graphics.Canvas
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bratelor.dls.marble.basesdk.utils.LogUtils
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.basesdk.utils.ViewUtils
import com.bumptech.glide.Glide
import com.brimemex.future.marble.AHcommon.ifIsNullOrEmpty
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseItemDraggableAdapter
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseViewHolder
import com.brimemex.future.marble.moudle.allFuture.common.util.TimeUtils
import com.brimemex.future.marble.moudle.allFuture.mine.model.bean.ActivityInfo

class PublishedActivityAdapter(data: MutableList<ActivityInfo>?) : BaseItemDraggableAdapter<ActivityInfo, BaseViewHolder>(data) {
    private var mFirstInactive = false
    /**
     * Starts at 1 and is overwritten with the edit frame's width on every swiping callback; it is
     * the furthest the card may slide left.
     */
    private var mMaxTranslateW = 1
    private var mInitXWhenInactive = 0f
    private var mCurrentTranslateX = 0f
    private var mCurrentTranslateXWhenInactive = 0f
    /**
     * Previous dX of the current gesture, used to turn the absolute dX into a per-callback offset.
     */
    private var lastDX = 0f
    private var needReport = false
    /**
     * Holder whose card settled fully open; resetSwiped clears it.
     */
    private var curSwipedHolder: BaseViewHolder? = null

    init {
        mLayoutResId = R.layout.all_future_item_published_activity
        mData = data
    }

    override fun convert(helper: BaseViewHolder, item: ActivityInfo) {
        // formatTime returns an empty string when the date cannot be parsed.
        helper.setText(R.id.tv_time_desc, ResUtils.getString(R.string.create_date, formatTime(item.createTime)))
        val auditStatus = helper.getView<TextView>(R.id.tv_audit_status)

        helper.setText(R.id.tv_activity_title, item.name)
        if (item.cover != null && item.cover!!.image != null) {
            val imageView = helper.getView<ImageView>(R.id.iv_cover)
            // Landscape covers (width greater than height) get the 80/106 dp pair, other covers
            // the swapped 106/80 pair; a missing cover or image falls back to the landscape pair.
            if (item.cover!!.image!!.width > item.cover!!.image!!.height) {
                ViewUtils.setHeightWidth(imageView, ResUtils.dp2pxInOffset(80f), ResUtils.dp2pxInOffset(106f))
            } else {
                ViewUtils.setHeightWidth(imageView, ResUtils.dp2pxInOffset(106f), ResUtils.dp2pxInOffset(80f))
            }

        } else if (item.cover == null || item.cover!!.image == null) {
            ViewUtils.setHeightWidth(helper.getView(R.id.iv_cover), ResUtils.dp2pxInOffset(80f), ResUtils.dp2pxInOffset(106f))
        }

        // A null URL leaves the gray placeholder showing.
        Glide.with(mContext).load(item.cover?.image?.url).placeholder(R.color.gray).into(helper.getView<ImageView>(R.id.iv_cover))

        // Only these three status strings are handled; any other status leaves the views as a
        // recycled row last set them.
        if (item.auditStatus == "AGREE") {
            auditStatus.setTextColor(ResUtils.getColor(R.color.color_FBAC1F))
            auditStatus.text = ResUtils.getString(R.string.has_published)
            helper.setGone(R.id.action_group, true)
            helper.setGone(R.id.tv_activity_desc, false)
            helper.setGone(R.id.action_group, true)
            helper.setText(R.id.tv_readNum, item.readNum.toString())
            helper.setText(R.id.tv_commentNum, item.commentNum.toString())
            helper.setText(R.id.tv_likeNum, item.likeNum.toString())
        } else if (item.auditStatus == "WAIT") {
            auditStatus.setTextColor(ResUtils.getColor(R.color.color_666666))
            auditStatus.text = ResUtils.getString(R.string.have_to_check)
            helper.setGone(R.id.action_group, false)
            helper.setGone(R.id.tv_activity_desc, true)
            helper.setText(R.id.tv_activity_desc, ResUtils.getString(R.string.check_description))
            helper.setGone(R.id.action_group, false)

        } else if (item.auditStatus == "REJECT") {
            auditStatus.setTextColor(ResUtils.getColor(R.color.color_FF4555))
            auditStatus.text = ResUtils.getString(R.string.not_pass)
            helper.setGone(R.id.action_group, false)
            helper.setGone(R.id.tv_activity_desc, true)
            helper.setText(R.id.tv_activity_desc, ifIsNullOrEmpty(item.auditResult, ""))
            helper.setGone(R.id.action_group, false)
        }

        // Clicks on the delete button reach the adapter's child-click listener.
        helper.addOnClickListener(R.id.btn_delete)
    }

    override fun onItemSwiping(canvas: Canvas?, viewHolder: RecyclerView.ViewHolder?, dX: Float, dY: Float, isCurrentlyActive: Boolean) {
        viewHolder as BaseViewHolder
        val listing = viewHolder.getView<View>(R.id.edit_frame)
        mMaxTranslateW = listing.width
        val frame = viewHolder.getView<View>(R.id.card_frame)
        LogUtils.d("item swipe", "dx=" + dX + " active= " + isCurrentlyActive)
        // A dX of zero marks a new gesture, so the card's current translation becomes the starting
        // point.
        if (dX == 0f) {
            needReport = false
            mCurrentTranslateX = frame.translationX
            mFirstInactive = true
            lastDX = 0f
        }
        // Example: dX values 0, -30, -80 give offsets of 0, -30 and -50, so mCurrentTranslateX
        // goes 0, -30, -80.
        val offsetDX = dX - lastDX
        if (isCurrentlyActive) {
            mCurrentTranslateX += offsetDX
            // The card is clamped between 0 and minus the edit-frame width, e.g. -150 with a width
            // of 120 shows at -120, while mCurrentTranslateX keeps -150.
            var tranX = mCurrentTranslateX
            if (tranX >= 0) {
                tranX = 0f
            }
            if (tranX <= -mMaxTranslateW) {
                tranX = -mMaxTranslateW.toFloat()
            }
            if (mCurrentTranslateX < -mMaxTranslateW && !needReport) {
                needReport = true
                LogUtils.d("wky remindListAdapter", "SlideLeft happen")
            }
            frame.translationX = tranX

        } else {
            // The first inactive callback records the card's position and the dX at which the
            // finger lifted, as the base for scaling.
            if (mFirstInactive) {
                mFirstInactive = false
                mCurrentTranslateXWhenInactive = frame.translationX
                mInitXWhenInactive = dX
            }
            // While the swipe settles, move the card back in proportion to the remaining dX
            if (Math.abs(frame.translationX) < mMaxTranslateW) {
                if (mInitXWhenInactive != 0f) {
                    // Example: lifting at translation -60 with dX -100, a later dX of -50 gives
                    // -60 * -50 / -100 = -30, and dX 0 gives 0.
                    frame.translationX = mCurrentTranslateXWhenInactive * dX / mInitXWhenInactive
                }
            } else {
                // A card at full width stays open and is remembered for resetSwiped.
                curSwipedHolder = viewHolder
            }
            LogUtils.d("item swipe", "tranx=" + frame.translationX)
        }

        lastDX = dX
        super.onItemSwiping(canvas, viewHolder, dX, dY, isCurrentlyActive)
    }

    fun resetSwiped() {
        if (curSwipedHolder == null) {
            return
        }

        // The button is disabled before the card animates back so it cannot be tapped while
        // closing.
        enableBottomBtn(curSwipedHolder!!, false)
        val frame = curSwipedHolder!!.getView<View>(R.id.card_frame)
        frame?.let {
            doAnimation(it, frame.translationX, 0f)
            curSwipedHolder = null
        }
    }

    override fun onItemSwipeClear(viewHolder: RecyclerView.ViewHolder) {
        viewHolder as BaseViewHolder
        val frame = viewHolder.getView<View>(R.id.card_frame)
        // Clearing lastDX keeps the next gesture's first offset from using this gesture's last dX.
        lastDX = 0f
        // The button is enabled only when the card reached the full edit-frame width.
        if (Math.abs(frame.translationX) < mMaxTranslateW) {
            enableBottomBtn(viewHolder, false)
        } else {
            enableBottomBtn(viewHolder, true)
        }
        super.onItemSwipeClear(viewHolder)
    }

    private fun enableBottomBtn(holder: BaseViewHolder, enable: Boolean) {
        val bottomBtn = holder.getView<View>(R.id.btn_delete)
        bottomBtn.isClickable = enable
        holder.setEnabled(R.id.btn_delete, enable)
    }

    private fun doAnimation(view: View, src: Float, dest: Float) {
        val anim = ObjectAnimator.ofFloat(view, "translationX", src, dest)
        anim.duration = 200
        // With auto-cancel, starting this animator cancels any running animator on the same view
        // and property.
        anim.setAutoCancel(true)
        anim.start()
    }

    private fun formatTime(timeStr: String): String {
        return try {
            // Parses with the full pattern and reformats to the minute pattern; any failure is
            // caught and yields an empty string.
            val timestamp = TimeUtils.SDF_FULL.parse(timeStr)
            TimeUtils.SDF_DOT_MINUTE.format(timestamp)
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }
}
