/*
 * Holds the fragment and calls its showNameDialog on each click. bindViews attaches it to the view
 * with id edit_name_button.
 */
package org.teldavio.honey.idm.internet.download.manager.management.dialogs;

import android.view.View;

/**
 * The edit-name button opens the name dialog.
 */
class EditNameClickListener implements View.OnClickListener{

    final AddLoadingDialogFragment fragment;

    EditNameClickListener(AddLoadingDialogFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v){
        fragment.showNameDialog();
    }
}
