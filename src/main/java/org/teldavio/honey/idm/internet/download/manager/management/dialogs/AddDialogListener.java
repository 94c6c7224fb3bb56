/*
 * A callback pair that reports whether an add was confirmed or cancelled.
 */
package org.teldavio.honey.idm.internet.download.manager.management.dialogs;

public interface AddDialogListener {

    void onAddConfirmed();
    void onAddCancelled();
}
