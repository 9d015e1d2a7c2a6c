package com.brimemex.future.marble.moudle.allFuture.report.bean

/**
 * One reason a report can give: the code sent as "reportType" and the label shown for it.
 */
class ReportType(var reportType: Int) {
    var reportTypeString: String? = null
}
