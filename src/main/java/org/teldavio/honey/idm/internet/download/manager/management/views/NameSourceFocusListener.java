/*
 * Applies one fixed NameSource mode whenever the field gains focus, unlike CleanableFocusListener,
 * which reads the mode from its field.
 */
package org.teldavio.honey.idm.internet.download.manager.management.views;

import android.view.View;
import android.widget.EditText;

final class NameSourceFocusListener
		implements android.view.View.OnFocusChangeListener
{

	final NameSource source;

	NameSourceFocusListener(NameSource namesource)
	{
		source = namesource;
	}

	@Override
	public void onFocusChange(View view, boolean flag)
	{
		if (flag)
			CleanableEditText.applySelectionMode((EditText) view, source);
	}
}
