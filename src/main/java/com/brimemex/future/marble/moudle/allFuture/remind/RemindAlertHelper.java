/*
 * Turns reminder choices into concrete times and texts for a plan with a start and an end time.
 * getAlertTimeMillis is the core: it shifts a base time by each alert's offset. The validity,
 * option and description methods call it, using the plan start as base for Start alerts and the
 * plan end for End alerts. The option builders and the description filter by the current clock, so
 * their output changes as time passes, while getMinutePrior turns an alert back into a minute
 * offset.
 */
package com.brimemex.future.marble.moudle.allFuture.remind;

import com.bratelor.dls.marble.basesdk.utils.ResUtils;
import com.brimemex.future.marble.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static com.brimemex.future.marble.moudle.allFuture.remind.RemindAlert.*;

public class RemindAlertHelper {

    /**
     * Pairs an alert with a selection flag for option lists. The one-argument constructor leaves
     * checked false, which is how both option builders create their entries.
     */
    public static class RemindAlertWrapper{
        private RemindAlert remindAlert;
        private boolean checked;

        public RemindAlertWrapper(RemindAlert remindAlert, boolean checked){
            this.remindAlert = remindAlert;
            this.checked = checked;
        }

        public RemindAlertWrapper(RemindAlert remindAlert){
            this.remindAlert = remindAlert;
        }

        public RemindAlert getRemindAlert(){
            return remindAlert;
        }

        public void setRemindAlert(RemindAlert remindAlert){
            this.remindAlert = remindAlert;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }

    public static long getAlertTimeMillis(RemindAlert remindAlert, long planMills) {
        // Calendar.getInstance uses the default time zone, so the snapped alerts land at 09:00,
        // 08:00 or 22:00 local time.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(planMills);
        switch (remindAlert) {
            // Day-based alerts step back whole days, then snap to 09:00:00.000, and the cleared
            // fields count as zero when the time is recomputed. For example, a plan at 14:25 gives
            // 09:00 seven days earlier, so the real gap is more than seven days.
            case Start7D:
                calendar.add(Calendar.DAY_OF_MONTH, -7);
                calendar.set(Calendar.HOUR_OF_DAY, 9);
                calendar.clear(Calendar.MINUTE);
                calendar.clear(Calendar.SECOND);
                calendar.clear(Calendar.MILLISECOND);
                break;
            case Start1D:
            case End1D:
                calendar.add(Calendar.DAY_OF_MONTH, -1);
                calendar.set(Calendar.HOUR_OF_DAY, 9);
                calendar.clear(Calendar.MINUTE);
                calendar.clear(Calendar.SECOND);
                calendar.clear(Calendar.MILLISECOND);
                break;
            // Hour and minute offsets subtract exactly and keep the base's minutes and seconds, so
            // 14:25 minus three hours gives 11:25.
            case Start3H:
                calendar.add(Calendar.HOUR_OF_DAY, -3);
                break;
            case Start3D:
            case End3D:
                calendar.add(Calendar.DAY_OF_MONTH, -3);
                calendar.set(Calendar.HOUR_OF_DAY, 9);
                calendar.clear(Calendar.MINUTE);
                calendar.clear(Calendar.SECOND);
                calendar.clear(Calendar.MILLISECOND);
                break;
            case Start30M:
                calendar.add(Calendar.MINUTE, -30);
                break;
            // Start0 returns the base time unchanged.
            case Start0:
                break;
            case Start10M:
            case End10M:
                calendar.add(Calendar.MINUTE, -10);
                break;
            case Start3M:
                calendar.add(Calendar.MINUTE, -3);
                break;
            case End1H:
                calendar.add(Calendar.HOUR_OF_DAY, -1);
                break;
            // Start08 stays on the same day and moves to 08:00, which lies after the base when the
            // plan starts before 08:00.
            case Start08: {
                calendar.set(Calendar.HOUR_OF_DAY, 8);
                calendar.clear(Calendar.MINUTE);
                calendar.clear(Calendar.SECOND);
                calendar.clear(Calendar.MILLISECOND);
                break;
            }
            // End1D22 moves to 22:00 on the previous day, then, having no break, falls into
            // default, which only breaks.
            case End1D22: {
                calendar.add(Calendar.DATE, -1);
                calendar.set(Calendar.HOUR_OF_DAY, 22);
                calendar.clear(Calendar.MINUTE);
                calendar.clear(Calendar.SECOND);
                calendar.clear(Calendar.MILLISECOND);
            }
            default:
                break;
        }
        return calendar.getTimeInMillis();
    }

    public static boolean checkEndRemindTimeValid(RemindAlert remindAlert, long startMills, long endMills) {
        // Alerts whose index is up to Start0's, which covers every Start alert, pass without a
        // check. End alerts, computed from the end time, must still lie in the future and after
        // the plan start.
        if (remindAlert.getIndex() <= Start0.getIndex()) {
            return true;
        }
        long alertTimeMillis = getAlertTimeMillis(remindAlert, endMills);
        return alertTimeMillis > System.currentTimeMillis() && alertTimeMillis > startMills;
    }

    public static long getAlertRemindTimeMillis(RemindAlert remindAlert, long startMills, long endMills) {
        // Start alerts use the plan start as base and End alerts the plan end. Start0 reaches the
        // fallback, which returns the start time, the same value getAlertTimeMillis would give for
        // it.
        switch (remindAlert) {
            case Start7D:
            case Start3D:
            case Start1D:
            case Start3H:
            case Start30M:
            case Start10M:
            case Start3M:
            case Start08:
                return getAlertTimeMillis(remindAlert, startMills);
            case End10M:
            case End1H:
            case End1D:
            case End3D:
            case End1D22:
                return getAlertTimeMillis(remindAlert, endMills);
            default:
                break;
        }
        return startMills;
    }

    public static String getRemindDesc(List<Integer> remindAlertIds, long planStartMills, long planEndMills) {
        // This fallback text is returned when the list is null or empty, or when no alert in it is
        // still ahead of now.
        String result = ResUtils.getString(R.string.all_future_remind_alerted);
        if (remindAlertIds != null) {
            // Ids are read in list order, and the first alert whose time is still in the future
            // wins, so list order decides which text shows. Each id must be 1 to 14, because
            // getAlert indexes the values array directly.
            for (Integer remindAlertId : remindAlertIds) {
                RemindAlert alert = RemindAlertHelper.getAlert(remindAlertId);
                if (alert != null) {
                    long alertRemindTimeMillis = RemindAlertHelper.getAlertRemindTimeMillis(alert, planStartMills, planEndMills);
                    if (alertRemindTimeMillis > System.currentTimeMillis()) {
                        result = alert.getDesc();
                        break;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Returns how many minutes before the plan start the alert fires, using exact offsets, and
     * integer division drops partial minutes.
     */
    public static int getMinutePrior(RemindAlert remindAlert, long planStartMills, long planEndMills) {
        switch (remindAlert) {
            case Start7D:
                return 7 * 24 * 60;
            case Start3D:
                return 3 * 24 * 60;
            // End alerts are measured from the end, so the plan's length is subtracted. For a
            // three-hour plan, End1H gives 60 - 180 = -120, which means 120 minutes after the
            // start.
            case End3D:
                return (int) ((3 * 24 * 60) - ((planEndMills - planStartMills) / 1000 / 60));
            case Start1D:
                return 24 * 60;
            case End1D:
                return (int) ((24 * 60) - ((planEndMills - planStartMills) / 1000 / 60));
            case Start3H:
                return 3 * 60;
            case Start30M:
                return 30;
            case Start10M:
                return 10;
            case End10M:
                return (int) (10 - ((planEndMills - planStartMills) / 1000 / 60));
            case Start3M:
                return 3;
            case End1H:
                return (int) (1 * 60 - ((planEndMills - planStartMills) / 1000 / 60));
            // Start08 gives the minutes from 08:00 that day up to the start, for example 390 for a
            // 14:30 start. The value is negative for a start before 08:00.
            case Start08:
                return (int) ((planStartMills - getAlertTimeMillis(remindAlert, planStartMills)) / 1000 / 60);
            // End1D22 measures from 22:00 on the day before the end to the start, so a 10:00 start
            // and an 18:00 end on the same day give 720.
            case End1D22:
                return (int) ((planStartMills - getAlertTimeMillis(remindAlert, planEndMills)) / 1000 / 60);
        }
        // Start0, and any alert not listed above, yields 0.
        return 0;
    }

    /**
     * Builds the exact-offset choices. Start08 and End1D22 are left out, and End alerts appear
     * only when isMove is true. End alerts that would fire before the plan start are dropped, as
     * is any alert at or before now. Results keep declaration order, so with isMove false and a
     * start 20 minutes away, only Start10M, Start3M and Start0 remain.
     */
    public static List<RemindAlertWrapper> getAccurateOptions(long planStartMills, long planEndMills, boolean isMove){
        List<RemindAlertWrapper> options = new ArrayList<>();
        long now = System.currentTimeMillis();

        for (RemindAlert remindAlert : RemindAlert.values()){
            if (remindAlert == Start08 || remindAlert == End1D22) {
                continue;
            }
            if (!isMove && remindAlert.compareTo(Start0) > 0){
                continue;
            }
            long alertTime;
            // The compareTo against Start0 relies on declaration order: every constant after
            // Start0 is an End alert, so it takes the end time as base.
            if (remindAlert.compareTo(Start0) > 0){
                alertTime = getAlertTimeMillis(remindAlert, planEndMills);
            }else{
                alertTime = getAlertTimeMillis(remindAlert, planStartMills);
            }
            if ((remindAlert.compareTo(Start0) > 0 && alertTime < planStartMills) ||
                    now >= alertTime){
                continue;
            }
            options.add(new RemindAlertWrapper(remindAlert));
        }
        return options;
    }

    /**
     * Keeps the complementary day-level set (Start7D, Start3D, Start1D, Start08, End3D, End1D and
     * End1D22) under the same isMove, plan-start and now filters as the accurate list.
     */
    public static List<RemindAlertWrapper> getInaccurateOptions(long planStartMills, long planEndMills, boolean isMove){
        List<RemindAlertWrapper> options = new ArrayList<>();
        long now = System.currentTimeMillis();

        for (RemindAlert remindAlert : RemindAlert.values()){
            if (remindAlert == Start3H || remindAlert == Start30M || remindAlert == Start10M ||
                    remindAlert == Start3M || remindAlert == Start0 ||
                    remindAlert == End1H || remindAlert == End10M) {
                continue;
            }

            if (!isMove && remindAlert.compareTo(Start0) > 0){
                continue;
            }
            long alertTime;
            if (remindAlert.compareTo(Start0) > 0){
                alertTime = getAlertTimeMillis(remindAlert, planEndMills);
            }else{
                alertTime = getAlertTimeMillis(remindAlert, planStartMills);
            }
            if ((remindAlert.compareTo(Start0) > 0 && alertTime < planStartMills) ||
                    now >= alertTime){
                continue;
            }
            options.add(new RemindAlertWrapper(remindAlert));
        }
        return options;
    }

    /**
     * Maps a 1-based index back to its constant, since each index is its position plus one. An
     * index of 0, a negative one or one above 14 throws ArrayIndexOutOfBoundsException.
     */
    public static RemindAlert getAlert(int index){
        return RemindAlert.values()[index - 1];
    }

    /**
     * remindCategory	提醒分类 REMIND;自定义提醒   BIRTHDAY;生日提醒   MEMORIAL;纪念日提醒
     * @param remindCategory
     * @return
     */

    public static String getCustomRemindCategoryStr(String remindCategory) {
        // Matching is exact and case-sensitive, and null or any other code returns an empty
        // string.
        String categoryStr = "";
        if ("REMIND".equals(remindCategory)) {
            categoryStr = ResUtils.getString(R.string.remind1);
        } else if ("BIRTHDAY".equals(remindCategory)) {
            categoryStr = ResUtils.getString(R.string.userinfo_birthday);
        } else if ("MEMORIAL".equals(remindCategory)) {
            categoryStr = ResUtils.getString(R.string.all_future_remind_memorial);
        }
        return categoryStr;
    }
}
