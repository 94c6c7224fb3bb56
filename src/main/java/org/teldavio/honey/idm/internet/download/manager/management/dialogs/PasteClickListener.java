/*
 * Calls the fragment's pasteFromClipboard on each click. bindViews attaches it to the paste_button
 * view when that view exists.
 */
package org.teldavio.honey.idm.internet.download.manager.management.dialogs;

import android.view.View;

class PasteClickListener implements View.OnClickListener{

    final AddLoadingDialogFragment fragment;

    PasteClickListener(AddLoadingDialogFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v){
        fragment.pasteFromClipboard();
    }
}
