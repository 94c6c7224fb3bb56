/*
 * Picks a dialog builder by platform level and exposes title, icon, content view and two buttons
 * through one abstract API. Callers configure it, then fetch the Dialog with getDialog.
 */
package org.torbevex.android.compat;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.View;

public abstract class DialogCompat {
	/**
	 * Package-private, so only classes in this package can subclass it.
	 */
	DialogCompat() {
	}

	public static DialogCompat create(final Context context) {
		DialogCompat result;
		// Honeycomb and later use the platform builder.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			result = new PlatformDialogBuilder(context);
		} else {
			result = new CustomDialogBuilder(context);
		}
		return result;
	}

	public abstract Dialog getDialog();

	public abstract void setTitle(int titleResId);

	public abstract void setPositiveButton(int resId, DialogInterface.OnClickListener listener);

	public abstract void setView(View content);

	public abstract void setTitle(CharSequence title);

	public abstract void setIcon(int iconResId);

	public abstract void setNegativeButton(int resId, DialogInterface.OnClickListener listener);

	public abstract void setView(int layoutId);
}
