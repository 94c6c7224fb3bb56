/*
 * OK handler for the name dialog: passes the field's current text, with newlines already turned
 * into spaces by NewlineStripper, to the host fragment through setTypedName.
 */
package org.teldavio.honey.idm.internet.download.manager.management.dialogs;

import android.content.DialogInterface;
import android.widget.AutoCompleteTextView;

final class NameConfirmListener implements DialogInterface.OnClickListener 
{
	final AddLinkDialogFragment host;
	final AutoCompleteTextView nameView;

	NameConfirmListener(AddLinkDialogFragment host,
			AutoCompleteTextView nameView) 
	{
		this.host = host;
		this.nameView  = nameView;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) 
	{
		host.setTypedName(nameView.getText().toString());
	}
}
