/*
 * Retry handler for FailedLinkDialogFragment: asks the dialog's target fragment to start
 * downloading the same link again.
 */
package org.teldavio.honey.idm.internet.download.manager.management.dialogs;

import android.content.DialogInterface;

import org.teldavio.honey.idm.internet.download.manager.management.fragments.BrowserFragment;

class RetryLinkListener implements DialogInterface.OnClickListener
{
	final FailedLinkDialogFragment fragment;
	final String link;
	
	RetryLinkListener(FailedLinkDialogFragment fragment, String link)
	{
		this.fragment = fragment;
		this.link = link;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// The target set by showForLink must be a BrowserFragment, or this cast fails.
		BrowserFragment fragment = (BrowserFragment) this.fragment.getTargetFragment();
		
		fragment.startDownload(link, false);
	}
}
