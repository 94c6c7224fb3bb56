/*
 * Watches the start page address bar and removes the leading default prefix when a full address is
 * pasted behind it. Only afterTextChanged does any work.
 */
package org.teldavio.honey.idm.internet.download.manager.management.fragments;

import android.text.Editable;
import android.text.TextWatcher;

class HttpPrefixTextWatcher implements TextWatcher {
    final BrowserStartPageFragment owner;

    HttpPrefixTextWatcher(BrowserStartPageFragment owner) {
        this.owner = owner;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Drop the default "http://" prefix when a full address is pasted after it
        if (s.toString().startsWith("http://http://") || s.toString().startsWith("http://https://")) {
            s.replace(0, "http://".length(), "");
        } else if (s.toString().startsWith("http:// http://") || s.toString().startsWith("http:// https://")) {
            s.replace(0, "http:// ".length(), "");
        }
    }
}
