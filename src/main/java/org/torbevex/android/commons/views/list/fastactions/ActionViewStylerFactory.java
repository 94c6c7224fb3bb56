/*
 * Picks an icon styler by platform level: one for releases below Froyo, one from Jelly Bean on,
 * and a third for the releases in between.
 */
package org.torbevex.android.commons.views.list.fastactions;

import android.os.Build;

public class ActionViewStylerFactory {

    public static ActionViewStyler createViewStyler() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO ? new ImageMatrixComputer()
                : Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ? new ImageAlphaEffect() : new ImageViewEffect();
    }

}
