/*
 * Acts only once an edit is complete: the before and during callbacks are empty, and
 * afterTextChanged starts the fragment's info task on every change, including one that leaves the
 * link empty.
 */
package org.teldavio.honey.idm.internet.download.manager.management.dialogs;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * After the link text changes, asks the server for the file's name and size.
 */
class UrlTextWatcher implements TextWatcher{

    final AddLoadingDialogFragment fragment;

    UrlTextWatcher(AddLoadingDialogFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after){
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count){
    }

    @Override
    public void afterTextChanged(Editable s){
        fragment.startInfoTask();
    }
}
