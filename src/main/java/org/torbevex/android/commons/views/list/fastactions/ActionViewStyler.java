package org.torbevex.android.commons.views.list.fastactions;

import android.widget.ImageView;

/**
 * Applies icon alpha and scale in a way that suits the running platform level.
 */
interface ActionViewStyler {

    void setAlpha(ImageView icon, int alpha);

    void setScale(ImageView icon, float scale);

    /**
     * Called, when the icon view requires preparation for the first use
     */
    public void prepareView(ImageView icon);

}
