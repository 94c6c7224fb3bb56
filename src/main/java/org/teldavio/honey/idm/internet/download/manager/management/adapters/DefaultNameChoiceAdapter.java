/*
 * A final NameChoiceAdapter that also keeps the Context it was built with. create() calls the
 * private constructor, which hands the Context to the parent first, where it supplies the icon
 * padding and the row inflater, and then stores it in context.
 */
package org.teldavio.honey.idm.internet.download.manager.management.adapters;

import android.app.Activity;
import android.content.Context;

/**
 * Instances come only from create(), since the constructor is private.
 */
public final class DefaultNameChoiceAdapter extends NameChoiceAdapter {

    private Context context;

    private DefaultNameChoiceAdapter(Context context) {
        super(context);
        this.context = context;

        checkActivity();
    }

    public static DefaultNameChoiceAdapter create(Context context) {
        return new DefaultNameChoiceAdapter(context);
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
