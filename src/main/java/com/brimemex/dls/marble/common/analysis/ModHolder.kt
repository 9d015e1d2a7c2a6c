package com.brimemex.dls.marble.common.analysis

/**
 * 分析 模块的界面容器
 */
interface ModHolder {

    /**
     * 模块名
     */
    val modName: String

    /**
     * 模块一些动态的内容，比如当前点击的是哪一个。 打点需根据需求而定
     */
    val modParams: Map<String, Any>
}
