/*
 * Abstract helper driven through initialize, onResume, onPause and onDestroy calls; attachDefault
 * attaches it to the view with id plus_one_button.
 */
package org.teldavio.honey.idm.internet.download.manager.management.util;

import android.content.Context;
import android.view.View;

import org.teldavio.honey.idm.internet.download.manager.management.R;

public abstract class PlusOneHelper {
    /**
     * The package-private constructor keeps subclasses inside this package.
     */
    PlusOneHelper() {}

    public static PlusOneHelper createNoOp() {
        return new NoOpPlusOneHelper();
    }

    public abstract void initialize(Context context);

    public abstract void onResume();

    public abstract void onPause();

    public abstract void onDestroy();

    public void attachDefault(View view) {
        attachTo(view, R.id.plus_one_button);
    }

    public abstract void attachTo(View view, int id);
}
