/*
 * Formats counts: below 10000 as is; below 100000000 in 万 with one truncated decimal, e.g. 123456
 * → 123.456 → floor 123 → 12.3万; otherwise in 亿.
 */
package com.brimemex.future.marble.moudle.allFuture.common.util;

import java.text.DecimalFormat;

public class NumberUtils {

    public static String numberFormat(long number) {
        DecimalFormat fnum = new DecimalFormat("0.0");
        if (number < 10000) {
            return String.valueOf(number);
        } else if (number < 100000000) {

            return (fnum.format(Math.floor(number / 1000f) / 10d)) + "万";
        } else {
            return (fnum.format(Math.floor(number / 10000000f) / 10d)) + "亿";

        }

    }
}
