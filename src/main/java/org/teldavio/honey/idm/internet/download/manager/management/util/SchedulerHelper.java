/*
 * Decides whether downloads may run now, given the scheduling window in settings, and finds the
 * next time the window opens or closes. All comparisons use seconds of the day, and a window whose
 * start is later than its end wraps past midnight.
 */
package org.teldavio.honey.idm.internet.download.manager.management.util;

import android.content.Context;

import java.util.Calendar;

import org.teldavio.honey.idm.internet.download.manager.management.AppLog;
import org.teldavio.honey.idm.internet.download.manager.management.settings.SchedulingSettings;
import org.torbevex.android.commons.util.TimeOfDay;

/**
 * Checks the download schedule and computes the next schedule alarm.
 */
public class SchedulerHelper {

    public static boolean isDownloadAllowed(Context context) {
        // With scheduling off, downloads are always allowed.
        if (!SchedulingSettings.isEnabled(context))
          return true;
        TimeOfDay start = SchedulingSettings.getStart(context);
        TimeOfDay end = SchedulingSettings.getEnd(context);

        return isInsideSchedule(start, end );
    }

    public static boolean isInsideSchedule(TimeOfDay start,
            TimeOfDay end) {
        int now = TimeOfDay.currentSeconds();
        int windowStart = start.secondsOfDay();
        int windowEnd = end.secondsOfDay();
        AppLog.logInfo("ShedulerHelper","counting isInsideShedule: now=",now,"start=", start);
        AppLog.logInfo("ShedulerHelper","counting isInsideShedule: end=",end);
        boolean result;
        if (windowStart > windowEnd) {
            AppLog.logInfo("ShedulerHelper","corner case over midnight");
            // In a wrapped window the time is outside only when end <= now < start. Example: 22:00
            // to 06:00 with now 03:00 (10800 s) is inside.
            result = !(windowStart > now && windowEnd <= now);
        } else {
            AppLog.logInfo("ShedulerHelper","normal case: ",windowStart <= now && windowEnd >= now);
            // The start is inclusive and the end exclusive: 08:00 to 17:00 with now exactly 17:00
            // is outside. Equal start and end make the window never inside.
            result = windowStart <= now && windowEnd > now;
        }
        return result;
    }

    /**
     * Calculate next alarm time
     * 
     * Works with 24 hours format on ms
     * 
     * @param start - {@link TimeOfDay}
     * @param end - {@link TimeOfDay}
     * @return next alarm time in ms
     */
    public static long nextAlarmTime(TimeOfDay start, TimeOfDay end) {
        int now = TimeOfDay.currentSeconds();
        int windowStart = start.secondsOfDay();
        int windowEnd = end.secondsOfDay();
        Calendar nextAlarm = Calendar.getInstance();
        TimeOfDay nextAlarmTime = start;
        // In a wrapped window: at or after the start, the alarm is tomorrow at the end; before the
        // end, it is today at the end; between end and start, it stays today at the start.
        if (windowStart > windowEnd) {
            if (windowStart <= now) {
                nextAlarm.add(Calendar.DAY_OF_MONTH, 1);
                nextAlarmTime = end;
            } else if (windowEnd > now) {
                nextAlarmTime = end;
            }
        } else if (windowStart <= now) {
            if (windowEnd > now) {
                nextAlarmTime = end;
            } else {
                nextAlarm.add(Calendar.DAY_OF_MONTH, 1);
            }
        }
        // Only hour and minute are used; seconds and milliseconds are zeroed.
        nextAlarm.set(Calendar.HOUR_OF_DAY, nextAlarmTime.hour);
        nextAlarm.set(Calendar.MINUTE, nextAlarmTime.minute);
        nextAlarm.set(Calendar.SECOND, 0);
        nextAlarm.set(Calendar.MILLISECOND, 0);
        AppLog.logInfo("ShedulerHelper","next alarm shedule is ",nextAlarm.getTime().toLocaleString());
        return nextAlarm.getTimeInMillis();
    }
}
