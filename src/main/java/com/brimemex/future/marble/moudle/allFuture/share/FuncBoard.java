/*
 * A bottom popup board of function entries. The constructor sorts the given factories into share
 * and other lists, and show() builds a view with a five-column share grid above a horizontal row
 * of other entries. Each factory renders its own icon and title and handles its own click; the
 * optional clickListener then hears about the click and the board closes. Attaching and detaching
 * the popup's content view is forwarded to every factory. show() needs the context to be an
 * Activity, since it anchors the popup to that window's decor view.
 */
package com.brimemex.future.marble.moudle.allFuture.share;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bratelor.dls.marble.basesdk.utils.CollectionUtils;
import com.bratelor.dls.marble.basesdk.utils.ResUtils;
import com.bratelor.dls.marble.baseui.window.BasePopupWindow;
import com.brimemex.future.marble.R;
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseQuickAdapter;
import com.brimemex.future.marble.moudle.allFuture.common.myview.GridLayoutItemDecoration;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import me.jessyan.autosize.utils.ScreenUtils;

public class FuncBoard {

    private Context context;
    private BasePopupWindow funcPopupWindow;
    // 分享跟其他入口分开，外界需要区分处理
    private List<FuncFactory> mShareFactories = new ArrayList<>();
    private List<FuncFactory> mOtherFactories = new ArrayList<>();
    /**
     * Called with the clicked factory after the factory's own onClick; the board closes itself
     * only when this is non-null.
     */
    private Function1<FuncFactory, Unit> clickListener;

    /**
     * The values a factory's type() may return; the annotation has source retention, so only lint
     * and compile-time tooling check it.
     */
    @IntDef({FuncType.SHARE, FuncType.OTHER})
    @Retention(RetentionPolicy.SOURCE)
    public @interface FuncType {
        int SHARE = 0;
        int OTHER = 1;
    }

    public FuncBoard(Context context, List<FuncFactory> factories, Function1<FuncFactory, Unit> clickListener) {
        this.context = context;
        this.clickListener = clickListener;

        // Factories with a type other than SHARE or OTHER are dropped and never shown.
        for (FuncFactory factory : factories) {
            switch (factory.type()) {
                case FuncType.SHARE:
                    mShareFactories.add(factory);
                    break;
                case FuncType.OTHER:
                    mOtherFactories.add(factory);
                    break;
                default:
                    break;
            }
        }
    }

    public void show() {
        // A second call while the popup is visible, or a board with no entries at all, does
        // nothing.
        if (funcPopupWindow != null && funcPopupWindow.isShowing()) {
            return;
        }

        if (CollectionUtils.isEmpty(mShareFactories) && CollectionUtils.isEmpty(mOtherFactories)) {
            return;
        }

        View view = buildEntrance(mShareFactories, mOtherFactories);
        // Attach and detach follow the popup's content view, so each factory gets onAttached when
        // the board appears and onDetached when it goes away, share factories first.
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                dispatchViewAttached();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                dispatchViewDetached();
            }
        });

        // The cast requires an Activity context; the popup closes on an outside touch, dims the
        // background to half and sits at the bottom centre.
        this.funcPopupWindow = new BasePopupWindow.Builder(context, -1, -2)
                .setContentView(view)
                .setOutsideDissmissEnable(true)
                .setWindowDarkAlpha(0.5f)
                .setAnimationStyle(R.style.sharePopupwindow)
                .setOnDissmissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                    }
                })
                .bulid()
                .showAtLocation(((Activity) context).getWindow().getDecorView(),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    // 分享跟其他入口分开，外界需要区分处理
    private View buildEntrance(List<FuncFactory> shareFactories, List<FuncFactory> otherFactories) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.layout_func_popupwindow, null, false);
        HorizontalScrollView scrollView = rootView.findViewById(R.id.scrollView_other);
        RecyclerView shareContainer = rootView.findViewById(R.id.container_share);
        // 其他
        ViewGroup otherContainer = rootView.findViewById(R.id.container_other);


        // A section with no entries is hidden together with the divider line between the two
        // sections.
        if (!CollectionUtils.isEmpty(shareFactories)) {
            initShareContainer(shareContainer, shareFactories);
        } else {
            // 不显示顶部分享
            shareContainer.setVisibility(View.GONE);
            rootView.findViewById(R.id.line).setVisibility(View.GONE);
        }

        if (!CollectionUtils.isEmpty(otherFactories)) {
            // 其他
            for (FuncFactory factory : otherFactories) {
                initEntranceView(otherContainer, factory);
            }
        } else {
            // 不显示底部其他
            scrollView.setVisibility(View.GONE);
            rootView.findViewById(R.id.line).setVisibility(View.GONE);
        }

        TextView tvCancel = rootView.findViewById(R.id.tv_cancelShare);
        // The popup field is assigned only after this view is built, but the click can only happen
        // once the popup is shown, so the field is set by then; this path leaves the field set,
        // and show() relies on isShowing to allow reopening.
        tvCancel.setOnClickListener(v -> funcPopupWindow.dismiss());

        return rootView;
    }

    public void dismiss() {
        if (funcPopupWindow == null) {
            return;
        }

        // Clearing the field makes repeated calls harmless and lets show() build a fresh popup.
        funcPopupWindow.dismiss();
        funcPopupWindow = null;
    }

    public void dismiss(boolean animation) {
        if (funcPopupWindow == null) {
            return;
        }

        funcPopupWindow.dismiss(animation);
        funcPopupWindow = null;
    }

    private void dispatchViewAttached() {
        for (FuncFactory factory : mShareFactories) {
            factory.onAttached();
        }
        for (FuncFactory factory : mOtherFactories) {
            factory.onAttached();
        }
    }

    private void dispatchViewDetached() {
        for (FuncFactory factory : mShareFactories) {
            factory.onDetached();
        }
        for (FuncFactory factory : mOtherFactories) {
            factory.onDetached();
        }
    }

    private View initEntranceView(ViewGroup container, FuncFactory factory) {
        View entranceView = LayoutInflater.from(container.getContext()).inflate(R.layout.layout_func_entrance, container, false);
        ImageView imgIcon = entranceView.findViewById(R.id.img_icon);
        TextView tvTitle = entranceView.findViewById(R.id.tv_title);
        imgIcon.setImageResource(factory.icon());
        tvTitle.setText(factory.title());
        // The factory receives its own icon and title views plus this board, so it can update the
        // entry or dismiss the board itself.
        entranceView.setOnClickListener(v -> {
            factory.onClick(imgIcon, tvTitle, this);
            if (clickListener != null) {
                clickListener.invoke(factory);
                dismiss();
            }
        });
        container.addView(entranceView);
        // Called after the entry has been added to its container.
        factory.onViewCreated(imgIcon, tvTitle);

        return entranceView;
    }

    private void initShareContainer(RecyclerView shareContainer, List<FuncFactory> shareFactories) {
        shareContainer.setLayoutManager(new GridLayoutManager(shareContainer.getContext(), 5));
        ShareEntranceAdapter adapter = new ShareEntranceAdapter(shareFactories);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Grid positions match list order because the adapter was built from this same
                // list; share entries get null views because the grid owns them.
                FuncFactory factory = shareFactories.get(position);
                factory.onClick(null, null, FuncBoard.this);

                if (clickListener != null) {
                    clickListener.invoke(factory);
                    dismiss();
                }
            }
        });
        shareContainer.setAdapter(adapter);
        // 添加分隔线
        int winWidth = ScreenUtils.getScreenSize(shareContainer.getContext())[0];
        // The space left when five 60 dp icons and two 20 dp side margins take up the screen
        // width, split over four gaps: at 1080 px wide and 3 px per dp, (1080 - 120 - 900) / 4 =
        // 15 px. The decoration also gets 24 dp.
        int itemWidth = (winWidth - 2 * ResUtils.dp2pxInOffset(20) - 5 * ResUtils.dp2pxInOffset(60)) / 4;
        shareContainer.addItemDecoration(new GridLayoutItemDecoration(itemWidth, ResUtils.dp2pxInOffset(24), false));
    }
}
