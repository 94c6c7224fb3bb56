/*
 * Calls the fragment's pickDirectory on each click. bindViews attaches it to the select_dir_button
 * view when that view exists.
 */
package org.teldavio.honey.idm.internet.download.manager.management.dialogs;

import android.view.View;

class SelectDirClickListener implements View.OnClickListener{

    final AddLoadingDialogFragment fragment;

    SelectDirClickListener(AddLoadingDialogFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v){
        fragment.pickDirectory();
    }
}
