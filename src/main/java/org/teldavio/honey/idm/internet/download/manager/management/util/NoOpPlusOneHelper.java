/*
 * PlusOneHelper whose lifecycle and attach methods all do nothing; createNoOp returns it so the
 * usual calls can be made without effect.
 */
package org.teldavio.honey.idm.internet.download.manager.management.util;

import android.content.Context;
import android.view.View;

class NoOpPlusOneHelper extends PlusOneHelper {
    @Override
    public void initialize(Context context) {}

    @Override
    public void onResume() {}

    @Override
    public void onPause() {}

    @Override
    public void onDestroy() {}

    @Override
    public void attachTo(View view, int id) {}
}
