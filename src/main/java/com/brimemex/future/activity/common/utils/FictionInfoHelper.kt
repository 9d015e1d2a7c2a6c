/*
 * Turns FictionInfo's numeric fields into display labels for player counts, duration and
 * difficulty.
 */
package com.brimemex.future.activity.common.utils

import com.brimemex.future.activity.common.bean.FictionInfo
import java.text.DecimalFormat

/**
 * Example: maxOfPeople 6, maxOfMen 2 and maxOfWomen 1 give "2男1女3不限". If all counts are zero, or
 * the people total does not exceed men plus women, that part is left out, and the result can be
 * empty.
 */
fun FictionInfo.userCountDesc(): String {
    var userCountDesc = ""
    if (maxOfMen > 0) {
        userCountDesc = "${maxOfMen}男"
    }
    if (maxOfWomen > 0) {
        userCountDesc += "${maxOfWomen}女"
    }
    if (maxOfPeople - maxOfMen - maxOfWomen > 0) {
        userCountDesc += "${(maxOfPeople - maxOfMen - maxOfWomen)}不限"
    }
    return userCountDesc
}

fun FictionInfo.durationDesc(): String {
    // "#.#" keeps at most one decimal, so 2.5 gives "2.5小时" and 3.0 gives "3小时".
    return "${DecimalFormat("#.#").format(duration)}小时"
}

const val DIFFICULTY_EASY = 1 // 1萌新
const val DIFFICULTY_NORMAL = 2 // 2进阶
const val DIFFICULTY_HARD = 3 // 3烧脑

fun FictionInfo.difficultyDesc(): String {
    // Any value other than 1, 2 or 3 falls to the else label.
    return when (difficulty) {
        DIFFICULTY_EASY -> "萌新"
        DIFFICULTY_NORMAL -> "进阶"
        DIFFICULTY_HARD -> "烧脑"
        else -> "怪怪的"
    }
}
