/*
 * Tracks which of eight status groups are checked and turns the selection into a comma-separated
 * list of status ordinals. The flags start all true and can be saved to a Bundle, restored from
 * one, or packed into an int bitmask in the status_filter preferences. backup and restoreBackup
 * keep an in-memory copy so a pending edit can be undone. persist writes the mask and drops that
 * copy.
 */
package org.teldavio.honey.idm.internet.download.manager.management.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.Arrays;

public class StatusFilter {

    private boolean[] checked = new boolean[8];
    /**
     * Row i lists the stored status values matched by flag i. Some groups cover several statuses,
     * and CANCELLED and UPDATING_LINK appear in none.
     */
    private String[][] statusNames = new String[][]{
            new String[]{DownloadStatus.IN_PROGRESS.toStorageValue(), DownloadStatus.MOVING.toStorageValue()},
            new String[]{DownloadStatus.PENDING.toStorageValue(), DownloadStatus.JUST_IN.toStorageValue()},
            new String[]{DownloadStatus.COMPLETED.toStorageValue()},
            new String[]{DownloadStatus.RETRY.toStorageValue()},
            new String[]{DownloadStatus.FAILED.toStorageValue(), DownloadStatus.FAILED_MOVE.toStorageValue(), DownloadStatus.REQUIRE_USER_INTERACTION.toStorageValue()},
            new String[]{DownloadStatus.PAUSED.toStorageValue()},
            new String[]{DownloadStatus.SHEDULED.toStorageValue()},
            new String[]{DownloadStatus.IMPORTED.toStorageValue()}
    };


    private boolean[] savedChecked;
    private SharedPreferences preferences;

    public StatusFilter(Context context) {
        Arrays.fill(checked, true);
        preferences = context.getSharedPreferences("status_filter", Context.MODE_PRIVATE);
    }

    /**
     * Converts checked into boolean array
     *
     * @param bitset -- 1's and 0's representing checked boolean array
     * @return boolean array that backs this StatusFilter class
     */
    private boolean[] unpackMask(int bitset) {
        // Bit i of the mask sets flag i, written into the existing array. Example: 0x05 checks
        // groups 0 and 2 only.
        int currentMask = 0x01;
        for (int i = 0; i < checked.length; i++) {
            checked[i] = (bitset & currentMask) == currentMask;
            currentMask <<= 0x01;
        }
        return checked;
    }

    public void setChecked(int pos, boolean checked) {
        this.checked[pos] = checked;
    }

    public void restoreState(Bundle bundle) {
        if (bundle == null) {
            // With nothing stored, 0xff checks all eight groups.
            checked = unpackMask(preferences.getInt("StatusFilter.checked", 0xff));
        } else {
            checked = bundle.getBooleanArray("StatusFilter.checked");
        }
    }

    public boolean[] getChecked() {
        return checked;
    }

    public void backup() {
        // A separate copy, so later setChecked calls do not change the saved flags.
        savedChecked = new boolean[checked.length];
        System.arraycopy(checked, 0, savedChecked, 0, checked.length);
    }

    public void saveState(Bundle bundle) {
        bundle.putBooleanArray("StatusFilter.checked", checked);
    }

    public void restoreBackup() {
        // Expects backup to have been called since the last restore or persist; otherwise checked
        // becomes null.
        checked = savedChecked;
        savedChecked = null;
    }

    public void persist() {
        savedChecked = null;
        SharedPreferences.Editor editor = preferences.edit();

        // Packs flag i into bit i; for example, groups 0 and 3 checked give 9. commit writes
        // synchronously.
        int result = 0;
        int currMask = 0x01;
        for (int i = 0; i < checked.length; i++) {
            if (checked[i]) {
                result |= currMask;
            }
            currMask <<= 0x01;
        }

        editor.putInt("StatusFilter.checked", result);
        editor.commit();
    }

    public boolean isAllChecked() {
        for (int i = 0; i < checked.length; i++) {
            if (!checked[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * Example: with only groups 0 and 2 checked the result is "0,10,2"; with nothing checked it is
     * an empty string.
     */
    public String getStatusNamesCsv() {
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < checked.length; i++) {
            if (checked[i]) {
                for (String string : statusNames[i]) {
                    sb.append(string).append(',');
                }
            }
        }
        if (sb.length() > 0) {
            // Drops the trailing comma left by the loop.
            sb.setLength(sb.length() - 1);
        }

        return sb.toString();
    }

    public void uncheckAll() {
        for (int i = 0; i < checked.length; i++) {
            checked[i] = false;
        }
    }

    public void checkAll() {
        for (int i = 0; i < checked.length; i++) {
            checked[i] = true;
        }
    }

}
