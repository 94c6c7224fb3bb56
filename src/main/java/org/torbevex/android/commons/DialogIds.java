/*
 * Holds a single int constant, frameless_dialog, referenced by name.
 */
package org.torbevex.android.commons;

public final class DialogIds {

    public static final int frameless_dialog = 2131624019;

}
