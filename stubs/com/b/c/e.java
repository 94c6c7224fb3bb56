// Stand-in for the licence/billing helper com.b.c.e (no registry serves it). It always answers
// unpaid; only a test's own call to setPaid changes that.
package com.b.c;

import android.content.Context;

public class e {
    private boolean paid;

    public e(Context context) {
    }

    /** Binds to the billing service: nothing to bind here. */
    public void b() {
    }

    /** Releases the billing service. */
    public void a() {
    }

    /** Whether the app is paid. */
    public boolean c() {
        return paid;
    }

    public boolean isPro() {
        return c();
    }

    public boolean isProVersion() {
        return c();
    }

    /** For tests only. */
    public void setPaid(boolean paid) {
        this.paid = paid;
    }
}
