// Stand-in for the ads library's AdListener (com.google.android.gms.ads, not served by a registry
// this build uses).
package com.google.android.gms.ads;

public class AdListener {
    /** onAdLoaded */
    public void a() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
