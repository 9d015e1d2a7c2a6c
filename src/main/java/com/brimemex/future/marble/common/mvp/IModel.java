package com.brimemex.future.marble.common.mvp;

/**
 * <ul>
 * <li>Description:</li>
 * <li>
 * View层只负责显示和操作视图（Activity和Fragment）,Presenter层只负责逻辑处理，
 * 如从View层接受操作指令和Model层交互，更新View层视图显示，Model层只负责数据获取和存储。
 * </li>
 * <li>Usage:</li>
 * <li>数据层接口，负责访问数据</li>
 * </ul>
 */
public interface IModel {

    /**
     * Release hook for the model. BaseModel drops its repository reference here.
     */
    void onDestroy();
}
