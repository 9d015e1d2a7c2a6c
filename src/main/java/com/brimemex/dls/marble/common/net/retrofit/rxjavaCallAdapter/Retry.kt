package com.brimemex.dls.marble.common.net.retrofit.rxjavaCallAdapter

/**
 * 请求失败后重试 count 次
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION)
annotation class Retry(val count: Int)
