/*
 * Plain Dialog built from a context and a theme id, for CustomDialogBuilder's dialogs.
 */
package org.torbevex.android.compat;

import android.app.Dialog;
import android.content.Context;

/**
 * The dialog of a CustomDialogBuilder, made with the theme the builder resolved.
 */
class StyledDialog extends Dialog {
	StyledDialog(CustomDialogBuilder builder, Context context, int theme) {
		super(context, theme);
	}
}
