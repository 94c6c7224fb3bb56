/*
 * Sends clicks to the panel's onButtonClick, which works out from the passed view which button was
 * pressed.
 */
package org.teldavio.honey.idm.internet.download.manager.management.views;

import android.view.View;

class FirstButtonClickListener implements View.OnClickListener {

    final ErrorPanelView_ panel;

    FirstButtonClickListener(ErrorPanelView_ errorpanelview_) {
        panel = errorpanelview_;
    }

    @Override
    public void onClick(View view) {
        panel.onButtonClick(view);
    }

}
