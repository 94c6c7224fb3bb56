package org.teldavio.honey.idm.internet.download.manager.management.settings;

/**
 * Callback allows to control pro-mode settings.
 */
public interface ProModeGate {
    /**
     * Called when isProModeAllowed returns false, with the value that was refused.
     */
    void onProModeRequired(boolean showIAB);

    /**
     * Receives the requested toggle value. Returning false makes the change rejected.
     */
    boolean isProModeAllowed(boolean proModeValue);
}
