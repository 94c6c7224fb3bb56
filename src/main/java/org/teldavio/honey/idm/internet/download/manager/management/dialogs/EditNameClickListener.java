package org.teldavio.honey.idm.internet.download.manager.management.dialogs;

import android.view.View;

/**
 * The edit-name button calls showCategoryChooser, not a name editor.
 */
class EditNameClickListener implements View.OnClickListener{

    final AddLoadingDialogFragment fragment;

    EditNameClickListener(AddLoadingDialogFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v){
        fragment.showCategoryChooser();
    }
}
