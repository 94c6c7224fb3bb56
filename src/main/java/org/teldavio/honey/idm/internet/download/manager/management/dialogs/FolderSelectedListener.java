/*
 * Spinner selection listener that forwards every change to
 * AddLoadingDialogFragment.onFolderSelected. The row view and id are ignored and only the position
 * is passed on, so the fragment must map that position to its own folder list.
 */
package org.teldavio.honey.idm.internet.download.manager.management.dialogs;

import android.view.View;
import android.widget.AdapterView;

/**
 * onFolderSelected gets true with the chosen position, or false with -1 when the selection is
 * cleared.
 */
class FolderSelectedListener implements AdapterView.OnItemSelectedListener{

    final AddLoadingDialogFragment fragment;

    FolderSelectedListener(AddLoadingDialogFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id){
        fragment.onFolderSelected(true, position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent){
        fragment.onFolderSelected(false, -1);
    }
}
