/*
 * Guide step values stored in tuitionStep, plus the preference key for the bubble time.
 */
package com.brimemex.future.marble.moudle.allFuture.home.tuition

const val STEP_ZERO = 0

const val STEP_HOME_SCROLL = 1

const val LAST_SHOW_PLAN_BUBBLE_TIME = "last_show_plan_bubble_time"
