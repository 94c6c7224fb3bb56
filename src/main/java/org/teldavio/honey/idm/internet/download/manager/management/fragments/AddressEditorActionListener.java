/*
 * Handles the keyboard's editor action in the address dialog's text field. It passes the typed
 * text to BrowserFragment.loadAddress, closes the dialog and reports the action as handled.
 */
package org.teldavio.honey.idm.internet.download.manager.management.fragments;

import android.app.Dialog;
import android.view.KeyEvent;
import android.widget.TextView;

import org.teldavio.honey.idm.internet.download.manager.management.views.CleanableEditText;

class AddressEditorActionListener implements android.widget.TextView.OnEditorActionListener {
    final BrowserFragment fragment;
    final CleanableEditText urlInput;
    final Dialog dialog;

    AddressEditorActionListener(BrowserFragment browserfragment, CleanableEditText cleanableedittext, Dialog dialog1) {
        fragment = browserfragment;
        urlInput = cleanableedittext;
        dialog = dialog1;

    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        fragment.loadAddress(urlInput.getEditText().getText().toString());
        dialog.dismiss();
        // Returning true consumes the action for every actionId, so the keyboard does nothing
        // further by itself.
        return true;
    }

}
