/*
 * Groups four int constants: RelativeLayout1, content, progress and web, referenced by name.
 */
package org.torbevex.android.commons;

public final class ViewIds {

    public static final int RelativeLayout1 = 2131361826;

    public static final int content = 2131361967;

    public static final int progress = 2131361894;

    public static final int web = 2131361893;

}
