// Stand-in for the ads library's AdView (com.google.android.gms.ads.f): a plain empty view that
// loads no ad and tells its listener so.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class f extends View {
    /** AdRequest.ERROR_CODE_NO_FILL */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdListener listener;

    public f(Context context) {
        super(context);
    }

    public void setAdSize(e_2 size) {
    }

    public void setAdUnitId(String id) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** loadAd: there is never an ad to show. */
    public void a(b_2 request) {
        // Fails at once with no-fill on the caller's thread, whereas AdView loads asynchronously
        // and calls back later.
        if (listener != null)
            listener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
    }

    /** destroy */
    public void a() {
    }

    /** resume */
    public void b() {
    }

    /** pause */
    public void c() {
    }
}
