/*
 * Shows reminders in a list whose cards can be dragged left to uncover edit and delete buttons.
 * The item-touch callbacks onItemSwiping and onItemSwipeClear move the card view by hand and clamp
 * it to the width of the edit frame. They keep at most one card open through curSwipedHolder.
 * convert reads each card's current offset so that recycled rows enable their buttons only while
 * fully open. setEdit switches every row between the normal and the edit layout by rebinding the
 * whole list.
 */
package com.brimemex.future.marble.moudle.allFuture.remind.adapter;

import android.animation.ObjectAnimator;
import android.graphics.Canvas;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bratelor.dls.marble.basesdk.utils.LogUtils;
import com.bratelor.dls.marble.basesdk.utils.ResUtils;
import com.brimemex.future.marble.R;
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseItemDraggableAdapter;
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseViewHolder;
import com.brimemex.future.marble.moudle.allFuture.common.bean.RemindBean;
import com.brimemex.future.marble.moudle.allFuture.common.report.Report;
import com.brimemex.future.marble.moudle.allFuture.common.util.TimeUtils;
import com.brimemex.future.marble.moudle.allFuture.template.cardprovider.FeedViewHolder;

import java.util.List;

public class RemindListAdapter extends BaseItemDraggableAdapter<RemindBean, FeedViewHolder> {

    /**
     * When true, both swipe callbacks return at once, so cards neither move nor reach the
     * superclass handling.
     */
    private boolean disable;
    private float mCurrentTranslateX;
    private float mCurrentTranslateXWhenInactive;
    private float mInitXWhenInactive;
    private float lastDX;
    private boolean mFirstInactive;

    /**
     * Width of the edit frame, measured on each swipe; it starts at 1 so that, before any swipe,
     * only a card with no offset counts as closed.
     */
    private int mMaxTranslateW = 1;
    private boolean isEdit;
    /**
     * The row left fully open after its last gesture; resetSwiped closes it, and a swipe on
     * another row triggers that.
     */
    BaseViewHolder curSwipedHolder;
    private boolean needReport = false;

    public void setDisable(boolean disable) {
        this.disable = disable;
    }

    public RemindListAdapter(List<RemindBean> data) {
        super(R.layout.all_future_item_remind, data);
    }

    @Override
    protected void convert(FeedViewHolder helper, RemindBean item) {
        helper.setTimeHeader(R.id.header_icon, ResUtils.getColor(R.color.color_3975f6));
        helper.setTimeLabel(R.id.tv_date, TimeUtils.getTimeHelper(item.getActivityTime()).buildFull());
        helper.setText(R.id.title, item.getTitle());
        helper.setText(R.id.desc, item.getDesc());
        helper.setText(R.id.tv_header_extra, item.getRemindDesc());
        helper.addOnClickListener(R.id.btn_edit);
        helper.addOnClickListener(R.id.btn_delete);

        View view = helper.getView(R.id.card_frame);

        // Recycled views keep their translation, so the buttons follow the card's real offset:
        // they are clickable only when the card is shifted by at least the full edit-frame width.
        if (Math.abs(view.getTranslationX()) < mMaxTranslateW) {
            enableBottomBtn(helper, false);
        } else {
            enableBottomBtn(helper, true);
        }

        RelativeLayout.LayoutParams params
                = (RelativeLayout.LayoutParams) view.getLayoutParams();
        // Edit mode widens the start margin from 8 to 40 dp to make room for the check column.
        if (isEdit) {
            params.setMarginStart(ResUtils.dp2pxInOffset(40));
            helper.setVisible(R.id.edit_edit_frame, true);
            helper.setVisible(R.id.edit_edit_line, true);
            helper.addOnClickListener(R.id.btn_edit_edit);

            helper.setImageResource(R.id.checked, item.isChecked() ?
                    R.drawable.all_future_remind_icon_checked : R.drawable.all_future_remind_icon_unchecked);

        } else {
            params.setMarginStart(ResUtils.dp2pxInOffset(8));
            helper.setVisible(R.id.edit_edit_frame, false);
            helper.setVisible(R.id.edit_edit_line, false);
        }
    }

    @Override
    public void onItemSwiping(Canvas canvas, RecyclerView.ViewHolder viewHolder, float dX, float dY, boolean isCurrentlyActive) {
        if (disable) {
            return;
        }

        BaseViewHolder holder = (BaseViewHolder) viewHolder;
        // Swiping a different row first animates the previously opened row back to zero.
        if (holder != curSwipedHolder) {
            resetSwiped();
        }

        if (holder.getView(R.id.edit_frame) == null) {
            return;
        }

        mMaxTranslateW = holder.getView(R.id.edit_frame).getWidth();
        View dragView = holder.getView(R.id.card_frame);
        LogUtils.d("item swipe", "dx=" + dX + " active= " + isCurrentlyActive);

        // dX from the touch helper is the total offset since the gesture began, so it is turned
        // into a per-frame delta against lastDX; a dX of 0 marks a fresh gesture and snapshots the
        // card's current offset as the starting point.
        float dx = dX;
        if (dX == 0) {
            needReport = false;
            mCurrentTranslateX = dragView.getTranslationX();
            mFirstInactive = true;
            lastDX = 0;
        }
        dx = dx - lastDX;

        if (isCurrentlyActive) {
            // The running offset is unclamped, while the shown offset stays within
            // -mMaxTranslateW..0. For example, with width 200 and start 0, dX frames of -50 then
            // -120 give deltas of -50 and -70 and an offset of -120; going on to -250 shows -200
            // and reports the left slide once per gesture.
            mCurrentTranslateX += dx;
            float translateX = mCurrentTranslateX >= 0 ? 0 : mCurrentTranslateX;
            translateX = translateX <= -mMaxTranslateW ? -mMaxTranslateW : translateX;
            if (mCurrentTranslateX < -mMaxTranslateW && !needReport) {
                needReport = true;
                LogUtils.d("xyz remindListAdapter", "SlideLeft happen");
                Report.INSTANCE.addAction("remindpage", "remindThingSlideLeft");
            }
            dragView.setTranslationX(translateX);
        } else {

            // After release the helper drives dX back toward 0. The first such frame records the
            // offset and dX, and later frames scale the offset by the same ratio: released at -120
            // with dX -150, a dX of -75 shows -60. A card that reached the full width is kept open
            // instead.
            if (mFirstInactive) {
                // 记录松手时的位移，用于按比例回弹
                mFirstInactive = false;
                mCurrentTranslateXWhenInactive = dragView.getTranslationX();
                mInitXWhenInactive = dX;
            }
            if (Math.abs(dragView.getTranslationX()) >= mMaxTranslateW) {
                curSwipedHolder = holder;
            } else if (mInitXWhenInactive != 0) {
                dragView.setTranslationX(mCurrentTranslateXWhenInactive * dX / mInitXWhenInactive);
            }

            LogUtils.d("item swipe", "tranx=" + dragView.getTranslationX());
        }
        lastDX = dX;

        super.onItemSwiping(canvas, viewHolder, dX, dY, isCurrentlyActive);
    }

    @Override
    public void onItemSwipeClear(RecyclerView.ViewHolder viewHolder) {
        if (disable) {
            return;
        }

        BaseViewHolder holder = (BaseViewHolder) viewHolder;
        View dragView = holder.getView(R.id.card_frame);
        if (dragView == null) {
            return;
        }
        // Clearing lastDX means the next gesture's deltas are measured from zero.
        lastDX = 0;

        if (Math.abs(dragView.getTranslationX()) < mMaxTranslateW) {
            enableBottomBtn(holder, false);
        } else {
            enableBottomBtn(holder, true);
        }
        super.onItemSwipeClear(viewHolder);
    }

    private void enableBottomBtn(BaseViewHolder helper, boolean enabled) {
        helper.getView(R.id.btn_edit).setClickable(enabled);
        helper.getView(R.id.btn_delete).setClickable(enabled);
        helper.setEnabled(R.id.btn_edit, enabled);
        helper.setEnabled(R.id.btn_delete, enabled);
    }

    private void doAnimation(View view, float start, float end) {
        ObjectAnimator anim = ObjectAnimator.ofFloat(view, "translationX", start, end);
        anim.setDuration(200);
        anim.setAutoCancel(true);
        anim.start();
    }

    /**
     * Disables the buttons of the open row and animates its card back to zero over 200 ms; the
     * holder is forgotten only when its card view exists.
     */
    public void resetSwiped() {
        if (curSwipedHolder == null) {
            return;
        }

        enableBottomBtn(curSwipedHolder, false);

        View view = curSwipedHolder.getView(R.id.card_frame);
        if (view != null) {
            doAnimation(view, view.getTranslationX(), 0);
            curSwipedHolder = null;
        }
    }

    /**
     * Rebinds every row so convert applies the new margins, visibility and check icons.
     */
    public void setEdit(boolean edit) {
        isEdit = edit;
        notifyDataSetChanged();
    }

    public boolean isEdit() {
        return isEdit;
    }
}
