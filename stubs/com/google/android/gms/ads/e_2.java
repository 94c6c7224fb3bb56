// Stand-in for the ads library's AdSize (com.google.android.gms.ads.e_2).
package com.google.android.gms.ads;

/**
 * Carries no width or height, unlike AdSize.SMART_BANNER.
 */
public class e_2 {
    /** the smart banner size */
    public static final e_2 g = new e_2();
}
