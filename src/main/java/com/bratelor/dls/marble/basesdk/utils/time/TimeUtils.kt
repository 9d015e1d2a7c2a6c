/*
 * Reads the current year from a Calendar in the default time zone and locale.
 */
package com.bratelor.dls.marble.basesdk.utils.time

import java.util.Calendar

object TimeUtils {

    @JvmStatic
    fun getCurrentYear(): Int = Calendar.getInstance().get(Calendar.YEAR)
}
