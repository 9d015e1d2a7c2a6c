/*
 * A reminder as the UI uses it: RemindSaveObject's data plus activity time, selection state,
 * category id and name, a calendar id and a from-system flag. getDesc() picks a label from the
 * remind type and then the genre. getRemindDesc() picks status text from the reminder's own time,
 * its time codes and the activity's time window, and asks RemindAlertHelper for each code's alert
 * and trigger time.
 */
package com.brimemex.future.marble.moudle.allFuture.common.bean;

import com.bratelor.dls.marble.basesdk.utils.ResUtils;
import com.brimemex.future.marble.R;
import com.brimemex.future.marble.moudle.allFuture.common.util.TimeUtils;
import com.brimemex.future.marble.moudle.allFuture.remind.RemindAlert;
import com.brimemex.future.marble.moudle.allFuture.remind.RemindAlertHelper;

import java.io.Serializable;

public class RemindBean extends RemindSaveObject implements Serializable {
    private ActivityTimeInfo activityTime;
    private boolean checked;// 判断是否选中状态
    private String action;// 当前状态
    private Long commonTagId;// 类别ID
    private String commonTagName;// 类别名称
    /**
     * An int, so it reads as 0 when never set.
     */
    private int calendarId;
    private boolean fromSystem;// 来自系统提醒

    public ActivityTimeInfo getActivityTime() {
        return activityTime;
    }

    public void setActivityTime(ActivityTimeInfo activityTime) {
        this.activityTime = activityTime;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public Long getCommonTagId() {
        return commonTagId;
    }

    public void setCommonTagId(Long commonTagId) {
        this.commonTagId = commonTagId;
    }

    public String getCommonTagName() {
        return commonTagName;
    }

    public void setCommonTagName(String commonTagName) {
        this.commonTagName = commonTagName;
    }

    /**
     * remindType is tested before genre. A "SYSTEM" reminder whose genre is "BIRTHDAY" therefore
     * gets the system-calendar text. "NORMAL" returns commonTagName, which may be null. When
     * nothing matches, the result is an empty string.
     */
    public String getDesc() {
        if ("SYSTEM".equals(getRemindType())) {
            return ResUtils.getString(R.string.from_system_calendar);
        }
        if ("NORMAL".equals(getRemindType())) {
            return commonTagName;
        }
        if ("BIRTHDAY".equals(getGenre())) {
            return "生日";
        }
        if ("MEMORIAL".equals(getGenre())) {
            return "纪念日";
        }
        if ("REMIND".equals(getGenre())) {
            return "提醒";
        }
        return "";
    }

    public int getCalendarId() {
        return calendarId;
    }

    public void setCalendarId(int calendarId) {
        this.calendarId = calendarId;
    }

    public boolean isFromSystem() {
        return fromSystem;
    }

    public void setFromSystem(boolean fromSystem) {
        this.fromSystem = fromSystem;
    }

    public String getRemindDesc() {
        // A fixed reminder time still in the future comes first. For example, a timeYearLong one
        // hour ahead gives the formatted minute plus the remind suffix, whatever the time codes
        // are.
        if (this.getTimeYearLong() > System.currentTimeMillis()) {
            return TimeUtils.SDF_DOT_MINUTE.format(this.getTimeYearLong()) + ResUtils.getString(R.string.remind1);
        } else if (fromSystem || getTimeCode() == null) {
            return ResUtils.getString(R.string.no_remind_alert);
        } else if (getTimeCode() != null) {
            // activityTime is dereferenced from here on, so a reminder that has time codes must
            // also carry activity time.
            if (activityTime.isAccuracy("YEAR_LONG")) {
                if (this.getTimeYearLong() < System.currentTimeMillis()) {
                    return ResUtils.getString(R.string.all_future_remind_alerted);
                } else {
                    return TimeUtils.SDF_DOT_MINUTE.format(this.getTimeYearLong()) + ResUtils.getString(R.string.remind1);
                }
            }
            // Once the activity has ended, the result is the overdue text, whatever alerts remain.
            if (activityTime.getEndTimeMillis() < System.currentTimeMillis()) {
                return ResUtils.getString(R.string.overdue);
            }
            // 年、月不再提醒
            if (activityTime.isAccuracy("YEAR") || activityTime.isAccuracy("MONTH")) {
                return ResUtils.getString(R.string.all_future_got_it_when_available);
            }
            // The window bounds are passed with each alert to RemindAlertHelper to work out when
            // that alert fires.
            long startTime = activityTime.getStartTimeMillis();
            long endTime = activityTime.getEndTimeMillis();
            // Codes are tried in list order, and the first alert that still lies in the future
            // wins. With codes [A, B], where A's trigger time has passed and B's has not, the
            // result is B's description plus the suffix. If none lies ahead, the already-alerted
            // text is returned.
            for (Integer integer : this.getTimeCode()) {
                RemindAlert remindAlert = RemindAlertHelper.getAlert(integer);
                long remindtime = RemindAlertHelper.getAlertRemindTimeMillis(remindAlert, startTime, endTime);
                if (remindtime > System.currentTimeMillis()) {
                    return remindAlert.getDesc() + ResUtils.getString(R.string.remind1);
                }
            }
            return ResUtils.getString(R.string.all_future_remind_alerted);
        }

        return "";
    }
}
