/*
 * Receives the time chosen in the picker, shows it in the matching preference title and stores it
 * through SchedulingSettings.
 */
package org.teldavio.honey.idm.internet.download.manager.management.settings;

import android.app.TimePickerDialog;
import android.preference.Preference;
import android.widget.TimePicker;

import org.teldavio.honey.idm.internet.download.manager.management.R;
import org.torbevex.android.commons.util.TimeOfDay;

class TimeSetListener implements TimePickerDialog.OnTimeSetListener {
    private final TimePickerClickListener owner;
    private final Preference preference;

    TimeSetListener(TimePickerClickListener owner, Preference preference) {
        this.owner = owner;
        this.preference = preference;
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        TimeOfDay time = new TimeOfDay(hourOfDay, minute);

        // Reaches the fragment through the click listener and compares by identity. A preference
        // that is neither the start nor the end preference is ignored, and nothing is saved.
        if (preference == owner.owner.schedulingStartPref) {
            // The title shows the resource text followed by the formatted time, and it is updated
            // before the value is stored.
            owner.owner.setTitleWithValue(preference, R.string.sheduling_start_title, time);
            SchedulingSettings.setStart(owner.context, time);

        } else if (preference == owner.owner.schedulingEndPref) {
            owner.owner.setTitleWithValue(preference, R.string.sheduling_end_title, time);
            SchedulingSettings.setEnd(owner.context, time);
        }
    }

}
