package org.teldavio.honey.idm.internet.download.manager.management.adapters;

import android.app.Activity;
import android.content.Context;

/**
 * Instances come only from create(), since the constructor is private.
 */
public final class DefaultCategoryAdapter extends CategoryAdapter {

    private Context context;

    private DefaultCategoryAdapter(Context context) {
        super(context);
        this.context = context;

        checkActivity();
    }

    public static DefaultCategoryAdapter create(Context context) {
        return new DefaultCategoryAdapter(context);
    }

    private void checkActivity() {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
        }
    }

    public void checkContext() {
        if (!(context instanceof Activity)) {
        }
    }
}
