/*
 * Guards pro-only toggles. A change is allowed when the app reports a pro version or when the new
 * value is false, so switching a toggle off always works. Otherwise a buy-pro dialog is shown.
 */
package org.teldavio.honey.idm.internet.download.manager.management.settings;

import org.teldavio.honey.idm.internet.download.manager.management.R;
import org.teldavio.honey.idm.internet.download.manager.management.dialogs.BuyProDialog;

class ProModeToggleListener implements ProModeGate {
    private final AdvancedPreferencesFragment owner;

    ProModeToggleListener(AdvancedPreferencesFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onProModeRequired(boolean showIAB) {
        BuyProDialog.showBuyPro(owner.context, R.string.available_only_in_pro);
    }

    @Override
    public boolean isProModeAllowed(boolean proModeValue) {
        return owner.listener.isProVersion() || !proModeValue;
    }

}
