/*
 * Estimates download speed and remaining time from a series of byte-count reports. recordProgress
 * keeps the last five (count, time) pairs, and computeSpeed turns the span from oldest to newest
 * into one speed sample. Up to sixteen samples are averaged for getSpeed, getSpeedText and getEta.
 * The static helpers formatSpeed and formatEta turn a speed in bytes per second into display text.
 */
package org.teldavio.honey.idm.internet.download.manager.management.util;

import java.util.LinkedList;

import org.teldavio.honey.idm.internet.download.manager.management.settings.SpeedUnit;
import org.torbevex.android.commons.util.DurationFormat;

public class DownloadSpeedTracker {
    /**
     * byteCounts and timestamps are parallel windows: they grow and shrink together and hold at
     * most five entries each, so first and last span up to four intervals.
     */
    private final LinkedList byteCounts = new LinkedList();
    private final LinkedList timestamps = new LinkedList();

    private final LinkedList speeds;

    private String idleText;
    private String unknownText;
    private SpeedUnit speedUnit;

    /**
     * -1 means the total is unknown, and formatEta then returns null instead of a time.
     */
    private long totalBytes = -1;

    public DownloadSpeedTracker(long totalBytes, String idleText, String unknownText, SpeedUnit unit) {
        this.speeds = new LinkedList();
        this.totalBytes = totalBytes;
        this.idleText = idleText;
        this.unknownText = unknownText;
        this.speedUnit = unit;
    }

    public DownloadSpeedTracker(String idleText, String unknownText, SpeedUnit unit) {
        this(-1, idleText, unknownText, unit);
    }

    /**
     * Returns null when the total is unknown, and unknownText when the speed is zero or negative
     * or the count is already past the total. Otherwise it returns the remaining bytes divided by
     * speed, truncated to whole seconds; for example, 10,000,000 bytes left at 500,000 B/s gives
     * 20 seconds.
     */
    public static String formatEta(double speed, long totalBytes, long bytes, String unknownText) {
        String eta = unknownText;
        if (totalBytes == -1) {
            eta = null;
        } else if (!(speed <= 0.0)) {
            double diff = (double) (totalBytes - bytes);
            double seconds = diff / speed;
            if (!(seconds < 0)) {
                eta = DurationFormat.formatSeconds((int)seconds);
            }
        }
        return eta;
    }

    /**
     * Bit units are multiplied by 8 first, and the thresholds are strict, so exactly 1000 B/s
     * shows as "1000 B/s". For example, 2,500,000 B/s gives "2.50 MB/s", or "20.00 Mbps" in bits.
     */
    public static String formatSpeed(double speed, SpeedUnit unit) {
        if (unit == SpeedUnit.BITS_PER_SECOND) {
            speed *= 8;
        }
        return speed > 1e9 ? String.format(unit == SpeedUnit.BITS_PER_SECOND ?
                "%.2f Gbps" : "%.2f GB/s", speed / 1e9) : speed > 1e6 ? String.format(unit == SpeedUnit.BITS_PER_SECOND ? "%.2f Mbps" :
                "%.2f MB/s", speed / 1e6) : speed > 1000 ? String.format(unit == SpeedUnit.BITS_PER_SECOND ?
                "%.0f kbps" : "%.0f KB/s", speed / 1000) : String.format(unit == SpeedUnit.BITS_PER_SECOND ?
                "%.0f bps" : "%.0f B/s", speed);
    }

    private void addSpeedSample(double speed) {
        if (speeds.size() > 15) {
            speeds.removeFirst();
        }
        speeds.add(speed);
    }

    private void computeSpeed() {
        double t1 = (double) ((long) timestamps.getFirst());
        double t2 = (double) ((long) timestamps.getLast());
        if (t1 == t2) {
            return;
        }
        double diff = (double) ((long) byteCounts.getLast() - (long) byteCounts.getFirst());
        // Timestamps are in milliseconds, so the span is divided by 1000 to give bytes per second.
        // Equal first and last times add no sample, which avoids dividing by zero.
        addSpeedSample(diff / ((t2 - t1) / 1000));
    }

    private double averageSpeed() {
        double off = 0.0;
        // If the latest sample is exactly zero, the result is 0 even when older samples were
        // higher.
        if (speeds.isEmpty() || (double) speeds.getLast() == 0.0) {
            return off;
        }
        for (Double speed : (LinkedList<Double>)speeds) {
            off += speed;
        }
        return off/speeds.size();
    }

    public String getEta() {
        if (byteCounts.isEmpty()) {
            return unknownText;
        }

        long size = (long) byteCounts.getLast();

        return estimateEta(totalBytes, size);
    }

    public String estimateEta(long totalSize, long currentSize) {
        final double speed = averageSpeed();
        final long bytes = currentSize;
        return formatEta(speed, totalSize, bytes, unknownText);
    }

    /**
     * Correction added to every reported size so the stored counts never decrease.
     */
    private long offset;

    public void recordProgress(long currentSize) {
        final long timestamp = System.currentTimeMillis();
        if (!byteCounts.isEmpty()) {
            final long lastSize = (long)byteCounts.getLast();
            // For example, a last stored count of 5000 with offset 0 and a new report of 1000 sets
            // offset to 4000 and stores 5000 again, so that interval adds zero bytes.
            if (lastSize > offset + currentSize) {
                // size dropped; shift by an offset so totals do not go backwards
                offset = lastSize - currentSize;
            }
        }
        byteCounts.addLast(offset + currentSize);
        timestamps.addLast(timestamp);

        if(byteCounts.size() > 5) {
            byteCounts.removeFirst();
            timestamps.removeFirst();
        }
        computeSpeed();
    }

    public void setSpeedUnit(SpeedUnit unit) {
        speedUnit = unit;
    }

    public double getSpeed() {
        return averageSpeed();
    }

    public String getSpeedText() {
        return speeds.isEmpty() ? idleText : formatSpeed(averageSpeed(), speedUnit);
    }
}
