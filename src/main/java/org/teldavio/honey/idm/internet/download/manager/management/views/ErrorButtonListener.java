/*
 * Callback receiving the panel's current error code and the clicked button's 1-based index.
 */
package org.teldavio.honey.idm.internet.download.manager.management.views;

public interface ErrorButtonListener {
    public abstract void onButtonClicked(int errorCode, int buttonIndex);
}
