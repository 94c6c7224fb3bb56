/*
 * The address dialog's open button loads the field's text through BrowserFragment.loadAddress,
 * which turns text without a scheme into a search.
 */
package org.teldavio.honey.idm.internet.download.manager.management.fragments;

import android.content.DialogInterface;

import org.teldavio.honey.idm.internet.download.manager.management.views.CleanableEditText;

class LoadAddressClickListener implements android.content.DialogInterface.OnClickListener {
    final BrowserFragment fragment;
    final CleanableEditText urlInput;

    LoadAddressClickListener(BrowserFragment browserfragment, CleanableEditText cleanableedittext) {
        fragment = browserfragment;
        urlInput = cleanableedittext;

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.loadAddress(urlInput.getEditText().getText().toString());
    }

}
