/*
 * Builds the HTTP authentication prompt for a WebView request. It has user and password fields, an
 * OK button wired to AuthOkListener and a Cancel button wired to AuthCancelListener, and both
 * listeners share the same handler. The dialog is returned unshown, so the caller must show it.
 */
package org.teldavio.honey.idm.internet.download.manager.management.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.widget.EditText;

import org.teldavio.honey.idm.internet.download.manager.management.R;
import org.torbevex.android.compat.DialogCompat;

public class AuthDialogs {
	public static Dialog createAuthDialog(Context context, HttpAuthHandler handler, WebView view, String host, String realm) {
		DialogCompat builder=DialogCompat.create(context);
		builder.setTitle(R.string.authentication_required);
		View v = LayoutInflater.from(context).inflate(R.layout.d_authenticate,
				null);
		// Kept final and passed to AuthOkListener, which reads their text only when OK is clicked.
		final EditText userEdit = (EditText) v.findViewById(R.id.user_edit);
		final EditText passEdit = (EditText) v.findViewById(R.id.pass_edit);
		builder.setView(v);
		builder.setPositiveButton(android.R.string.ok,
				new AuthOkListener(view, host, realm, userEdit,
						passEdit, handler));
		builder.setNegativeButton(android.R.string.cancel,
				new AuthCancelListener(handler));
		return builder.getDialog();
	}
}
