package com.brimemex.dls.marble.common.integration

/**
 * 一个环境（netType 为 "release"、"preview" 等）下接口的 baseUrl
 */
@Retention(AnnotationRetention.RUNTIME)
@Target()
annotation class BaseUrl(val baseUrl: String, val netType: String)

/**
 * 写在 Retrofit 接口上，按当前环境选出 baseUrl；没有这个注解的接口用默认的 baseUrl
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class BaseUrls(vararg val value: BaseUrl)
