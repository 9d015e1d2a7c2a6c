/*
 * Parses loosely formatted date strings that begin with a possibly signed year and renders them
 * for display. It also converts between signed years and AD/BC or Chinese-era labels, and formats
 * elapsed seconds or milliseconds as minutes:seconds clocks. getDate and getYearLong are the
 * shared parsers, and getDateWithoutZeroString, getDateString and birthAndDeathToStandardFormat
 * build on them. The parsers turn missing or unreadable input into null or Long.MIN_VALUE instead
 * of throwing. Negative years stand for BC throughout, and labels come either from literal Chinese
 * text or from app string resources fetched through ResUtils.
 */
package com.brimemex.future.marble.AHcommon.util.time;

import android.text.TextUtils;

import com.bratelor.dls.marble.basesdk.utils.ResUtils;
import com.brimemex.future.marble.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AHTimeUtils {
    public static String getDateFormatString(String format) {
        // Uses the device's default locale and time zone; a malformed pattern makes the
        // SimpleDateFormat constructor throw.
        return new java.text.SimpleDateFormat(format).format(new java.util.Date(System.currentTimeMillis()));
    }

//    时钟：00：00
    public static String getMusicDurationStr(int durationSecond) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("mm:ss", Locale.getDefault());
        // UTC keeps any zone offset out, so the millisecond count formats as elapsed time: 125
        // seconds gives 02:05. Hours are not in the pattern, so 3725 seconds also gives 02:05.
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return simpleDateFormat.format(durationSecond * 1000);
    }

    public static int getYear(String time) {
        // A Long.MIN_VALUE from getYearLong narrows to 0 in this cast, so callers see 0 for an
        // empty or unreadable year.
        return (int) getYearLong(time);
    }

    public static long getYearLong(String time) {
        if (TextUtils.isEmpty(time)) {
            return Long.MIN_VALUE;
        }

        try {
            // Group 1 is any leading non-digits plus the first digit run. "-500-03-01" yields
            // "-500" and so -500, and "1990" yields 1990. "AD1990" yields "AD1990", which
            // parseLong rejects, giving Long.MIN_VALUE.
            Pattern pattern = Pattern.compile("^(\\D*?\\d+)\\D?");
            Matcher matcher = pattern.matcher(time);
            if (matcher.find()) {
                return Long.parseLong(matcher.group(1));
            }
        } catch (Exception e) {
            return Long.MIN_VALUE;
        }

        return Long.MIN_VALUE;
    }

    public static int[] getDate(String time) {
        if (TextUtils.isEmpty(time)) {
            return null;
        }

        try {
            // Needs three digit runs, each separated by exactly one non-digit. "1990-05-03 12:00"
            // gives {1990, 5, 3} and "-500-03-01" gives {-500, 3, 1}. "1990-05" has no match and
            // returns null.
            Pattern pattern = Pattern.compile("^(\\D*?\\d+)\\D(\\d+)\\D(\\d+)\\s?");
            Matcher matcher = pattern.matcher(time);
            if (matcher.find()) {
                return new int[]{Integer.parseInt(matcher.group(1)), Integer.parseInt(matcher.group(2)), Integer.parseInt(matcher.group(3))};
            }
        } catch (Exception e) {
            return null;
        }

        return null;
    }

    public static String getDateWithoutZeroString(String time) {
        if (TextUtils.isEmpty(time)) {
            return "";
        } else {
            int[] date = getDate(time);
            if (date == null) {
                return "";
            } else {
                // Year 0 is treated as unknown and nothing is shown.
                if (date[0] == 0) {
                    return "";
                }

                String string;
                if (date[0] < 0) {
                    // -500 becomes "500BC", so "-500-03-01" renders as "500BC-03-01".
                    string = String.valueOf(-date[0] + "BC");
                } else {
                    string = String.valueOf(date[0]);
                }

                // A zero month drops both month and day, and a zero day drops only the day:
                // "1990-05-00" gives "1990-05".
                if (date[1] != 0) {
                    string += String.format(Locale.getDefault(), "-%02d", date[1]);
                    if (date[2] != 0) {
                        string += String.format(Locale.getDefault(), "-%02d", date[2]);
                    }
                }

                return string;
            }
        }
    }

    public static String year2ADBC(int year) {
        // Year 0 counts as AD; -44 gives "BC44".
        return (year >= 0 ? "AD" : "BC") + Math.abs(year);
    }

    public static String year2Chinese(int year) {
        // The prefixes mark AD and BC and the suffix marks the year, so -221 gives 公元前221年.
        return (year >= 0 ? "公元" : "公元前") + Math.abs(year) + "年";
    }

    public static int ADBC2Year(String adOrBc) {
        try {
            if (TextUtils.isDigitsOnly(adOrBc)) {
                return Integer.parseInt(adOrBc);
            } else {
                // Only the trailing digit run is read, and "BC" anywhere negates it: "BC44" gives
                // -44 and "AD44" gives 44. Text with no trailing digits, or a number too large for
                // int, gives 0.
                Pattern pattern = Pattern.compile("(\\d+)$");
                Matcher matcher = pattern.matcher(adOrBc);
                if (matcher.find()) {
                    int result = Integer.parseInt(matcher.group(1));
                    if (adOrBc.contains("BC")) {
                        result = -result;
                    }
                    return result;
                } else {
                    return 0;
                }
            }
        } catch (Exception e) {
            return 0;
        }
    }

    public static String getShowTimeText(String displayTime, String timetoStart) {
        if (!TextUtils.isEmpty(displayTime)) {
            return displayTime;
        } else if (!TextUtils.isEmpty(timetoStart)) {
            // A leading minus marks a BC date. It adds the BC prefix and is stripped below
            // together with any zeros right after it.
            StringBuilder result = new StringBuilder(timetoStart.startsWith("-") ? "公元前" : "");
            timetoStart = timetoStart.replaceAll("(^-0*)|(^-)", "");
            String unit[] = new String[]{"年", "月", "日", "时", "分", "秒"};
            timetoStart = timetoStart.replaceAll("^0*", "");
            // Parts map to year, month, day, hour, minute and second in order. A month or day made
            // only of zeros is skipped, and later parts lose one leading zero. "-0221-00-00" gives
            // 公元前221年, and "2020-05-03 08:30" gives 2020年5月3日8时30分.
            String[] split = timetoStart.split("-|:|\\s");
            for (int i = 0; i < split.length; i++) {
                String temp = split[i].replace(" ", "");
                if ((i == 1 || i == 2) && temp.matches("0+")) {
                    continue;
                }
                if (i > 0 && temp.startsWith("0")) {
                    temp = temp.substring(1);
                }
                result.append(temp).append(unit[i]);
            }
            // A BC prefix with nothing after it is not returned, so the method falls through to
            // the empty string.
            if (!"公元前".equals(result.toString())) {
                return result.toString();
            }
        }
        return "";
    }

    public static String birthAndDeathToStandardFormat(String birth, String death) {
        if (TextUtils.isEmpty(birth) && TextUtils.isEmpty(death)) {
            return ResUtils.getString(R.string.painter_unKnownBirthAndDeathTime);
        } else {
            String birthStr;
            if (TextUtils.isEmpty(birth)) {
                birthStr = ResUtils.getString(R.string.painter_unKnownTime);
            } else {
                // getYear turns an unreadable year into 0, which is then shown through the plain
                // year resource.
                int year = getYear(birth);
                if (year < 0) {
                    birthStr = ResUtils.getString(R.string._yearBC, -year);
                } else {
                    birthStr = ResUtils.getString(R.string._year, year);
                }
            }

            if (TextUtils.isEmpty(death)) {
                return birthStr;
            } else {
                int year = getYear(death);
                String deathStr;
                if (year < 0) {
                    deathStr = ResUtils.getString(R.string._yearBC, -year);
                } else {
                    deathStr = ResUtils.getString(R.string._year, year);
                }

                return ResUtils.getString(R.string.painter_birth_death, birthStr, deathStr);
            }
        }
    }

    public static CharSequence getVideoDuration(long duration) {
        // Anything under one second is shown as one second rather than 00:00.
        if (duration < 1000) {
            return "00:01";
        }
//        时钟：00：00
        Date date = new Date(duration);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("mm:ss");
        // UTC keeps the offset out, as in getMusicDurationStr; hours are not shown.
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return simpleDateFormat.format(date);
    }

    public static String getDateString(String date) {
        int[] dateInt = getDate(date);
        if (dateInt == null) {
            return "";
        } else {
            int year = dateInt[0];
            int month = dateInt[1];
            int day = dateInt[2];

            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(year);
            stringBuilder.append(ResUtils.getString(R.string.year));

            // The month appears only when positive, and the day only when both month and day are
            // positive. The year is appended as parsed, minus sign included.
            if (month > 0) {
                stringBuilder.append(month);
                stringBuilder.append(ResUtils.getString(R.string.month));

                if (day > 0) {
                    stringBuilder.append(day);
                    stringBuilder.append(ResUtils.getString(R.string.day));
                }
            }

            return stringBuilder.toString();
        }
    }
}
