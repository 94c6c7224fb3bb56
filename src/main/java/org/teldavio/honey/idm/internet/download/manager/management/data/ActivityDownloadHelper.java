/*
 * Wraps a Context for the LoadDataAccess base class. Instances come only from the static create
 * factory, because the constructor is private.
 */
package org.teldavio.honey.idm.internet.download.manager.management.data;

import android.app.Activity;
import android.content.Context;

public final class ActivityDownloadHelper extends LoadDataAccess {

    private Context context;

    private ActivityDownloadHelper(Context context) {
        super(context);
        this.context = context;
        checkActivity();
    }

    /**
     * Each call builds a new helper around the given context.
     */
    public static ActivityDownloadHelper create(Context context) {
        return new ActivityDownloadHelper(context);
    }

    private void checkActivity() {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
        }
    }

    public void verifyActivity() {
        if (!(context instanceof Activity)) {
        }
    }
}
