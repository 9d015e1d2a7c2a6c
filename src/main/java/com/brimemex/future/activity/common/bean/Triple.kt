/*
 * Mutable three-value holder; as a data class it gets equality, copy and destructuring.
 */
package com.brimemex.future.activity.common.bean

data class Triple<F, S, T>(var first: F, var second: S, var third: T)
