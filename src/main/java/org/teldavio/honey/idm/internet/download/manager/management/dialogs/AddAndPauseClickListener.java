/*
 * Forwards each click to the fragment's onButtonClicked with the clicked view. bindViews attaches
 * it to the add-and-pause button.
 */
package org.teldavio.honey.idm.internet.download.manager.management.dialogs;

import android.view.View;

class AddAndPauseClickListener implements View.OnClickListener{

    final AddLoadingDialogFragment fragment;

    AddAndPauseClickListener(AddLoadingDialogFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v){
        fragment.onButtonClicked(v);
    }
}
