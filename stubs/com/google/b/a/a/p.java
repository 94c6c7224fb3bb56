// Stand-in for the analytics tracker com.google.b.a.a.p (an EasyTracker-like singleton that no
// registry serves): it records nothing.
package com.google.b.a.a;

import android.app.Activity;
import android.content.Context;

public class p {
    private static final p instance = new p();

    /** getInstance */
    public static p a() {
        return instance;
    }

    /** setContext */
    public void a(Context context) {
    }

    /** activityStart */
    public void a(Activity activity) {
    }

    /** activityStop */
    public void b(Activity activity) {
    }
}
