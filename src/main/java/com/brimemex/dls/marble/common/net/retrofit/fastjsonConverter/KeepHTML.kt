package com.brimemex.dls.marble.common.net.retrofit.fastjsonConverter

/**
 * 接口返回的文字保留 html 实体原样，不做反转义
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION)
annotation class KeepHTML
