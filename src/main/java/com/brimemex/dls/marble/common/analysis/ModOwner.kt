package com.brimemex.dls.marble.common.analysis

import com.brimemex.dls.marble.common.analysis.bean.Analysis

/**
 * 一个打开中的 mod 与它的记录；doOnClose 在每次 mod 结束上报前执行
 */
class ModOwner(val modName: String, var analysis: Analysis) {
    val doOnClose = mutableListOf<suspend (Analysis) -> Unit>()
}
