/*
 * Click handler that opens the app's store listing through InstallerChecker, using the context it
 * was built with.
 */
package org.teldavio.honey.idm.internet.download.manager.management.dialogs;

import android.content.Context;
import android.view.View;

import org.teldavio.honey.idm.internet.download.manager.management.InstallerChecker;

final class ContextClickListener implements android.view.View.OnClickListener
{
	final Context context;

	ContextClickListener(Context context)
	{
		this.context = context;
	}

	@Override
	public void onClick(View v)
	{
		InstallerChecker.openStoreListing(context);
	}
}
