// Stand-in for the ads library's AdRequest.Builder (com.google.android.gms.ads.d_2).
package com.google.android.gms.ads;

public class d_2 {
    /** addTestDevice */
    public d_2 b(String device) {
        // Arguments are ignored here, unlike AdRequest.Builder, which records them.
        return this;
    }

    /** addNetworkExtras */
    public d_2 a(com.google.android.gms.ads.c.a.a extras) {
        return this;
    }

    /** build */
    public b_2 a() {
        return new b_2();
    }
}
