/*
 * Passes the click and its view to the panel's onButtonClick, which identifies the button pressed.
 */
package org.teldavio.honey.idm.internet.download.manager.management.views;

import android.view.View;

class ThirdButtonClickListener implements View.OnClickListener {

    final ErrorPanelView_ panel;

    ThirdButtonClickListener(ErrorPanelView_ errorpanelview_) {
        panel = errorpanelview_;
    }

    @Override
    public void onClick(View view) {
        panel.onButtonClick(view);
    }
}
