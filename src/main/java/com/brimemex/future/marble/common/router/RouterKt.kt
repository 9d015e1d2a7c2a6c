/*
 * Declares a top-level constant that Java reaches through the RouterKt class.
 */
@file:JvmName("RouterKt")

package com.brimemex.future.marble.common.router

const val nothing = -97
