/*
 * Immutable hour and minute of a day, convertible to seconds since midnight, parsed from text and
 * printed as "HH:mm".
 */
package org.torbevex.android.commons.util;

import android.content.Context;
import android.text.format.DateFormat;

import java.io.Serializable;
import java.util.Calendar;

public class TimeOfDay implements Serializable {
	public final int hour;// 00-23
	public final int minute;

	public TimeOfDay(int hour, int minute) {
		this.hour = hour;
		this.minute = minute;
	}

	public static int toSeconds(final int hour, final int minute,
			final int second) {
		// For example, 9:30:15 gives (9*60+30)*60+15 = 34215.
		return (hour * 60 + minute) * 60 + second;
	}

	/**
	 * Digits build the minute and a colon moves it to the hour: "9:30" gives 9 and 30, and "45"
	 * gives 0 and 45; values are not range-checked.
	 */
	public static TimeOfDay parse(String s) {
		int h = 0, m = 0;
		for (char x : s.toCharArray()) {
			if (x == ':') {
				h = m;
				m = 0;
			}

			if (!Character.isDigit(x)) {
				continue;
			}

			m = m * 10 + Character.getNumericValue(x);
		}
		return new TimeOfDay(h, m);
	}

	public static int currentSeconds() {
		Calendar cal = Calendar.getInstance();
		return toSeconds(cal.get(Calendar.HOUR_OF_DAY),
				cal.get(Calendar.MINUTE), cal.get(Calendar.SECOND));
	}

	public int secondsOfDay() {
		return toSeconds(hour, minute, 0);
	}

	public String formatTime(Context context) {
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, hour);
		cal.set(Calendar.MINUTE, minute);
		// Uses the device's 12- or 24-hour setting from the context.
		return DateFormat.getTimeFormat(context).format(cal.getTime());
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof TimeOfDay) {
			final TimeOfDay d = (TimeOfDay) o;
			return hour == d.hour && minute == d.minute;
		}

		return false;
	}

	@Override
	public int hashCode() {
		// Equal hour and minute give equal seconds, which keeps this consistent with equals.
		return secondsOfDay();
	}

	@Override
	public String toString() {
		return String.format("%02d:%02d", hour, minute);
	}
}
