/*
 * Forwards each click to onButtonClicked with the clicked view. AddAndPauseClickListener makes the
 * same call, so only the passed view tells the two buttons apart.
 */
package org.teldavio.honey.idm.internet.download.manager.management.dialogs;

import android.view.View;

class StartClickListener implements View.OnClickListener{

    final AddLoadingDialogFragment fragment;

    StartClickListener(AddLoadingDialogFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v){
        fragment.onButtonClicked(v);
    }
}
