/*
 * Informational dialog telling the user the parent page is unknown: a title, the explanation
 * layout and an OK button whose null listener simply closes it.
 */
package org.teldavio.honey.idm.internet.download.manager.management.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import org.teldavio.honey.idm.internet.download.manager.management.R;
import org.torbevex.android.compat.DialogCompat;

public class ParentPageUnknownDialog extends DialogFragment
{
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		DialogCompat dc = DialogCompat.create(getActivity());
		dc.setTitle(R.string.parent_page_unknown);
		
		dc.setPositiveButton(android.R.string.ok, null);
		
		dc.setView(R.layout.d_parent_page_unknown);
		
		return dc.getDialog();
	}
}
