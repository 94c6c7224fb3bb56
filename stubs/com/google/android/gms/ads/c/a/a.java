// Stand-in for the ads library's AdMobExtras (com.google.android.gms.ads.c.a.a).
package com.google.android.gms.ads.c.a;

import android.os.Bundle;

public class a {
    /**
     * The bundle is ignored, unlike AdMobExtras, which keeps it.
     */
    public a(Bundle extras) {
    }
}
