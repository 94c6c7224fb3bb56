package org.teldavio.honey.idm.internet.download.manager.management.fragments;

import android.view.KeyEvent;
import android.widget.TextView;

class StartPageEditorActionListener implements TextView.OnEditorActionListener {
    final BrowserStartPageFragment owner;

    StartPageEditorActionListener(BrowserStartPageFragment owner) {
        this.owner = owner;
    }

    /**
     * Any editor action submits the address text, whatever the actionId. The object from owner.getActivity()
     * must implement OnUrlSelectedListener, or the cast throws.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        ((OnUrlSelectedListener) owner.getActivity()).onUrlSelected(owner.addressBar.getEditText().getText().toString());
        return true;
    }
}
