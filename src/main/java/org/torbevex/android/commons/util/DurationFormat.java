/*
 * Formats a duration as hours:minutes:seconds; for example, 3725 seconds gives h=1, m=2, s=5 and
 * "001:02:05".
 */
package org.torbevex.android.commons.util;

public class DurationFormat {

    private static String paddingDigits() {
        // Turns 99 into "00", one zero per digit of the limit.
        return String.valueOf(hourPadLimit).replaceAll("[0-9]", "0");
    }

    private static String padHours(int hours) {
        // Hours up to 99 come out three digits wide: 5 gives "005" and 12 gives "012"; hours above
        // 99 print as they are.
        if (hours > hourPadLimit) {
            return Integer.toString(hours);
        }

        String padding = paddingDigits();
        if (String.valueOf(hours).length() == 2) {
            padding = padding.substring(1, padding.length());
        }

        return padding + hours;
    }

    private static String padTwo(int n) {
        return n > 9 ? Integer.toString(n) : "0" + n;
    }

    private static int hourPadLimit = 99;

    public static String formatSeconds(int seconds) {
        int h = seconds / (60 * 60);
        int m = (seconds - h * 60 * 60) / 60;
        int s = seconds - h * 60 * 60 - m * 60;
        return padHours(h) + ":" + padTwo(m) + ":" + padTwo(s);
    }

    public static String formatMillis(long duration) {
        // Drops the fraction of a second before formatting.
        return formatSeconds((int)(duration / 1000));
    }
}
