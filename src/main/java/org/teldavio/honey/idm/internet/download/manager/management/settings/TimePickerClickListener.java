/*
 * Opens a time picker for a scheduling preference, preset from SchedulingSettings and following
 * the system's 24-hour setting. The chosen time goes to a TimeSetListener.
 */
package org.teldavio.honey.idm.internet.download.manager.management.settings;

import android.app.TimePickerDialog;
import android.content.Context;
import android.preference.Preference;
import android.text.format.DateFormat;

import org.torbevex.android.commons.util.TimeOfDay;

class TimePickerClickListener implements Preference.OnPreferenceClickListener {
    final AdvancedPreferencesFragment owner;
    final Context context;

    TimePickerClickListener(AdvancedPreferencesFragment owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        TimeOfDay time;
        TimePickerDialog.OnTimeSetListener listener = new TimeSetListener(this, preference);

        // Compares by identity with the start preference; any other preference is treated as the
        // end time.
        if (preference == owner.schedulingStartPref) {
            time = SchedulingSettings.getStart(context);

        } else {
            time = SchedulingSettings.getEnd(context);
        }

        TimePickerDialog dialog = new TimePickerDialog(context, listener,
                time.hour, time.minute, DateFormat.is24HourFormat(context));
        dialog.show();
        // Returns false, so the click is not reported as handled.
        return false;
    }

}
