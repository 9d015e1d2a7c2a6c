/*
 * Adapts a list of T to a RecyclerView laid out as one optional header row, the data rows, one
 * optional footer row and a trailing load-more row; with empty data and an empty view set, it is
 * instead header, empty row, footer. getItemCount and getItemViewType build this layout from the
 * header, footer, empty and load-more counts, so public data positions become adapter positions by
 * adding getHeaderLayoutCount(). onCreateViewHolder wraps the shared fixed layouts or inflates
 * item rows, creating the subclass's holder type by reflection. Each onBindViewHolder also checks
 * the up-fetch and load-more triggers, and mLoading keeps one page request open until
 * loadMoreComplete, loadMoreFail, setNewData or re-enabling clears it.
 */
package com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Adapter over a list of T with an optional header row, footer row, empty view and a load-more row
 * at the end. Positions given to listeners and getItem are data positions (headers excluded).
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    /**
     * Fixed-row view types; a subclass item type equal to one of these would be treated as that
     * fixed row in onCreateViewHolder and onBindViewHolder.
     */
    public static final int HEADER_VIEW = 0x00000111;
    public static final int LOADING_VIEW = 0x00000222;
    public static final int FOOTER_VIEW = 0x00000333;
    public static final int EMPTY_VIEW = 0x00000555;

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    public interface UpFetchListener {
        void onUpFetch();
    }

    /**
     * Set on each onCreateViewHolder from the parent, so they are null until the first holder is
     * created; getItemView relies on mLayoutInflater.
     */
    protected Context mContext;
    protected int mLayoutResId;
    protected LayoutInflater mLayoutInflater;
    /**
     * The list passed in is kept as is, not copied, so changes made to it from outside reach the
     * adapter without any notify call.
     */
    protected List<T> mData;
    private RecyclerView mRecyclerView;

    /**
     * Each of these is a single row: all header views share one vertical LinearLayout, all footer
     * views another, and the empty view sits in one FrameLayout.
     */
    private LinearLayout mHeaderLayout;
    private LinearLayout mFooterLayout;
    private FrameLayout mEmptyLayout;

    private OnItemClickListener mOnItemClickListener;
    private OnItemChildClickListener mOnItemChildClickListener;
    private OnItemLongClickListener mOnItemLongClickListener;

    private RequestLoadMoreListener mRequestLoadMoreListener;
    private boolean mLoadMoreEnable = false;
    private boolean mLoading = false;
    /**
     * Rows from the end at which binding starts a page request; setPreLoadNumber keeps it at 1 or
     * more.
     */
    private int mPreLoadNumber = 1;

    private UpFetchListener mUpFetchListener;
    private boolean mUpFetchEnable = false;
    private boolean mUpFetching = false;
    /**
     * Binding any adapter position at or below this one calls the up-fetch listener.
     */
    private int mStartUpFetchPosition = 1;

    public BaseQuickAdapter(@LayoutRes int layoutResId, @Nullable List<T> data) {
        this.mData = data == null ? new ArrayList<T>() : data;
        // With 0, mLayoutResId stays 0 and onCreateDefViewHolder must be overridden, as
        // BaseMultiItemQuickAdapter does with its per-type layouts.
        if (layoutResId != 0) {
            this.mLayoutResId = layoutResId;
        }
    }

    public BaseQuickAdapter(@Nullable List<T> data) {
        this(0, data);
    }

    public BaseQuickAdapter(@LayoutRes int layoutResId) {
        this(layoutResId, null);
    }

    protected abstract void convert(K helper, T item);

    // ---- data ----

    @NonNull
    public List<T> getData() {
        return mData;
    }

    @Nullable
    public T getItem(int position) {
        // Out-of-range positions give null rather than throwing, and onBindViewHolder passes that
        // result straight to convert.
        if (position >= 0 && position < mData.size()) return mData.get(position);
        return null;
    }

    @SuppressWarnings("unchecked")
    public void setNewData(@Nullable List<? extends T> data) {
        // mLoading is cleared so the new list can start a page request again; the given list is
        // kept, not copied.
        this.mData = data == null ? new ArrayList<T>() : (List<T>) data;
        mLoading = false;
        notifyDataSetChanged();
    }

    public void replaceData(@NonNull Collection<? extends T> data) {
        // When data is mData itself, clear would empty it before addAll, so the copy is skipped
        // and only the notify runs.
        if (data != mData) {
            mData.clear();
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void addData(@NonNull T data) {
        mData.add(data);
        notifyItemInserted(mData.size() - 1 + getHeaderLayoutCount());
    }

    public void addData(int position, @NonNull T data) {
        mData.add(position, data);
        notifyItemInserted(position + getHeaderLayoutCount());
    }

    public void addData(int position, @NonNull Collection<? extends T> newData) {
        mData.addAll(position, newData);
        notifyItemRangeInserted(position + getHeaderLayoutCount(), newData.size());
    }

    public void addData(@NonNull Collection<? extends T> newData) {
        mData.addAll(newData);
        // The first new row is at the old size: with 10 items, adding 3 inserts from data position
        // 10, adapter position 11 when a header row exists.
        notifyItemRangeInserted(mData.size() - newData.size() + getHeaderLayoutCount(), newData.size());
    }

    public void setData(int index, @NonNull T data) {
        mData.set(index, data);
        notifyItemChanged(index + getHeaderLayoutCount());
    }

    public void remove(int position) {
        mData.remove(position);
        int internalPosition = position + getHeaderLayoutCount();
        notifyItemRemoved(internalPosition);
        // Marks every row from the removed one to the end of the data as changed; with 5 items and
        // index 1 removed, 3 rows from adapter position 1 plus header count.
        notifyItemRangeChanged(internalPosition, mData.size() - position);
    }

    /**
     * Rebinds the item at a data position (header rows are added here).
     */
    public void refreshNotifyItemChanged(int position) {
        notifyItemChanged(position + getHeaderLayoutCount());
    }

    // ---- header / footer / empty ----

    public int getHeaderLayoutCount() {
        // 0 or 1, because however many header views there are, they form one row.
        return mHeaderLayout == null || mHeaderLayout.getChildCount() == 0 ? 0 : 1;
    }

    public int getFooterLayoutCount() {
        return mFooterLayout == null || mFooterLayout.getChildCount() == 0 ? 0 : 1;
    }

    public int getEmptyViewCount() {
        // The empty row counts only while the data is empty and an empty view has been set.
        return mEmptyLayout == null || mEmptyLayout.getChildCount() == 0 || !mData.isEmpty() ? 0 : 1;
    }

    public LinearLayout getHeaderLayout() {
        return mHeaderLayout;
    }

    public LinearLayout getFooterLayout() {
        return mFooterLayout;
    }

    public int addHeaderView(View header) {
        if (mHeaderLayout == null) {
            mHeaderLayout = new LinearLayout(header.getContext());
            mHeaderLayout.setOrientation(LinearLayout.VERTICAL);
            mHeaderLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // Only the first header view adds the header row; later ones grow the existing row, which
        // the RecyclerView is not told about.
        boolean first = mHeaderLayout.getChildCount() == 0;
        mHeaderLayout.addView(header);
        if (first) notifyItemInserted(0);
        // Returns the new view's index inside the header layout.
        return mHeaderLayout.getChildCount() - 1;
    }

    public int addFooterView(View footer) {
        if (mFooterLayout == null) {
            mFooterLayout = new LinearLayout(footer.getContext());
            mFooterLayout.setOrientation(LinearLayout.VERTICAL);
            mFooterLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        mFooterLayout.addView(footer);
        // Unlike headers, every footer change redraws the whole list.
        notifyDataSetChanged();
        return mFooterLayout.getChildCount() - 1;
    }

    public int setFooterView(View footer) {
        // Clears old footer views first, so the given view becomes the only one.
        if (mFooterLayout != null) mFooterLayout.removeAllViews();
        return addFooterView(footer);
    }

    public void removeAllFooterView() {
        if (getFooterLayoutCount() == 0) return;
        mFooterLayout.removeAllViews();
        notifyDataSetChanged();
    }

    /**
     * Ends paging: load-more is switched off and the given layout becomes the only footer.
     */
    public void addNoMoreFooter(RecyclerView recyclerView, @LayoutRes int layoutResId) {
        // Load-more goes off first so its row is removed before the footer row is redrawn.
        setEnableLoadMore(false);
        addSimpleNoMoreFooter(recyclerView, layoutResId);
    }

    /**
     * Makes the given layout the only footer without touching load-more.
     */
    public void addSimpleNoMoreFooter(RecyclerView recyclerView, @LayoutRes int layoutResId) {
        if (recyclerView == null) return;
        // Inflating against the RecyclerView without attaching gives the footer the RecyclerView's
        // layout params.
        setFooterView(LayoutInflater.from(recyclerView.getContext()).inflate(layoutResId, recyclerView, false));
    }

    /**
     * Footer shown when the content fits on screen and nothing more will be loaded.
     */
    public void addPlaceHolderFooter(RecyclerView recyclerView, @LayoutRes int layoutResId) {
        // Same steps as addNoMoreFooter: load-more off, then the layout as the only footer.
        addNoMoreFooter(recyclerView, layoutResId);
    }

    public void setEmptyView(View emptyView) {
        if (mEmptyLayout == null) {
            mEmptyLayout = new FrameLayout(emptyView.getContext());
            // The empty row fills the RecyclerView in both directions.
            mEmptyLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Replaces any earlier empty view, so at most one is shown.
        mEmptyLayout.removeAllViews();
        mEmptyLayout.addView(emptyView);
        notifyDataSetChanged();
    }

    public void setEmptyView(@LayoutRes int layoutResId, ViewGroup viewGroup) {
        setEmptyView(LayoutInflater.from(viewGroup.getContext()).inflate(layoutResId, viewGroup, false));
    }

    // ---- load more / up fetch ----

    public void setOnLoadMoreListener(RequestLoadMoreListener requestLoadMoreListener, RecyclerView recyclerView) {
        this.mRequestLoadMoreListener = requestLoadMoreListener;
        // A null listener switches load-more off as well.
        this.mLoadMoreEnable = requestLoadMoreListener != null;
        this.mLoading = false;
        // Binds only when no RecyclerView is known yet; an existing one is kept.
        if (mRecyclerView == null && recyclerView != null) bindToRecyclerView(recyclerView);
        notifyDataSetChanged();
    }

    public void setOnLoadMoreListener(RequestLoadMoreListener requestLoadMoreListener) {
        setOnLoadMoreListener(requestLoadMoreListener, mRecyclerView);
    }

    public void setEnableLoadMore(boolean enable) {
        // The load-more row count before and after the change decides whether to animate the row
        // out, in or not at all; switching it on also clears mLoading.
        int oldCount = getLoadMoreViewCount();
        mLoadMoreEnable = enable;
        int newCount = getLoadMoreViewCount();
        if (oldCount == 1 && newCount == 0) {
            // Position is header plus data plus footer, which is where the load-more row sits in
            // getItemViewType.
            notifyItemRemoved(getLoadMoreViewPosition());
        } else if (oldCount == 0 && newCount == 1) {
            mLoading = false;
            notifyItemInserted(getLoadMoreViewPosition());
        }
    }

    public boolean isLoadMoreEnable() {
        return mLoadMoreEnable;
    }

    public boolean isEnableLoadMore() {
        return mLoadMoreEnable;
    }

    public boolean isLoading() {
        return mLoading;
    }

    public void loadMoreComplete() {
        // With no load-more row there is nothing to redraw, only the flag to clear.
        if (getLoadMoreViewCount() == 0) {
            mLoading = false;
            return;
        }
        mLoading = false;
        notifyItemChanged(getLoadMoreViewPosition());
    }

    // A failed page: the next bind of the load-more row asks again, without redrawing it now.
    public void loadMoreFail() {
        // Only the flag is cleared; the next bind near the end of the list starts a new request.
        mLoading = false;
    }

    public void setPreLoadNumber(int preLoadNumber) {
        // Values of 1 or below are ignored, so the trigger never lies past the last row.
        if (preLoadNumber > 1) mPreLoadNumber = preLoadNumber;
    }

    public int getPreLoadNumber() {
        return mPreLoadNumber;
    }

    public int getLoadMoreViewCount() {
        // The load-more row needs a listener, the enabled flag and at least one data item.
        if (mRequestLoadMoreListener == null || !mLoadMoreEnable || mData.isEmpty()) return 0;
        return 1;
    }

    public int getLoadMoreViewPosition() {
        // The load-more row comes after the footer row.
        return getHeaderLayoutCount() + mData.size() + getFooterLayoutCount();
    }

    public void setUpFetchEnable(boolean upFetchEnable) {
        mUpFetchEnable = upFetchEnable;
    }

    public boolean isUpFetchEnable() {
        return mUpFetchEnable;
    }

    public void setUpFetching(boolean upFetching) {
        mUpFetching = upFetching;
    }

    public boolean isUpFetching() {
        return mUpFetching;
    }

    public void setStartUpFetchPosition(int startUpFetchPosition) {
        mStartUpFetchPosition = startUpFetchPosition;
    }

    public void setUpFetchListener(UpFetchListener upFetchListener) {
        mUpFetchListener = upFetchListener;
    }

    /**
     * Switches load-more off while the list does not fill the RecyclerView.
     */
    public void disableLoadMoreIfNotFullPage(RecyclerView recyclerView) {
        // Switching off first keeps the load-more row out of getItemCount while the check below
        // measures the laid-out rows.
        setEnableLoadMore(false);
        if (recyclerView == null) return;
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            final LinearLayoutManager layoutManager = (LinearLayoutManager) manager;
            // The 50 ms delay lets the RecyclerView lay out the rows before visibility is read;
            // load-more comes back only if the rows overflow the screen.
            recyclerView.postDelayed(() -> {
                if (isFullScreen(layoutManager)) setEnableLoadMore(true);
            }, 50);
        } else if (manager instanceof StaggeredGridLayoutManager) {
            final StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) manager;
            recyclerView.postDelayed(() -> {
                int[] positions = new int[layoutManager.getSpanCount()];
                layoutManager.findLastCompletelyVisibleItemPositions(positions);
                // If the largest completely visible position plus one is not the item count, some
                // row is cut off, so there is more to scroll and load-more returns.
                if (getTheBiggestNumber(positions) + 1 != getItemCount()) setEnableLoadMore(true);
            }, 50);
        }
    }

    protected boolean isFullScreen(LinearLayoutManager llm) {
        // True unless every row is completely visible: with 8 rows, last completely visible 7 and
        // first completely visible 0, 7 + 1 == 8, so it is false and load-more stays off.
        return (llm.findLastCompletelyVisibleItemPosition() + 1) != getItemCount()
                || llm.findFirstCompletelyVisibleItemPosition() != 0;
    }

    protected int getTheBiggestNumber(int[] numbers) {
        // -1 for a null or empty array, and also when every entry is -1.
        int tmp = -1;
        if (numbers == null || numbers.length == 0) return tmp;
        for (int num : numbers) {
            if (num > tmp) tmp = num;
        }
        return tmp;
    }

    // ---- listeners ----

    public void setOnItemClickListener(@Nullable OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        mOnItemChildClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        mOnItemLongClickListener = listener;
    }

    @Nullable
    public final OnItemClickListener getOnItemClickListener() {
        return mOnItemClickListener;
    }

    @Nullable
    public final OnItemChildClickListener getOnItemChildClickListener() {
        return mOnItemChildClickListener;
    }

    @Nullable
    public final OnItemLongClickListener getOnItemLongClickListener() {
        return mOnItemLongClickListener;
    }

    // ---- recycler view ----

    public void bindToRecyclerView(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        recyclerView.setAdapter(this);
    }

    protected RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // On a grid, header, footer, empty and load-more rows span every column; other rows keep
        // the span sizes of the lookup set before.
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = (GridLayoutManager) manager;
            final GridLayoutManager.SpanSizeLookup old = gridManager.getSpanSizeLookup();
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return isFixedViewType(getItemViewType(position)) ? gridManager.getSpanCount() : old.getSpanSize(position);
                }
            });
        }
    }

    /**
     * The view of one item at a data position, or null when that item is not laid out.
     */
    @Nullable
    public View getViewByPosition(int position, @IdRes int viewId) {
        if (mRecyclerView == null) return null;
        // Adds the header row to turn the data position into a layout position.
        BaseViewHolder holder = (BaseViewHolder) mRecyclerView.findViewHolderForLayoutPosition(position + getHeaderLayoutCount());
        if (holder == null) return null;
        return holder.getView(viewId);
    }

    // ---- adapter ----

    @Override
    public int getItemCount() {
        // Empty mode: header, empty row and footer only, with no load-more row; for example no
        // header and one footer view gives 2.
        if (getEmptyViewCount() == 1) {
            return getHeaderLayoutCount() + 1 + getFooterLayoutCount();
        }
        return getHeaderLayoutCount() + mData.size() + getFooterLayoutCount() + getLoadMoreViewCount();
    }

    @Override
    public int getItemViewType(int position) {
        int header = getHeaderLayoutCount();
        if (position < header) return HEADER_VIEW;
        int adjPosition = position - header;
        if (getEmptyViewCount() == 1) {
            // In empty mode, any row after the empty row is the footer.
            return adjPosition == 0 ? EMPTY_VIEW : FOOTER_VIEW;
        }
        if (adjPosition < mData.size()) return getDefItemViewType(adjPosition);
        adjPosition -= mData.size();
        if (adjPosition < getFooterLayoutCount()) return FOOTER_VIEW;
        // Anything past the footer is the load-more row.
        return LOADING_VIEW;
    }

    protected int getDefItemViewType(int position) {
        // The base adapter's default type, 0, for every data row.
        return super.getItemViewType(position);
    }

    protected boolean isFixedViewType(int type) {
        return type == EMPTY_VIEW || type == HEADER_VIEW || type == FOOTER_VIEW || type == LOADING_VIEW;
    }

    @NonNull
    @Override
    public K onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        mLayoutInflater = LayoutInflater.from(mContext);
        K holder;
        switch (viewType) {
            case HEADER_VIEW:
                // The header, footer and empty layouts are single shared views, and a view may
                // have only one parent, so each is taken off any earlier parent before a new
                // holder wraps it.
                holder = createBaseViewHolder(detach(mHeaderLayout));
                break;
            case FOOTER_VIEW:
                holder = createBaseViewHolder(detach(mFooterLayout));
                break;
            case EMPTY_VIEW:
                holder = createBaseViewHolder(detach(mEmptyLayout));
                break;
            case LOADING_VIEW:
                // The load-more row is built in code: centred text with 24 px padding above and
                // below.
                TextView loading = new TextView(mContext);
                loading.setGravity(android.view.Gravity.CENTER);
                loading.setText("加载中…");
                loading.setPadding(0, 24, 0, 24);
                loading.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                holder = createBaseViewHolder(loading);
                break;
            default:
                holder = onCreateDefViewHolder(parent, viewType);
                // Click listeners are attached only to data rows and only if set by now, so a
                // listener set later reaches only holders created after it.
                bindViewClickListener(holder);
        }
        holder.setAdapter(this);
        return holder;
    }

    private static View detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }

    protected K onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return createBaseViewHolder(getItemView(mLayoutResId, parent));
    }

    protected View getItemView(@LayoutRes int layoutResId, ViewGroup parent) {
        return mLayoutInflater.inflate(layoutResId, parent, false);
    }

    /**
     * Creates the holder type K that the subclass names (for example FeedViewHolder), through its
     * (View) constructor; a plain BaseViewHolder when K is not named.
     */
    @SuppressWarnings("unchecked")
    protected K createBaseViewHolder(View view) {
        // Walks from the runtime class up to BaseQuickAdapter and takes the first type argument
        // that is a proper subclass of BaseViewHolder: for class FeedAdapter extends
        // BaseQuickAdapter<Feed, FeedViewHolder>, that is FeedViewHolder, built with its public
        // (View) constructor.
        for (Class<?> c = getClass(); c != BaseQuickAdapter.class; c = c.getSuperclass()) {
            if (!(c.getGenericSuperclass() instanceof java.lang.reflect.ParameterizedType)) continue;
            for (java.lang.reflect.Type type : ((java.lang.reflect.ParameterizedType) c.getGenericSuperclass()).getActualTypeArguments()) {
                if (type instanceof Class && type != BaseViewHolder.class && BaseViewHolder.class.isAssignableFrom((Class<?>) type)) {
                    try {
                        return (K) ((Class<?>) type).getConstructor(View.class).newInstance(view);
                    } catch (ReflectiveOperationException e) {
                        // A named holder type without a public (View) constructor fails here with
                        // IllegalStateException.
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
        // With K left as a type variable or as BaseViewHolder itself, a plain BaseViewHolder is
        // used.
        return (K) new BaseViewHolder(view);
    }

    private void bindViewClickListener(final BaseViewHolder holder) {
        View view = holder.itemView;
        if (mOnItemClickListener != null) {
            view.setOnClickListener(v -> {
                int position = holder.getAdapterPosition();
                // NO_POSITION while the row is being removed or laid out; the listener field is
                // read again in case it was cleared.
                if (position == RecyclerView.NO_POSITION || mOnItemClickListener == null) return;
                // Subtracts the header row so listeners get data positions.
                mOnItemClickListener.onItemClick(BaseQuickAdapter.this, v, position - getHeaderLayoutCount());
            });
        }
        if (mOnItemLongClickListener != null) {
            view.setOnLongClickListener(v -> {
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION || mOnItemLongClickListener == null) return false;
                return mOnItemLongClickListener.onItemLongClick(BaseQuickAdapter.this, v, position - getHeaderLayoutCount());
            });
        }
    }

    @Override
    public void onBindViewHolder(@NonNull K holder, int position) {
        // Both triggers run on every bind, fixed rows included.
        autoUpFetch(position);
        autoLoadMore(position);
        switch (holder.getItemViewType()) {
            case HEADER_VIEW:
            case FOOTER_VIEW:
            case EMPTY_VIEW:
            case LOADING_VIEW:
                break;
            default:
                // Data rows get their item by data position.
                convert(holder, getItem(position - getHeaderLayoutCount()));
        }
    }

    private void autoUpFetch(int position) {
        if (!mUpFetchEnable || mUpFetching || mUpFetchListener == null) return;
        // This method never sets mUpFetching, so the listener is called on each bind in range
        // until setUpFetching(true) is called.
        if (position <= mStartUpFetchPosition) {
            mUpFetchListener.onUpFetch();
        }
    }

    private void autoLoadMore(int position) {
        if (getLoadMoreViewCount() == 0) return;
        // With 20 data rows and a load-more row, getItemCount is 21: a preload of 1 fires when
        // position 20 is bound, a preload of 5 from position 16.
        if (position < getItemCount() - mPreLoadNumber) return;
        if (mLoading) return;
        // Set before the request so later binds do not send it again.
        mLoading = true;
        if (mRecyclerView != null) {
            // Posted so the listener's adapter changes run after the current bind pass instead of
            // during it.
            mRecyclerView.post(() -> {
                if (mRequestLoadMoreListener != null) mRequestLoadMoreListener.onLoadMoreRequested();
            });
        } else if (mRequestLoadMoreListener != null) {
            mRequestLoadMoreListener.onLoadMoreRequested();
        }
    }
}
