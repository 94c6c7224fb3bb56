/*
 * Cancel-button handler for the change-link dialog; rather than only closing the dialog, it
 * finishes the fragment's whole host activity.
 */
package org.teldavio.honey.idm.internet.download.manager.management.dialogs;

import android.content.DialogInterface;

class ChangeLinkCancelListener implements DialogInterface.OnClickListener
{
	final ChangeLinkDialogFragment fragment;

	ChangeLinkCancelListener(ChangeLinkDialogFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		fragment.getActivity().finish();
	}
}
