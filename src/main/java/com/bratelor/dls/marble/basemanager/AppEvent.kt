package com.bratelor.dls.marble.basemanager

/**
 * 经 EventBus 发出的应用前后台事件
 */
sealed class AppEvent {
    /**
     * 应用回到前台
     */
    class AppAppear : AppEvent()

    /**
     * 应用退到后台
     */
    class AppDisappear : AppEvent()
}
