package com.brimemex.future.marble.moudle.allFuture.common.util

import com.brimemex.future.marble.moudle.allFuture.common.bean.ActivityTimeInfo

private val timeAccuracyMap = HashMap<String,Int>()

fun ActivityTimeInfo.containAccuracy(accuracy: String): Boolean {
    if (timeAccuracyMap.isEmpty()) {
        timeAccuracyMap["MINUTE"] = 9
        timeAccuracyMap["DAY"] = 8
        timeAccuracyMap["MONTH"] = 7
        timeAccuracyMap["YEAR"] = 6
        timeAccuracyMap["YEAR_LONG"] = 5
    }
    // True when this accuracy ranks at or above the requested one, e.g. DAY(8) contains MONTH(7).
    // An unknown request (-1) always matches.
    return (timeAccuracyMap[this.accuracy]?:0) >= (timeAccuracyMap[accuracy]?:-1)
}
