/*
 * OK-button handler of the auth dialog. It reads the typed user name and password at click time,
 * saves them in the WebView for the host and realm, and then lets the handler proceed with the
 * same values.
 */
package org.teldavio.honey.idm.internet.download.manager.management.dialogs;

import android.content.DialogInterface;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.widget.EditText;

final class AuthOkListener implements DialogInterface.OnClickListener {
	final WebView view;
	final String host;
	final String realm;
	final EditText userEdit;
	final EditText passEdit;
	final HttpAuthHandler handler;

	AuthOkListener(WebView view, String host, String realm,
			EditText userEdit, EditText passEdit, HttpAuthHandler handler) {
		this.view = view;
		this.host = host;
		this.realm = realm;
		this.userEdit = userEdit;
		this.passEdit = passEdit;
		this.handler = handler;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Saving comes first, so a later AuthCredentialsTask lookup can find these values when its
		// authority and realm match this host and realm.
		view.setHttpAuthUsernamePassword(host, realm,
				userEdit.getText().toString(),
				passEdit.getText().toString());
		handler.proceed(userEdit.getText().toString(),
				passEdit.getText().toString());
	}
}
