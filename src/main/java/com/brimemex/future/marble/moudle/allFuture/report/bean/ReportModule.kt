/*
 * Restricts Int values annotated with ReportModule to the eight REPORT_MODULE constants, checked
 * by lint at source level only.
 */
package com.brimemex.future.marble.moudle.allFuture.report.bean

import androidx.annotation.IntDef

@IntDef(REPORT_MODULE_GUESS, REPORT_MODULE_CHANNEL, REPORT_MODULE_ACTIVITY, REPORT_MODULE_POLL, REPORT_MODULE_EXPERT, REPORT_MODULE_CIRCLE, REPORT_MODULE_RECOMMEND, REPORT_MODULE_COMMENT)
@Retention(AnnotationRetention.SOURCE)
annotation class ReportModule
