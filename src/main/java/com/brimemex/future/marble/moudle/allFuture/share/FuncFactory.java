package com.brimemex.future.marble.moudle.allFuture.share;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 功能创建工厂
 */

public abstract class FuncFactory {

    /**
     * @return 功能类型，用于描述是属于那种功能
     */
    public abstract int type();

    /**
     * 标题
     */
    public abstract String title();

    /**
     * 显示图标的资源ID
     */
    public abstract int icon();

    /**
     * @param iconView  图标控件
     * @param titleView 标题控件
     */
    public void onViewCreated(ImageView iconView, TextView titleView) {
        //子内容悬浮窗holder创建调用
    }

    /**
     * Default does nothing; subclasses override to react when the button joins the board.
     */
    public void onAttached() {
        //子内容添加到悬浮框上调用
    }

    /**
     * 点击事件
     *
     * @param iconView  图标控件
     * @param titleView 标题控件
     * @param board     浮动定制栏
     */
    public abstract void onClick(ImageView iconView, TextView titleView, FuncBoard board);

    /**
     * Default does nothing; override to release what onAttached or onViewCreated set up.
     */
    public void onDetached() {
        //悬浮框关闭清除资源回调
    }
}
