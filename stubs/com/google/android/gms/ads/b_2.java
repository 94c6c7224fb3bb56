// Stand-in for the ads library's AdRequest (com.google.android.gms.ads.b_2).
package com.google.android.gms.ads;

public class b_2 {
    /** The emulator's test-device id: no ads are loaded, so any name serves. */
    public static final String a = "emulator";
}
