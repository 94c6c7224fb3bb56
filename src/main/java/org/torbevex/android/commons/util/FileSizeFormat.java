/*
 * Formats byte counts in binary 1024 steps and computes whole percentages.
 */
package org.torbevex.android.commons.util;

public class FileSizeFormat {

    public static int percent(long total, long value) {
        // Integer math truncates, so 512 of 2048 gives 25; total must be non-zero.
        return (int)(100 * value / total);
    }

    public static String formatSize(long value, boolean allowZero) {
        // Negative sizes yield null, and so does zero unless allowZero is set.
        if (value < 0 || !allowZero && value == 0) {
            return null;
        }

        if (value >= 1024 * 1024 * 1024) {
            return String.format("%.2f Gb", value / (1024f * 1024f * 1024f));
        }

        if (value >= 1024 * 1024) {
            return String.format("%.2f Mb", value / (1024f * 1024f));
        }

        if (value >= 1024) {
            // For example, 1536 bytes give "1.50 Kb"; String.format uses the default locale's
            // decimal mark.
            return String.format("%.2f Kb", value / 1024f);
        }

        return String.format("%d bytes", value);
    }

    public static String formatPercent(long total, long value) {
        if (total <= 0) {
            return null;
        }

        return String.valueOf(percent(total, value)) + "%";
    }
}
