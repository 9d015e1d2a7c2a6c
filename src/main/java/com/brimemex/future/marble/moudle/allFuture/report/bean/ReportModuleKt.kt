/*
 * Defines the numeric report module ids and maps a module type string to one of them; the JvmName
 * keeps Java callers on ReportModuleKt.
 */
@file:JvmName("ReportModuleKt")

package com.brimemex.future.marble.moudle.allFuture.report.bean

const val REPORT_MODULE_GUESS = 10

const val REPORT_MODULE_CHANNEL = 50

const val REPORT_MODULE_ACTIVITY = 60

const val REPORT_MODULE_POLL = 80

const val REPORT_MODULE_EXPERT = 30
const val REPORT_MODULE_CIRCLE = 20
const val REPORT_MODULE_RECOMMEND = 40
const val REPORT_MODULE_COMMENT = 70

/**
 * Only five strings are mapped, and any other value, for example "channel", falls through to
 * REPORT_MODULE_CIRCLE (20).
 */
fun getModuleId(type: String): Int {
    return type.let {
        when (it) {
            "guess" -> REPORT_MODULE_GUESS
            "vote" -> REPORT_MODULE_POLL
            "activity" -> REPORT_MODULE_ACTIVITY
            "expert" -> REPORT_MODULE_EXPERT
            "circle" -> REPORT_MODULE_CIRCLE
            else -> REPORT_MODULE_CIRCLE
        }
    }
}
