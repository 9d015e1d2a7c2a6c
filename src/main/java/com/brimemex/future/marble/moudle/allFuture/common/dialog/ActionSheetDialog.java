/*
 * Shows a bottom sheet of text options arranged in groups and reports a tap as a group index plus
 * an index inside that group. The groups travel through the fragment arguments as a serializable
 * list and are read back in onCreate. The inner adapter flattens them into one list for the
 * RecyclerView and records the flat index of each group's last row. The click handler maps a flat
 * position back through that record, and the item decoration uses it to draw a thicker strip after
 * a group's last row.
 */
package com.brimemex.future.marble.moudle.allFuture.common.dialog;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.bratelor.dls.marble.basesdk.utils.ResUtils;
import com.brimemex.future.marble.R;
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseQuickAdapter;
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseViewHolder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ActionSheetDialog extends BottomDialogFragment {
    /**
     * Filled in by ActionSheetDialog_ViewBinding when the view is bound, so it is null before
     * then.
     */
    @BindView(R.id.actions)
    RecyclerView actions;

    /**
     * Both indices are zero-based, so the second option of the first group arrives as (0, 1).
     */
    public interface OnActionListener{
        void onAction(int grouPos, int itemPos);
    }

    private static final String ARG_GROUPS = "groups";
    /**
     * Read from the arguments in onCreate; the outer list's order fixes the group indices sent to
     * the listener.
     */
    List<List<ActionDialogItem>> groups;

    /**
     * Must be Serializable because the items are stored in the arguments Bundle via
     * putSerializable.
     */
    public interface ActionDialogItem extends Serializable{
        String getOption();
    }
    public static ActionSheetDialog newInstance(List<List<ActionDialogItem>> groups){
        ActionSheetDialog f = new ActionSheetDialog();
        Bundle args = new Bundle();
        // This cast throws ClassCastException at runtime if the list implementation passed in is
        // not Serializable; ArrayList is.
        args.putSerializable(ARG_GROUPS, (Serializable) groups);
        f.setArguments(args);
        return f;
    }

    /**
     * A List argument is taken as one whole group, a single ActionDialogItem becomes a group of
     * one, and anything else, null included, throws UnsupportedOperationException. For example,
     * newInstance(a, listOf(b, c)) yields [[a], [b, c]], so tapping c reports (1, 1).
     */
    public  static ActionSheetDialog newInstance(Object ... objects){
        List<List<ActionDialogItem>> groups = new ArrayList<>();
        for(Object obj : objects){
            if(obj instanceof List){
                groups.add((List<ActionDialogItem>) obj);
            }else if(obj instanceof ActionDialogItem){
                List<ActionDialogItem> group = new ArrayList<>();
                group.add((ActionDialogItem) obj);
                groups.add(group);
            }else{
                throw new UnsupportedOperationException();
            }
        }
        return newInstance(groups);
    }

    /**
     * Same as setListener, but returns this so it can be chained after newInstance; the listener
     * lives only in this field and is not put in the arguments.
     */
    public  ActionSheetDialog setActionListener(OnActionListener listener){
        this.listener = listener;
        return  this;
    }

    OnActionListener listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on arguments set by newInstance; without them getArguments() returns null and
        // this line throws.
        groups = (List<List<ActionDialogItem>>) getArguments().getSerializable(ARG_GROUPS);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.dialog_all_future_action_sheet;
    }

    @Override
    public void initView() {
        actions.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        // The decoration comes from the adapter because it reads the adapter's groupMap to tell
        // group ends from ordinary rows.
        MyGroupAdapter adapter = new MyGroupAdapter(groups);
        actions.addItemDecoration(adapter.groupItemDecoration);
        actions.setAdapter(adapter);
    }

    public void setListener(OnActionListener listener){
        this.listener = listener;
    }
    private  class MyGroupAdapter extends BaseQuickAdapter<ActionDialogItem, BaseViewHolder> {
        /**
         * All items of all groups in order; it is the adapter's data, so adapter positions index
         * into it.
         */
        List<ActionDialogItem> flatData;
        /**
         * Maps each group index to the flat index of that group's last item; groups of sizes 2 and
         * 3 give {0→1, 1→4}.
         */
        SparseIntArray groupMap = new SparseIntArray();
        GroupItemDecoration groupItemDecoration = new GroupItemDecoration(
                ResUtils.dp2pxInOffset(1f), //item 的分割线
                ResUtils.dp2pxInOffset(5f), //组间的分割线
                ResUtils.getColor(R.color.color_EDEDED)//分割线颜色
        );
        public MyGroupAdapter(List<List<ActionDialogItem>> groups) {
            super(R.layout.item_all_future_action_sheet);
            // Must run before setNewData, because it creates flatData and fills groupMap.
            flatGroudData(groups);
            setNewData(flatData);
            setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Click positions are flat and are turned back into (group, item) before they
                    // reach the listener.
                    int[] groupPos = getGroupPos(position);
                    if(groupPos != null && groupPos.length>1){
                        if(listener != null){
                            listener.onAction(groupPos[0], groupPos[1]);
                        }
                    }
                    // Runs on every tap, with or without a listener; the state-loss variant avoids
                    // an exception when state has already been saved.
                    dismissAllowingStateLoss();
                }


            });
        }

        @Override
        protected void convert(BaseViewHolder helper, ActionDialogItem item) {
            helper.setText(R.id.action, item.getOption());
        }



        /**
         * Keys are written as 0..groups.size()-1 in order, which getGroupPos and decorType rely on
         * when they read them by index.
         */
        private void flatGroudData(List<List<ActionDialogItem>> groups){
            flatData = new ArrayList<>();
            for(int i=0;i < groups.size();i++){
                List<ActionDialogItem> actionDialogItems = groups.get(i);
                flatData.addAll(actionDialogItems);
                groupMap.put(i, flatData.size()-1);
            }
        }

        /**
         * 根据  position 获取子项目在组中的位置，即，第几组第几个
         * @param position
         * @return
         */
        private int[] getGroupPos(int position){
            // Stops at the first group whose last flat index is at or after position and subtracts
            // that group's first flat index. With {0→1, 1→4}, position 3 passes group 0 (1 < 3,
            // next start 2) and stops at group 1, giving {1, 1}. If no group matches, the array
            // stays {0, 0}.
            int groudPos[] = new int[2];
            int lastGroupMapIndex = 0;
            for(int i = 0;i< groupMap.size();i++){
                int mapIndex = groupMap.get(i);
                if(mapIndex >= position){
                    groudPos[0]= i;
                    groudPos[1] = position - lastGroupMapIndex;
                    break;
                }
                // The next group starts one past this group's last index.
                lastGroupMapIndex = mapIndex+1;
            }
            return  groudPos;
        }

        /**
         * Space reserved above a row in getItemOffsets and the strip painted below the previous
         * row in onDrawOver are sized by the same decorType, so the strip fills that space.
         */
        class GroupItemDecoration extends RecyclerView.ItemDecoration {
            private int mItemGapPixels;//小组之间小的分割线
            private int mGroupGapPixels;//组间的高度
            private Paint mPaint ;
            private static final int GAP_ITEM = 0;
            private static final int GAP_GROUP = 1;
            /**
             * Reused for each child in onDrawOver; it is always set first, since decorType returns
             * only the two gap kinds.
             */
            private int mGapPixels ;

            public GroupItemDecoration(int itemGap, int gapPixels, int color) {
                mPaint = new Paint();
                mItemGapPixels = itemGap;
                mGroupGapPixels = gapPixels;
                mPaint.setColor(color);
            }

            // 按上一行的类型决定间距
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Space is reserved above every row except the first, as high as the strip drawn
                // below the previous row.
                int itemPosition = parent.getChildAdapterPosition(view);
                if (itemPosition != 0) {
                    // With {0→1, 1→4}, row 2 follows group end 1 and gets the 5dp group gap, while
                    // row 1 follows row 0 and gets the 1dp item gap.
                    int gap = decorType(itemPosition - 1) == GAP_GROUP ? mGroupGapPixels : mItemGapPixels;
                    outRect.set(0, gap, 0, 0);
                }
            }

            @Override
            public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
                int childCount = parent.getChildCount();
                int left = parent.getPaddingLeft();
                int right = parent.getWidth() - parent.getPaddingRight();
                // Only attached children are painted, each across the padded width from its own
                // bottom edge down.
                for (int i = 0; i < childCount; i++) {
                    final View childView = parent.getChildAt(i);
                    int orientation = decorType(parent.getChildAdapterPosition(childView));
                    if(orientation == GAP_ITEM ) {
                        mGapPixels = mItemGapPixels;
                    } else if(orientation == GAP_GROUP){
                        mGapPixels = mGroupGapPixels;
                    }
                    c.drawRect(left, childView.getBottom(),right, childView.getBottom() + mGapPixels, mPaint);
                }
            }

            /**
             * A row is a group end when it equals the last flat index of any group, so rows 1 and
             * 4 in the example above.
             */
            private int decorType(int position){
                for(int i=0;i< groupMap.size();i++){
                    int mapIndex = groupMap.get(i);
                    if(mapIndex == position) {
                        return GAP_GROUP;
                    }
                }
                return GAP_ITEM;
            }
        }
    }


}
