/*
 * Shows an informational change-link dialog built from a layout. OK has no listener and only
 * closes it, while Cancel finishes the host activity through ChangeLinkCancelListener.
 */
package org.teldavio.honey.idm.internet.download.manager.management.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import org.teldavio.honey.idm.internet.download.manager.management.R;
import org.torbevex.android.compat.DialogCompat;

public class ChangeLinkDialogFragment extends DialogFragment
{
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		DialogCompat dc = DialogCompat.create(getActivity());
		dc.setTitle(R.string.menu_change_link);
		dc.setView(R.layout.d_replace_link_info);
		
		dc.setPositiveButton(android.R.string.ok, null);
		dc.setNegativeButton(android.R.string.cancel, new ChangeLinkCancelListener(this));
		
		return dc.getDialog();
	}
}
