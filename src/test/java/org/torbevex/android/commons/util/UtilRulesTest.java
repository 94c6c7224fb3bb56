/*
 * Pins the formatting rules in commons/util with worked values: Base64 flags, compared against
 * java.util.Base64; FileSizeFormat sizes and percentages; DurationFormat's three-digit hours; and
 * TimeOfDay parsing and printing. The default locale is set to US before the number formats, so
 * decimal points come out as in the expected strings.
 */
package org.torbevex.android.commons.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

/** The rules in commons/util: Base64, FileSizeFormat, DurationFormat, TimeOfDay. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UtilRulesTest {

    @Test
    public void base64SizesDurationsAndTimesOfDay() {
        // 2 = NO_WRAP, as the Basic auth callers use it.
        assertEquals("dXNlcjpwYXNz", Base64.encodeToString("user:pass".getBytes(), 2));
        assertEquals("YQ==", Base64.encodeToString("a".getBytes(), 2));
        // Adding flag 1 drops the "==" padding seen on the line above.
        assertEquals("YQ", Base64.encodeToString("a".getBytes(), 2 | 1));
        // 8 = URL_SAFE, wrapped: every line of 76 characters and the last one end with a newline.
        byte[] bytes = new byte[58];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (0xF8 + i);
        }
        String wrapped = Base64.encodeToString(bytes, 8);
        String plain = java.util.Base64.getUrlEncoder().encodeToString(bytes);
        // The URL-safe output must match java.util's URL encoder, with a line break after 76
        // characters and another at the end.
        assertEquals(plain.substring(0, 76) + "\n" + plain.substring(76) + "\n", wrapped);
        assertEquals(java.util.Base64.getEncoder().encodeToString(bytes), Base64.encodeToString(bytes, 2));

        Locale.setDefault(Locale.US);
        assertEquals("512 bytes", FileSizeFormat.formatSize(512, false));
        // Sizes use powers of 1024 with two decimals: 1536 / 1024 = 1.50.
        assertEquals("1.50 Kb", FileSizeFormat.formatSize(1536, false));
        assertEquals("2.00 Gb", FileSizeFormat.formatSize(2L * 1024 * 1024 * 1024, false));
        // Zero gives null unless the second argument is true, in which case it gives "0 bytes".
        assertNull(FileSizeFormat.formatSize(0, false));
        assertEquals("0 bytes", FileSizeFormat.formatSize(0, true));
        // 2 of 3 is 66.6 %, shown as 66 %, so the fraction is truncated, not rounded; a total of 0
        // gives null.
        assertEquals("66%", FileSizeFormat.formatPercent(3, 2));
        assertNull(FileSizeFormat.formatPercent(0, 2));

        assertEquals("001:02:05", DurationFormat.formatSeconds(3725));
        // 45296999 ms is 12 h 34 m 56.999 s; the milliseconds are dropped, not rounded up.
        assertEquals("012:34:56", DurationFormat.formatMillis(45296999L));
        assertEquals("100:00:00", DurationFormat.formatSeconds(100 * 3600));

        TimeOfDay t = TimeOfDay.parse("9:30");
        assertEquals(new TimeOfDay(9, 30), t);
        assertEquals(9 * 3600 + 30 * 60, t.secondsOfDay());
        assertEquals("09:30", t.toString());
        // Without a colon, the whole number is taken as minutes and kept as 930 rather than
        // carried into hours.
        assertEquals(new TimeOfDay(0, 930), TimeOfDay.parse("930"));
        // formatTime follows the device's time format, so only the "9:30" part is checked.
        assertTrue(t.formatTime(RuntimeEnvironment.getApplication()).contains("9:30"));
    }
}
