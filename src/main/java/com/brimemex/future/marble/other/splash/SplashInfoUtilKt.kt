/*
 * Defines the showType values; isValid checks only SHOW_TYPE_ONCE, which limits repeat showings.
 */
@file:JvmName("SplashInfoUtilKt")

package com.brimemex.future.marble.other.splash

const val SHOW_TYPE_ONCE = 0

const val SHOW_TYPE_MULTI = 1
