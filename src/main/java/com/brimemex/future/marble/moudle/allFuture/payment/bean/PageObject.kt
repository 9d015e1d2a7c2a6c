package com.brimemex.future.marble.moudle.allFuture.payment.bean

/**
 * The order list's page is the app's common page of results (its items under content).
 */
typealias PageObject<T> = com.brimemex.future.activity.common.bean.PageObject<T>
