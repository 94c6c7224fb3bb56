// Stand-in for the ads library's AdRequest (com.google.android.gms.ads.b_2).
package com.google.android.gms.ads;

public class b_2 {
    /** DEVICE_ID_EMULATOR */
    public static final String a = "B3EEABB8EE11C2BE770B684D95219ECB";
}
