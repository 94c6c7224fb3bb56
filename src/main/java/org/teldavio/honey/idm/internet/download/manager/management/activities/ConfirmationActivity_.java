/*
 * Fills ConfirmationActivity's operationText, positiveIntent and confirmationPreferenceKey fields
 * from intent extras before super.onCreate runs. It fills them again whenever setIntent installs a
 * new intent. createIntentBuilder returns the ConfirmationIntentBuilder used to build that intent.
 */
package org.teldavio.honey.idm.internet.download.manager.management.activities;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

public final class ConfirmationActivity_ extends ConfirmationActivity {
    public static ConfirmationIntentBuilder createIntentBuilder(Context context) {
        return new ConfirmationIntentBuilder(context);
    }

    /**
     * The saved bundle is not used; the fields come only from the intent.
     */
    private void restoreState(Bundle savedInstanceState) {
        readExtras();
    }

    private void buildCancelAction() {
    }

    private Object passThrough(Object o) {
        return o;
    }

    /**
     * A key is read only when it is present; a value of the wrong type, for example a Long under
     * "operationText", is logged and leaves the field as it was.
     */
    private void readExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey("operationText")) {
                {
                    try {
                        // The value must be stored as an Integer, since it is unboxed through
                        // Integer.
                        operationText = ((int) (Integer) extras_.get("operationText"));
                    } catch (ClassCastException e) {
                        Log.e("ConfirmationActivity_", "Could not cast extra to expected type, the field is left to its default value", e);
                    }
                }
            }
            if (extras_.containsKey("positiveIntent")) {
                {
                    try {
                        positiveIntent = ((PendingIntent) passThrough(extras_.get("positiveIntent")));
                    } catch (ClassCastException e) {
                        Log.e("ConfirmationActivity_", "Could not cast extra to expected type, the field is left to its default value", e);
                    }
                }
            }
            if (extras_.containsKey("confirmationPreferenceKey")) {
                {
                    try {
                        confirmationPreferenceKey = ((String) passThrough(extras_.get("confirmationPreferenceKey")));
                    } catch (ClassCastException e) {
                        Log.e("ConfirmationActivity_", "Could not cast extra to expected type, the field is left to its default value", e);
                    }
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The extras must be in the fields before super.onCreate so that ConfirmationActivity can
        // use them.
        restoreState(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Before API level 5 the platform does not call onBackPressed, so a non-repeated back key
        // press calls it here before the event goes to super.
        if (com.googlecode.androidannotations.api.SdkVersionHelper.getSdkInt() < 5) {
            if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
                onBackPressed();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        buildCancelAction();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        buildCancelAction();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        buildCancelAction();
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Fields are overwritten only for keys that the new intent carries.
        readExtras();
    }
}
